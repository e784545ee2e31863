/*
 * Tracks in a static flag whether the listener is bound, and turns every posted or removed
 * notification into a call on NotifManager.
 */
package com.drareno.hidelauncher.notif;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

/**
 * Feeds the notifications of other apps to the cover's StatusBarView through NotifManager.
 */
public class NotificationListener extends NotificationListenerService {
	private static boolean running = false;

	public static boolean isRunning() {
		return running;
	}

	@Override
	public void onListenerConnected() {
		running = true;
		// Replays the notifications already present at binding, so the cover starts with them.
		StatusBarNotification[] active = getActiveNotifications();
		if (active != null) {
			for (StatusBarNotification sbn : active)
				onNotificationPosted(sbn);
		}
	}

	@Override
	public void onListenerDisconnected() {
		running = false;
	}

	@Override
	public void onDestroy() {
		running = false;
		super.onDestroy();
	}

	@Override
	public void onNotificationPosted(StatusBarNotification sbn) {
		// The app's own notifications are never passed on.
		if (sbn.getPackageName().equals(getPackageName()))
			return;
		NotifManager.post(new NotifBuilder().build(sbn.getPackageName()).setNotification(this, sbn.getNotification()));
	}

	@Override
	public void onNotificationRemoved(StatusBarNotification sbn) {
		// Removal goes by package only, so NotifManager drops whatever it holds for that app.
		NotifManager.remove(sbn.getPackageName());
	}
}
