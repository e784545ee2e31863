/*
 * Runs one drag at a time. startDrag tells the listeners, then creates the DragView and a
 * DragObject shared with every target. After that, touch events forwarded by the DragLayer move
 * the picture, and handleMoveEvent sends enter and exit whenever the target under the finger
 * changes. On release, drop offers the DragObject to the target and then tells the source the
 * outcome. endDrag removes the picture only when the DragObject does not defer that, and finally
 * tells the listeners the drag has ended.
 */
package com.drareno.SHOUJIYINCANG;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Runs a drag: the DragView follows the finger over the DragLayer, drop targets under it are
 * told of enter/exit, and on release the target under the finger may take the drop.
 */
public class DragController {
	public static final int DRAG_ACTION_MOVE = 0;

	public interface DragListener {
		void onDragStart(DragSource source, Object info, int dragAction);

		void onDragEnd();
	}

	private final Launcher launcher;
	/**
	 * Targets are searched from the end, so a target added later wins where hit rectangles
	 * overlap. addDropTarget ignores duplicates.
	 */
	private final ArrayList<DropTarget> dropTargets = new ArrayList<DropTarget>();
	private final ArrayList<DragListener> listeners = new ArrayList<DragListener>();
	private final Rect tmpRect = new Rect();
	/**
	 * Replaced on each startDrag and still held after endDrag.
	 */
	private DropTarget.DragObject dragObject;
	private DropTarget lastDropTarget;
	private boolean dragging;
	/**
	 * Recorded on every ACTION_DOWN seen by onInterceptTouchEvent, in DragLayer coordinates;
	 * startDrag uses it for the grab point.
	 */
	private int motionDownX;
	private int motionDownY;

	public DragController(Launcher launcher) {
		this.launcher = launcher;
	}

	public void addDragListener(DragListener l) {
		listeners.add(l);
	}

	public void addDropTarget(DropTarget target) {
		if (!dropTargets.contains(target)) {
			dropTargets.add(target);
		}
	}

	public boolean isDragging() {
		return dragging;
	}

	/**
	 * Starts dragging a picture whose top-left is at (dragLayerX, dragLayerY); the finger keeps
	 * its place on it (the centre when the last touch was elsewhere).
	 */
	public void startDrag(Bitmap b, int dragLayerX, int dragLayerY, DragSource source,
			Object dragInfo, int dragAction) {
		// Listeners are called over a copy, so a callback that adds a listener does not disturb
		// the loop.
		for (DragListener l : new ArrayList<DragListener>(listeners)) {
			l.onDragStart(source, dragInfo, dragAction);
		}
		// Computes the finger's offset within the picture. A touch at (150, 300) with the picture
		// at (100, 260) gives (50, 40). On a 40x40 bitmap that falls outside, so the centre (20,
		// 20) is used instead.
		int registrationX = motionDownX - dragLayerX;
		int registrationY = motionDownY - dragLayerY;
		if (registrationX < 0 || registrationX > b.getWidth() || registrationY < 0
				|| registrationY > b.getHeight()) {
			registrationX = b.getWidth() / 2;
			registrationY = b.getHeight() / 2;
		}
		dragging = true;
		lastDropTarget = null;
		dragObject = new DropTarget.DragObject();
		dragObject.dragSource = source;
		dragObject.dragInfo = dragInfo;
		dragObject.dragView = new DragView(launcher, b, registrationX, registrationY);
		dragObject.dragView.show(launcher.getDragLayer(), dragLayerX + registrationX,
				dragLayerY + registrationY);
		// An immediate move lets the target under the start point receive onDragEnter before the
		// finger moves.
		handleMoveEvent(dragLayerX + registrationX, dragLayerY + registrationY);
	}

	public void cancelDrag() {
		if (!dragging) {
			return;
		}
		// The last hovered target gets an exit and the source is told the drop failed. Deferral is
		// cleared so endDrag removes the picture at once.
		if (lastDropTarget != null) {
			lastDropTarget.onDragExit(dragObject);
		}
		dragObject.deferDragViewCleanupPostAnimation = false;
		dragObject.dragSource.onDropCompleted(null, dragObject, false, false);
		endDrag();
	}

	private void endDrag() {
		if (!dragging) {
			return;
		}
		dragging = false;
		lastDropTarget = null;
		// DragObject starts with deferral on, so after a normal drop the picture stays until other
		// code removes it or clears the flag.
		if (!dragObject.deferDragViewCleanupPostAnimation) {
			dragObject.dragView.remove();
		}
		for (DragListener l : new ArrayList<DragListener>(listeners)) {
			l.onDragEnd();
		}
	}

	/** Touches in DragLayer coordinates. */
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			motionDownX = x;
			motionDownY = y;
			break;
		// A release also ends the drag here, delivering the final move and the drop. endDrag does
		// nothing when no drag is running.
		case MotionEvent.ACTION_UP:
			if (dragging) {
				handleMoveEvent(x, y);
				drop(x, y);
			}
			endDrag();
			break;
		case MotionEvent.ACTION_CANCEL:
			cancelDrag();
			break;
		}
		// Returning true once a drag is running makes the DragLayer take the rest of the gesture
		// into onTouchEvent.
		return dragging;
	}

	public boolean onTouchEvent(MotionEvent ev) {
		// Without a running drag, the event is left unhandled.
		if (!dragging) {
			return false;
		}
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			handleMoveEvent(x, y);
			break;
		case MotionEvent.ACTION_UP:
			handleMoveEvent(x, y);
			drop(x, y);
			endDrag();
			break;
		case MotionEvent.ACTION_CANCEL:
			cancelDrag();
			break;
		}
		return true;
	}

	private void handleMoveEvent(int x, int y) {
		dragObject.dragView.move(x, y);
		DropTarget target = findDropTarget(x, y);
		// Targets hear only about changes, so staying over one target sends no repeated enter.
		if (target != lastDropTarget) {
			if (lastDropTarget != null) {
				lastDropTarget.onDragExit(dragObject);
			}
			if (target != null) {
				target.onDragEnter(dragObject);
			}
			lastDropTarget = target;
		}
	}

	private void drop(int x, int y) {
		DropTarget target = findDropTarget(x, y);
		boolean accepted = false;
		if (target != null) {
			// dragComplete is set before onDragExit so a target can tell a finished drop from the
			// finger leaving; ButtonDropTarget keeps its hover look on that basis.
			dragObject.dragComplete = true;
			target.onDragExit(dragObject);
			// A target that refuses has still received the exit, and the source then sees success
			// as false.
			if (target.acceptDrop(dragObject)) {
				target.onDrop(dragObject);
				accepted = true;
			}
		}
		lastDropTarget = null;
		// The target is cast to View, so every registered DropTarget has to be a View. When there
		// is no target, null is passed.
		dragObject.dragSource.onDropCompleted((View) target, dragObject, false, accepted);
	}

	private DropTarget findDropTarget(int x, int y) {
		// Disabled targets are skipped, and each hit rectangle is re-read on every query.
		for (int i = dropTargets.size() - 1; i >= 0; i--) {
			DropTarget target = dropTargets.get(i);
			if (!target.isDropEnabled()) {
				continue;
			}
			target.getHitRectRelativeToDragLayer(tmpRect);
			if (tmpRect.contains(x, y)) {
				return target;
			}
		}
		return null;
	}
}
