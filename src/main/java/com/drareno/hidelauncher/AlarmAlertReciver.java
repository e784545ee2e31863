/*
 * Listens at runtime, on the application context, for the clock app's alarm start and finish
 * broadcasts. On start it records ringing and hides the lock screen. On finish it clears ringing
 * and shows the lock screen again only if LockStateManager still reports locked and GuideHelper
 * has the lock enabled. register and unregister share the static receiver and context fields, so a
 * repeat register with the same context is ignored.
 */
package com.drareno.hidelauncher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.drareno.hidelauncher.lock.LockStateManager;
import com.drareno.hidelauncher.lock.ScreenLockHelper;
import com.drareno.hidelauncher.switches.GuideHelper;

/**
 * While an alarm rings the lock screen is lifted, so the alarm can be stopped; when the alarm is
 * done a still locked launcher gets it back.
 */
public class AlarmAlertReciver extends BroadcastReceiver {

	public static final String ALARM_ALERT = "com.android.deskclock.ALARM_ALERT";
	public static final String ALARM_DONE = "com.android.deskclock.ALARM_DONE";

	private static AlarmAlertReciver receiver;
	private static Context registeredContext;
	private static boolean ringing;

	public static void register(Context context) {
		Context appContext = context.getApplicationContext();
		// A live receiver on the same application context means it is already registered, so
		// repeat calls do nothing.
		if (receiver != null && registeredContext == appContext) {
			return;
		}
		receiver = new AlarmAlertReciver();
		registeredContext = appContext;
		IntentFilter filter = new IntentFilter(ALARM_ALERT);
		filter.addAction(ALARM_DONE);
		// From API 33 a runtime receiver must declare whether it is exported; these broadcasts
		// come from another app, so it is exported.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registeredContext.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
		} else {
			registeredContext.registerReceiver(receiver, filter);
		}
	}

	public static void unregister() {
		if (receiver != null) {
			// Clearing receiver lets register attach again later, and ringing is reset because no
			// finish broadcast can arrive after this.
			registeredContext.unregisterReceiver(receiver);
			receiver = null;
			ringing = false;
		}
	}

	/**
	 * Reflects the static flag set only by onReceive; it is false before any alarm and after
	 * unregister.
	 */
	public static boolean isRinging() {
		return ringing;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ALARM_ALERT.equals(intent.getAction())) {
			ringing = true;
			ScreenLockHelper.hideLockScreen(context);
		} else if (ALARM_DONE.equals(intent.getAction())) {
			ringing = false;
			if (LockStateManager.isLocked() && GuideHelper.isLockEnabled(context)) {
				ScreenLockHelper.showLockScreen(context);
			}
		}
	}
}
