/*
 * Lets the user copy the layout of another installed home app into this launcher. It lists home
 * apps from HomeAppResolver, marks those the launcher provider cannot import, and draws them
 * greyed out with an error line. Tapping an importable entry asks for confirmation and runs the
 * import through the provider. It then shows the result and, on success, broadcasts a relayout
 * request.
 */
package com.drareno.hidelauncher;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.drareno.SHOUJIYINCANG.LauncherHolder;
import com.drareno.SHOUJIYINCANG.R;
import com.drareno.hidelauncher.switches.GuideHelper;
import com.drareno.hidelauncher.switches.HomeAppResolver;

import java.util.ArrayList;

public class CopyLauncherActivity extends Activity implements AdapterView.OnItemClickListener {

    private ListView listView;
    ArrayList<HomeAppResolver.AppInfo> launchers;
    int selectedIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_copy_launcher);
        listView = (ListView) findViewById(R.id.listview);

        launchers = HomeAppResolver.listHomeApps(this);
        // Launchers that cannot be imported get an empty authority
        for (HomeAppResolver.AppInfo info:launchers){
            info.authority = LauncherHolder.getProvider().canImport(info.authority)? info.authority:"";
        }

        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // The list shows every home app found, importable or not.
                return launchers.size();
            }

            @Override
            public Object getItem(int position) {
                // getItem is not used; rows and clicks read launchers by position directly.
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(CopyLauncherActivity.this).inflate(R.layout.item_list_copy, null);
                }
                TextView title = (TextView) convertView.findViewById(R.id.title);
                title.setGravity(Gravity.CENTER_VERTICAL);
                HomeAppResolver.AppInfo info = launchers.get(position);
                // One launcher package gets a fixed string resource instead of its own label.
                if ("com.sec.android.app.launcher".equals(info.packageName)){
                    title.setText(R.string.copy_launcher_samsung_launcher);
                }
                else
                    title.setText(info.label);
                // This arrow drawable is always replaced by one of the two branches below.
                title.setCompoundDrawablesWithIntrinsicBounds(info.icon,
                        null
                        , getResources().getDrawable(R.drawable.ic_setting_arrow_normal),
                        null);
                // Both branches set the text colour, the arrow and the error visibility, since a
                // recycled row may still carry the other state.
                if ("".equals(launchers.get(position).authority)) {
                    title.setTextColor(getResources().getColor(R.color.grey));
                    title.setCompoundDrawablesWithIntrinsicBounds(info.icon,
                            null
                            , getResources().getDrawable(R.drawable.ic_setting_arrow_unable),
                            null);
                    TextView error = (TextView) convertView.findViewById(R.id.error);
                    error.setVisibility(View.VISIBLE);
                    // The error line names the launcher through the copy_launcher_error format
                    // string.
                    error.setText(getString(R.string.copy_launcher_error,launchers.get(position).label));
                } else {
                    title.setTextColor(getResources().getColor(R.color.primary_blue));
                    title.setCompoundDrawablesWithIntrinsicBounds(info.icon,
                            null
                            , getResources().getDrawable(R.drawable.sapp_selector_ic_setting_arrow),
                            null);
                    // INVISIBLE rather than GONE keeps the row's space reserved for the error
                    // line.
                    convertView.findViewById(R.id.error).setVisibility(View.INVISIBLE);
                }
                return convertView;
            }
        });
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Taps on launchers that cannot be imported do nothing.
        if ("".equals(launchers.get(position).authority))
            return;

        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        // The dialog title warns that importing overwrites the current home screen. The import
        // runs only from the positive button.
        builder.setTitle("导入后您现在的桌面将被覆盖.").setPositiveButton("导入", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                boolean success = LauncherHolder.getProvider().importLauncher(launchers.get(position).authority);
                String resultTips = success?"复制成功":"复制失败";
                Toast.makeText(CopyLauncherActivity.this,resultTips,Toast.LENGTH_SHORT).show();
                if (success) {
                    // After a successful import, the launcher is opened only if this app is the
                    // default home app. The relayout broadcast is sent in either case.
                    if (HomeAppResolver.isDefaultLauncher(CopyLauncherActivity.this))
                    GuideHelper.startLauncher(CopyLauncherActivity.this);

                    sendBroadcast(new Intent("com.drareno.SHOUJIYINCANG.ACTION_RELAYOUT_LAUNCHER"));
                }
            }
        }).setIconResource(R.drawable.bubble_question).setNegativeButton("取消",null);
        builder.create().show();
    }
}
