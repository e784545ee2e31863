/*
 * Each switch is one lazily created instance. set asks the default adapter to switch and, when the
 * request is not accepted or not allowed, opens the Bluetooth settings screen instead.
 */
package com.drareno.hidelauncher.toggle;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.provider.Settings;

public class BluetoothSwitch extends SwitchAction {
	private static BluetoothSwitch instance;

	public static synchronized BluetoothSwitch getInstance() {
		if (instance == null)
			instance = new BluetoothSwitch();
		return instance;
	}

	@Override
	protected void set(Context context, boolean on) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// No adapter means no Bluetooth on the device, so nothing is done, and isEnabled then
		// reports false.
		if (adapter == null)
			return;
		boolean done;
		try {
			done = on ? adapter.enable() : adapter.disable();
		} catch (SecurityException e) {
			done = false;
		}
		if (!done)
			openSettings(context, Settings.ACTION_BLUETOOTH_SETTINGS);
	}

	@Override
	public boolean isEnabled(Context context) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		return adapter != null && adapter.isEnabled();
	}
}
