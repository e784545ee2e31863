/*
 * Keeps one lock-screen view and its window state in static fields shared by every caller.
 * showLockScreen adds the window, hideLockScreen removes it at once and hideLockScreenDelayed
 * schedules the same removal on a main-looper handler; each first cancels any pending delayed
 * removal, so the latest call wins. The window's flags depend on whether the notification
 * intercept is on, a value read lazily and replaceable at run time.
 */
package com.drareno.hidelauncher.lock;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.drareno.hidelauncher.AlarmAlertReciver;
import com.drareno.hidelauncher.DeviceUtil;

/**
 * Shows the lock screen (a {@link LockScreenView}) in its own window over the launcher.
 */
public class ScreenLockHelper {

	private static final Handler handler = new Handler(Looper.getMainLooper());
	private static WindowManager windowManager;
	private static LockScreenView lockScreenView;
	/**
	 * True only between a successful addView and the matching removeView; it guards both calls so
	 * the view is never added twice or removed when absent.
	 */
	private static boolean showing;
	/**
	 * Null until first needed; createLayoutParams then reads the setting from DeviceUtil once, and
	 * setInterceptEnabled overrides it afterwards.
	 */
	private static Boolean interceptEnabled;

	private static final Runnable hideTask = new Runnable() {
		@Override
		public void run() {
			removeLockScreen();
		}
	};

	public static void showLockScreen(Context context) {
		// Cancelled first so a hide scheduled earlier cannot take down the screen about to be
		// shown.
		handler.removeCallbacks(hideTask);
		Context appContext = context.getApplicationContext();
		// A view is built again when none exists or when the application context differs from the
		// one it was made with; showing is reset because the new view is not in any window yet.
		if (lockScreenView == null || lockScreenView.getContext() != appContext) {
			windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
			lockScreenView = new LockScreenView(appContext);
			showing = false;
		}
		// Nothing is shown while already showing, while LockStateManager.guiding is set or while
		// an alarm rings.
		if (showing || LockStateManager.guiding || AlarmAlertReciver.isRinging()) {
			return;
		}
		lockScreenView.applySettings();
		// Each show starts from freshly applied settings and a cleared pattern.
		lockScreenView.lockPatternView.clearPattern();
		windowManager.addView(lockScreenView, createLayoutParams());
		showing = true;
	}

	public static void hideLockScreen(Context context) {
		handler.removeCallbacks(hideTask);
		removeLockScreen();
	}

	public static void hideLockScreenDelayed(Context context, long delayMillis) {
		handler.removeCallbacks(hideTask);
		handler.postDelayed(hideTask, delayMillis);
	}

	/**
	 * With the notification intercept on, the lock screen covers the status bar too, so the
	 * system notification shade cannot be pulled down while locked.
	 */
	public static void setInterceptEnabled(boolean enabled) {
		interceptEnabled = enabled;
		if (showing) {
			windowManager.updateViewLayout(lockScreenView, createLayoutParams());
		}
	}

	private static void removeLockScreen() {
		if (showing) {
			showing = false;
			windowManager.removeView(lockScreenView);
		}
	}

	private static WindowManager.LayoutParams createLayoutParams() {
		if (interceptEnabled == null) {
			interceptEnabled = DeviceUtil.isNotifInterceptEnabled();
		}
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
				: WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		params.format = PixelFormat.OPAQUE;
		params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
		if (interceptEnabled) {
			params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		}
		return params;
	}
}
