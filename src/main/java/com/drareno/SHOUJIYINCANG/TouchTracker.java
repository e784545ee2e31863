package com.drareno.SHOUJIYINCANG;

import android.view.View;
import android.view.ViewConfiguration;

public class TouchTracker {
	private final View view;
	private boolean longPressed;

	private final Runnable checkForLongPress = new Runnable() {
		@Override
		public void run() {
			if (view.getParent() != null && view.hasWindowFocus() && !longPressed
					&& view.performLongClick()) {
				view.setPressed(false);
				longPressed = true;
			}
		}
	};

	public TouchTracker(View view) {
		this.view = view;
	}

	public void start() {
		longPressed = false;
		view.postDelayed(checkForLongPress, ViewConfiguration.getLongPressTimeout());
	}

	public void stop() {
		longPressed = false;
		view.removeCallbacks(checkForLongPress);
	}

	public boolean hasPerformedLongPress() {
		return longPressed;
	}
}
