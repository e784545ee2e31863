/*
 * The static instance is what NotifColor.show checks to place the cover in this service's window;
 * it is set on connection and cleared only by the same instance's onDestroy.
 */
package com.drareno.hidelauncher.notif;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

/**
 * The accessibility service that keeps the cover alive. It holds the cover in its own window
 * (which may lie over the status bar) and follows the app in front: when another app comes up
 * while the panel is open, the panel closes.
 */
public class TopActivityListenerService extends AccessibilityService {
	static TopActivityListenerService instance;
	private static String topPackage;

	@Override
	protected void onServiceConnected() {
		super.onServiceConnected();
		instance = this;
		// A cover opened before the service ran lives in an ordinary overlay; it moves in here.
		NotifColor.hide();
		// update then shows the cover again, inside this service, when the intercept is on.
		NotifConfig.update(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		NotifConfig.update(this);
		// START_STICKY asks the system to restart the service after it is killed.
		return START_STICKY;
	}

	@Override
	public void onAccessibilityEvent(AccessibilityEvent event) {
		// Only window-state changes that carry a package name count; the app's own windows and
		// repeats of the current package are ignored.
		if (event.getEventType() != AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED || event.getPackageName() == null)
			return;
		String pkg = event.getPackageName().toString();
		if (pkg.equals(getPackageName()) || pkg.equals(topPackage))
			return;
		topPackage = pkg;
		// Message 13 goes to the cover only while the panel is open (state 1).
		if (NotifColor.getPanelState() == 1 && StatusBarView.messageHandler != null)
			StatusBarView.messageHandler.sendEmptyMessage(13);
	}

	@Override
	public void onInterrupt() {
	}

	@Override
	public void onDestroy() {
		if (instance == this) {
			instance = null;
			NotifColor.hide();
		}
		super.onDestroy();
	}
}
