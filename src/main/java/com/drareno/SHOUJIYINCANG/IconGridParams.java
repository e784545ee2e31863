/*
 * Derives the desktop grid from the display: a fixed four columns, and a row count taken from the
 * long side of the screen minus the hotseat bar.
 */
package com.drareno.SHOUJIYINCANG;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;

public class IconGridParams {
	public static final int PORTRAIT = 1;

	public final int numColumns = 4;
	public final int numRows;
	public final int edgeMarginPx;
	public final int hotseatBarHeightPx;
	public final int widthPx;
	public final int heightPx;

	public IconGridParams(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		widthPx = dm.widthPixels;
		heightPx = dm.heightPixels;
		edgeMarginPx = context.getResources().getDimensionPixelSize(R.dimen.dynamic_grid_edge_margin);
		hotseatBarHeightPx = (int) (80 * dm.density);
		int rowsHeightDp = (int) ((Math.max(widthPx, heightPx) - hotseatBarHeightPx) / dm.density) - 24;
		// For 1080x1920 px at density 3, the hotseat is 240 px and (1920-240)/3 = 560 dp; minus 24
		// that is 536, and 536/80 = 6 rows. The result is always clamped to between 4 and 6 rows.
		numRows = Math.max(4, Math.min(6, rowsHeightDp / 80));
	}

	public Rect getWorkspacePadding(int orientation) {
		if (orientation == PORTRAIT) {
			// Portrait reserves the hotseat height at the bottom; any other orientation value
			// reserves it on the right.
			return new Rect(edgeMarginPx, edgeMarginPx, edgeMarginPx, hotseatBarHeightPx);
		}
		return new Rect(edgeMarginPx, edgeMarginPx, hotseatBarHeightPx, edgeMarginPx);
	}
}
