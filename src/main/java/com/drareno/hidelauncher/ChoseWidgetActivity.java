/*
 * Lets the user replace a placeholder widget on the home screen with a real one of the same size.
 * The placeholder is looked up from the widget_info_id extra. WidgetLoadTask then builds, off the
 * UI thread, a list of built-in and installed widgets whose span equals the placeholder's. It puts
 * resizable widgets of other sizes into pendingWidgets, which the list footer appends on demand.
 * Picking an entry deletes the placeholder and adds the chosen widget at its cell and span through
 * the launcher.
 */
package com.drareno.hidelauncher;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drareno.SHOUJIYINCANG.Launcher;
import com.drareno.SHOUJIYINCANG.LauncherHolder;
import com.drareno.SHOUJIYINCANG.LauncherModel;
import com.drareno.SHOUJIYINCANG.PendingBuiltinWidgetInfo;
import com.drareno.SHOUJIYINCANG.PendingWidgetInfo;
import com.drareno.SHOUJIYINCANG.PlaceholderWidgetInfo;
import com.drareno.SHOUJIYINCANG.R;
import com.drareno.hidelauncher.builtinwidget.BuiltinWidget;
import com.drareno.hidelauncher.builtinwidget.BuiltinWidgetManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ChoseWidgetActivity extends Activity implements AdapterView.OnItemClickListener {

    ListView listView;
    /**
     * Items shown by the list, each an AppWidgetProviderInfo or a BuiltinWidget. It stays null
     * until loading ends, which the adapter reports as an empty list.
     */
    List<Object> widgets;
    /**
     * Widgets whose span differs from the placeholder's but whose resize mode could fit it. The
     * load task fills it, and they appear only after the footer is tapped.
     */
    List<Object> pendingWidgets;
    WidgetAdapter adapter;
    PlaceholderWidgetInfo widgetInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pendingWidgets = new ArrayList<>();

        Intent it = getIntent();

        // An id of 0 or less, including the -1 default when the extra is missing, leaves
        // widgetInfo unset.
        long id = it.getLongExtra("widget_info_id",-1);
        if (id > 0)
            widgetInfo = (PlaceholderWidgetInfo) LauncherModel.getItemInfoById(id);

        setContentView(R.layout.activity_chose_widget);

        listView = (ListView) findViewById(R.id.listview);
        // adapter is still null here; the real adapter is set in applyWidgets after loading.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        final View footerView = LayoutInflater.from(this).inflate(R.layout.item_list_widget_footer,null);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Appends the resizable candidates after the exact matches, then removes the
                // footer so they cannot be added twice.
                widgets.addAll(pendingWidgets);
                adapter.notifyDataSetChanged();
                listView.removeFooterView(footerView);
            }
        });
        listView.addFooterView(footerView);

        new WidgetLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Logs an analytics event on every resume, not just the first open.
        MobclickAgent.onEvent(getApplicationContext(),"place_holder_widget_click");
    }

    class WidgetAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return widgets == null? 0:widgets.size();
        }

        @Override
        public Object getItem(int position) {
            return widgets.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are unused; clicks are resolved by position into widgets.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Rows are recycled, so the preview and title are always rewritten below.
            if (view == null){
                view = LayoutInflater.from(ChoseWidgetActivity.this).inflate(R.layout.item_list_widget,null);
            }
            ImageView previewView = (ImageView) view.findViewById(R.id.iv_perview);
            TextView title = (TextView) view.findViewById(R.id.tv_title);

            Object obj = getItem(position);
            Drawable previewDrawable = null;
            if (obj instanceof AppWidgetProviderInfo){
                AppWidgetProviderInfo info = (AppWidgetProviderInfo) obj;
                title.setText(info.label);
                previewDrawable = getPackageManager().getDrawable(info.provider.getPackageName(),info.previewImage,null);
                // With no preview image, the provider app's icon is used. If that package is also
                // missing, the preview is left empty.
                if (previewDrawable == null){
                    try {
                        previewDrawable = getPackageManager().getApplicationIcon(info.provider.getPackageName());
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }else {
                // Anything that is not a provider info is taken to be a BuiltinWidget, the only
                // other type the load task puts in the list.
                BuiltinWidget builtInWidget = (BuiltinWidget) obj;
                title.setText(builtInWidget.getTitle());
                previewDrawable = getResources().getDrawable(builtInWidget.getPreviewResId());
            }

            previewView.setImageDrawable(previewDrawable);
            return view;
        }
    }

    class WidgetLoadTask extends AsyncTask<Void,Void,List<Object>>{

        @Override
        protected List<Object> doInBackground(Void... voids) {
            AppWidgetManager manager = AppWidgetManager.getInstance(ChoseWidgetActivity.this);
            // Built-in widgets come first, followed by installed providers, which sets their order
            // in the list.
            List<Object> list = new ArrayList<>(BuiltinWidgetManager.getInstance(ChoseWidgetActivity.this).getWidgets());
            list.addAll(manager.getInstalledProviders());
            HashSet<String> hiddenApps = HiddenAppsManager.getHiddenPackages();
            for (int i = 0; i < list.size(); i++) {
                Object obj = list.get(i);
                if (obj instanceof AppWidgetProviderInfo) {
                    AppWidgetProviderInfo info = (AppWidgetProviderInfo) obj;
                    // getSpanForWidget turns the provider's minimum size into the span that is
                    // compared with the placeholder's.
                    int minWidth = info.minWidth;
                    int minHeight = info.minHeight;

                    int[] span = com.drareno.SHOUJIYINCANG.Launcher.getSpanForWidget(ChoseWidgetActivity.this,info.provider,minWidth,minHeight);
                    int placeholderSpanX = widgetInfo.getSpanX();
                    int placeholderSpanY = widgetInfo.getSpanY();

                    StringBuffer title = new StringBuffer(info.label);
                    StringBuffer size = new StringBuffer();
                    size.append(span[0]).append("x").append(span[1]);
                    // The span is appended to the label, so a 2x1 widget labelled Clock becomes
                    // "Clock 2x1". The contains check skips labels that already hold that size
                    // text.
                    if (!info.label.contains(size.toString()))
                        info.label = title.append(" ").append(size.toString()).toString();

                    // Providers from hidden apps are dropped. Exact-size providers are kept unless
                    // they belong to this app.
                    if (hiddenApps.contains(info.provider.getPackageName())){
                        list.remove(i);
                        // Decrementing after a removal keeps the index on the element that moved
                        // into slot i.
                        i--;
                    }else if (span[0] == placeholderSpanX && span[1] == placeholderSpanY){
                        if (info.provider.getPackageName().equals(getPackageName())) {
                            list.remove(i);
                            i--;
                        }
                    }else{
                        list.remove(i);
                        i--;

                        // Widgets of another size are only offered if they can be resized to fit
                        if (info.resizeMode == AppWidgetProviderInfo.RESIZE_BOTH) {
                            pendingWidgets.add(info);
                        } else if (placeholderSpanX != span[0] && placeholderSpanY == span[1] && info.resizeMode == AppWidgetProviderInfo.RESIZE_HORIZONTAL) {
                            pendingWidgets.add(info);
                        } else if (placeholderSpanY != span[1] && placeholderSpanX == span[0] && info.resizeMode == AppWidgetProviderInfo.RESIZE_VERTICAL) {
                            pendingWidgets.add(info);
                        }
                    }
                }
                else if (obj instanceof BuiltinWidget){
                    BuiltinWidget builtInWidget = (BuiltinWidget) obj;
                    int placeholderSpanX = widgetInfo.getSpanX();
                    int placeholderSpanY = widgetInfo.getSpanY();

                    int[] span = new int[2];

                    span[0] = builtInWidget.getSpanX();
                    span[1] = builtInWidget.getSpanY();

                    // Same size rule as for providers, but built-in widgets skip the hidden-app
                    // and own-package checks.
                    if (span[0] == placeholderSpanX && span[1] == placeholderSpanY){

                    }else{
                        list.remove(i);
                        i--;

                        if (builtInWidget.getResizeMode() == AppWidgetProviderInfo.RESIZE_BOTH) {
                            pendingWidgets.add(builtInWidget);
                        } else if (placeholderSpanX != span[0] && placeholderSpanY == span[1] && builtInWidget.getResizeMode() == AppWidgetProviderInfo.RESIZE_HORIZONTAL) {
                            pendingWidgets.add(builtInWidget);
                        } else if (placeholderSpanY != span[1] && placeholderSpanX == span[0] && builtInWidget.getResizeMode() == AppWidgetProviderInfo.RESIZE_VERTICAL) {
                            pendingWidgets.add(builtInWidget);
                        }
                    }

                }
            }

            return list;
        }

        @Override
        protected void onPostExecute(List<Object> objects) {
            // Runs on the UI thread, where the widget list and a fresh adapter are installed
            // together.
            applyWidgets(objects);
        }

        protected void applyWidgets(List<Object> widgetList){
            widgets = widgetList;
            adapter = new WidgetAdapter();
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MobclickAgent.onEvent(getApplicationContext(),"place_holder_widget_replaced");
        Launcher launcher = LauncherHolder.getInstance().getLauncher();
        if (launcher != null) {
            // The placeholder's view is taken out of the cell layout for its container and screen,
            // and its database record is deleted, before the new widget is added.
            ViewGroup cellLayout = launcher.getCellLayout(widgetInfo.getContainer(), widgetInfo.getScreenId());

            cellLayout.removeView(widgetInfo.hostView);

            LauncherModel.deleteItemFromDatabase(launcher, widgetInfo);

            Object obj = widgets.get(position);
            if (obj instanceof AppWidgetProviderInfo){
                // The chosen widget gets the placeholder's cell and span, not its own computed
                // span, so a resizable candidate is placed at the placeholder's size.
                launcher.addWidget(new PendingWidgetInfo((AppWidgetProviderInfo) obj, null, null)
                , widgetInfo.getContainer(), widgetInfo.getScreenId(), new int[]{widgetInfo.getCellX(), widgetInfo.getCellY()}, new int[]{widgetInfo.getSpanX(), widgetInfo.getSpanY()}, null);
            }else if (obj instanceof BuiltinWidget) {
                launcher.addWidget(new PendingBuiltinWidgetInfo((BuiltinWidget) obj)
                        , widgetInfo.getContainer(), widgetInfo.getScreenId(), new int[]{widgetInfo.getCellX(), widgetInfo.getCellY()}, new int[]{widgetInfo.getSpanX(), widgetInfo.getSpanY()}, null);
            }
            // hostView is cleared because the placeholder view has been removed from the screen.
            widgetInfo.hostView = null;
        }
        // The activity closes even when no launcher instance exists, in which case nothing is
        // replaced.
        finish();
    }
}
