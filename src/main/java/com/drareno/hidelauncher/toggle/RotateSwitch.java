/*
 * Turns automatic screen rotation on or off through the accelerometer rotation system setting,
 * stored as 1 or 0, and reads it back; one shared instance, and the display settings screen opens
 * if the write is refused.
 */
package com.drareno.hidelauncher.toggle;

import android.content.Context;
import android.provider.Settings;

public class RotateSwitch extends SwitchAction {
	private static RotateSwitch instance;

	public static synchronized RotateSwitch getInstance() {
		if (instance == null)
			instance = new RotateSwitch();
		return instance;
	}

	@Override
	protected void set(Context context, boolean on) {
		try {
			Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, on ? 1 : 0);
		} catch (SecurityException e) {
			openSettings(context, Settings.ACTION_DISPLAY_SETTINGS);
		}
	}

	@Override
	public boolean isEnabled(Context context) {
		// Any non-zero value counts as on, and an unset one as off.
		return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) != 0;
	}
}
