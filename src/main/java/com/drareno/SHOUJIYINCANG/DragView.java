/*
 * A plain View that draws a bitmap at the bitmap's own size. show adds it to a DragLayer, and its
 * position is set only through translation so the registration point sits under the touch. Tinting
 * swaps a colour filter on its paint.
 */
package com.drareno.SHOUJIYINCANG;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.widget.FrameLayout;

/** The picture of a dragged item, following the finger over the DragLayer. */
public class DragView extends View {
	private final Bitmap bitmap;
	private final int registrationX;
	private final int registrationY;
	/**
	 * Bitmap filtering smooths the picture when the view is scaled.
	 */
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public DragView(Context context, Bitmap bitmap, int registrationX, int registrationY) {
		super(context);
		this.bitmap = bitmap;
		this.registrationX = registrationX;
		this.registrationY = registrationY;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(bitmap.getWidth(), bitmap.getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(bitmap, 0, 0, paint);
	}

	/** Tints the picture; 0 clears the tint. */
	public void setColor(int color) {
		// SRC_ATOP colours only the opaque pixels, so the hover colour tints the icon while
		// leaving its transparent surround clear.
		paint.setColorFilter(color == 0 ? null : new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
		invalidate();
	}

	public void show(DragLayer dragLayer, int touchX, int touchY) {
		dragLayer.addView(this, new FrameLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight()));
		// It is measured and laid out at (0,0) right away, so translation alone places it without
		// waiting for a layout pass.
		measure(0, 0);
		layout(0, 0, bitmap.getWidth(), bitmap.getHeight());
		move(touchX, touchY);
	}

	public void move(int touchX, int touchY) {
		// With registration (20, 20), a touch at (150, 300) puts the top-left at (130, 280).
		setTranslationX(touchX - registrationX);
		setTranslationY(touchY - registrationY);
	}

	public void remove() {
		// A second call, or a call before show, does nothing. The parent is cast to DragLayer.
		if (getParent() != null) {
			((DragLayer) getParent()).removeView(this);
		}
	}
}
