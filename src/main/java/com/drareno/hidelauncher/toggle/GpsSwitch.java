/*
 * Sets the secure location mode to high accuracy or off and reports whether location is on, with
 * one shared instance; a SecurityException on writing opens the location settings screen.
 */
package com.drareno.hidelauncher.toggle;

import android.content.Context;
import android.provider.Settings;

public class GpsSwitch extends SwitchAction {
	private static GpsSwitch instance;

	public static synchronized GpsSwitch getInstance() {
		if (instance == null)
			instance = new GpsSwitch();
		return instance;
	}

	@Override
	protected void set(Context context, boolean on) {
		try {
			Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE,
					on ? Settings.Secure.LOCATION_MODE_HIGH_ACCURACY : Settings.Secure.LOCATION_MODE_OFF);
		} catch (SecurityException e) {
			openSettings(context, Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		}
	}

	@Override
	public boolean isEnabled(Context context) {
		// Any mode but off reads as on, and an unset mode counts as off.
		return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE,
				Settings.Secure.LOCATION_MODE_OFF) != Settings.Secure.LOCATION_MODE_OFF;
	}
}
