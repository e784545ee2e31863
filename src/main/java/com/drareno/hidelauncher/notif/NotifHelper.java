/*
 * The tint is a package-wide static that NotifColor reads when painting and judging text colour;
 * setTint repaints the cover at once.
 */
package com.drareno.hidelauncher.notif;

/**
 * The tint laid over the cover's colour, and what an opened or closed panel changes.
 */
public class NotifHelper {
	static int tint = 0;

	public static void setTint(int color) {
		tint = color;
		NotifColor.refresh();
	}

	/**
	 * An open panel lists every notification, so the floating ticker and popup go away.
	 */
	public static void onPanelStateChanged(int state) {
		if (state == 1) {
			NotifColor.dismissPopup();
			NotifColor.endTicker();
		}
	}
}
