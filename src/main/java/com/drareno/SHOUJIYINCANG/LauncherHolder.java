/*
 * Process-wide registry for the icon cache, the lazily built grid, the provider and a weak
 * reference to the live Launcher. getInstance returns null until init has run once.
 */
package com.drareno.SHOUJIYINCANG;

import android.content.Context;

import java.lang.ref.WeakReference;

public class LauncherHolder {
	private static LauncherHolder instance;
	private static Context context;
	private static LauncherProvider provider;

	private final IconCache iconCache;
	private DynamicGrid dynamicGrid;
	private WeakReference<Launcher> launcher;

	public static void init(Context ctx) {
		// The context is set before the instance is built because the constructor hands it to
		// IconCache.
		context = ctx.getApplicationContext();
		instance = new LauncherHolder();
	}

	public static LauncherHolder getInstance() {
		return instance;
	}

	private LauncherHolder() {
		iconCache = new IconCache(context);
	}

	public IconCache getIconCache() {
		return iconCache;
	}

	public DynamicGrid getDynamicGrid() {
		// Built on first use and not synchronized, so it is meant for main-thread callers.
		if (dynamicGrid == null) {
			dynamicGrid = new DynamicGrid(context);
		}
		return dynamicGrid;
	}

	void setLauncher(Launcher l) {
		// Held weakly, so a destroyed activity can still be collected; getLauncher then returns
		// null.
		launcher = l != null ? new WeakReference<Launcher>(l) : null;
	}

	public Launcher getLauncher() {
		return launcher != null ? launcher.get() : null;
	}

	static void setProvider(LauncherProvider p) {
		provider = p;
	}

	public static LauncherProvider getProvider() {
		return provider;
	}
}
