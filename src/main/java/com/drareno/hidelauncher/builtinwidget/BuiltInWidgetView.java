/*
 * Base frame for widgets the launcher draws itself: the constructor asks the subclass for its
 * content through getView, fills the frame with it and sends the content's clicks to the
 * subclass's onClick. Touch tracking starts on ACTION_DOWN. At that point the frame also registers
 * with the launcher's DragLayer to hear when the touch completes. Tracking stops on up, on cancel,
 * when a long press is cancelled, or on that callback.
 */
package com.drareno.hidelauncher.builtinwidget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.drareno.SHOUJIYINCANG.DragLayer;
import com.drareno.SHOUJIYINCANG.ItemInfo;
import com.drareno.SHOUJIYINCANG.Launcher;
import com.drareno.SHOUJIYINCANG.R;
import com.drareno.SHOUJIYINCANG.TouchTracker;

abstract public class BuiltInWidgetView extends FrameLayout implements View.OnClickListener, DragLayer.TouchCompleteListener {

	private DragLayer dragLayer;
	private TouchTracker touchTracker = new TouchTracker(this);
	
	public BuiltInWidgetView(Context context) {
		super(context);
		
		// The context must be the Launcher activity, or this cast fails.
		dragLayer = ((Launcher)context).getDragLayer();
		
		// getView runs inside the base constructor, before a subclass's field initializers and
		// constructor body, so an override can rely only on the context and this frame.
		View view = getView();
		view.setOnClickListener(this);
		addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		int padding = getResources().getDimensionPixelOffset(R.dimen.dynamic_grid_edge_margin);
		setPadding(padding, padding, padding, padding);
	}
	
	abstract protected View getView();
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean ret = false;
		
		// Once a long press has been performed, this event is taken from the child and tracking
		// ends, so at most one event per gesture is intercepted.
		if (touchTracker.hasPerformedLongPress()) {
			ret = true;
			touchTracker.stop();
		} else {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchTracker.start();
				dragLayer.setTouchCompleteListener(this);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				touchTracker.stop();
				break;
			}
		}
		
		return ret;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touchTracker.stop();
			break;
		}
		return false;
	}
	
	@Override
	public void cancelLongPress() {
		super.cancelLongPress();
		touchTracker.stop();
	}
	
	@Override
	public void onTouchComplete() {
		touchTracker.stop();
	}
	
	public int getSpanX() {
		// The tag must already hold an ItemInfo, which supplies the cell spans.
		return ((ItemInfo)getTag()).getSpanX();
	}
	
	public int getSpanY() {
		return ((ItemInfo)getTag()).getSpanY();
	}
}
