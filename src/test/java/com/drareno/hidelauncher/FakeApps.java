/*
 * Used by other tests to set up apps and wait on background work. install registers a package with
 * a label, a fixed color icon and any number of launchable activities. idle drains every looper.
 * iconOf scans a CellLayout's children by their ShortcutInfo tag.
 */
package com.drareno.hidelauncher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;

import com.drareno.SHOUJIYINCANG.CellLayout;
import com.drareno.SHOUJIYINCANG.ShortcutInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Test host: installs launchable apps (an APK path and a MAIN/LAUNCHER activity) and finds icons. */
public class FakeApps {
	public static void install(String pkg, String label, int activities) {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		// Reuses this test app's own code path as the package's APK path.
		info.applicationInfo.sourceDir = app.getPackageCodePath();
		shadowOf(app.getPackageManager()).installPackage(info);
		shadowOf(app.getPackageManager()).setApplicationIcon(pkg, new ColorDrawable(0xff3366cc));
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		// Activities are named pkg.Main0, pkg.Main1 and so on; with 0, the package is installed
		// but nothing in it is launchable.
		for (int i = 0; i < activities; i++) {
			ComponentName cn = new ComponentName(pkg, pkg + ".Main" + i);
			shadowOf(app.getPackageManager()).addActivityIfNotPresent(cn).nonLocalizedLabel = label;
			shadowOf(app.getPackageManager()).addIntentFilterForActivity(cn, filter);
		}
	}

	public static void install(String pkg, String label) {
		install(pkg, label, 1);
	}

	/** Runs the main looper and the background loopers (the hidden-apps writer) until idle. */
	public static void idle() {
		// Two passes: work that one looper posts to another after that looper was already idled in
		// the first pass still runs in the second.
		for (int i = 0; i < 2; i++) {
			for (Looper looper : ShadowLooper.getAllLoopers()) {
				shadowOf(looper).idle();
			}
		}
	}

	/** The icon of the package's app in the layout, or null. */
	public static android.view.View iconOf(CellLayout layout, String pkg) {
		// Returns the first child whose tag is a ShortcutInfo of the package; widgets and other
		// tags are skipped.
		for (int i = 0; i < layout.getChildCount(); i++) {
			Object tag = layout.getChildAt(i).getTag();
			if (tag instanceof ShortcutInfo && pkg.equals(((ShortcutInfo) tag).getPackageName())) {
				return layout.getChildAt(i);
			}
		}
		return null;
	}
}
