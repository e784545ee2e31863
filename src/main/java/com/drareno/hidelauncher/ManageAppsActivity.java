package com.drareno.hidelauncher;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ListFragment;
import android.app.LoaderManager;
import android.content.AsyncTaskLoader;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.drareno.SHOUJIYINCANG.AppsContract;
import com.drareno.SHOUJIYINCANG.R;
import com.drareno.SHOUJIYINCANG.apps.PackageLists;
import com.drareno.hidelauncher.switches.GuideHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 隐藏应用设置界面
 */
public class ManageAppsActivity extends Activity {
    /**
     * Static, so it is shared by every instance of this screen and keeps the value from the latest
     * onCreate. When true the screen runs as a guide step: back is ignored, leaving the screen
     * finishes it, and the next button needs at least one newly hidden app.
     */
    private static boolean guideMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment manager restores the list fragment after recreation, so one is added only
        // when none exists yet. Otherwise two lists would share frag_list.
        setContentView(R.layout.activity_manage_apps);
        FragmentManager fm = getFragmentManager();
        // Create the list fragment and add it as our sole content.
        Fragment list = fm.findFragmentById(R.id.frag_list);
        if (list == null) {
            list = new AppListFragment();
            fm.beginTransaction().add(R.id.frag_list, list).commit();
        }
        guideMode = getIntent().getBooleanExtra("showGuide", false);
        if (guideMode) {
            ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.guide_hidden_apps));
            DeviceUtil.setGuideStep(2);
        }
        // Both the next button and the title commit the pending changes through
        // AppListFragment.onClick. The cast assumes frag_list always holds an AppListFragment.
        findViewById(R.id.btn_title_next).setOnClickListener((AppListFragment) list);
        findViewById(R.id.tv_title).setOnClickListener((AppListFragment) list);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (guideMode) {
            GuideHelper.showStep(this, 1);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // In guide mode the step is not resumable. Once the screen is no longer visible it is
        // closed instead of being left in the back stack.
        if (guideMode) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // In guide mode back does nothing, so the screen can only be left through the next button
        // or by being stopped.
        if (!guideMode) {
            this.setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Shows the launchable apps grouped under header rows and collects hide/show toggles. Nothing
     * is applied until onClick. A package is in at most one of pendingHide and pendingShow,
     * because toggling it back cancels the pending opposite instead of adding to the other set.
     */
    public static class AppListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<List<AppEntry>>,
            View.OnClickListener, SearchView.OnCloseListener, SearchView.OnQueryTextListener {
        AppAdapter adapter;
        List<AppEntry> apps;
        SearchView searchView;
        String curFilter;
        HashSet<String> pendingHide = new HashSet<String>();
        HashSet<String> pendingShow = new HashSet<String>();

        /**
         * Sum of AppEntry.count over hidden entries, so it counts launcher activities rather than
         * packages. An app with 3 launcher icons adds 3.
         */
        private int hiddenCount = 0;

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Kept across rotation, so the pending toggles stay with the loaded entries' flags.
            setRetainInstance(true);
            // Top padding equal to the title bar height, combined with no clipping to padding,
            // lets the first row start below the title while rows still scroll underneath it.
            getListView().setPadding(0,
                    getResources().getDimensionPixelSize(R.dimen.manage_app_tilte_height), 0, 0);
            getListView().setClipToPadding(false);
            setListShown(true);

            // Give some text to display if there is no data.
            setEmptyText("No applications");

            // We have a menu item to show in action bar.
            setHasOptionsMenu(true);

            // Create an empty adapter we will use to display the loaded data.
            adapter = new AppAdapter(getActivity());
            setListAdapter(adapter);

            // Start out with a progress indicator.
            setListShown(false);

            // Prepare the loader. Either re-connect with an existing one,
            // or start a new one.
            getLoaderManager().initLoader(0, null, this);
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            // Place an action bar item for searching.
            MenuItem item = menu.add("Search");
            item.setIcon(android.R.drawable.ic_menu_search);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
            searchView = new MySearchView(getActivity());
            searchView.setOnQueryTextListener(this);
            searchView.setOnCloseListener(this);
            searchView.setIconifiedByDefault(true);
            item.setActionView(searchView);
        }

        /**
         * Collapsing the action view resets the query to empty without submitting. The text-change
         * callback then clears the filter, so the full list comes back.
         */
        public static class MySearchView extends SearchView {
            public MySearchView(Context context) {
                super(context);
            }

            @Override
            public void onActionViewCollapsed() {
                setQuery("", false);
                super.onActionViewCollapsed();
            }
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Called when the action bar search text has changed. Update
            // the adapter's filter with the new text.
            curFilter = !TextUtils.isEmpty(newText) ? newText : null;
            adapter.getFilter().filter(curFilter);
            return true;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            // Don't care about this.
            return true;
        }

        @Override
        public boolean onClose() {
            if (!TextUtils.isEmpty(searchView.getQuery())) {
                searchView.setQuery(null, true);
            }
            return true;
        }

        @Override
        public void onListItemClick(ListView l, View v, int position, long id) {
            // The adapter's current items, which a search query filters.
            AppEntry item = adapter.getItem(position);
            // Header rows have no icon, and neither do entries whose APK was missing when they
            // were built, so clicks on them are ignored.
            if (item.icon == null) {
                return;
            }
            String pkgName = item.appInfo.packageName;
            if (item.hidden) {
                // Unhiding an app that was only pending hide just drops that pending hide, so no
                // show broadcast is sent for it.
                if (pendingHide.contains(pkgName)) {
                    pendingHide.remove(pkgName);
                } else {
                    pendingShow.add(pkgName);
                }
                item.hidden = false;
                hiddenCount -= item.count;
            } else {
                // Hiding stops once 22 launcher activities are hidden. Unhiding is always allowed.
                if (hiddenCount >= 22) {
                    new CommonDialog.Builder(getActivity()).setTitle("最多22个, 多了就显示不下了!")
                            .setIconResource(R.drawable.bubble_correct)
                            .setPositiveButton(android.R.string.ok, null).create().show();
                    return;
                }
                // Re-hiding an app that was pending show cancels the show, so it stays hidden with
                // no extra broadcast.
                if (pendingShow.contains(pkgName)) {
                    pendingShow.remove(pkgName);
                } else {
                    pendingHide.add(pkgName);
                }
                item.hidden = true;
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("pkgName", item.appInfo.packageName);
                MobclickAgent.onEvent(getActivity(), "hideApp", map);
                hiddenCount += item.count;
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public Loader<List<AppEntry>> onCreateLoader(int id, Bundle args) {
            // This is called when a new Loader needs to be created.
            return new AppLoader(getActivity());
        }

        @Override
        public void onLoadFinished(Loader<List<AppEntry>> loader, List<AppEntry> data) {
            // Set the new data in the adapter.
            showApps(loader, data);
        }

        /**
         * Called for every load result, including reloads after package changes. Pending sets are
         * kept, but hiddenCount is rebuilt from the entries' stored hidden state.
         */
        public void showApps(Loader<List<AppEntry>> loader, List<AppEntry> data) {
            apps = data;
            // Recount from scratch so a reload does not add to the old total.
            hiddenCount = 0;
            for (AppEntry app : apps) {
                if (app.hidden) {
                    hiddenCount += app.count;
                }
            }
            adapter.replaceAll(data);
            // The list should now be shown.
            if (isResumed()) {
                setListShown(true);
            } else {
                setListShownNoAnimation(true);
            }
        }

        @Override
        public void onLoaderReset(Loader<List<AppEntry>> loader) {
            // Clear the data in the adapter.
            adapter.replaceAll(null);
        }

        @Override
        public void onClick(View v) {
            // The guide step only continues once at least one app has been newly selected for
            // hiding.
            if (guideMode && pendingHide.size() == 0) {
                Toast.makeText(getActivity(), R.string.guide_hidden_apps, Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            HashSet<String> newlyHidden = new HashSet<String>();
            HashSet<String> newlyShown = new HashSet<String>();
            // Show broadcasts go out before hides. Each uses a package: URI so receivers can read
            // the package from the intent data.
            for (String pkgName : pendingShow) {
                newlyShown.add(pkgName);
                Intent showIntent = new Intent("com.drareno.SHOUJIYINCANG.SHOW_APP");
                showIntent.setData(Uri.parse("package:" + pkgName));
                getActivity().sendBroadcast(showIntent);
            }
            for (String pkgName : pendingHide) {
                newlyHidden.add(pkgName);
                DeviceUtil.recordHidden(pkgName);
                // In guide mode hides are only recorded. No hide broadcast is sent.
                if (!guideMode) {
                    Intent hideIntent = new Intent("com.drareno.SHOUJIYINCANG.HIDE_APP");
                    hideIntent.setData(Uri.parse("package:" + pkgName));
                    getActivity().sendBroadcast(hideIntent);
                }
            }
            if (guideMode) {
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            } else {
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        }
    }

    /**
     * A custom Loader that loads the launchable applications.
     */
    public static class AppLoader extends AsyncTaskLoader<List<AppEntry>> {
        final ConfigTracker configTracker = new ConfigTracker();
        final PackageManager packageManager;

        List<AppEntry> data;

        PackageIntentReceiver receiver;

        public AppLoader(Context context) {
            super(context);

            // Retrieve the package manager for later use; note we don't
            // use 'context' directly but instead the save global
            // application
            // context returned by getContext().
            packageManager = getContext().getPackageManager();
        }

        @Override
        public List<AppEntry> loadInBackground() {
            return loadApps();
        }

        /**
         * This is where the bulk of our work is done. This function is called in a
         * background thread and should generate a new set of data to be published
         * by the loader.
         */
        public List<AppEntry> loadApps() {
            // Retrieve all launchable activities.
            Intent mainIntent = new Intent(Intent.ACTION_MAIN);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Yields one ResolveInfo per launcher activity, so a package can appear several times.
            // Repeats are merged into one entry by raising its count.
            List<ResolveInfo> apps = packageManager.queryIntentActivities(mainIntent, 0);
            List<AppEntry> appWithTag = new ArrayList<ManageAppsActivity.AppEntry>();
            List<AppEntry> hidden = new ArrayList<AppEntry>();
            List<AppEntry> hiddenOnce = new ArrayList<AppEntry>();
            List<AppEntry> recommends = new ArrayList<AppEntry>();
            List<AppEntry> others = new ArrayList<AppEntry>();
            // Packages that are not hidden now but have a positive hideCount form the "hidden
            // before" group.
            Cursor c = getContext().getContentResolver().query(AppsContract.Apps.CONTENT_URI, new String[] {
                            "packageName"
                    }, "isHidden = ? AND hideCount > ?",
                    new String[] {
                            "0", "0"
                    }, null);
            List<String> hiddenPkgNames = new ArrayList<String>();
            c.moveToFirst();
            while (!c.isAfterLast()) {
                hiddenPkgNames.add(c.getString(0));
                c.moveToNext();
            }
            c.close();

            Map<String, AppEntry> entriesByPackage = new HashMap<String, AppEntry>();

            for (int i = 0; i < apps.size(); i++) {
                String pkgName = apps.get(i).activityInfo.packageName;
                // This app's own launcher entry is never listed.
                if (pkgName.equals(getContext().getPackageName())) {
                    // not count self
                    continue;
                }
                AppEntry old = entriesByPackage.get(pkgName);
                if (old != null) {
                    old.count++;
                } else {
                    AppEntry ae = new AppEntry(this, apps.get(i).activityInfo.applicationInfo);
                    entriesByPackage.put(pkgName, ae);
                    ae.loadLabel(getContext());
                    // Each package lands in exactly one group, checked in priority order: hidden
                    // now, hidden before, recommended, the rest.
                    if (ae.hidden) {
                        hidden.add(ae);
                    } else if (hiddenPkgNames.contains(ae.appInfo.packageName)) {
                        hiddenOnce.add(ae);
                    } else {
                        if (isRecommended(apps.get(i), ae.label)) {
                            recommends.add(ae);
                        } else {
                            others.add(ae);
                        }
                    }
                }
            }

            // Each non-empty group is preceded by a header entry built from a label only. Its null
            // appInfo is how the adapter and click handler recognise it. Groups keep query order
            // and are not sorted.
            if (hidden.size() != 0) {
                appWithTag.add(new AppEntry(getContext().getString(R.string.manage_app_hidden)));
                appWithTag.addAll(hidden);
            }

            if (hiddenOnce.size() != 0) {
                appWithTag.add(new AppEntry(getContext().getString(R.string.manage_app_history_hidden)));
                appWithTag.addAll(hiddenOnce);
            }

            if (recommends.size() != 0) {
                appWithTag.add(new AppEntry(getContext().getString(R.string.manage_app_recommand_hidden)));
                appWithTag.addAll(recommends);
            }
            if (others.size() != 0) {
                appWithTag.add(new AppEntry(getContext().getString(R.string.manage_app_therest_hidden)));
                appWithTag.addAll(others);
            }
            return appWithTag;
        }

        /**
         * Matches an exact package name first, then a keyword anywhere in the label. label is
         * never null here because loadLabel falls back to the package name.
         */
        private boolean isRecommended(ResolveInfo rinfo, String label) {
            // Recommended by package name
            for (String pkg : PackageLists.packageNames) {
                if (pkg.equals(rinfo.activityInfo.packageName)) {
                    return true;
                }
            }
            // Recommended by label keyword
            for (String fl : PackageLists.femaleLabels) {
                if (label.contains(fl)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Called when there is new data to deliver to the client. The super class
         * will take care of delivering it; the implementation here just adds a
         * little more logic.
         */
        @Override
        public void deliverResult(List<AppEntry> apps) {
            if (isReset()) {
                // An async query came in while the loader is stopped. We
                // don't need the result.
                if (apps != null) {
                    onReleaseResources(apps);
                }
            }
            List<AppEntry> oldApps = data;
            data = apps;

            if (isStarted()) {
                // If the Loader is currently started, we can immediately
                // deliver its results.
                super.deliverResult(apps);
            }

            // At this point we can release the resources associated with
            // 'oldApps' if needed; now that the new result is delivered we
            // know that it is no longer in use.
            if (oldApps != null) {
                onReleaseResources(oldApps);
            }
        }

        /**
         * Handles a request to start the Loader.
         */
        @Override
        protected void onStartLoading() {
            // A cached result is handed over straight away, even if a fresh load follows below.
            if (data != null) {
                // If we currently have a result available, deliver it
                // immediately.
                deliverResult(data);
            }

            // Start watching for changes in the app data.
            if (receiver == null) {
                // Created once per loader. Registration happens in its constructor, and only
                // onReset unregisters it.
                receiver = new PackageIntentReceiver(this);
            }

            // Has something interesting in the configuration changed since we
            // last built the app list?
            boolean configChange = configTracker.hasConfigChanged(getContext().getResources());

            // Reloads when a package broadcast arrived, when there is no result yet, or when
            // density, locale, UI mode or screen layout changed.
            if (takeContentChanged() || data == null || configChange) {
                // If the data has changed since the last time it was loaded
                // or is not currently available, start a load.
                forceLoad();
            }
        }

        /**
         * Handles a request to stop the Loader.
         */
        @Override
        protected void onStopLoading() {
            // Attempt to cancel the current load task if possible.
            cancelLoad();
        }

        /**
         * Handles a request to cancel a load.
         */
        @Override
        public void onCanceled(List<AppEntry> apps) {
            super.onCanceled(apps);

            // At this point we can release the resources associated with 'apps'
            // if needed.
            onReleaseResources(apps);
        }

        /**
         * Handles a request to completely reset the Loader.
         */
        @Override
        protected void onReset() {
            super.onReset();

            // Ensure the loader is stopped
            onStopLoading();

            // At this point we can release the resources associated with 'apps'
            // if needed.
            if (data != null) {
                onReleaseResources(data);
                data = null;
            }

            // Stop monitoring for changes.
            if (receiver != null) {
                // Unregisters from both filters registered in PackageIntentReceiver.
                getContext().unregisterReceiver(receiver);
                receiver = null;
            }
        }

        /**
         * Helper function to take care of releasing resources associated with an
         * actively loaded data set.
         */
        protected void onReleaseResources(List<AppEntry> apps) {
            // For a simple List<> there is nothing to do. For something
            // like a Cursor, we would close it here.
        }
    }

    /**
     * Helper for determining if the configuration has changed in an interesting
     * way so we need to rebuild the app list.
     */
    public static class ConfigTracker {
        final Configuration config = new Configuration();
        int densityDpi;

        /**
         * densityDpi starts at 0, so the first call reports a change and the first load is never
         * skipped. Only density and the three listed configuration bits count. Changes to anything
         * else return false.
         */
        boolean hasConfigChanged(Resources res) {
            boolean changed = false;
            int configChanges = config.updateFrom(res.getConfiguration());
            if (densityDpi != res.getDisplayMetrics().densityDpi
                    || (configChanges & (ActivityInfo.CONFIG_LOCALE | ActivityInfo.CONFIG_UI_MODE
                            | ActivityInfo.CONFIG_SCREEN_LAYOUT)) != 0) {
                // Density, locale, UI mode or screen layout changed.
                changed = true;
                densityDpi = res.getDisplayMetrics().densityDpi;
            }
            return changed;
        }
    }

    /**
     * This handles the case where the PackageManager should notify us for package
     * uninstalls in addition to package installs.
     */
    public static class PackageIntentReceiver extends BroadcastReceiver {
        final AppLoader loader;

        public PackageIntentReceiver(AppLoader loader) {
            this.loader = loader;
            IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
            // Package add, remove and change broadcasts carry a package: URI, so this filter needs
            // that data scheme to match them.
            filter.addDataScheme("package");
            loader.getContext().registerReceiver(this, filter);
            // Register for events related to sdcard installation.
            IntentFilter sdFilter = new IntentFilter();
            sdFilter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
            sdFilter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);
            loader.getContext().registerReceiver(this, sdFilter);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Tell the loader about the change.
            loader.onContentChanged();
        }
    }

    public static class AppEntry {
        private final AppLoader loader;
        private final ApplicationInfo appInfo;
        private final File apkFile;
        private String label;
        private Drawable icon;
        private boolean apkExists;
        private boolean hidden;
        /**
         * Number of launcher activities merged into this entry. It is always at least 1 for app
         * entries and is what hiddenCount adds up.
         */
        private int count;

        public String getLabel() {
            return label;
        }

        /**
         * Header row. Without appInfo, apkFile or loader, getIcon must never be called on it.
         */
        public AppEntry(String label) {
            loader = null;
            appInfo = null;
            apkFile = null;
            this.label = label;
        }

        public AppEntry(AppLoader loader, ApplicationInfo info) {
            this.loader = loader;
            this.appInfo = info;
            apkFile = new File(info.sourceDir);
            // Hidden state is read once when the entry is built. Later toggles change only this
            // field until a reload reads it again.
            hidden = HiddenAppsManager.isHidden(info.packageName);
            count = 1;
            getIcon();
        }

        /**
         * icon stays null when the APK is missing at first call. A later call with icon set
         * reloads it unless apkExists is already true (loadLabel also sets it), then sets
         * apkExists so the icon is cached. While the APK is missing the default icon is returned
         * but not stored.
         */
        public Drawable getIcon() {
            if (icon == null) {
                if (apkFile.exists()) {
                    icon = appInfo.loadIcon(loader.packageManager);
                    return icon;
                }
                apkExists = false;
            } else {
                if (apkExists) {
                    return icon;
                }
                if (apkFile.exists()) {
                    apkExists = true;
                    icon = appInfo.loadIcon(loader.packageManager);
                    return icon;
                }
            }
            // The APK is missing: fall back to the default icon.
            return loader.getContext().getResources()
                    .getDrawable(android.R.drawable.sym_def_app_icon);
        }

        @Override
        public String toString() {
            return label;
        }

        void loadLabel(Context context) {
            // Runs only when no label has been set or the APK was not readable last time, so a
            // readable APK's label is loaded once.
            if (label == null || !apkExists) {
                if (!apkFile.exists()) {
                    apkExists = false;
                    // Without the APK the package name stands in as the label, so labels are never
                    // null for sorting, filtering or keyword matching.
                    label = appInfo.packageName;
                } else {
                    apkExists = true;
                    CharSequence labelSeq = appInfo.loadLabel(context.getPackageManager());
                    label = labelSeq != null ? labelSeq.toString() : appInfo.packageName;
                }
            }
        }
    }

    /**
     * Perform alphabetical comparison of application entry objects.
     */
    public static final Comparator<AppEntry> labelComparator = new Comparator<AppEntry>() {
        private final Collator collator = Collator.getInstance();

        public int compare(AppEntry object1, AppEntry object2) {
            return collator.compare(object1.getLabel(), object2.getLabel());
        }
    };

    public static class AppAdapter extends ArrayAdapter<AppEntry> {
        private final LayoutInflater inflater;

        public AppAdapter(Context context) {
            super(context, android.R.layout.simple_list_item_2);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void replaceAll(List<AppEntry> data) {
            clear();
            if (data != null) {
                addAll(data);
            }
        }

        @Override
        public int getViewTypeCount() {
            // Two row layouts: type 0 for headers and type 1 for apps. Declaring both ensures a
            // recycled convertView always has the layout of its own type.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Header entries are the only ones without appInfo.
            return getItem(position).appInfo == null ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AppEntry item = getItem(position);
            View view;

            if (getItemViewType(position) == 0) {
                if (convertView == null) {
                    view = inflater.inflate(R.layout.item_app_list_tag, parent, false);
                } else {
                    view = convertView;
                }
                ((TextView) view.findViewById(R.id.text)).setText(item.getLabel());
                return view;
            }

            if (convertView == null) {
                view = inflater.inflate(R.layout.item_app_list, parent, false);
            } else {
                view = convertView;
            }
            ((ImageView) view.findViewById(R.id.icon)).setImageDrawable(item.getIcon());
            ((TextView) view.findViewById(R.id.text)).setText(item.getLabel());
            ((ImageView) view.findViewById(R.id.iv_hide_icon))
                    .setImageResource(item.hidden ? R.drawable.ic_app_hide : R.drawable.ic_app_show);

            return view;
        }
    }
}
