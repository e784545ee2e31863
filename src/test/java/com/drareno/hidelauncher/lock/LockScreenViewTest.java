/*
 * Exercises the pattern lock that HideLauncher adds as its own window on screen off. The tests
 * cover which pattern unlocks as owner or as guest, the growing lockout after wrong tries,
 * watching for the launcher to return to the top, and palm rejection by the proximity sensor. They
 * also cover the pattern hint, alarms lifting the lock and the offer to change the system
 * keyguard. LockStateManager's flags and the lock window are static, so every test resets the
 * flags first and takes the window down afterward. Time moves only through idle, which runs the
 * main looper's delayed work for the given seconds.
 */
package com.drareno.hidelauncher.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.drareno.SHOUJIYINCANG.R;
import com.drareno.hidelauncher.AlarmAlertReciver;
import com.drareno.hidelauncher.DeviceUtil;
import com.drareno.hidelauncher.HideLauncher;
import com.drareno.hidelauncher.SetPatternActivity;
import com.drareno.hidelauncher.SettingsActivity;

import group.pals.android.lib.ui.lockpattern.widget.LockPatternView;

import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.SensorEventBuilder;

@RunWith(RobolectricTestRunner.class)
public class LockScreenViewTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private HideLauncher launcher;

	@Before
	public void finishedGuide() {
		// Every test starts with the guide completed, from step 10, so the launcher opens its
		// desktop.
		DeviceUtil.setGuideStep(10);
		DeviceUtil.completeGuide();
		// the lock state is static and outlives a test
		LockStateManager.locked = false;
		LockStateManager.watching = false;
	}

	/** The lock window is static too: it is taken down before the next test's window manager. */
	@After
	public void takeDownTheLockWindow() {
		ScreenLockHelper.hideLockScreen(app);
	}

	/**
	 * Builds the launcher and broadcasts screen off; idle(0) then runs the posted work that adds
	 * the lock window.
	 */
	private HideLauncher lockedLauncher() {
		launcher = Robolectric.buildActivity(HideLauncher.class).setup().get();
		launcher.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle(0);
		return launcher;
	}

	private static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** The LockScreenView in its own window, or null. */
	public static LockScreenView lockView() {
		// The lock lives in a window of its own and not inside an activity, so it is found among
		// the views the shadow window manager holds.
		WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
			if (v instanceof LockScreenView) {
				return (LockScreenView) v;
			}
		}
		return null;
	}

	private LockPatternView patternView() {
		return (LockPatternView) lockView().findViewById(R.id.lockPattern);
	}

	/** Draws through the cells 0..8 (row * 3 + column) with the finger. */
	public static void draw(LockPatternView v, int... cells) {
		// Each cell is touched at its centre: cell 5 is column 5 % 3 = 2 and row 5 / 3 = 1, so x =
		// 2.5 w and y = 1.5 h. The first touch is a down and the rest are moves, while the up at
		// (0, 0) ends the gesture.
		float w = v.getWidth() / 3f, h = v.getHeight() / 3f;
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < cells.length; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
					(cells[i] % 3 + .5f) * w, (cells[i] / 3 + .5f) * h, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	private String info() {
		return ((TextView) lockView().findViewById(R.id.tv_info)).getText().toString();
	}

	@Test
	public void screenOffShowsTheLockOverTheLauncherAndHidesTheDesktop() {
		lockedLauncher();
		assertNotNull(lockView());
		assertTrue(LockStateManager.isLocked());
		assertEquals(View.INVISIBLE, launcher.getWorkspace().getVisibility());
	}

	@Test
	public void privatePatternUnlocksAsOwnerWithThePrivatePage() {
		lockedLauncher();
		draw(patternView(), 1, 7); // the middle column
		idle(0);
		assertNull(lockView());
		assertFalse(DeviceUtil.isGuestMode());
		assertEquals(View.VISIBLE, launcher.getWorkspace().getVisibility());
		assertTrue(launcher.getWorkspace().hasCustomPage());
	}

	@Test
	public void publicPatternUnlocksAsGuestWithoutThePrivatePage() {
		lockedLauncher();
		draw(patternView(), 3, 5); // the middle row
		idle(1);
		assertNull(lockView());
		assertTrue(DeviceUtil.isGuestMode());
		assertEquals(View.VISIBLE, launcher.getWorkspace().getVisibility());
		assertFalse(launcher.getWorkspace().hasCustomPage());
	}

	@Test
	public void wrongPatternsWarnThenBlockInputThirtySecondsPerTry() {
		lockedLauncher();
		LockPatternView view = patternView();
		// The first wrong try asks to try again, the third warns that 2 tries are left and the
		// fifth warns 0. The sixth blocks input for 30 s, and one more wrong try after that block
		// blocks for 60 s.
		draw(view, 0, 1);
		assertEquals(app.getString(R.string.alp_msg_try_again), info());
		draw(view, 0, 1);
		draw(view, 0, 1);
		assertEquals(app.getString(R.string.alp_msg_be_careful, 2), info());
		draw(view, 0, 1);
		draw(view, 0, 1);
		assertEquals(app.getString(R.string.alp_msg_be_careful, 0), info());
		draw(view, 0, 1);
		assertEquals(app.getString(R.string.alp_msg_wait_half_mintue, 30), info());
		assertFalse(view.isInputEnabled());
		// Input is still blocked at 29 s and comes back exactly at 30 s.
		idle(29);
		assertFalse(view.isInputEnabled());
		idle(1);
		assertTrue(view.isInputEnabled());
		draw(view, 0, 1);
		assertEquals(app.getString(R.string.alp_msg_wait_half_mintue, 60), info());
		// After the 60 s block the private pattern still unlocks.
		idle(60);
		draw(view, 1, 7);
		idle(0);
		assertNull(lockView());
	}

	@Test
	public void watchingKeepsTheLockOffOtherAppsAndOnTheLauncher() {
		// While another app is the top task, the lock request shows nothing; once the top task
		// becomes the launcher, one second of idle brings the window up, so the top task is
		// checked as time passes.
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName("com.example.other", "com.example.Main");
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setTasks(Collections.singletonList(top));
		Robolectric.buildActivity(HideLauncher.class).setup().pause(); // another app comes up
		LockStateManager.lockScreen(app);
		idle(1);
		assertNull(lockView());
		top.topActivity = new ComponentName(app, HideLauncher.class);
		idle(1);
		assertNotNull(lockView());
	}

	@Test
	public void coveredProximitySensorBlocksInputUntilAVolumeKeyIsHeldThreeSeconds() {
		Robolectric.buildActivity(SettingsActivity.class).setup().get().findViewById(R.id.palm).performClick();
		assertTrue(DeviceUtil.isPalmRejectEnabled());
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
		shadowOf(sensors).addSensor(proximity);
		lockedLauncher();
		// A proximity value of 0 counts as covered: the palm reject cover shows, and the private
		// pattern drawn under it does not unlock.
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(proximity).setValues(new float[] {0}).build());
		draw(patternView(), 1, 7);
		idle(1);
		assertNotNull(lockView());
		assertEquals(View.VISIBLE, lockView().findViewById(R.id.palm_reject).getVisibility());
		// A press of 100 ms leaves palm reject on. A down held 3 s and sent again with repeat
		// count 1 turns it off, after which the same pattern unlocks.
		long down = SystemClock.uptimeMillis();
		lockView().dispatchKeyEvent(new KeyEvent(down, down, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN, 0));
		lockView().dispatchKeyEvent(new KeyEvent(down, down + 100, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN, 0));
		assertTrue(DeviceUtil.isPalmRejectEnabled()); // a short press is not enough
		down = SystemClock.uptimeMillis();
		lockView().dispatchKeyEvent(new KeyEvent(down, down, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN, 0));
		idle(3);
		lockView().dispatchKeyEvent(new KeyEvent(down, down + 3000, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN, 1));
		assertFalse(DeviceUtil.isPalmRejectEnabled());
		draw(patternView(), 1, 7);
		idle(0);
		assertNull(lockView());
	}

	@Test
	public void patternHintOpensSetPatternWhileThePrivatePatternIsTheDemo() {
		lockedLauncher();
		View hint = lockView().findViewById(R.id.pattern_hint);
		assertEquals(View.VISIBLE, hint.getVisibility());
		hint.performClick();
		idle(0);
		assertNull(lockView());
		// Clicking the hint may start other activities first, so the loop skips ahead to
		// SetPatternActivity; the extra defaults to true, so a missing isForGuest fails the check.
		Intent next;
		do {
			next = shadowOf(launcher).getNextStartedActivity();
		} while (!next.getComponent().getClassName().equals(SetPatternActivity.class.getName()));
		assertFalse(next.getBooleanExtra("isForGuest", true));
	}

	@Test
	public void aRingingAlarmLiftsTheLockUntilItIsDone() {
		lockedLauncher();
		// The alarm broadcast takes the lock window down and the done broadcast puts it back.
		app.sendBroadcast(new Intent(AlarmAlertReciver.ALARM_ALERT));
		idle(0);
		assertNull(lockView());
		app.sendBroadcast(new Intent(AlarmAlertReciver.ALARM_DONE));
		idle(0);
		assertNotNull(lockView());
	}

	@Test
	public void ownerUnlockWithTheSystemKeyguardOnOffersToChangeIt() {
		// A secure system keyguard with a guest-to-owner unlock makes the launcher show a dialog,
		// and its right button asks the system to set a new password.
		shadowOf((android.app.KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
		DeviceUtil.setGuestMode(true); // the guide ends on a guest -> owner unlock; so does any later one
		lockedLauncher();
		idle(1);
		draw(patternView(), 1, 7);
		idle(0);
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.disable_system_keyguard_guide_text),
				((TextView) dialog.findViewById(R.id.content)).getText().toString());
		dialog.findViewById(R.id.btn_right).performClick();
		assertEquals("android.app.action.SET_NEW_PASSWORD", shadowOf(launcher).getNextStartedActivity().getAction());
	}
}
