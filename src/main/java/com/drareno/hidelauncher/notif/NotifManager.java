/*
 * Keeps two insertion-ordered maps keyed by package, shown and held, and forwards each change to
 * the cover as a numbered message through StatusBarView's handler. Every entry point is
 * synchronized on the class, so both maps and the guarded flag change together.
 */
package com.drareno.hidelauncher.notif;

import android.content.Context;
import android.os.Message;

import com.drareno.hidelauncher.DeviceUtil;
import com.drareno.hidelauncher.HiddenAppsManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Decides what the cover shows. Hidden apps whose flag bit 1 is set never show. Other hidden apps
 * show only while the owner has the phone: from onLocked until onUnlockedAsOwner (and in guest
 * mode) they are held back, and the bar shows the low-memory notice in their place.
 */
public class NotifManager {
	private static boolean guarded = false;
	private static final LinkedHashMap<String, NotifBuilder> shown = new LinkedHashMap<String, NotifBuilder>();
	private static final LinkedHashMap<String, NotifBuilder> held = new LinkedHashMap<String, NotifBuilder>();

	public static synchronized void onLocked(Context context) {
		guarded = true;
		// Iterates over a copy of the keys, since entries are removed from shown inside the loop.
		for (String pkg : new ArrayList<String>(shown.keySet())) {
			if (HiddenAppsManager.isHidden(pkg)) {
				held.put(pkg, shown.remove(pkg));
				send(3, new NotifBuilder().build(pkg));
			}
		}
		// Only the first held notification, in insertion order, is sent with message 2.
		if (!held.isEmpty())
			send(2, held.values().iterator().next());
	}

	public static synchronized void onUnlockedAsOwner(Context context) {
		guarded = false;
		for (NotifBuilder b : held.values()) {
			shown.put(b.getPackageName(), b);
			send(1, b);
		}
		held.clear();
	}

	static synchronized void post(NotifBuilder b) {
		String pkg = b.getPackageName();
		if (HiddenAppsManager.isFlagSet(pkg, 1, false))
			return;
		if (HiddenAppsManager.isHidden(pkg) && (guarded || DeviceUtil.isGuestMode())) {
			// put on a package already present replaces its builder but keeps the package's first
			// position in the map.
			held.put(pkg, b);
			send(2, b);
			return;
		}
		shown.put(pkg, b);
		send(1, b);
	}

	static synchronized void remove(String pkg) {
		held.remove(pkg);
		// Message 3 goes out only when the package was on display; a held entry is dropped
		// silently.
		if (shown.remove(pkg) != null)
			send(3, new NotifBuilder().build(pkg));
	}

	private static void send(int what, NotifBuilder b) {
		// With no cover the message is dropped, not queued.
		if (StatusBarView.messageHandler != null)
			StatusBarView.messageHandler.sendMessage(Message.obtain(StatusBarView.messageHandler, what, b));
	}
}
