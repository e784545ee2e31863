/*
 * Checks how CellLayout finds free room for a span on a 4 by 3 grid: the first fitting cell
 * scanning row by row, children added without marking cells leaving their room free, spans that
 * leave the grid refused, and no space once every cell is taken.
 */
package com.drareno.SHOUJIYINCANG;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CellLayoutTest {
	private final CellLayout layout = new CellLayout(RuntimeEnvironment.getApplication());

	/**
	 * Returns the view only if addViewToCellLayout accepted it, so a refused placement shows up as
	 * null.
	 */
	private View add(int x, int y, int spanX, int spanY, boolean markCells) {
		View v = new View(layout.getContext());
		return layout.addViewToCellLayout(v, -1, 0, new CellLayout.LayoutParams(x, y, spanX, spanY), markCells) ? v : null;
	}

	@Test
	public void itemsTakeTheFirstFreeCellsRowByRow() {
		layout.setGridSize(4, 3);
		int[] cell = new int[2];
		View widget = add(0, 0, 2, 2, true);
		assertTrue(layout.findCellForSpan(cell, 1, 1));
		assertArrayEquals(new int[] {2, 0}, cell);
		add(2, 0, 1, 1, false);
		assertTrue("a child that marks no cells takes no room", layout.findCellForSpan(cell, 2, 2));
		assertArrayEquals(new int[] {2, 0}, cell);
		// A 3x1 span cannot fit in rows 0 or 1, where the 2x2 widget leaves only columns 2 and 3
		// free, so the first fit is the start of row 2.
		assertTrue(layout.findCellForSpan(cell, 3, 1));
		assertArrayEquals(new int[] {0, 2}, cell);
		assertEquals(widget, layout.getChildAt(1, 1));
		assertNull(layout.getChildAt(3, 1));
		assertNull("outside the grid", add(3, 0, 2, 1, true));
		assertFalse(layout.findCellForSpan(cell, 5, 1));
		add(0, 2, 4, 1, true);
		// The widget's 4 cells, the bottom row's 4 and this 2x2 block's 4 fill all twelve cells.
		add(2, 0, 2, 2, true);
		assertFalse("full", layout.findCellForSpan(cell, 1, 1));
	}
}
