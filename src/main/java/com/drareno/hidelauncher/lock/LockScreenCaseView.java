/*
 * Paints a cover over the whole view in four bands around one rectangle, leaving that rectangle
 * undrawn; setHoleBounds moves the rectangle and triggers a redraw.
 */
package com.drareno.hidelauncher.lock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Dim cover over the lock screen that leaves one rectangle (the hole) uncovered.
 */
public class LockScreenCaseView extends View {

	private final Paint paint = new Paint();
	private final Rect hole = new Rect();

	public LockScreenCaseView(Context context) {
		this(context, null);
	}

	public LockScreenCaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0xcc000000);
	}

	/**
	 * Copies the values into the view's own Rect, so the caller may reuse its Rect afterwards.
	 */
	public void setHoleBounds(Rect bounds) {
		hole.set(bounds);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		if (hole.isEmpty()) {
			canvas.drawRect(0, 0, w, h, paint);
			return;
		}
		// Example: a 1080x1920 view with hole (100,500)-(980,900) gets full-width bands for y 0 to
		// 500 and 900 to 1920, then x 0 to 100 and 980 to 1080 between y 500 and 900.
		canvas.drawRect(0, 0, w, hole.top, paint);
		canvas.drawRect(0, hole.bottom, w, h, paint);
		canvas.drawRect(0, hole.top, hole.left, hole.bottom, paint);
		canvas.drawRect(hole.right, hole.top, w, hole.bottom, paint);
	}
}
