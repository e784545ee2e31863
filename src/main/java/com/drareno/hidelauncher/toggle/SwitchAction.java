/*
 * Base of the quick switches: enable and disable both funnel into the subclass's set, and
 * isEnabled reads the current state back.
 */
package com.drareno.hidelauncher.toggle;

import android.content.Context;
import android.content.Intent;

/**
 * One quick switch of the status-bar panel. Where the platform refuses the change to this app,
 * the matching system settings screen is opened instead.
 */
public abstract class SwitchAction {

	public void enable(Context context) {
		set(context, true);
	}

	public void disable(Context context) {
		set(context, false);
	}

	protected abstract void set(Context context, boolean on);

	public abstract boolean isEnabled(Context context);

	protected static void openSettings(Context context, String action) {
		Intent intent = new Intent(action);
		// NEW_TASK lets a context that is not an activity, such as the application context, start
		// the settings screen; without it such a start throws.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
