/*
 * Decides for each activity component whether the app is shown; subclasses supply the rule.
 */
package com.drareno.SHOUJIYINCANG;

import android.content.ComponentName;

public abstract class AppFilter {
	public abstract boolean shouldShow(ComponentName app);
}
