/*
 * Builds one IconGridParams from the context at construction and returns that same instance every
 * time.
 */
package com.drareno.SHOUJIYINCANG;

import android.content.Context;

public class DynamicGrid {
	private final IconGridParams profile;

	public DynamicGrid(Context context) {
		profile = new IconGridParams(context);
	}

	public IconGridParams getDeviceProfile() {
		return profile;
	}
}
