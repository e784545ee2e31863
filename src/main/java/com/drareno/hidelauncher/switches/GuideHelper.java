/*
 * Static helpers for the setup guide and the hidden launcher: starting the launcher, the home
 * screen and other apps, enabling or disabling the HideLauncher component, checking the
 * accessibility service, guide flags and hints, and logging guide steps. The flags that decide
 * lock and guide state come from DeviceUtil; only the launcher-import flag lives here, in the
 * "guide" preferences.
 */
package com.drareno.hidelauncher.switches;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.drareno.SHOUJIYINCANG.R;
import com.drareno.hidelauncher.DefaultLauncherListener;
import com.drareno.hidelauncher.DeviceUtil;
import com.drareno.hidelauncher.HideLauncher;
import com.drareno.hidelauncher.ResolverActivity;
import com.drareno.hidelauncher.log.EventLogger;
import com.drareno.hidelauncher.notif.TopActivityListenerService;
import com.umeng.analytics.MobclickAgent;

public class GuideHelper {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("guide", Context.MODE_PRIVATE);
	}

	public static void startLauncher(Context context) {
		Intent intent = new Intent(context, HideLauncher.class);
		// CLEAR_TOP brings back an existing HideLauncher activity instead of stacking another one.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	public static void goHome(Context context) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	// Our chooser copy hands its views to GuideOverlay, which then guides the system chooser
	public static void startHome(Context context) {
		if (DeviceUtil.isGuideSupported()) {
			Intent resolver = new Intent(context, ResolverActivity.class);
			resolver.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(resolver);
		}
		// The home intent is sent in every case, after the ResolverActivity when the guide is
		// supported.
		goHome(context);
	}

	public static boolean launch(Context context, String packageName, Bundle opts, boolean showError) {
		// Returns false when the package has no launch activity or starting it fails; opts go to
		// startActivity unchanged.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context.startActivity(intent, opts);
				return true;
			} catch (ActivityNotFoundException e) {
				EventLogger.log("launch failed " + packageName);
			}
		}
		return false;
	}

	public static void applyHideState(Context context, boolean enabled) {
		// Disabling the component keeps HideLauncher from resolving, which also makes
		// canLaunchDirectly false; DONT_KILL_APP keeps this process running through the change.
		context.getPackageManager().setComponentEnabledSetting(
				new ComponentName(context, HideLauncher.class),
				enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
						: PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				PackageManager.DONT_KILL_APP);
	}

	public static boolean isAccessibilityEnabled(Context context) {
		String services = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
		if (TextUtils.isEmpty(services)) {
			return false;
		}
		ComponentName service = new ComponentName(context, TopActivityListenerService.class);
		// The setting lists flattened component names separated by colons; each is parsed back and
		// compared with this app's service.
		for (String name : services.split(":")) {
			if (service.equals(ComponentName.unflattenFromString(name))) {
				return true;
			}
		}
		return false;
	}

	public static boolean isLockEnabled(Context context) {
		// isLockEnabled and isGuideEnabled both need hiding on and differ only in whether the
		// guide is finished.
		return DeviceUtil.isHideEnabled() && DeviceUtil.isGuideFinished();
	}

	public static boolean needsLauncherImport(Context context) {
		// Defaults to true until setNeedsLauncherImport stores otherwise.
		return prefs(context).getBoolean("needs_launcher_import", true);
	}

	public static void setNeedsLauncherImport(Context context, boolean needed) {
		prefs(context).edit().putBoolean("needs_launcher_import", needed).apply();
	}

	public static void setGuideMode(Context context, boolean on) {
		Intent intent = new Intent(context, DefaultLauncherListener.class);
		if (on) {
			context.startService(intent);
		} else {
			context.stopService(intent);
		}
	}

	public static void recordStep(Context context, int step) {
		EventLogger.log("guide step " + step);
		// The event name carries the step, so step 3 is counted as "guide_step_3".
		MobclickAgent.onEvent(context, "guide_step_" + step);
	}

	public static void showStep(Context context, int step) {
		showGuide(context, step);
	}

	public static void showGuide(Context context, int index) {
		int hint;
		// Only indexes 1, 3 and 5 have a hint; any other index shows nothing.
		switch (index) {
		case 1:
			hint = R.string.guide_hidden_apps;
			break;
		case 3:
			hint = R.string.appcore_hint_set_private;
			break;
		case 5:
			hint = R.string.appcore_hint_set_public;
			break;
		default:
			return;
		}
		Toast.makeText(context, hint, Toast.LENGTH_LONG).show();
	}

	public static boolean isGuideEnabled() {
		return DeviceUtil.isHideEnabled() && !DeviceUtil.isGuideFinished();
	}

	// The guide's lock screen and hints must not be cut short by the screen timing out
	public static void applyGuide(View decorView) {
		decorView.setKeepScreenOn(true);
	}

	// A guest must not find the owner's last app under the lock screen
	public static void onSwitchToGuest(Context context) {
		EventLogger.log("switch to guest");
		if (DeviceUtil.isGuideFinished() && HomeAppResolver.isDefaultLauncher(context)) {
			goHome(context);
		}
	}
}
