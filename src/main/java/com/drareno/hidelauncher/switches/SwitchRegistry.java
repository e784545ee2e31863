/*
 * Holds three parallel maps keyed by the same eight switch identifiers, filled once by the static
 * initializer when the class loads. A caller looks up one identifier to get the label string
 * resource, the icon drawable resource and the action object for that switch. An identifier not
 * registered here yields null from each map.
 */
package com.drareno.hidelauncher.switches;

import com.drareno.SHOUJIYINCANG.R;
import com.drareno.hidelauncher.toggle.AirplaneSwitch;
import com.drareno.hidelauncher.toggle.BluetoothSwitch;
import com.drareno.hidelauncher.toggle.BrightnessSwitch;
import com.drareno.hidelauncher.toggle.BusySwitch;
import com.drareno.hidelauncher.toggle.DataSwitch;
import com.drareno.hidelauncher.toggle.GpsSwitch;
import com.drareno.hidelauncher.toggle.RotateSwitch;
import com.drareno.hidelauncher.toggle.SwitchAction;
import com.drareno.hidelauncher.toggle.WifiSwitch;

import java.util.HashMap;

/**
 * Label, icon and action of each switch, keyed by the switch's identifier.
 */
public class SwitchRegistry {
	/**
	 * All three maps must share one key set; a switch added to only some maps returns null from
	 * the others.
	 */
	public static final HashMap<String, Integer> labelIds = new HashMap<String, Integer>();
	public static final HashMap<String, Integer> iconIds = new HashMap<String, Integer>();
	/**
	 * Each value is whatever the switch class's getInstance() returned when this class was loaded.
	 */
	public static final HashMap<String, SwitchAction> toggles = new HashMap<String, SwitchAction>();
	
	static {
		// Keys are exact, case-sensitive strings that callers must use as-is; for example
		// "autorotate" maps to R.string.rotate, and "rotate" finds nothing.
		labelIds.put("airplane", R.string.airplane_mode);
		iconIds.put("airplane", R.drawable.switch_airplane);
		// Action objects are stored here directly, so callers get the object from the map rather
		// than calling getInstance() themselves.
		toggles.put("airplane", AirplaneSwitch.getInstance());
		
		labelIds.put("gps", R.string.gps);
		iconIds.put("gps", R.drawable.switch_gps);
		toggles.put("gps", GpsSwitch.getInstance());
		
		labelIds.put("bluetooth", R.string.bluetooth);
		iconIds.put("bluetooth", R.drawable.switch_bluetooth);
		toggles.put("bluetooth", BluetoothSwitch.getInstance());

		labelIds.put("brightness", R.string.brightness);
		iconIds.put("brightness", R.drawable.switch_brightness);
		toggles.put("brightness", BrightnessSwitch.getInstance());

		labelIds.put("wifi", R.string.wifi);
		iconIds.put("wifi", R.drawable.switch_wifi);
		toggles.put("wifi", WifiSwitch.getInstance());
		
		labelIds.put("dataconnect", R.string.dataconnect);
		iconIds.put("dataconnect", R.drawable.switch_dataconnect);
		toggles.put("dataconnect", DataSwitch.getInstance());
		
		labelIds.put("autorotate", R.string.rotate);
		iconIds.put("autorotate", R.drawable.switch_rotate);
		toggles.put("autorotate", RotateSwitch.getInstance());
		
		labelIds.put("busymode", R.string.busymode);
		iconIds.put("busymode", R.drawable.switch_busy);
		toggles.put("busymode", BusySwitch.getInstance());
	}
}
