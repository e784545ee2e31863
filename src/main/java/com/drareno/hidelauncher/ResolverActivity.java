/*
 * Shows a copy of the system home-app chooser dialog, built from the framework resolver's own
 * layouts, ids and strings looked up by name, so that its views can be handed to GuideOverlay.
 * onCreate loads those resources, picks a dialog theme and builds a home intent and title.
 * setupResolver then inflates a grid or list, fills it through ResolveAdapter, shows the button
 * bar and registers a one-shot layout listener. After the first layout pass, that listener passes
 * the always text, this app's row, the always button and the checkbox to
 * GuideOverlay.watchResolver and finishes the activity. selfView is set only if
 * ResolveAdapter.getView has inflated this app's row by then.
 */
package com.drareno.hidelauncher;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.app.AlertActivity;
import com.android.internal.app.AlertController;
import com.drareno.SHOUJIYINCANG.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Extends the internal AlertActivity, so the fields set on mAlertParams are turned into a dialog
 * by setupAlert. The dialog-click and checkbox callbacks registered with this class have empty
 * bodies.
 */
public class ResolverActivity extends AlertActivity implements DialogInterface.OnClickListener,
        AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {
    private PackageManager packageManager;
    private ResolveAdapter adapter;

    /**
     * Copied from setupResolver's alwaysUseOption, which onCreate always passes as true. It adds
     * GET_RESOLVED_FILTER to the adapter's query and controls the button enabling in onItemClick
     * and onRestoreInstanceState.
     */
    private boolean alwaysUseMode;
    // Resources of the system's own resolver activity, used to borrow its layouts, ids and strings.
    private static Resources resolverResources;

    /**
     * Not assigned in this class, so ResolveAdapter is given 0.
     */
    private int launchFlags;

    private AbsListView listView;
    /**
     * Stays 0 unless the framework integer config_maxResolverActivityColumns is found.
     * updateColumns caps the grid's column count at this value.
     */
    private int maxColumns;
    /**
     * Cleared and set by rebuildList and addLabelGroup; bindView reads it to decide whether rows
     * show a second text line.
     */
    private boolean showExtendedLabels;

    private Button alwaysButton;

    private Button onceButton;
    private CheckBox alwaysUseCheckBox;

    static final String ALWAYS_USE_CHECKBOX_RES = "always_use_checkbox";
    static final String ALWAYS_USE_CHECKBOX_WRAPPER_ID = "alwaysUse";
    static final String ALWAYS_USE_CHECKBOX_WRAPPER_STRING = "alwaysUse";

    /**
     * Launcher large-icon density from ActivityManager, used by loadIconForDensity to pick icon
     * drawables.
     */
    private int mIconDpi;
    /**
     * Launcher large-icon size in pixels; getView sets each fresh row's icon to this width and
     * height.
     */
    private int mIconSize;
    /**
     * Row last checked in always-use mode. INVALID_POSITION means none.
     */
    private int selectedPos = AbsListView.INVALID_POSITION;

    private String alwaysUseText;
    /**
     * Row view whose activity belongs to this app's package, set in getView and passed to
     * GuideOverlay.
     */
    private View selfView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // super.onCreate runs once, in either branch below, after the theme is set.
        try {
            // If the lookup fails, the static field stays null, or keeps a value left by an
            // earlier instance, and the else branch closes the activity.
            resolverResources = getPackageManager().getResourcesForActivity(new ComponentName("android",
                            "com.android.internal.app.ResolverActivity"));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if(resolverResources!=null){

            // True from API 16 on, since ICE_CREAM_SANDWICH_MR1 is 15. setupResolver's
            // isIcsMr1OrLater compares against ICE_CREAM_SANDWICH (14) instead, so it is true from
            // API 15 on.
            boolean isJellyBeanOrLater = !(android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1);
            // Uses the dark dialog style for the two listed manufacturers and for API 15 and
            // below, and the light style otherwise. Both style ids are found by name in the
            // android package.
            if (("HTC".equals(android.os.Build.MANUFACTURER) || "samsung".equals(android.os.Build.MANUFACTURER)) || !isJellyBeanOrLater)
            {
                setTheme(resolverResources.getIdentifier("Theme.DeviceDefault.Dialog.Alert", "style", "android"));

            }
            else
            {
                setTheme(resolverResources.getIdentifier("Theme.DeviceDefault.Light.Dialog.Alert", "style", "android"));
            }

            // Runs after setTheme so the chosen style applies to the dialog window.
            super.onCreate(savedInstanceState);
            // The intent has ACTION_MAIN and only CATEGORY_HOME, so on the newer-API path the
            // check below always picks the home title.
            final Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            // With no extra intents and no preset list, ResolveAdapter fills itself by querying
            // the package manager.
            final Intent[] initialIntents = null;
            final List<ResolveInfo> rList = null;
            final boolean alwaysUseOption = true;
            int titleId = 0;

            // API 15 and below, and one manufacturer, always use the generic chooser title.
            if (!isJellyBeanOrLater || "samsung".equals(android.os.Build.MANUFACTURER)){
                titleId = resolverResources.getIdentifier("whichApplication", "string", "android");}
            else {
                Set<String> cats = intent.getCategories();
                if (Intent.ACTION_MAIN.equals(intent.getAction()) && cats != null && cats.size() == 1
                        && cats.contains(Intent.CATEGORY_HOME)) {
                    titleId = resolverResources.getIdentifier("whichHomeApplication", "string", "android");
                    // getIdentifier returns 0 when the framework has no whichHomeApplication
                    // string, so the generic title is used instead.
                    if (titleId == 0) {
                        titleId = resolverResources.getIdentifier("whichApplication", "string", "android");
                    }

                } else {
                    titleId = resolverResources.getIdentifier("whichApplication", "string", "android");
                }
            }
            // The framework id is read through this app's Resources, which include the system
            // resources. When no id was found, a fixed English title is used.
            final CharSequence titleText = titleId > 0 ? getResources().getText(titleId) : "Select a home app";
            setupResolver(savedInstanceState,intent, titleText, initialIntents, rList,
                    alwaysUseOption);

        }
        else
        {
            // Without the framework resolver's resources no dialog can be built, so the activity
            // closes at once.
            super.onCreate(savedInstanceState);
            finish();
        }

    }


    private void setupResolver(Bundle savedInstanceState,Intent intent, CharSequence title, Intent[] initialIntents, List<ResolveInfo> rList,
                               boolean alwaysUseOption)
    {

        // True from API 15 on, since ICE_CREAM_SANDWICH is 14.
        final boolean isIcsMr1OrLater = !(android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH);


        // setupAlert reads these params further down, so title, view, listener and adapter must
        // all be set before that call.
        final AlertController.AlertParams ap = mAlertParams;

        ap.mTitle = title;

        // Tries the grid layout first. If it is missing, or has no view with id resolver_grid,
        // listView stays null and the list layout is tried next; a failed cast closes the
        // activity.
        int id = resolverResources.getIdentifier("resolver_grid", "layout", "android");
        if (id > 0)
        {
            ap.mView = this.getLayoutInflater().inflate(resolverResources.getLayout(id), null);
            try
            {
                listView = (AbsListView) ap.mView.findViewById(resolverResources.getIdentifier("resolver_grid", "id", "android"));
            }
            catch (Exception e)
            {
                finish();
                return;
            }
        }
        if (listView == null)
        {
            id = resolverResources.getIdentifier("resolver_list", "layout", "android");
            if (id > 0)
            {
                ap.mView = this.getLayoutInflater().inflate(resolverResources.getLayout(id), null);
                try
                {
                    listView = (AbsListView) ap.mView.findViewById(resolverResources.getIdentifier("resolver_list", "id", "android"));
                }
                catch (Exception e)
                {
                    finish();
                    return;
                }
            }

        }

        // On API 15 and up, single choice mode lets getCheckedItemPosition track taps. Older
        // versions instead replace ap.mView with the always-use checkbox layout and set this class
        // as the dialog's click listener.
        if (isIcsMr1OrLater){
            if (listView != null){
                listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
            }
        }else{
            ap.mOnClickListener = this;

            // Build the always use checkbox if we need it...
            try
            {
                // A missing layout, checkbox or hint view throws here, and any such exception
                // closes the activity.
                id = resolverResources.getIdentifier(ALWAYS_USE_CHECKBOX_RES, "layout", "android");
                ap.mView = this.getLayoutInflater().inflate(resolverResources.getLayout(id), null);
                alwaysUseCheckBox = (CheckBox) ap.mView.findViewById(
                        resolverResources.getIdentifier(ALWAYS_USE_CHECKBOX_WRAPPER_ID, "id", "android"));
                alwaysUseCheckBox.setText(
                        resolverResources.getIdentifier(ALWAYS_USE_CHECKBOX_WRAPPER_STRING, "string", "android"));
                alwaysUseCheckBox.setOnCheckedChangeListener(this);
                ((TextView) ap.mView.findViewById(resolverResources.getIdentifier("clearDefaultHint", "id", "android"))).setVisibility(View.GONE);

            }
            catch (Exception e)
            {
                finish();
                return;
            }
        }
        // Must be set before the adapter is built, because its constructor runs rebuildList, which
        // queries through packageManager and reads alwaysUseMode.
        packageManager = getPackageManager();

        alwaysUseMode = alwaysUseOption;

        final ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        mIconDpi = am.getLauncherLargeIconDensity();
        mIconSize = am.getLauncherLargeIconSize();

        adapter = new ResolveAdapter(this, intent, initialIntents, rList,
                launchFlags
        );

        // When a list view was found, the adapter goes on it; otherwise AlertController shows the
        // adapter as its own list.
        if (listView != null) {
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);

            id = resolverResources.getIdentifier("config_maxResolverActivityColumns", "integer", "android");
            if (id > 0)
            {
                maxColumns = getResources().getInteger(id);
            }

        }
        else {
            ap.mAdapter = adapter;
        }


        // updateColumns reads the adapter's count, so it must run after the adapter is built and
        // before setupAlert builds the dialog.
        updateColumns();
        setupAlert();

        // Makes the dialog content 90% opaque when the framework content id resolves to a view.
        id = resolverResources.getIdentifier("content", "id", "android");
        if (id > 0)
        {
            View decorContent = findViewById(id);
            if (decorContent != null)
            {
                decorContent.setAlpha(0.9f);
            }
        }
        ViewGroup buttonBar = null;
        try
        {
            // The bar is looked up in the activity's window. A missing id yields null and skips
            // the button setup, while a view of the wrong type throws and closes the activity.
            buttonBar = (ViewGroup) findViewById(resolverResources.getIdentifier("button_bar", "id", "android"));
        }
        catch (Exception e)
        {
            finish();
            return;
        }

        if (buttonBar != null)
        {
            // Makes the bar visible and, if the lookups succeed, fills alwaysButton and onceButton
            // for the overlay; failures are only logged, leaving those fields null.
            buttonBar.setVisibility(View.VISIBLE);
            try
            {
                int alwaysTextId = resolverResources.getIdentifier("activity_resolver_use_always", "string", "android");

                // Falls back to this app's own string when the framework has no
                // activity_resolver_use_always text.
                alwaysUseText = this.getString(alwaysTextId > 0 ? alwaysTextId : R.string.set_default_overlay_always);

                alwaysButton = (Button) buttonBar.findViewById(resolverResources.getIdentifier("button_always", "id", "android"));
                onceButton = (Button) buttonBar.findViewById(resolverResources.getIdentifier("button_once", "id", "android"));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        // Once the dialog is laid out, hand its views to the guide overlay and close.
        this.mAlertParams.mView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener()
                {

                    @Override
                    public void onGlobalLayout() {
                        // Removing the listener first makes the hand-off run once, even if more
                        // layout passes follow before finish takes effect.
                        mAlertParams.mView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        GuideOverlay.watchResolver(ResolverActivity.this,alwaysUseText,selfView,alwaysButton,alwaysUseCheckBox);
                        finish();

                    }
                });
    }

    /**
     * Only a GridView gets a column count; a list is left as is.
     */
    void updateColumns() {
        // We set the number of columns on the GridView by what is
        // actually used. It is the same as Math.min(the max grid view columns,
        // the total available intents). For example, if we had resolved to 6,
        // and our max column is 8, then only use 6.
        if (listView instanceof GridView) {
            ((GridView) listView).setNumColumns(Math.min(adapter.getCount(), maxColumns));
        }
    }

    /**
     * Returns null when the resource is missing so callers can try another source; other
     * exceptions are not caught.
     */
    Drawable loadIconForDensity(Resources res, int resId)
    {
        Drawable ds = null;
        try
        {
            // Requires API 15+
            ds = res.getDrawableForDensity(resId, mIconDpi);
        }
        catch (Resources.NotFoundException e)
        {
        }
        return ds;
    }

    /**
     * Tries, in order: the icon from a LabeledIntent's source package, then the ResolveInfo's icon
     * resource in the activity's package, then ResolveInfo.loadIcon. A missing package is logged
     * and falls through to the last step.
     */
    Drawable loadIcon(ResolveInfo info)
    {
        Drawable dr = null;
        try
        {
            if (info.resolvePackageName != null && info.icon != 0)
            {
                Resources rsrc = packageManager.getResourcesForApplication(info.resolvePackageName);
                dr = loadIconForDensity(rsrc, info.icon);
                if (dr != null)
                {
                    return dr;
                }
            }
            final int iconRes = info.getIconResource();
            if (iconRes != 0)
            {
                Resources rsrc = packageManager.getResourcesForApplication(
                        info.activityInfo.packageName);
                dr = loadIconForDensity(rsrc, iconRes);
                if (dr != null)
                {
                    return dr;
                }
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Log.e("ResolverActivity", "Couldn't find resources for package", e);
        }
        return info.loadIcon(packageManager);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Recomputes button state from the row checked in the restored list. Both buttons are
        // enabled only when a row is checked, and the list moves to that row.
        if (alwaysUseMode) {
            final int checkedPos = listView.getCheckedItemPosition();
            final boolean hasValidSelection = checkedPos != AbsListView.INVALID_POSITION;
            selectedPos = checkedPos;
            alwaysButton.setEnabled(hasValidSelection);
            onceButton.setEnabled(hasValidSelection);
            if (hasValidSelection) {
                listView.setSelection(checkedPos);
            }
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // When launched with FLAG_ACTIVITY_NEW_TASK, leaving the screen closes the activity; a
        // configuration change does not.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0 && !isChangingConfigurations())
        {
            finish();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Do nothing
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // Do nothing
    }

    /**
     * Every button except the one with the framework id button_once dismisses the dialog; that
     * button leaves it open.
     */
    public void onButtonClick(View v)
    {
        if (v.getId() != resolverResources.getIdentifier("button_once", "id", "android"))
        {
            dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final int checkedPos = listView.getCheckedItemPosition();
        final boolean hasValidSelection = checkedPos != AbsListView.INVALID_POSITION;
        // Example: in always-use mode with selectedPos at INVALID_POSITION, a tap on row 2 makes
        // checkedPos 2. The positions differ, so the buttons are enabled, the list scrolls and
        // selectedPos becomes 2. A second tap on row 2 matches selectedPos, so onTargetSelected(2,
        // false) runs.
        if (alwaysUseMode && (!hasValidSelection || selectedPos != checkedPos)) {
            alwaysButton.setEnabled(hasValidSelection);
            onceButton.setEnabled(hasValidSelection);
            if (hasValidSelection) {
                listView.smoothScrollToPosition(checkedPos);
            }
            selectedPos = checkedPos;
        } else {
            onTargetSelected(position, false);
        }

    }

    /**
     * Has an empty body, so selecting a target here launches nothing.
     */
    void onTargetSelected(int position, boolean alwaysCheck) {

    }



    /**
     * Builds every row in its constructor: first the rows for the extra intents, then the resolved
     * activities grouped by label. It does not rebuild again in this class.
     */
    private final class ResolveAdapter extends BaseAdapter
    {
        private final Intent[] intents;
        private final List<DisplayTarget> mList;
        private final LayoutInflater inflater;
        private final List<ResolveInfo> resolveInfos;
        private final Intent baseIntent;
        private final int flags;
        private Context context;

        public ResolveAdapter(Context context, Intent intent, Intent[] initialIntents, List<ResolveInfo> rList, int launchFlags)
        {
            // A copy with no component, so the query matches every activity handling the home
            // intent, not one named target.
            baseIntent = new Intent(intent);
            baseIntent.setComponent(null);
            this.intents = initialIntents;
            this.resolveInfos = rList;
            this.flags = launchFlags;
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mList = new ArrayList<DisplayTarget>();
            rebuildList();
        }

        private void rebuildList()
        {
            List<ResolveInfo> list;
            // Cleared first so a rebuild never duplicates rows.
            mList.clear();
            if (this.resolveInfos != null)
            {
                list = this.resolveInfos;
            }
            else
            {
                list = packageManager.queryIntentActivities(baseIntent, PackageManager.MATCH_DEFAULT_ONLY |
                        (alwaysUseMode ?
                                PackageManager.GET_RESOLVED_FILTER : 0)
                );
            }

            if (list != null)
            {
                int listSize = list.size();
                if (listSize > 0)
                {
                    // Only display the first matches that are either of equal
                    // priority or have asked to be default options.
                    ResolveInfo r0 = list.get(0);
                    // At the first entry whose priority or default flag differs from the first
                    // entry's, every entry from there to the end is removed. Example: priorities
                    // [5, 5, 0, 5] stop at index 2 and remove indices 2 and 3, leaving two. The
                    // removal acts on the list returned by the query, or on the caller's list.
                    for (int i = 1; i < listSize; i++)
                    {
                        ResolveInfo ri = list.get(i);
                        if (r0.priority != ri.priority ||
                                r0.isDefault != ri.isDefault)
                        {
                            while (i < listSize)
                            {
                                list.remove(i);
                                listSize--;
                            }
                        }
                    }
                    // Sort the list again (probably using the same sort criteria)
                    if (listSize > 1)
                    {
                        // Orders the remaining entries by display name, which lets equal labels
                        // sit next to each other for grouping below.
                        Collections.sort(list, new ResolveInfo.DisplayNameComparator(packageManager));
                    }

                    // Extra intents become rows ahead of the resolved ones. Null intents and ones
                    // that resolve to no activity are skipped, and a LabeledIntent supplies its
                    // own label and icon source.
                    if (intents != null) {
                        for (int i=0; i<intents.length; i++) {
                            Intent intent = intents[i];
                            if (intent == null) {
                                continue;
                            }
                            ActivityInfo ai = intent.resolveActivityInfo(
                                    getPackageManager(), 0);
                            if (ai == null) {
                                Log.w("ResolverActivity", "No activity found for "
                                        + intent);
                                continue;
                            }
                            ResolveInfo ri = new ResolveInfo();
                            ri.activityInfo = ai;
                            if (intent instanceof LabeledIntent) {
                                LabeledIntent li = (LabeledIntent)intent;
                                ri.resolvePackageName = li.getSourcePackage();
                                ri.labelRes = li.getLabelResource();
                                ri.nonLocalizedLabel = li.getNonLocalizedLabel();
                                ri.icon = li.getIconResource();
                            }
                            mList.add(new DisplayTarget(ri, ri.loadLabel(getPackageManager()),
                                    null, intent));
                        }
                    }

                    // Walks the sorted list and closes a group each time the label changes, using
                    // the package name when a label is null. Example: labels [A, B, B] add group
                    // 0..0 for A at i=1, and after the loop group 1..2 for B.
                    ResolveInfo ri = list.get(0);
                    CharSequence lastLabel = ri.loadLabel(packageManager);
                    showExtendedLabels = false;
                    int start = 0;
                    for (int i = 1; i < listSize; i++) {
                        if (lastLabel == null) {
                            lastLabel = ri.activityInfo.packageName;
                        }
                        final ResolveInfo current = list.get(i);
                        CharSequence label = current.loadLabel(packageManager);
                        if (label == null) {
                            label = current.activityInfo.packageName;
                        }

                        if (!label.equals(lastLabel)) {
                            addLabelGroup(list, start, i - 1, ri, lastLabel);
                            lastLabel = label;
                            ri = current;
                            start = i;
                        }
                    }
                    addLabelGroup(list, start, listSize - 1, ri, lastLabel);

                }
            }
        }

        /** start and end should be within the bounds of {@code list}. **/
        private void addLabelGroup(List<ResolveInfo> list, int start, int end, ResolveInfo first,
                                   CharSequence label) {

            // A single-entry group gets no subtitle.
            if (end - start + 1 == 1) {
                // No extended label for this group. Add only the item.
                mList.add(new DisplayTarget(first, label, null, null));
            } else {
                // One group with several entries turns on the second text line for every row,
                // including single-entry ones.
                showExtendedLabels = true;

                // There is extended label info. The label of each item includes the app label,
                // and the extended label becomes the package name.
                boolean usePkg = false;
                final CharSequence startApp =
                        first.activityInfo.applicationInfo.loadLabel(packageManager);
                if (startApp == null) {
                    usePkg = true;
                }

                if (!usePkg) {
                    // Use the package name if any two app labels are the same.
                    final HashSet<CharSequence> duplicates = new HashSet<CharSequence>();
                    duplicates.add(startApp);
                    for (int j = start + 1; j <= end; j++) {
                        ResolveInfo ri2 = list.get(j);
                        final CharSequence appLabel =
                                ri2.activityInfo.applicationInfo.loadLabel(packageManager);
                        if (appLabel == null || duplicates.contains(appLabel)) {
                            usePkg = true;
                            break;
                        }
                        duplicates.add(appLabel);
                    }
                    duplicates.clear();
                }

                for (int k = start; k <= end; k++) {
                    ResolveInfo ri2 = list.get(k);
                    if (usePkg) {
                        // Use the package name.
                        mList.add(new DisplayTarget(ri2, label, ri2.activityInfo.packageName,
                                null));
                    } else {
                        // Use the application name.
                        mList.add(new DisplayTarget(ri2, label,
                                ri2.activityInfo.applicationInfo.loadLabel(packageManager),
                                null));
                    }
                }
            }
        }

        @Override
        public int getCount()
        {
            return mList.size();
        }

        @Override
        public Object getItem(int position)
        {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // Row positions serve as ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Layout, the selfView check and icon sizing happen only for fresh views. Recycled
            // views are just rebound.
            View view = convertView;
            if (view == null)
            {
                int layoutId = -1;

                try
                {
                    // Uses the grid item layout for a GridView; the list item layout is used when
                    // there is no grid or the grid layout is missing.
                    if (listView instanceof GridView)
                    {
                        layoutId = resolverResources.getIdentifier("resolve_grid_item", "layout", "android");
                    }
                    if (layoutId <= 0)
                    {
                        layoutId = resolverResources.getIdentifier("resolve_list_item", "layout", "android");
                    }
                    view = inflater.inflate(resolverResources.getLayout(layoutId), null);

                }
                catch (Exception e)
                {
                    // If no row layout can be inflated, the activity closes and a null view is
                    // returned.
                    finish();
                    return view;
                }

                // Marks the row of this app's own activity so setupResolver's layout listener can
                // hand it to GuideOverlay.
                if (ResolverActivity.this.getPackageName().equals(mList.get(position).info.activityInfo.packageName))
                {
                    selfView = view;
                }


                ImageView iv = ((ImageView) view.findViewById(resolverResources.getIdentifier("icon", "id", "android")));
                ViewGroup.LayoutParams lp = iv.getLayoutParams();
                // Sets the icon's width and height to the launcher icon size.
                lp.height = lp.width = mIconSize;
            }
            bindView(view, mList.get(position));

            return view;

        }

        /**
         * Shows the subtitle only when showExtendedLabels is set. The icon is loaded on the first
         * bind and cached in the target for later binds.
         */
        private final void bindView(View view, DisplayTarget target)
        {
            TextView text = (TextView) view.findViewById(resolverResources.getIdentifier("text1", "id", "android"));
            TextView text2 = (TextView) view.findViewById(resolverResources.getIdentifier("text2", "id", "android"));
            ImageView icon = (ImageView) view.findViewById(resolverResources.getIdentifier("icon", "id", "android"));
            text.setText(target.label);
            if (showExtendedLabels)
            {
                text2.setVisibility(View.VISIBLE);
                text2.setText(target.subtitle);
            }
            else
            {
                text2.setVisibility(View.GONE);
            }

            if (target.icon == null)
            {
                target.icon = loadIcon(target.info);
            }
            icon.setImageDrawable(target.icon);

        }

        /**
         * One row: the resolved activity, its label and subtitle, the extra intent it came from
         * (if any), and its cached icon.
         */
        private final class DisplayTarget
        {
            ResolveInfo info;
            CharSequence label;
            CharSequence subtitle;
            Intent intent;
            Drawable icon;

            DisplayTarget(ResolveInfo info, CharSequence label, CharSequence subtitle, Intent intent)
            {
                this.info = info;
                this.label = label;
                this.subtitle = subtitle;
                this.intent = intent;
            }
        }
    }
}
