/*
 * Owns the cover window and its two floating extras, the ticker and the popup, in static fields
 * shared across the notif package. show adds the cover once and hide takes it down together with
 * its ticker and popup; a non-null statusBarView means the cover is on screen, and every other
 * method does nothing without it. Panel code resizes the cover with expandWindow and
 * collapseWindow and toggles its focus with setPanelState, while colour and tint changes only
 * repaint through refresh. Timed work runs on one main-looper handler and is cancelled before it
 * is scheduled again.
 */
package com.drareno.hidelauncher.notif;

import android.accessibilityservice.AccessibilityService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.drareno.SHOUJIYINCANG.R;
import com.drareno.hidelauncher.switches.AppConfig;

/**
 * The cover: a window one status bar tall holding StatusBarView over the system status bar. It
 * grows to the full screen while the panel is pulled down. Also shows the ticker in the bar and
 * the popup window.
 */
public class NotifColor {
	/**
	 * Shared by every popup; only its type is changed per call, in showPopup.
	 */
	public static WindowManager.LayoutParams popupParams = new WindowManager.LayoutParams();

	private static final long POPUP_TIME = 4000;
	private static final Handler handler = new Handler(Looper.getMainLooper());
	private static Context context;
	private static WindowManager windowManager;
	private static WindowManager.LayoutParams coverParams;
	private static StatusBarView statusBarView;
	private static WindowManager popupManager;
	private static View popupView;
	/**
	 * Base cover colour set by setColor; the tint from NotifHelper is drawn over it.
	 */
	private static int color = Color.BLACK;
	/**
	 * Recorded even while no cover exists, so getPanelState always reports the last value set.
	 */
	private static int panelState = 0;

	static {
		popupParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		popupParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		popupParams.gravity = Gravity.TOP;
		popupParams.format = PixelFormat.TRANSLUCENT;
		popupParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
	}

	/**
	 * Inside the accessibility service the cover is an accessibility overlay, which may lie over
	 * the status bar; elsewhere an application overlay (or the given type before Android 8).
	 */
	private static int overlayType(Context ctx, int legacyType) {
		// TYPE_ACCESSIBILITY_OVERLAY exists from Android 5.1, hence the version check before the
		// instanceof test.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 && ctx instanceof AccessibilityService)
			return WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		return legacyType;
	}

	static void show(Context ctx) {
		// Called again while a cover exists, it does nothing, so there is never more than one
		// cover window.
		if (statusBarView != null)
			return;
		// The running accessibility service is preferred as the window's context, so overlayType
		// can give it an accessibility overlay; without it the application context is used.
		Context c = TopActivityListenerService.instance != null ? TopActivityListenerService.instance : ctx.getApplicationContext();
		WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.type = overlayType(c, WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
		params.format = PixelFormat.TRANSLUCENT;
		params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		params.gravity = Gravity.TOP | Gravity.LEFT;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = getStatusBarHeight(c);
		StatusBarView view = new StatusBarView(c);
		try {
			wm.addView(view, params);
		} catch (RuntimeException e) {
			// No overlay permission yet: the cover comes once the accessibility service runs.
			view.refreshTimer.cancel();
			// Clearing the shared handler makes NotifManager.send drop its messages while no cover
			// is shown.
			StatusBarView.messageHandler = null;
			return;
		}
		// State is stored only after addView succeeded, which keeps the rule that a non-null
		// statusBarView is a cover on screen.
		context = c;
		windowManager = wm;
		coverParams = params;
		statusBarView = view;
		panelState = 0;
		view.refreshBackground();
		NotifConfig.active = true;
	}

	static void hide() {
		if (statusBarView == null)
			return;
		// Popup and ticker go first, while the cover they depend on still exists; then the timer
		// stops and the window is removed.
		dismissPopup();
		endTicker();
		statusBarView.refreshTimer.cancel();
		windowManager.removeView(statusBarView);
		statusBarView = null;
		StatusBarView.messageHandler = null;
		NotifConfig.active = false;
	}

	public static int getStatusBarHeight(Context ctx) {
		return AppConfig.getStatusBarHeight(ctx);
	}

	public static void setColor(int c) {
		color = c;
		refresh();
	}

	static void refresh() {
		if (statusBarView != null)
			statusBarView.refreshBackground();
	}

	public static Drawable getStatusBarBackground(Context ctx) {
		// Colour below, tint on top; with the tint at 0, which is fully transparent, only the
		// colour shows.
		return new LayerDrawable(new Drawable[] { new ColorDrawable(color), new ColorDrawable(NotifHelper.tint) });
	}

	public static Drawable getBackgroundDrawable(Context ctx) {
		return getStatusBarBackground(ctx);
	}

	/**
	 * Black on a light cover; -1 (the layout's own light text) on a dark one.
	 */
	public static int getTextColor(Context ctx) {
		if (AppConfig.blackStatusBar)
			return -1;
		// The tint decides only when it is set and fully opaque; otherwise the base colour shows
		// through it and is judged instead.
		int c = NotifHelper.tint != 0 && Color.alpha(NotifHelper.tint) == 0xff ? NotifHelper.tint : color;
		// Weighted brightness from 0 to 255; for example yellow (255,255,0) gives 225, above 150,
		// so black text, while pure red gives 76 and keeps the light text.
		int luminance = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
		return luminance > 150 ? Color.BLACK : -1;
	}

	public static void showTicker(Context ctx, StatusBarMsgView msg) {
		// The length counts bytes in the default encoding, so a multi-byte character lengthens the
		// ticker more than an ASCII one.
		playTicker(msg, tickerTime(msg.textView.getText().toString().getBytes().length));
	}

	/**
	 * Shows the low-memory notice for as long as the ticker of the held notification, whose text
	 * is length bytes long, would have shown.
	 */
	public static void showLowMemoryTicker(Context ctx, StatusBarMsgView msg, int length) {
		msg.setIcon(ctx.getResources().getDrawable(android.R.drawable.stat_notify_error));
		msg.setText(ctx.getString(R.string.notif_low_memory_ticker));
		playTicker(msg, tickerTime(length));
	}

	private static long tickerTime(int bytes) {
		// Two seconds plus 40 ms per byte, capped at six seconds: 30 bytes show for 3200 ms, and
		// 100 bytes or more for 6000 ms.
		return Math.min(6000, 2000 + 40L * bytes);
	}

	private static void playTicker(StatusBarMsgView msg, long time) {
		if (statusBarView == null)
			return;
		LinearLayout anim = statusBarView.statusBarAnim;
		// A new ticker replaces the current one, and the end timer is restarted so it runs the
		// full time for the new text.
		anim.removeAllViews();
		anim.addView(msg);
		anim.setVisibility(View.VISIBLE);
		// Starts one bar height below its place and slides up over 250 ms.
		msg.setTranslationY(getStatusBarHeight(context));
		msg.animate().translationY(0).setDuration(250).start();
		handler.removeCallbacks(tickerEnd);
		handler.postDelayed(tickerEnd, time);
	}

	private static final Runnable tickerEnd = new Runnable() {
		@Override
		public void run() {
			endTicker();
		}
	};

	static void endTicker() {
		handler.removeCallbacks(tickerEnd);
		if (statusBarView != null) {
			statusBarView.statusBarAnim.removeAllViews();
			statusBarView.statusBarAnim.setVisibility(View.GONE);
		}
	}

	/**
	 * A tap sends the notification's intent (Settings for the low-memory notice, which has none)
	 * and drops the package from the bar. The popup goes away by itself after four seconds.
	 */
	public static void showPopup(final Context ctx, View view, final String pkg, final PendingIntent intent) {
		// Only one popup exists at a time: an open one is removed and its timer cancelled before
		// the new view is added.
		dismissPopup();
		popupParams.type = overlayType(ctx, popupParams.type);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPopup();
				if (intent != null) {
					try {
						intent.send();
					} catch (PendingIntent.CanceledException e) {
						e.printStackTrace();
					}
				} else {
					Intent it = new Intent(Settings.ACTION_SETTINGS);
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ctx.startActivity(it);
				}
				// NotifManager.remove drops the package from both of its maps and tells the bar
				// when the package was shown.
				NotifManager.remove(pkg);
			}
		});
		popupManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		popupManager.addView(view, popupParams);
		popupView = view;
		handler.postDelayed(popupEnd, POPUP_TIME);
	}

	private static final Runnable popupEnd = new Runnable() {
		@Override
		public void run() {
			dismissPopup();
		}
	};

	static void dismissPopup() {
		// With no popup up, only the timer is cancelled, so hide and NotifHelper may call this at
		// any time.
		handler.removeCallbacks(popupEnd);
		if (popupView != null) {
			popupManager.removeView(popupView);
			popupView = null;
		}
	}

	public static void expandWindow() {
		if (statusBarView == null)
			return;
		// The full-height cover makes room for the pulled-down panel; collapseWindow returns it to
		// one status bar height.
		coverParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		windowManager.updateViewLayout(statusBarView, coverParams);
	}

	public static void collapseWindow() {
		if (statusBarView == null)
			return;
		coverParams.height = getStatusBarHeight(context);
		windowManager.updateViewLayout(statusBarView, coverParams);
	}

	/**
	 * 1 while the panel is open: the cover then takes key focus, so Back closes the panel.
	 */
	public static void setPanelState(int state) {
		panelState = state;
		if (statusBarView == null)
			return;
		// Clearing FLAG_NOT_FOCUSABLE gives the cover key focus; any other state sets it back so
		// keys go to the app below.
		if (state == 1)
			coverParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		else
			coverParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		windowManager.updateViewLayout(statusBarView, coverParams);
	}

	public static int getPanelState() {
		return panelState;
	}

	public static void setStatusBarBounds(int left, int width) {
		if (statusBarView == null)
			return;
		statusBarView.setIconBarLayout(left, width);
		// The cover's window is laid out again with the new icon bar.
		windowManager.updateViewLayout(statusBarView, coverParams);
	}
}
