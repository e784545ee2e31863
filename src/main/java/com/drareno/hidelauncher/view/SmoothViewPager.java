/*
 * Replaces the pager's private scroller with one on a decelerating curve that ignores the
 * requested duration, so every animated page change takes 800 ms.
 */
package com.drareno.hidelauncher.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * A ViewPager whose animated page changes take a fixed, slower duration.
 */
public class SmoothViewPager extends ViewPager {

	private static final int SCROLL_DURATION = 800;

	public SmoothViewPager(Context context) {
		this(context, null);
	}

	public SmoothViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		try {
			// The scroller is reached by reflection on its field name; if that fails, the
			// exception is printed and the default scroller stays.
			Field f = ViewPager.class.getDeclaredField("mScroller");
			f.setAccessible(true);
			f.set(this, new FixedSpeedScroller(context));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static class FixedSpeedScroller extends Scroller {

		FixedSpeedScroller(Context context) {
			super(context, new DecelerateInterpolator());
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			// The passed duration is dropped, so short and long page moves alike take
			// SCROLL_DURATION.
			super.startScroll(startX, startY, dx, dy, SCROLL_DURATION);
		}
	}
}
