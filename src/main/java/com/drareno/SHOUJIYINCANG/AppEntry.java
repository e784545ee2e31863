/*
 * Builds an entry from a resolved launcher activity, holding its component, a launch intent and a
 * label, and can turn it into a ShortcutInfo for placement. The optional labels map caches titles
 * by ComponentName, so later entries for the same activity skip loading the label from the
 * PackageManager.
 */
package com.drareno.SHOUJIYINCANG;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.HashMap;

public class AppEntry {
	public final ComponentName componentName;
	public final Intent intent;
	public CharSequence title;
	private final IconCache iconCache;

	public AppEntry(PackageManager pm, ResolveInfo info, IconCache iconCache, HashMap<Object, CharSequence> labels) {
		componentName = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
		this.iconCache = iconCache;
		intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(componentName);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		// A cached label wins. Otherwise the label is loaded, falling back to the activity class
		// name when it comes back null, and the result goes into the map for the next lookup.
		if (labels != null && labels.containsKey(componentName)) {
			title = labels.get(componentName);
		} else {
			title = info.loadLabel(pm);
			if (title == null) {
				title = info.activityInfo.name;
			}
			if (labels != null) {
				labels.put(componentName, title);
			}
		}
	}

	public String getPackageName() {
		return componentName.getPackageName();
	}

	public ShortcutInfo makeShortcut(Context context) {
		ShortcutInfo info = new ShortcutInfo();
		info.itemType = LauncherSettings.Favorites.ITEM_TYPE_APPLICATION;
		info.title = title;
		// The shortcut gets its own copy of the intent, so changing the shortcut's intent leaves
		// this entry's intent untouched.
		info.intent = new Intent(intent);
		// With no icon cache, this method sets no icon on the shortcut.
		if (iconCache != null) {
			info.setIcon(IconSizeStore.createIconBitmap(iconCache.getIcon(intent), context));
		}
		return info;
	}
}
