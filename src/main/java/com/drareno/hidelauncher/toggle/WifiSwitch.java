/*
 * Turns Wi-Fi on or off through the WifiManager taken from the application context and reports
 * whether it is on, with one shared instance.
 */
package com.drareno.hidelauncher.toggle;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;

public class WifiSwitch extends SwitchAction {
	private static WifiSwitch instance;

	public static synchronized WifiSwitch getInstance() {
		if (instance == null)
			instance = new WifiSwitch();
		return instance;
	}

	@Override
	protected void set(Context context, boolean on) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		boolean done;
		try {
			done = wm != null && wm.setWifiEnabled(on);
		} catch (SecurityException e) {
			done = false;
		}
		// The Wi-Fi settings screen opens whenever the change did not go through: no WifiManager,
		// a false return from setWifiEnabled, or a SecurityException.
		if (!done)
			openSettings(context, Settings.ACTION_WIFI_SETTINGS);
	}

	@Override
	public boolean isEnabled(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// No WifiManager reads as off.
		return wm != null && wm.isWifiEnabled();
	}
}
