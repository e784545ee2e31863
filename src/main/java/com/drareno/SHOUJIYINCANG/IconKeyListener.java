/*
 * Moves D-pad focus between children of a CellLayout. It walks cells outward from the focused
 * view's edge in the pressed direction until it finds another focusable child.
 */
package com.drareno.SHOUJIYINCANG;

import android.view.KeyEvent;
import android.view.View;

public class IconKeyListener implements View.OnKeyListener {

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (!(v.getParent() instanceof CellLayout)
				|| !(v.getLayoutParams() instanceof CellLayout.LayoutParams)) {
			return false;
		}
		int dx = 0, dy = 0;
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
			dx = -1;
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			dx = 1;
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			dy = -1;
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			dy = 1;
			break;
		default:
			return false;
		}
		// Key-up and repeat events of a handled arrow are still consumed, so they do not reach
		// other handlers.
		if (event.getAction() != KeyEvent.ACTION_DOWN) {
			return true;
		}
		CellLayout layout = (CellLayout) v.getParent();
		CellLayout.LayoutParams lp = (CellLayout.LayoutParams) v.getLayoutParams();
		// The walk starts just past the view's span: at cellX 1 with hSpan 2, right starts at
		// column 3 and left at column 0.
		int x = dx > 0 ? lp.cellX + lp.cellHSpan : lp.cellX + dx;
		int y = dy > 0 ? lp.cellY + lp.cellVSpan : lp.cellY + dy;
		while (x >= 0 && y >= 0 && x < layout.getCountX() && y < layout.getCountY()) {
			View next = layout.getChildAt(x, y);
			if (next != null && next != v && next.isFocusable()) {
				return next.requestFocus();
			}
			x += dx;
			y += dy;
		}
		return false;
	}
}
