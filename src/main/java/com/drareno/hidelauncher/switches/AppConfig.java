/*
 * Static switches and device queries for the launcher: flags fixed by API level at class load, a
 * cached MIUI version read through reflection, the status bar height, and the keyguard-guide flag
 * kept in the "config" preferences. init must run before any method that uses the stored
 * application context.
 */
package com.drareno.hidelauncher.switches;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.drareno.hidelauncher.HideLauncher;

public class AppConfig {

	private static Context context;

	private static String miuiVersion;

	// Status bars before KitKat are black; from KitKat on the cover is tinted to match the launcher
	public static boolean blackStatusBar = Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
	public static boolean tintNotificationBar = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	public static boolean popupMode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	// Without immersive mode a blank full-screen dialog hides the system bars while locked
	public static boolean blankDialogEnabled = Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
	/**
	 * Evaluated at class load, so the first use of AppConfig already performs the MIUI lookup.
	 */
	public static boolean showPermissionGuide = isMiuiRom();

	public static void init(Context ctx) {
		context = ctx.getApplicationContext();
	}

	private static String getMiuiVersion() {
		if (miuiVersion == null) {
			String name = null;
			try {
				// android.os.SystemProperties is hidden from the SDK, hence the reflection; any
				// failure leaves name null.
				Class<?> props = Class.forName("android.os.SystemProperties");
				name = (String) props.getMethod("get", String.class).invoke(null, "ro.miui.ui.version.name");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A missing or failed lookup is cached as well, so the reflection runs at most once
			// per process.
			miuiVersion = name == null ? "" : name;
		}
		return miuiVersion;
	}

	public static boolean isMiuiRom() {
		return !TextUtils.isEmpty(getMiuiVersion());
	}

	public static boolean isMiuiV6() {
		// Exact match only: any other version name gives false.
		return "V6".equals(getMiuiVersion());
	}

	public static boolean hasMiuiSettings() {
		return !context.getPackageManager()
				.queryIntentActivities(new Intent("miui.intent.action.APP_PERM_EDITOR"), 0).isEmpty();
	}

	public static int getStatusBarHeight(Context ctx) {
		// getIdentifier returns 0 when no such resource exists, which falls through to the 25 dp
		// default.
		int id = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (id > 0) {
			return ctx.getResources().getDimensionPixelSize(id);
		}
		return DisplayUtil.dpToPx(ctx, 25);
	}

	public static boolean isKeyguardGuideShown() {
		return context.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("keyguard_guide_shown", false);
	}

	public static void setKeyguardGuideShown(boolean shown) {
		context.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean("keyguard_guide_shown", shown).apply();
	}

	public static boolean isKeyguardDisabled() {
		KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		// isKeyguardSecure is false when no PIN, pattern or password (and no locked SIM) protects
		// the device, so this is true for a swipe-only or absent keyguard.
		return !km.isKeyguardSecure();
	}

	// True when the launcher activity can be started by its class, i.e. it is enabled
	public static boolean canLaunchDirectly() {
		return !context.getPackageManager()
				.queryIntentActivities(new Intent(context, HideLauncher.class), 0).isEmpty();
	}
}
