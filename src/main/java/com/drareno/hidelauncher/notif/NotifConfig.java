/*
 * Two flags shared with NotifColor, which sets active itself; update reads the saved intercept
 * setting and shows or hides the cover to match.
 */
package com.drareno.hidelauncher.notif;

import android.content.Context;

import com.drareno.hidelauncher.DeviceUtil;

/**
 * enabled: notification intercept is switched on. active: the cover is on screen.
 */
public class NotifConfig {
	public static boolean enabled = false;
	public static boolean active = false;

	public static void enableIntercept(Context context) {
		enabled = true;
		NotifColor.show(context);
	}

	static void update(Context context) {
		if (DeviceUtil.isNotifInterceptEnabled()) {
			enableIntercept(context);
		} else {
			enabled = false;
			NotifColor.hide();
		}
	}
}
