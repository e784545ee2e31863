/*
 * Base class for text-label drop targets. While a drag is over one, the target is selected and the
 * drag picture is tinted with hoverColor; leaving undoes both. Subclasses decide when active is
 * set and what a drop does. The Launcher must be set before any hit test, because hit rectangles
 * are measured in DragLayer coordinates through it.
 */
package com.drareno.SHOUJIYINCANG;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/** A labelled drop target in the SearchDropTargetBar. */
public abstract class ButtonDropTarget extends TextView implements DropTarget,
		DragController.DragListener {
	protected final int transitionDuration;
	protected Launcher launcher;
	protected SearchDropTargetBar searchDropTargetBar;
	/** Whether the current drag may be dropped here. */
	protected boolean active;
	protected int hoverColor;

	public ButtonDropTarget(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ButtonDropTarget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		transitionDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
	}

	void setLauncher(Launcher launcher) {
		this.launcher = launcher;
	}

	void setSearchDropTargetBar(SearchDropTargetBar bar) {
		searchDropTargetBar = bar;
	}

	/**
	 * Returns the first non-null compound drawable in left, top, right, bottom order, or null when
	 * the label has none.
	 */
	protected Drawable getCurrentDrawable() {
		for (Drawable d : getCompoundDrawables()) {
			if (d != null) {
				return d;
			}
		}
		return null;
	}

	@Override
	public boolean isDropEnabled() {
		// A button that is not shown never takes a drop, even when active.
		return active && isShown();
	}

	@Override
	public void onDragEnter(DragObject d) {
		setSelected(true);
		d.dragView.setColor(hoverColor);
	}

	@Override
	public void onDragExit(DragObject d) {
		// After a completed drop, the selection and tint are left in place so the drop keeps the
		// hover look; onDragEnd clears the selection later.
		if (!d.dragComplete) {
			setSelected(false);
			d.dragView.setColor(0);
		}
	}

	@Override
	public void onDragEnd() {
		setSelected(false);
	}

	@Override
	public void getHitRectRelativeToDragLayer(Rect outRect) {
		launcher.getDragLayer().getViewRectRelativeToSelf(this, outRect);
	}

	/**
	 * Where a view of viewWidth x viewHeight must go so that, scaled to the drawable's size
	 * about its centre, it covers this target's icon.
	 */
	protected Rect getIconRect(int viewWidth, int viewHeight, int drawableWidth, int drawableHeight) {
		Rect to = new Rect();
		launcher.getDragLayer().getViewRectRelativeToSelf(this, to);
		int left = to.left + getPaddingLeft();
		// The drawable is centred vertically in the button and placed horizontally just after the
		// left padding.
		int top = to.top + (getMeasuredHeight() - drawableHeight) / 2;
		to.set(left, top, left + drawableWidth, top + drawableHeight);
		// The offset centres the larger view on the icon. For example, a 100x100 view over a 50x50
		// drawable shifts 25 left and 25 up, so the two centres meet.
		to.offset(-(viewWidth - drawableWidth) / 2, -(viewHeight - drawableHeight) / 2);
		return to;
	}
}
