/*
 * Lays children out on a countX by countY grid. The grid size comes from the shared device profile
 * unless setGridSize changes it. Grid-locked children are measured to their span of cells and
 * placed by cell position; other children are measured normally and placed by their margins. There
 * is no stored occupancy table: each query walks the children, and findCellForSpan builds a
 * temporary table from them to search for a free area. In a hotseat, icon labels are hidden as the
 * icons are added.
 */
package com.drareno.SHOUJIYINCANG;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A grid of cells; each child covers cellHSpan x cellVSpan cells from (cellX, cellY).
 */
public class CellLayout extends ViewGroup {
	private int countX;
	private int countY;
	private boolean isHotseat;

	public CellLayout(Context context) {
		this(context, null);
	}

	public CellLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The initial counts are read from the shared device profile; setGridSize can override
		// them later.
		IconGridParams grid = LauncherHolder.getInstance().getDynamicGrid().getDeviceProfile();
		countX = grid.numColumns;
		countY = grid.numRows;
	}

	public void setGridSize(int x, int y) {
		countX = x;
		countY = y;
		requestLayout();
	}

	public int getCountX() {
		return countX;
	}

	public int getCountY() {
		return countY;
	}

	public void setIsHotseat(boolean hotseat) {
		isHotseat = hotseat;
	}

	/**
	 * Returns false and adds nothing when a grid-locked child would fall outside the grid. For
	 * example, on a 4x4 grid, cellX 3 with cellHSpan 2 ends at 5, which exceeds 4, so it is
	 * refused. markCells decides whether the child counts for isOccupied.
	 */
	public boolean addViewToCellLayout(View child, int index, int childId, LayoutParams params,
			boolean markCells) {
		if (params.isLockedToGrid && (params.cellX < 0 || params.cellY < 0
				|| params.cellX + params.cellHSpan > countX
				|| params.cellY + params.cellVSpan > countY)) {
			return false;
		}
		// Hotseat labels keep their space, because setTextVisible only makes the text transparent.
		if (child instanceof BubbleTextView) {
			((BubbleTextView) child).setTextVisible(!isHotseat);
		}
		params.occupying = markCells;
		child.setId(childId);
		addView(child, index, params);
		return true;
	}

	/** The child covering the cell, or null. */
	public View getChildAt(int x, int y) {
		// Checks every grid-locked child, whether occupying or not, and returns the first in child
		// order whose span covers the cell.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			if (lp.isLockedToGrid && lp.covers(x, y)) {
				return child;
			}
		}
		return null;
	}

	public boolean isOccupied(int x, int y) {
		// Only grid-locked children added with markCells true count as occupying.
		for (int i = 0; i < getChildCount(); i++) {
			LayoutParams lp = (LayoutParams) getChildAt(i).getLayoutParams();
			if (lp.isLockedToGrid && lp.occupying && lp.covers(x, y)) {
				return true;
			}
		}
		return false;
	}

	public boolean findCellForSpan(int[] outXY, int spanX, int spanY) {
		// The occupancy snapshot costs one isOccupied scan per cell, so the work grows with cells
		// times children.
		boolean[][] occupied = new boolean[countX][countY];
		for (int x = 0; x < countX; x++) {
			for (int y = 0; y < countY; y++) {
				occupied[x][y] = isOccupied(x, y);
			}
		}
		return findVacantCell(outXY, spanX, spanY, countX, countY, occupied);
	}

	/** Scans row by row for the first free area of spanX x spanY; occupied is indexed [x][y]. */
	public static boolean findVacantCell(int[] outXY, int spanX, int spanY, int countX,
			int countY, boolean[][] occupied) {
		// The loops stop where the span would overhang an edge, so a span larger than the grid
		// returns false and leaves outXY unchanged. On a 4x4 grid with only (0,0) taken, a 2x1
		// search tries (0,0), fails, and returns (1,0).
		for (int y = 0; y + spanY <= countY; y++) {
			for (int x = 0; x + spanX <= countX; x++) {
				boolean free = true;
				// Once a taken cell is found, the free test in this loop's condition also stops
				// the column loop.
				for (int i = x; i < x + spanX && free; i++) {
					for (int j = y; j < y + spanY; j++) {
						if (occupied[i][j]) {
							free = false;
							break;
						}
					}
				}
				if (free) {
					outXY[0] = x;
					outXY[1] = y;
					return true;
				}
			}
		}
		return false;
	}

	private int cellWidth() {
		// Width is split evenly, and the leftover pixels stay at the right. Math.max keeps a zero
		// column count from dividing by zero.
		return (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) / Math.max(1, countX);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int cellWidth = (width - getPaddingLeft() - getPaddingRight()) / Math.max(1, countX);
		int height;
		int cellHeight;
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
			cellHeight = (height - getPaddingTop() - getPaddingBottom()) / Math.max(1, countY);
		} else {
			// Without an exact height, cells are made 6/5 as tall as they are wide. For example,
			// 100 px wide cells become 120 px tall; with 4 rows and no padding the wanted height
			// is 480, then cut down to any AT_MOST limit.
			cellHeight = cellWidth * 6 / 5;
			height = cellHeight * countY + getPaddingTop() + getPaddingBottom();
			if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
				height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			}
		}
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			if (lp.isLockedToGrid) {
				// Grid-locked children get exactly their span in cells; their margins and own size
				// requests are ignored.
				child.measure(MeasureSpec.makeMeasureSpec(cellWidth * lp.cellHSpan, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(cellHeight * lp.cellVSpan, MeasureSpec.EXACTLY));
			} else {
				measureChild(child, widthMeasureSpec, heightMeasureSpec);
			}
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cellWidth = cellWidth();
		// Cell height is recomputed from the final measured height rather than reused from
		// onMeasure.
		int cellHeight = (getMeasuredHeight() - getPaddingTop() - getPaddingBottom()) / Math.max(1, countY);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			// Children not locked to the grid sit at the padding corner, offset by their margins;
			// grid children ignore margins.
			int left = getPaddingLeft() + lp.leftMargin;
			int top = getPaddingTop() + lp.topMargin;
			if (lp.isLockedToGrid) {
				left = getPaddingLeft() + lp.cellX * cellWidth;
				top = getPaddingTop() + lp.cellY * cellHeight;
			}
			// Each child keeps its measured size, so a grid child stretches across cellHSpan by
			// cellVSpan cells from its origin.
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		// Default params place a 1x1 child at cell (0,0).
		return new LayoutParams(0, 0, 1, 1);
	}

	public static class LayoutParams extends ViewGroup.MarginLayoutParams {
		public int cellX;
		public int cellY;
		public int cellHSpan;
		public int cellVSpan;
		public boolean canReorder = true;
		public boolean isLockedToGrid = true;
		/**
		 * Package-private; within this code it is set only by addViewToCellLayout, from markCells.
		 */
		boolean occupying = true;

		public LayoutParams(int cellX, int cellY, int cellHSpan, int cellVSpan) {
			super(MATCH_PARENT, MATCH_PARENT);
			this.cellX = cellX;
			this.cellY = cellY;
			this.cellHSpan = cellHSpan;
			this.cellVSpan = cellVSpan;
		}

		/**
		 * Converted params start at cell (0,0) with a 1x1 span.
		 */
		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
			cellHSpan = 1;
			cellVSpan = 1;
		}

		/**
		 * The bounds are half-open. A child at cellX 1 with span 2 covers columns 1 and 2 but not
		 * 3.
		 */
		boolean covers(int x, int y) {
			return x >= cellX && x < cellX + cellHSpan && y >= cellY && y < cellY + cellVSpan;
		}
	}
}
