/*
 * Single-method callback through which a component is handed a Rect of insets.
 */
package com.drareno.SHOUJIYINCANG;

import android.graphics.Rect;

public interface InsetsListener {
	void setInsets(Rect insets);
}
