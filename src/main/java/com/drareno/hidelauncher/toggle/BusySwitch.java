/*
 * Puts the ringer into vibrate when on and back to normal when off, through the audio service,
 * with one shared instance. If the ringer change is refused with a SecurityException, the sound
 * settings screen opens instead.
 */
package com.drareno.hidelauncher.toggle;

import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;

/**
 * Busy mode: the ringer is set to vibrate; off restores the normal ringer.
 */
public class BusySwitch extends SwitchAction {
	private static BusySwitch instance;

	public static synchronized BusySwitch getInstance() {
		if (instance == null)
			instance = new BusySwitch();
		return instance;
	}

	@Override
	protected void set(Context context, boolean on) {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		try {
			am.setRingerMode(on ? AudioManager.RINGER_MODE_VIBRATE : AudioManager.RINGER_MODE_NORMAL);
		} catch (SecurityException e) {
			openSettings(context, Settings.ACTION_SOUND_SETTINGS);
		}
	}

	@Override
	public boolean isEnabled(Context context) {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Any mode other than normal reads as on, so silent counts as busy as well.
		return am.getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
	}
}
