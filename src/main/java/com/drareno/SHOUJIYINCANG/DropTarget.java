/*
 * Contract for places where a drag can end, driven by DragController. It covers an enabled check,
 * enter and exit as the finger moves, then acceptDrop before onDrop. Hit rectangles are in
 * DragLayer coordinates.
 */
package com.drareno.SHOUJIYINCANG;

import android.graphics.Rect;

public interface DropTarget {

	class DragObject {
		public boolean dragComplete;
		public DragView dragView;
		public Object dragInfo;
		public DragSource dragSource;
		/**
		 * Starts as true, so the drag picture stays after a drop unless this is cleared.
		 */
		public boolean deferDragViewCleanupPostAnimation = true;
	}

	boolean isDropEnabled();

	void onDrop(DragObject dragObject);

	void onDragEnter(DragObject dragObject);

	void onDragExit(DragObject dragObject);

	boolean acceptDrop(DragObject dragObject);

	void getHitRectRelativeToDragLayer(Rect outRect);
}
