package com.drareno.SHOUJIYINCANG;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class HolographicImageView extends ImageView {
	private boolean hotwordOn;
	private HolographicViewHelper holoHelper;

	void refreshHolo() {
		holoHelper.invalidatePressedFocusedStates(this);
	}

	public HolographicImageView(Context context) {
		this(context, null);
	}

	public HolographicImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		holoHelper = new HolographicViewHelper(context);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		holoHelper.generatePressedFocusedStates(this);
		// A StateListDrawable gets the current state pushed and redrawn explicitly.
		Drawable drawable = getDrawable();
		if(drawable instanceof StateListDrawable){
			StateListDrawable stateListDrawable=(StateListDrawable)drawable;
			stateListDrawable.setState(getDrawableState());
			stateListDrawable.invalidateSelf();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		holoHelper.generatePressedFocusedStates(this);
	}

	private boolean isHotwordOn() {
		return hotwordOn;
	}

	/**
	 * The drawable state is refreshed only when the value changes.
	 */
	public void setHotwordState(boolean visible) {
		if (visible != hotwordOn) {
			hotwordOn = visible;
			refreshDrawableState();
		}
	}

	@Override
	public int[] onCreateDrawableState(int extraSpace) {
		// extraSpace + 1 reserves the slot that stateHotwordOn is merged into.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (isHotwordOn()) {
			mergeDrawableStates(drawableState, new int[] { R.attr.stateHotwordOn });
		}
		return drawableState;
	}
}
