/*
 * Draws twelve translucent white circles over the background that drift upward, redrawing about
 * every 30 ms while running is set. Each bubble is a float array of x, y, radius and speed, made
 * on the first draw and remade below the bottom edge once it has risen fully past the top.
 */
package com.drareno.hidelauncher.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.Random;

/**
 * Bubbles rising behind the children, moving only while {@link #running} is set.
 */
public class BubbleBackground extends FrameLayout {
	public boolean running;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Random random = new Random();
	// x, y, radius, speed per frame
	private final float[][] bubbles = new float[12][];

	public BubbleBackground(Context context) {
		this(context, null);
	}

	public BubbleBackground(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A FrameLayout skips onDraw by default; this turns drawing on.
		setWillNotDraw(false);
		paint.setColor(Color.WHITE);
		paint.setAlpha(60);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth(), h = getHeight();
		for (int i = 0; i < bubbles.length; i++) {
			float[] b = bubbles[i];
			if (b == null || b[1] < -b[2]) {
				// Radius runs from 1/40 to 3/40 of the width: on a 400 px wide view, 10 to 30 px.
				float r = w / 40f + random.nextFloat() * w / 20f;
				// A first bubble starts at a random height so the view is filled at once; a
				// recycled one starts one radius below the bottom, out of sight, moving 1 to 4 px
				// per frame.
				b = bubbles[i] = new float[]{random.nextFloat() * w,
						b == null ? random.nextFloat() * h : h + r, r, 1 + random.nextFloat() * 3};
			}
			if (running) {
				b[1] -= b[3];
			}
			canvas.drawCircle(b[0], b[1], b[2], paint);
		}
		if (running) {
			// The redraw loop lasts only while running is set; once it is cleared the loop ends
			// after the current frame and the bubbles stay where they are.
			postInvalidateDelayed(30);
		}
	}
}
