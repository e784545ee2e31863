/*
 * Each switch is one lazily created instance. set writes the global airplane-mode setting and
 * broadcasts the change with the new state, and when the write is refused with a SecurityException
 * it opens the airplane-mode settings screen instead.
 */
package com.drareno.hidelauncher.toggle;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public class AirplaneSwitch extends SwitchAction {
	private static AirplaneSwitch instance;

	public static synchronized AirplaneSwitch getInstance() {
		if (instance == null)
			instance = new AirplaneSwitch();
		return instance;
	}

	@Override
	protected void set(Context context, boolean on) {
		try {
			Settings.Global.putInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, on ? 1 : 0);
			Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
			intent.putExtra("state", on);
			context.sendBroadcast(intent);
		} catch (SecurityException e) {
			openSettings(context, Settings.ACTION_AIRPLANE_MODE_SETTINGS);
		}
	}

	@Override
	public boolean isEnabled(Context context) {
		// An unset value counts as off.
		return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
	}
}
