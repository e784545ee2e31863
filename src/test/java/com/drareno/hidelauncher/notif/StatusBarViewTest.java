package com.drareno.hidelauncher.notif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.drareno.SHOUJIYINCANG.R;
import com.drareno.hidelauncher.DeviceUtil;
import com.drareno.hidelauncher.HiddenAppsManager;
import com.drareno.hidelauncher.lock.BlankDialog;
import com.drareno.hidelauncher.lock.LockScreenView;
import com.drareno.hidelauncher.lock.LockStateManager;
import com.drareno.hidelauncher.lock.ScreenLockHelper;
import com.drareno.hidelauncher.switches.AppConfig;

import group.pals.android.lib.ui.lockpattern.widget.LockPatternView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayDeque;

@RunWith(RobolectricTestRunner.class)
public class StatusBarViewTest {
	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The window of the given class that the app has on screen, or null. */
	static View window(Class<?> type) {
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(app().getSystemService("window"))).getViews())
			if (type.isInstance(v))
				return v;
		return null;
	}

	/** Runs the clock frame by frame, drawing the view as the screen would (the panel slides in computeScroll). */
	static void frames(View v, int n) {
		Canvas c = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
		for (int i = 0; i < n; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			v.draw(c);
		}
	}

	static void touch(View v, int action, float x, float y) {
		MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	static void install(String pkg) {
		PackageInfo pi = new PackageInfo();
		pi.packageName = pkg;
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = pkg;
		shadowOf(app().getPackageManager()).installPackage(pi);
		shadowOf(app().getPackageManager()).setApplicationIcon(pkg, new ColorDrawable(Color.RED));
	}

	NotificationListener listener;

	/** Intercept on, the owner has unlocked, and the listener runs: the cover is returned. */
	View start() {
		DeviceUtil.setNotifInterceptEnabled(true);
		NotifConfig.enableIntercept(app());
		ScreenLockHelper.setInterceptEnabled(true);
		LockStateManager.unlockAsOwner(app());
		listener = Robolectric.setupService(NotificationListener.class);
		return window(StatusBarView.class);
	}

	void post(String pkg, String title) {
		post(pkg, title, PendingIntent.getActivity(app(), 0, new Intent("open " + title), PendingIntent.FLAG_IMMUTABLE));
	}

	void post(String pkg, String title, PendingIntent contentIntent) {
		install(pkg);
		Notification n = new Notification.Builder(app(), "c").setSmallIcon(android.R.drawable.ic_dialog_email)
				.setContentTitle(title).setContentText("from " + pkg).setContentIntent(contentIntent).build();
		listener.onNotificationPosted(new StatusBarNotification(pkg, pkg, 1, null, 1000, 0, n, Process.myUserHandle(), null, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static int rows(View cover) {
		return ((ListView) cover.findViewById(R.id.notification_list)).getAdapter().getCount();
	}

	static int icons(View cover) {
		return ((ViewGroup) cover.findViewById(R.id.status_bar_icons)).getChildCount();
	}

	/** A window other than the cover that holds a view with the given id, or null. */
	static View windowWith(int id) {
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(app().getSystemService("window"))).getViews())
			if (!(v instanceof StatusBarView) && v.findViewById(id) != null)
				return v;
		return null;
	}

	/** The popup window: a notification view of its own, outside the cover. */
	static View popup() {
		return windowWith(R.id.notif_content_title);
	}

	static String title(View row) {
		return ((TextView) row.findViewById(R.id.notif_content_title)).getText().toString();
	}

	@After
	public void tearDown() {
		NotifColor.hide();
		ScreenLockHelper.setInterceptEnabled(false);
		LockStateManager.locked = true;
	}

	@Test
	public void postedNotificationsPopUpAndKeepOneIconAndRowPerPackageUntilOpenedOrRemoved() {
		View cover = start();
		post("com.example.chat", "Hi");
		assertEquals("Hi", title(popup()));
		assertEquals(1, icons(cover));
		assertEquals(1, rows(cover));
		post("com.example.mail", "Mail");
		post("com.example.chat", "Again");
		assertEquals(2, icons(cover));
		assertEquals(2, rows(cover));
		ListView list = (ListView) cover.findViewById(R.id.notification_list);
		assertEquals("Again", title((View) list.getAdapter().getItem(1)));

		popup().performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("open Again", shadowOf(app()).getNextStartedActivity().getAction());
		assertNull(popup());
		assertEquals(1, icons(cover));
		assertEquals("Mail", title((View) list.getAdapter().getItem(0)));

		listener.onNotificationRemoved(new StatusBarNotification("com.example.mail", "com.example.mail", 1, null, 1000, 0,
				new Notification(), Process.myUserHandle(), null, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, icons(cover));
		assertEquals(0, rows(cover));
	}

	@Test
	public void hiddenAppWhoseNotificationsAreSwitchedOffStaysOut() {
		View cover = start();
		install("com.example.secret");
		HiddenAppsManager.hide("com.example.secret", false);
		ManageInterceptAppsActivity manage = Robolectric.buildActivity(ManageInterceptAppsActivity.class).setup().get();
		ListView apps = (ListView) manage.findViewById(R.id.listview);
		apps.getChildAt(0).findViewById(R.id.enable).performClick();
		assertTrue(HiddenAppsManager.isFlagSet("com.example.secret", 1, false));

		post("com.example.secret", "Psst");
		post("com.example.chat", "Hi");
		assertEquals(1, icons(cover));
		assertEquals("Hi", title((View) ((ListView) cover.findViewById(R.id.notification_list)).getAdapter().getItem(0)));
	}

	@Test
	public void tappingARowWithoutContentIntentDropsIt() {
		View cover = start();
		post("com.example.note", "Note", null);
		((View) ((ListView) cover.findViewById(R.id.notification_list)).getAdapter().getItem(0)).performClick();
		assertEquals(0, rows(cover));
		assertEquals(0, icons(cover));
	}

	@Test
	public void rotationResizesTheIconBarOnly() {
		View cover = start();
		ViewGroup.LayoutParams window = cover.getLayoutParams();
		Configuration c = new Configuration(app().getResources().getConfiguration());
		c.orientation = Configuration.ORIENTATION_LANDSCAPE;
		cover.dispatchConfigurationChanged(c);
		assertSame(window, cover.getLayoutParams());
	}

	@Test
	public void aCallBarBuiltInCodeRunsItsTimer() {
		TelephoneStatusbarView call = new TelephoneStatusbarView(app());
		call.showTimer();
		call.hideTimer();
	}

	/** Drags the cover down as a finger on the status bar would, until the panel is open. */
	static void pullDown(View cover) {
		touch(cover, MotionEvent.ACTION_DOWN, 100, 10);
		for (int y = 40; y < 400; y += 40) {
			frames(cover, 1);
			touch(cover, MotionEvent.ACTION_MOVE, 100, y);
		}
		touch(cover, MotionEvent.ACTION_UP, 100, 400);
		frames(cover, 40);
	}

	static void swipe(View row, float toX) {
		touch(row, MotionEvent.ACTION_DOWN, 10, 10);
		if (toX != 10)
			touch(row, MotionEvent.ACTION_MOVE, toX, 10);
		touch(row, MotionEvent.ACTION_UP, toX, 10);
	}

	@Test
	public void panelPullsDownAndItsRowsSwipeAwayOrOpen() {
		View cover = start();
		post("com.example.chat", "Hi");
		post("com.example.mail", "Mail");
		pullDown(cover);
		assertEquals(1, NotifColor.getPanelState());
		assertTrue(cover.findViewById(R.id.notification_content).isShown());
		assertNull("the open panel drops the popup", popup());

		ListView list = (ListView) cover.findViewById(R.id.notification_list);
		swipe((View) list.getAdapter().getItem(0), 200);
		frames(cover, 30);
		assertEquals(1, rows(cover));
		assertEquals(1, icons(cover));
		swipe((View) list.getAdapter().getItem(0), 10);
		frames(cover, 40);
		assertEquals("open Mail", shadowOf(app()).getNextStartedActivity().getAction());
		assertEquals(0, rows(cover));
		assertEquals(0, icons(cover));
		assertFalse(cover.findViewById(R.id.notification_content).isShown());
	}

	/** The platform's own reading of each switch, in the panel's order. */
	static boolean[] settings() {
		Application a = app();
		android.content.ContentResolver cr = a.getContentResolver();
		return new boolean[] {
				Settings.Global.getInt(cr, Settings.Global.AIRPLANE_MODE_ON, 0) == 1,
				Settings.Secure.getInt(cr, Settings.Secure.LOCATION_MODE, 0) != Settings.Secure.LOCATION_MODE_OFF,
				BluetoothAdapter.getDefaultAdapter().isEnabled(),
				Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, 0) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC,
				((WifiManager) a.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled(),
				((TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE)).isDataEnabled(),
				Settings.System.getInt(cr, Settings.System.ACCELEROMETER_ROTATION, 0) == 1,
				((AudioManager) a.getSystemService(Context.AUDIO_SERVICE)).getRingerMode() == AudioManager.RINGER_MODE_VIBRATE };
	}

	static boolean shown(View tile) {
		return ((RadioButton) tile.findViewById(R.id.radio1)).isChecked();
	}

	@Test
	public void quickSwitchesChangeTheRealSettingsAndShowTheirState() {
		View cover = start();
		Settings.Global.putInt(app().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
		pullDown(cover);
		ViewGroup tiles = (ViewGroup) cover.findViewById(R.id.switches);
		assertEquals(8, tiles.getChildCount());
		assertTrue("synced on opening", shown(tiles.getChildAt(0)));
		for (int round = 0; round < 2; round++) {
			for (int i = 0; i < 8; i++) {
				boolean before = settings()[i];
				assertEquals(before, shown(tiles.getChildAt(i)));
				tiles.getChildAt(i).performClick();
				assertEquals("switch " + i, !before, settings()[i]);
				assertEquals(!before, shown(tiles.getChildAt(i)));
			}
		}
	}

	@Test
	public void anotherAppComingUpClosesTheOpenPanel() {
		View cover = start();
		pullDown(cover);
		TopActivityListenerService service = Robolectric.setupService(TopActivityListenerService.class);
		AccessibilityEvent e = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
		e.setPackageName("com.example.game");
		service.onAccessibilityEvent(e);
		frames(cover, 40);
		assertFalse(cover.findViewById(R.id.notification_content).isShown());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(0, NotifColor.getPanelState());
	}

	@Test
	public void clearAllSlidesEveryRowOut() {
		ArrayDeque<Runnable> background = new ArrayDeque<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		View cover = start();
		post("com.example.chat", "Hi");
		post("com.example.mail", "Mail");
		post("com.example.news", "News");
		pullDown(cover);
		cover.findViewById(R.id.clear_button).performClick();
		while (!background.isEmpty())
			background.poll().run();
		frames(cover, 30);
		assertEquals(0, rows(cover));
		assertEquals(0, icons(cover));
	}

	@Test
	public void clearAllOnAnEmptyPanelLeavesALaterSwipeToOneRow() {
		ArrayDeque<Runnable> background = new ArrayDeque<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		View cover = start();
		pullDown(cover);
		cover.findViewById(R.id.clear_button).performClick();
		while (!background.isEmpty())
			background.poll().run();
		post("com.example.chat", "Hi");
		post("com.example.mail", "Mail");
		swipe((View) ((ListView) cover.findViewById(R.id.notification_list)).getAdapter().getItem(0), 200);
		frames(cover, 30);
		assertEquals(1, rows(cover));
	}

	static View find(View v, Class<?> type) {
		if (type.isInstance(v))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), type);
			if (found != null)
				return found;
		}
		return null;
	}

	/** Draws the owner's pattern (the middle column) on the lock screen. */
	static void unlockAsOwner() {
		View pattern = find(window(LockScreenView.class), LockPatternView.class);
		float w = pattern.getWidth();
		touch(pattern, MotionEvent.ACTION_DOWN, w / 2, w / 6);
		touch(pattern, MotionEvent.ACTION_MOVE, w / 2, w / 2);
		touch(pattern, MotionEvent.ACTION_MOVE, w / 2, w * 5 / 6);
		touch(pattern, MotionEvent.ACTION_UP, w / 2, w * 5 / 6);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void lockedHidesHiddenAppsBehindOneLowMemoryNoticeUntilTheOwnerUnlocks() {
		View cover = start();
		DeviceUtil.completeGuide();
		HiddenAppsManager.hide("com.example.diary", false);
		post("com.example.diary", "Dear");
		post("com.example.chat", "Hi");
		AppConfig.blankDialogEnabled = true;
		try {
			LockStateManager.lockScreen(app());
		} finally {
			AppConfig.blankDialogEnabled = false;
		}
		Intent blank = shadowOf(app()).getNextStartedActivity();
		assertEquals(BlankDialog.class.getName(), blank.getComponent().getClassName());
		BlankDialog dialog = Robolectric.buildActivity(BlankDialog.class, blank).setup().get();
		int flags = ((WindowManager.LayoutParams) window(LockScreenView.class).getLayoutParams()).flags;
		assertTrue("the lock screen hides the status bar", (flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		post("com.example.diary", "Dear again");
		ListView list = (ListView) cover.findViewById(R.id.notification_list);
		assertEquals(2, icons(cover));
		assertEquals(2, rows(cover));
		assertEquals("Hi", title((View) list.getAdapter().getItem(0)));
		assertNull(((View) list.getAdapter().getItem(1)).findViewById(R.id.notif_content_title));

		unlockAsOwner();
		assertTrue(dialog.isFinishing());
		assertEquals(2, icons(cover));
		assertEquals(2, rows(cover));
		assertEquals("Dear again", title((View) list.getAdapter().getItem(1)));
	}

	@Test
	public void tickerModeShowsTheTickerAndSkipsARepeatOfTheLastOne() {
		View cover = start();
		AppConfig.popupMode = false;
		try {
			post("com.example.chat", "Hi");
			TextView ticker = (TextView) cover.findViewById(R.id.status_bar_msg_text);
			assertEquals("Hi: from com.example.chat", ticker.getText().toString());
			ListView list = (ListView) cover.findViewById(R.id.notification_list);
			Object row = list.getAdapter().getItem(0);
			post("com.example.chat", "Hi");
			assertTrue("a repeat leaves the row as it was", row == list.getAdapter().getItem(0));
			post("com.example.chat", "Bye");
			assertEquals(1, rows(cover));
			assertEquals("Bye", title((View) list.getAdapter().getItem(0)));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
			assertNull("the ticker ends", cover.findViewById(R.id.status_bar_msg_text));
		} finally {
			AppConfig.popupMode = true;
		}
	}
}
