/*
 * Static accessors over one private SharedPreferences file named "device", covering unlock
 * patterns, guide progress, hiding, feature toggles, timestamps, and screen and network checks.
 * init must be called before any other method, since every read and write goes through the stored
 * context. Writes use apply, so they reach disk asynchronously but are visible to later reads in
 * the same process. Several answers are derived rather than stored: the pattern hint depends on
 * guide completion plus the default private pattern, and app unlock on the guide step or
 * completion.
 */
package com.drareno.hidelauncher;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;

import com.drareno.hidelauncher.switches.AppConfig;

import group.pals.android.lib.ui.lockpattern.widget.LockPatternView.Cell;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class DeviceUtil {

	private static final String PREFS = "device";

	private static Context context;

	public static void init(Context ctx) {
		// Keeps the application context so the static field does not hold on to a passed activity.
		context = ctx.getApplicationContext();
	}

	/**
	 * Looked up on every call; if init has not run, context is null and this throws a
	 * NullPointerException.
	 */
	private static SharedPreferences prefs() {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private static boolean getBoolean(String key, boolean def) {
		return prefs().getBoolean(key, def);
	}

	private static void putBoolean(String key, boolean value) {
		prefs().edit().putBoolean(key, value).apply();
	}

	private static long getLong(String key) {
		return prefs().getLong(key, 0L);
	}

	private static void putLong(String key, long value) {
		prefs().edit().putLong(key, value).apply();
	}

	// Guide demo patterns: public is the middle row, private the middle column
	private static String getDemoPublicPattern() {
		// Patterns are stored as the List's toString of cells, so saved patterns must use the same
		// string form for equals comparisons to match.
		return Arrays.asList(Cell.of(1, 0), Cell.of(1, 1), Cell.of(1, 2)).toString();
	}

	private static String getDemoPrivatePattern() {
		return Arrays.asList(Cell.of(0, 1), Cell.of(1, 1), Cell.of(2, 1)).toString();
	}

	public static String getPrivatePattern() {
		// Until a pattern is saved the demo pattern is returned, so both patterns always have a
		// value.
		return prefs().getString("private_pattern", getDemoPrivatePattern());
	}

	public static String getPublicPattern() {
		return prefs().getString("public_pattern", getDemoPublicPattern());
	}

	public static void savePrivatePattern(String pattern) {
		prefs().edit().putString("private_pattern", pattern).apply();
	}

	public static void savePublicPattern(String pattern) {
		prefs().edit().putString("public_pattern", pattern).apply();
	}

	public static boolean shouldShowPatternHint() {
		// True only after the guide is done while the private pattern still equals the demo
		// column, that is, it was never changed; the comparison is by string.
		return isGuideFinished() && getPrivatePattern().equals(getDemoPrivatePattern());
	}

	public static boolean isPatternVisible() {
		return getBoolean("pattern_visible", true);
	}

	public static void setPatternVisible(boolean visible) {
		putBoolean("pattern_visible", visible);
	}

	public static boolean isTactileFeedbackEnabled() {
		return getBoolean("tactile_feedback", true);
	}

	public static boolean isGuestMode() {
		return getBoolean("guest_mode", false);
	}

	public static void setGuestMode(boolean guest) {
		putBoolean("guest_mode", guest);
	}

	public static int getGuideStep() {
		return prefs().getInt("guide_step", 0);
	}

	public static void setGuideStep(int step) {
		prefs().edit().putInt("guide_step", step).apply();
	}

	public static boolean isGuideFinished() {
		return getBoolean("guide_finished", false);
	}

	public static void completeGuide() {
		putBoolean("guide_finished", true);
	}

	public static boolean isAppUnlocked() {
		// Any started guide step above 0 counts as unlocked, even before the guide is finished.
		return getGuideStep() > 0 || isGuideFinished();
	}

	public static boolean isHideEnabled() {
		return getBoolean("hide_enabled", true);
	}

	public static void setHideEnabled(boolean enabled) {
		putBoolean("hide_enabled", enabled);
	}

	public static boolean isGuideNeeded() {
		// Mirrors isHideEnabled, which defaults to true.
		return isHideEnabled();
	}

	// Our copy of the home chooser needs the system resolver's grid layout (resolver_grid);
	// never on MIUI.
	public static boolean isGuideSupported() {
		// When AppConfig.isMiuiRom() is true, the chooser copy is never offered.
		if (AppConfig.isMiuiRom()) {
			return false;
		}
		try {
			// getIdentifier returns 0 when the framework has no such layout, so a nonzero id means
			// resolver_grid exists. A missing resolver gives NameNotFoundException and false.
			return context.getPackageManager().getResourcesForActivity(
					new ComponentName("android", "com.android.internal.app.ResolverActivity"))
					.getIdentifier("resolver_grid", "layout", "android") != 0;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void recordHidden(String pkg) {
		// Works on a copy, because the set from getStringSet must not be changed in place; a
		// package already recorded is absorbed by the set.
		Set<String> hidden = getRecordedHidden();
		hidden.add(pkg);
		prefs().edit().putStringSet("recorded_hidden", hidden).apply();
	}

	public static HashSet<String> getRecordedHidden() {
		// Returns a fresh mutable copy on each call, so callers may change it without touching
		// stored data.
		return new HashSet<String>(prefs().getStringSet("recorded_hidden", new HashSet<String>()));
	}

	public static HashSet<String> getExcludedPackages() {
		return new HashSet<String>(prefs().getStringSet("excluded_packages", new HashSet<String>()));
	}

	public static boolean isPalmRejectEnabled() {
		return getBoolean("palm_reject", false);
	}

	public static void setPalmRejectEnabled(boolean enabled) {
		putBoolean("palm_reject", enabled);
	}

	public static boolean isNotifInterceptEnabled() {
		return getBoolean("notif_intercept", false);
	}

	public static void setNotifInterceptEnabled(boolean enabled) {
		// Turning the intercept on also records it as seen in the same edit. Turning it off leaves
		// the seen flag alone, so hasSeenNotifIntercept stays true.
		SharedPreferences.Editor editor = prefs().edit().putBoolean("notif_intercept", enabled);
		if (enabled) {
			editor.putBoolean("notif_intercept_seen", true);
		}
		editor.apply();
	}

	public static boolean hasSeenNotifIntercept() {
		return getBoolean("notif_intercept_seen", false);
	}

	public static boolean isPopupEnabled() {
		return getBoolean("popup_enabled", true);
	}

	public static boolean canShowPopup() {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// isInteractive is true while the screen is on, so popups are allowed only when the device
		// is awake.
		return pm.isInteractive();
	}

	public static long getLockTimestamp() {
		return getLong("lock_timestamp");
	}

	public static void setLockTimestamp(long time) {
		putLong("lock_timestamp", time);
	}

	public static int getLockMode() {
		// Defaults to 4 when never set; nothing in this class writes it.
		return prefs().getInt("lock_mode", 4);
	}

	public static long getBannerTimestamp() {
		return getLong("banner_timestamp");
	}

	public static void setBannerTimestamp(long time) {
		putLong("banner_timestamp", time);
	}

	public static long getLastChargeTime() {
		return getLong("last_charge_time");
	}

	public static void setLastChargeTime(long time) {
		putLong("last_charge_time", time);
	}

	public static void setFeedbackReply(boolean replied) {
		putBoolean("feedback_reply", replied);
	}

	public static void markFeedbackOpened() {
		// Opening feedback clears the reply flag.
		setFeedbackReply(false);
	}

	public static boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no network, which counts as unavailable.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
