/*
 * Replaces an ImageView's drawable with a StateListDrawable of two bitmaps. One is the current
 * image; the other is a copy tinted with the holo blue highlight, used for the pressed and focused
 * states. The work is done once. invalidatePressedFocusedStates clears the flag, so the next
 * generate call redraws from whatever drawable the view has then.
 */
package com.drareno.SHOUJIYINCANG;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.ImageView;

/** Gives an ImageView a highlighted copy of its image for the pressed and focused states. */
public class HolographicViewHelper {
	private final int highlightColor;
	private boolean statesUpdated;

	public HolographicViewHelper(Context context) {
		highlightColor = context.getResources().getColor(android.R.color.holo_blue_light);
	}

	public void generatePressedFocusedStates(ImageView v) {
		if (statesUpdated || v == null) {
			return;
		}
		Drawable d = v.getDrawable();
		// A drawable with no intrinsic size cannot be copied into a bitmap, so the view is left as
		// is and the flag stays clear for a later try.
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		statesUpdated = true;
		Bitmap normal = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(normal);
		// getCurrent draws only the state the drawable is in now, so the snapshot shows its
		// present look.
		d.getCurrent().setBounds(0, 0, normal.getWidth(), normal.getHeight());
		d.getCurrent().draw(canvas);
		Bitmap pressed = normal.copy(Bitmap.Config.ARGB_8888, true);
		// SRC_ATOP paints the colour only over opaque pixels, so the highlight keeps the icon's
		// outline.
		new Canvas(pressed).drawColor(highlightColor, PorterDuff.Mode.SRC_ATOP);
		Resources res = v.getResources();
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] { android.R.attr.state_pressed }, new BitmapDrawable(res, pressed));
		states.addState(new int[] { android.R.attr.state_focused }, new BitmapDrawable(res, pressed));
		// The empty state set comes last because a StateListDrawable uses the first matching
		// entry.
		states.addState(new int[] {}, new BitmapDrawable(res, normal));
		v.setImageDrawable(states);
	}

	public void invalidatePressedFocusedStates(ImageView v) {
		statesUpdated = false;
		if (v != null) {
			v.invalidate();
		}
	}
}
