/*
 * Keeps a set of hidden package names and a parallel list of HiddenApp records with per-app flags.
 * init loads both once from the launcher's hidden-apps provider; after that, changes are made in
 * memory first. hide and unhide update both collections, each under its own lock, and then write
 * the row either inline or on a dedicated background HandlerThread. updateFlags always writes on
 * that thread. The getters return copies, so callers can iterate without holding the locks. init
 * must run before any other call, since it creates both collections.
 */
package com.drareno.hidelauncher;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;

import com.drareno.SHOUJIYINCANG.LauncherSettings;

import java.util.ArrayList;
import java.util.HashSet;

public class HiddenAppsManager {

    private static Context context;
    private static Handler handler = new Handler();
    private static HashSet<String> hiddenPackages;
    private static ArrayList<HiddenApp> hiddenApps;
    private final static HandlerThread workerThread = new HandlerThread("hidden_apps_manager");
    private final static Handler workerHandler;

    public static class HiddenApp {
        public String packageName;
        // bit 1 marks the app as invisible
        public int flags = 0;
        public boolean enabled = true;

        public HiddenApp(String packageName) {
            this.packageName = packageName;
        }

        /**
         * An app counts as visible only when it is enabled and the lowest flag bit is clear.
         */
        public boolean isVisible() {
            return enabled && ((flags & 1) == 0);
        }

        /**
         * Clears the bit first, so calling with true after false makes the app visible again and
         * leaves the other bits unchanged.
         */
        public void setVisible(boolean visible) {
            flags &= ~1;
            if (!visible) {
                flags |= 1;
            }
        }
    }

    static {
        // The worker thread starts when the class loads and is not quit anywhere here. Posted
        // writes run one at a time, in the order they were posted.
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
    }

    public static void init(Context context) {
        HiddenAppsManager.context = context.getApplicationContext();
        ContentResolver cr = HiddenAppsManager.context.getContentResolver();

        hiddenPackages = new HashSet<String>();
        hiddenApps = new ArrayList<HiddenApp>();

        // Only rows with isHidden = 1 are loaded. Rows for unhidden apps stay in the provider with
        // their hideCount.
        Cursor c = cr.query(LauncherSettings.HiddenApps.CONTENT_URI,
                new String[]{"packageName", "flags"},
                "isHidden = ?",
                new String[]{"1"},
                null);

        // An empty cursor is handled too: moveToFirst returns false, isAfterLast is then true, and
        // the loop is skipped.
        c.moveToFirst();

        while (!c.isAfterLast()) {
            String packageName = c.getString(0);
            hiddenPackages.add(packageName);
            HiddenApp app = new HiddenApp(packageName);
            app.flags = c.getInt(1);
            hiddenApps.add(app);
            c.moveToNext();
        }
        c.close();
    }

    public static boolean isHidden(String packageName) {
        synchronized (hiddenPackages) {
            return hiddenPackages.contains(packageName);
        }
    }

    /**
     * Returns false, with nothing written, if the package is already hidden. The new record starts
     * with flags 0.
     */
    public static boolean hide(final String packageName, boolean async) {
        synchronized (hiddenPackages) {
            if (hiddenPackages.contains(packageName)) return false;
            hiddenPackages.add(packageName);
        }

        synchronized (hiddenApps) {
            hiddenApps.add(new HiddenApp(packageName));
        }

        final Runnable r = new Runnable() {
            @Override
            public void run() {
                ContentResolver cr = context.getContentResolver();
                Cursor c = cr.query(LauncherSettings.HiddenApps.CONTENT_URI, null, "packageName=?",
                    new String[]{packageName}, null);

                ContentValues values = new ContentValues();
                values.put("packageName", packageName);
                values.put("isHidden", true);
                values.put("modified", System.currentTimeMillis());

                // A new row gets no hideCount value. An existing row has its hideCount read and
                // raised by one, so each hide after an unhide bumps it again.
                if (c.getCount() == 0) {
                    cr.insert(LauncherSettings.HiddenApps.CONTENT_URI, values);
                } else {
                    c.moveToFirst();
                    int count = c.getInt(c.getColumnIndex("hideCount"));
                    values.put("hideCount", count + 1);
                    cr.update(LauncherSettings.HiddenApps.CONTENT_URI, values, "packageName=?", new String[]{packageName});
                }
                c.close();
            }
        };

        // With async, the method returns before the write happens. Without it, the query and write
        // run on the caller's thread.
        if (async) workerHandler.post(r);
        else r.run();

        return true;
    }

    public static boolean isFlagSet(String packageName, int flag, boolean defValue) {
        synchronized (hiddenApps) {
            for (HiddenApp app : hiddenApps) {
                if (app.packageName.equals(packageName)) {
                    // True only when every bit of flag is set. With flags 5, flag 1 gives true and
                    // flag 3 gives false. A package with no record gets defValue.
                    defValue = ((app.flags & flag) == flag) ? true : false;
                    break;
                }
            }
        }
        return defValue;
    }

    /**
     * Returns false if the package was not hidden. The row is kept and only marked not hidden, so
     * a later hide takes the update path and bumps hideCount.
     */
    public static boolean unhide(final String packageName, boolean async) {
        synchronized (hiddenPackages) {
            if (!hiddenPackages.contains(packageName)) return false;
            hiddenPackages.remove(packageName);
        }

        synchronized (hiddenApps) {
            int pos = -1;
            for (int i=0; i < hiddenApps.size(); i++) {
                if (hiddenApps.get(i).packageName.equals(packageName)) {
                    pos = i;
                    break;
                }
            }
            if (pos >= 0) hiddenApps.remove(pos);
        }

        final Runnable r = new Runnable() {
            @Override
            public void run() {
                ContentResolver cr = context.getContentResolver();
                ContentValues values = new ContentValues();
                values.put("isHidden", false);
                values.put("modified", System.currentTimeMillis());

                cr.update(LauncherSettings.HiddenApps.CONTENT_URI, values, "packageName=?",
                    new String[]{packageName});
            }
        };

        if (async) workerHandler.post(r);
        else r.run();

        return true;
    }

    public static void updateFlags(final String packageName, int state, int mask) {
        // Example: flags 5 (binary 101), state 2 and mask 3 give result 2. Clearing the mask
        // leaves 4, setting result gives 6, and 6 is what gets written.
        int result = state & mask;

        synchronized (hiddenApps) {
            for (HiddenApp app : hiddenApps) {
                if (packageName.equals(app.packageName)) {
                    app.flags &= ~mask;
                    app.flags |= result;
                    result = app.flags;
                }
            }
        }

        // If no record matches, newFlags is just state & mask, and it is still written for that
        // package name.
        final int newFlags = result;
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                ContentResolver cr = context.getContentResolver();
                ContentValues values = new ContentValues();
                values.put("flags", newFlags);
                values.put("modified", System.currentTimeMillis());

                cr.update(LauncherSettings.HiddenApps.CONTENT_URI, values, "packageName=?",
                    new String[] {packageName});
            }
        };

        workerHandler.post(r);
    }

    public static ArrayList<HiddenApp> getHiddenApps() {
        synchronized (hiddenApps) {
            // A new list holding the same HiddenApp objects. Changes to a returned record's fields
            // therefore reach the shared list, but without taking its lock.
            return new ArrayList<HiddenApp>(hiddenApps);
        }
    }

    public static HashSet<String> getHiddenPackages() {
        synchronized (hiddenPackages) {
            return new HashSet<String>(hiddenPackages);
        }
    }
}
