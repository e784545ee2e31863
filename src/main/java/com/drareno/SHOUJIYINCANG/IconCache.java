/*
 * Resolves an intent to its activity's icon and keeps one drawable per resolved component, so
 * every request for the same activity returns the same Drawable instance. getIcon and
 * getDefaultIcon synchronize on the cache. Any failure to resolve the intent, or a missing icon,
 * falls back to the platform's default activity icon, which is loaded once and then kept.
 */
package com.drareno.SHOUJIYINCANG;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.util.HashMap;

public class IconCache {
	private final Context context;
	private final PackageManager packageManager;
	/**
	 * Keyed by the resolved component rather than by the intent, so two intents that resolve to
	 * the same activity share one entry; entries are never removed.
	 */
	private final HashMap<ComponentName, Drawable> cache = new HashMap<ComponentName, Drawable>();
	private Drawable defaultIcon;

	public IconCache(Context context) {
		// Only the application context is stored, so the cache, which LauncherHolder keeps for the
		// whole process, holds no activity.
		this.context = context.getApplicationContext();
		packageManager = this.context.getPackageManager();
	}

	public Context getContext() {
		return context;
	}

	public synchronized Drawable getIcon(Intent intent) {
		ResolveInfo info = packageManager.resolveActivity(intent, 0);
		if (info == null || info.activityInfo == null) {
			return getDefaultIcon();
		}
		ComponentName component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
		Drawable icon = cache.get(component);
		if (icon == null) {
			icon = info.loadIcon(packageManager);
			if (icon == null) {
				icon = getDefaultIcon();
			}
			cache.put(component, icon);
		}
		return icon;
	}

	public Drawable getFullResIcon(Resources resources, int resId) {
		return resources.getDrawable(resId);
	}

	public synchronized Drawable getDefaultIcon() {
		if (defaultIcon == null) {
			defaultIcon = packageManager.getDefaultActivityIcon();
		}
		return defaultIcon;
	}
}
