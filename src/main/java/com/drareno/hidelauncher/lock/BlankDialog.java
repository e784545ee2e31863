/*
 * Keeps the live instance in a static field so the main-thread handler can close it from anywhere.
 * The handler also clears LockStateManager.dialogShown even when no instance exists.
 */
package com.drareno.hidelauncher.lock;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/**
 * An empty screen put in front while locked; message 0 on {@link #handler} closes it.
 */
public class BlankDialog extends Activity {

	private static BlankDialog current;

	public static final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if (current != null) {
					current.finish();
				}
				// Cleared even when no screen was open, so the lock state does not stay marked as
				// shown.
				LockStateManager.dialogShown = false;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		current = this;
		// A bare View fills the window, so nothing visible is drawn.
		setContentView(new View(this));
	}

	@Override
	protected void onDestroy() {
		// Clears the field only if it still points here, so a newer instance created before this
		// one is destroyed stays reachable.
		if (current == this) {
			current = null;
		}
		super.onDestroy();
	}
}
