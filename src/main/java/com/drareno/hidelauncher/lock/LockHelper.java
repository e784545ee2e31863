/*
 * Two static hooks for the lock feature: onLock stamps the current time through DeviceUtil, and
 * startKeyguardGuide records in AppConfig's preferences that the guide was offered.
 */
package com.drareno.hidelauncher.lock;

import android.content.Context;

import com.drareno.hidelauncher.DeviceUtil;
import com.drareno.hidelauncher.switches.AppConfig;

public class LockHelper {

	public static void onLock(Context context) {
		DeviceUtil.setLockTimestamp(System.currentTimeMillis());
	}

	/**
	 * Marks the system-keyguard guide as shown, so the launcher offers it only once.
	 */
	public static void startKeyguardGuide(Context context) {
		AppConfig.setKeyguardGuideShown(true);
	}
}
