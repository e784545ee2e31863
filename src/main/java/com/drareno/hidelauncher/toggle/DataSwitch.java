/*
 * Switches mobile data through the telephony service and reports its state, with one shared
 * instance; a refused change opens the data roaming settings screen.
 */
package com.drareno.hidelauncher.toggle;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DataSwitch extends SwitchAction {
	private static DataSwitch instance;

	public static synchronized DataSwitch getInstance() {
		if (instance == null)
			instance = new DataSwitch();
		return instance;
	}

	@Override
	protected void set(Context context, boolean on) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			tm.setDataEnabled(on);
		} catch (SecurityException e) {
			openSettings(context, Settings.ACTION_DATA_ROAMING_SETTINGS);
		}
	}

	@Override
	public boolean isEnabled(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			return tm.isDataEnabled();
		} catch (SecurityException e) {
			// Without permission to ask the telephony service, the global mobile_data setting is
			// read directly, and a missing value counts as off.
			return Settings.Global.getInt(context.getContentResolver(), "mobile_data", 0) != 0;
		}
	}
}
