/*
 * The root FrameLayout that routes gestures. A touch down outside an open Folder closes it and
 * consumes that touch; otherwise interception and touch handling go to the DragController once
 * setup has been called. It also provides helpers in its own coordinate space: view rectangles
 * from window locations, a tween for DragViews, and a lookup of the topmost open folder. A
 * TouchCompleteListener fires once, at the end of the next gesture, and is then dropped.
 */
package com.drareno.SHOUJIYINCANG;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowInsets;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

/**
 * Root of the launcher: hands touches to the DragController while dragging, hosts the drag view
 * and an open folder, and passes window insets to its InsetsListener children.
 */
public class DragLayer extends FrameLayout {
	public static final int ANIMATION_END_DISAPPEAR = 0;

	public interface TouchCompleteListener {
		void onTouchComplete();
	}

	private DragController dragController;
	private TouchCompleteListener touchCompleteListener;
	private final int[] tmpXY = new int[2];
	private final Rect tmpRect = new Rect();

	public DragLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Turning off splitting keeps a second finger from being sent to a different child.
		setMotionEventSplittingEnabled(false);
	}

	public void setup(DragController controller) {
		dragController = controller;
	}

	public void setTouchCompleteListener(TouchCompleteListener listener) {
		touchCompleteListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The listener runs after the children have seen the up or cancel, and is cleared so it
		// fires only once.
		boolean handled = super.dispatchTouchEvent(ev);
		int action = ev.getActionMasked();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
				&& touchCompleteListener != null) {
			touchCompleteListener.onTouchComplete();
			touchCompleteListener = null;
		}
		return handled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			Folder folder = getOpenFolder();
			if (folder != null) {
				getViewRectRelativeToSelf(folder, tmpRect);
				if (!tmpRect.contains((int) ev.getX(), (int) ev.getY())) {
					// The touch down that closes the folder is consumed, so it does not also reach
					// the icons below.
					folder.close();
					return true;
				}
			}
		}
		// Until setup is called, touches go to the children as usual.
		return dragController != null && dragController.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragController != null) {
			dragController.onTouchEvent(ev);
		}
		// Returns true so the rest of a gesture this layer took keeps coming here, even with no
		// controller.
		return true;
	}

	public void getViewRectRelativeToSelf(View v, Rect r) {
		// The view's offset is the difference between the two window positions; width and height
		// are its measured size.
		getLocationInWindow(tmpXY);
		int x = tmpXY[0];
		int y = tmpXY[1];
		v.getLocationInWindow(tmpXY);
		int left = tmpXY[0] - x;
		int top = tmpXY[1] - y;
		r.set(left, top, left + v.getMeasuredWidth(), top + v.getMeasuredHeight());
	}

	/**
	 * Moves the view's top-left from `from` to `to` while scaling it about its centre and fading
	 * it to finalAlpha. anchorView, if given, is followed as it scrolls.
	 */
	public void animateView(final DragView view, final Rect from, final Rect to,
			final float finalAlpha, final float initScaleX, final float initScaleY,
			final float finalScaleX, final float finalScaleY, int duration,
			final Interpolator motionInterpolator, final Interpolator alphaInterpolator,
			final Runnable onCompleteRunnable, final int animationEndStyle, final View anchorView) {
		// The anchor's scroll is sampled at the start, and x is shifted by any scrolling the
		// anchor does later. If the anchor scrolls 200 px further, the view is drawn 200 px
		// further left so it stays with the anchor.
		final int anchorScrollX = anchorView != null ? anchorView.getScrollX() : 0;
		// finalAlpha is clamped to 0..1. The fade always starts from 1, whatever the view's
		// current alpha.
		final float endAlpha = Math.max(0f, Math.min(1f, finalAlpha));
		ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f);
		anim.setDuration(duration);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float t = animation.getAnimatedFraction();
				// Null interpolators fall back to linear progress. Motion and scale share one
				// curve; alpha has its own.
				float m = motionInterpolator != null ? motionInterpolator.getInterpolation(t) : t;
				float a = alphaInterpolator != null ? alphaInterpolator.getInterpolation(t) : t;
				float x = from.left + (to.left - from.left) * m;
				if (anchorView != null) {
					x += anchorScrollX - anchorView.getScrollX();
				}
				// Translation is relative to the view's laid-out position, so from and to give the
				// top-left in DragLayer coordinates. A DragView laid out at (0,0) by show uses
				// them as they are.
				view.setTranslationX(x - view.getLeft());
				view.setTranslationY(from.top + (to.top - from.top) * m - view.getTop());
				view.setScaleX(initScaleX + (finalScaleX - initScaleX) * m);
				view.setScaleY(initScaleY + (finalScaleY - initScaleY) * m);
				// Alpha moves from 1 to endAlpha. With endAlpha 0 and a at 0.25, the view is at
				// 0.75.
				view.setAlpha(1f + (endAlpha - 1f) * a);
			}
		});
		anim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (onCompleteRunnable != null) {
					onCompleteRunnable.run();
				}
				// Only ANIMATION_END_DISAPPEAR removes the view, after the runnable has run; other
				// styles leave it in place.
				if (animationEndStyle == ANIMATION_END_DISAPPEAR) {
					view.remove();
				}
			}
		});
		anim.start();
	}

	public Folder getOpenFolder() {
		// Searches from the top of the z-order, so the most recently added folder is found first.
		for (int i = getChildCount() - 1; i >= 0; i--) {
			if (getChildAt(i) instanceof Folder) {
				return (Folder) getChildAt(i);
			}
		}
		return null;
	}

	public boolean closeFolder() {
		Folder folder = getOpenFolder();
		if (folder == null) {
			return false;
		}
		folder.close();
		return true;
	}

	@Override
	public WindowInsets onApplyWindowInsets(WindowInsets insets) {
		// Only the system window insets are passed on, as one Rect shared by all direct
		// InsetsListener children.
		Rect rect = new Rect(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
				insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof InsetsListener) {
				((InsetsListener) getChildAt(i)).setInsets(rect);
			}
		}
		// Consumed insets are not sent on to this layer's children again.
		return insets.consumeSystemWindowInsets();
	}
}
