/*
 * Turns automatic screen brightness on or off through the system settings and reads it back, with
 * one shared instance for every caller. If writing the setting throws a SecurityException, the
 * display settings screen opens so the user can make the change there.
 */
package com.drareno.hidelauncher.toggle;

import android.content.Context;
import android.provider.Settings;

/**
 * On means automatic brightness.
 */
public class BrightnessSwitch extends SwitchAction {
	private static BrightnessSwitch instance;

	public static synchronized BrightnessSwitch getInstance() {
		if (instance == null)
			instance = new BrightnessSwitch();
		return instance;
	}

	@Override
	protected void set(Context context, boolean on) {
		try {
			Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
					on ? Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC : Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		} catch (SecurityException e) {
			openSettings(context, Settings.ACTION_DISPLAY_SETTINGS);
		}
	}

	@Override
	public boolean isEnabled(Context context) {
		// A device with no stored mode counts as manual, so it reads as off.
		return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
	}
}
