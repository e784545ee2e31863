package com.drareno.SHOUJIYINCANG;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** The bar of drop targets, shown while something is dragged. */
public class SearchDropTargetBar extends FrameLayout implements DragController.DragListener,
		InsetsListener {
	private boolean deferOnDragEnd;

	public SearchDropTargetBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setup(Launcher launcher, DragController dragController) {
		dragController.addDragListener(this);
		addTargets(this, launcher, dragController);
		setVisibility(GONE);
	}

	private void addTargets(ViewGroup group, Launcher launcher, DragController dragController) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof ButtonDropTarget) {
				ButtonDropTarget target = (ButtonDropTarget) child;
				target.setLauncher(launcher);
				target.setSearchDropTargetBar(this);
				dragController.addDragListener(target);
				dragController.addDropTarget(target);
			} else if (child instanceof ViewGroup) {
				addTargets((ViewGroup) child, launcher, dragController);
			}
		}
	}

	@Override
	public void onDragStart(DragSource source, Object info, int dragAction) {
		setVisibility(VISIBLE);
	}

	/** Keeps the bar up past the next onDragEnd, for a drop animation to finish. */
	public void deferOnDragEnd() {
		deferOnDragEnd = true;
	}

	@Override
	public void onDragEnd() {
		if (deferOnDragEnd) {
			deferOnDragEnd = false;
		} else {
			setVisibility(GONE);
		}
	}

	@Override
	public void setInsets(Rect insets) {
		((MarginLayoutParams) getLayoutParams()).topMargin = insets.top;
		requestLayout();
	}
}
