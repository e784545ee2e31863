/*
 * A FrameLayout that consumes every touch reaching it, so nothing beneath gets taps while it is
 * shown.
 */
package com.drareno.SHOUJIYINCANG;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A full-screen hint over the desktop; it takes every touch until it is dismissed.
 */
public class Cling extends FrameLayout {

	public Cling(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true for ACTION_DOWN keeps the rest of the gesture here as well.
		return true;
	}
}
