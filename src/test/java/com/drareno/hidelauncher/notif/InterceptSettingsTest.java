/*
 * Covers notification interception: the switch on SettingsActivity, and the intro and cover-width
 * guide that lead to the system accessibility settings. It also covers TopActivityListenerService,
 * which then owns the status bar cover window, the guide overlay on the desktop and the saved
 * cover area. Window lookups and touches come from the StatusBarViewTest helpers. The service
 * controller and the cover are torn down after each test so that neither carries into the next.
 */
package com.drareno.hidelauncher.notif;

import static com.drareno.hidelauncher.notif.StatusBarViewTest.app;
import static com.drareno.hidelauncher.notif.StatusBarViewTest.find;
import static com.drareno.hidelauncher.notif.StatusBarViewTest.touch;
import static com.drareno.hidelauncher.notif.StatusBarViewTest.window;
import static com.drareno.hidelauncher.notif.StatusBarViewTest.windowWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drareno.SHOUJIYINCANG.R;
import com.drareno.hidelauncher.DeviceUtil;
import com.drareno.hidelauncher.HideLauncher;
import com.drareno.hidelauncher.SettingsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class InterceptSettingsTest {
	ServiceController<TopActivityListenerService> service;

	@After
	public void tearDown() {
		if (service != null)
			service.destroy();
		NotifColor.hide();
	}

	/**
	 * Explicit intents give their class name; implicit ones, such as the accessibility settings,
	 * give their action.
	 */
	static String started(Activity from) {
		Intent i = shadowOf(from).getNextStartedActivity();
		return i.getComponent() != null ? i.getComponent().getClassName() : i.getAction();
	}

	/** The user turns the app's service on in the system's accessibility settings. */
	void enableAccessibility(Intent start) {
		// Writes the package/class entry to the secure setting, then builds and starts the service
		// with the given intent and calls onServiceConnected itself, as the system would on
		// binding.
		Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
				app().getPackageName() + "/" + TopActivityListenerService.class.getName());
		service = Robolectric.buildService(TopActivityListenerService.class, start).create().startCommand(0, 1);
		service.get().onServiceConnected();
	}

	@Test
	public void firstTimeTheIntroGuideLeadsToAccessibilityAndTheCoverComesAndGoes() {
		// The first tap starts the service and shows the cover window at once, before
		// accessibility is on.
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		settings.findViewById(R.id.tv_notif_visable).performClick();
		Intent start = shadowOf(settings).getNextStartedService();
		assertEquals(TopActivityListenerService.class.getName(), start.getComponent().getClassName());
		assertNotNull(window(StatusBarView.class));

		ActivityController<NotificationIntroActivity> intro = Robolectric.buildActivity(NotificationIntroActivity.class,
				shadowOf(settings).getNextStartedActivity()).setup();
		// Two taps on next step move the intro on to the cover-width screen, whose intent is kept
		// before the intro is destroyed.
		intro.get().findViewById(R.id.next_step).performClick();
		intro.get().findViewById(R.id.next_step).performClick();
		Intent width = shadowOf(intro.get()).getNextStartedActivity();
		intro.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		ActivityController<StatusBarWidthSettingActivity> cover = Robolectric.buildActivity(StatusBarWidthSettingActivity.class, width).setup();
		TextView save = (TextView) cover.get().findViewById(R.id.save);
		assertFalse("save waits 3 s in the guide", save.isEnabled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		save.performClick();
		// Save starts the guide dialog and then the accessibility settings, in that order.
		Intent dialog = shadowOf(cover.get()).getNextStartedActivity();
		assertEquals(GuideSettingDialog.class.getName(), dialog.getComponent().getClassName());
		assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, started(cover.get()));
		cover.pause().stop().destroy();
		GuideSettingDialog guide = Robolectric.buildActivity(GuideSettingDialog.class, dialog).setup().get();
		assertEquals("Find Hide Launcher in the list and turn it on", ((TextView) guide.findViewById(R.id.tv_msg)).getText().toString());
		find(guide.getWindow().getDecorView(), Button.class).performClick();
		assertTrue(guide.isFinishing());

		enableAccessibility(start);
		// Once connected, the cover window's context is the service itself.
		assertSame("the cover moves into the service's window", service.get(), window(StatusBarView.class).getContext());
		// Three seconds after the desktop opens, the guide overlay is up; its next_step2 removes
		// it and clears the static active flag.
		DeviceUtil.completeGuide(); // the desktop opens only once the app is unlocked
		Robolectric.buildActivity(HideLauncher.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		windowWith(R.id.next_step2).findViewById(R.id.next_step2).performClick();
		assertNull(windowWith(R.id.next_step2));
		assertFalse(NotificationGuideOverlay.active);

		// A second tap on the switch sends a new start command, with startId 2, that removes the
		// cover and disables the cover-area entry.
		settings.findViewById(R.id.tv_notif_visable).performClick();
		service.withIntent(shadowOf(settings).getNextStartedService()).startCommand(0, 2);
		assertNull(window(StatusBarView.class));
		assertFalse(settings.findViewById(R.id.set_cover_area).isEnabled());
	}

	@Test
	public void theGuideOverlayComesBackOnASecondRun() {
		// Running the overlay twice shows that finishing it leaves show and startSteps able to run
		// it again.
		for (int run = 0; run < 2; run++) {
			NotificationGuideOverlay.show(app());
			NotificationGuideOverlay.startSteps();
			windowWith(R.id.next_step2).findViewById(R.id.next_step2).performClick();
			assertFalse(NotificationGuideOverlay.active);
		}
	}

	@Test
	public void laterTheSwitchAsksForAccessibilityUntilTheServiceIsOn() {
		// Turning the switch on and then off beforehand sets up a later use: the tap now starts
		// GuideSettingDialog and the accessibility settings directly instead of the intro.
		DeviceUtil.setNotifInterceptEnabled(true);
		DeviceUtil.setNotifInterceptEnabled(false);
		ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
		SettingsActivity settings = controller.get();
		settings.findViewById(R.id.tv_notif_visable).performClick();
		assertEquals(GuideSettingDialog.class.getName(), started(settings));
		assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, started(settings));
		assertNotNull(window(StatusBarView.class));

		// A cancelled return from the settings asks again; once the service is on, pause and
		// resume make the screen re-read it and enable the switch and the cover-area entry.
		shadowOf(settings).receiveResult(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS), Activity.RESULT_CANCELED, null);
		assertEquals("asked again", Settings.ACTION_ACCESSIBILITY_SETTINGS, started(settings));
		enableAccessibility(new Intent(settings, TopActivityListenerService.class));
		controller.pause().resume();
		assertTrue(DeviceUtil.isNotifInterceptEnabled());
		assertTrue(settings.findViewById(R.id.set_cover_area).isEnabled());
	}

	@Test
	public void theCoverAreaSavedOnItsScreenMovesTheCover() {
		DeviceUtil.setNotifInterceptEnabled(true);
		NotifConfig.enableIntercept(app());
		ActivityController<StatusBarWidthSettingActivity> area = Robolectric.buildActivity(StatusBarWidthSettingActivity.class).setup();
		View setting = window(StatusBarSettingView.class);
		View bar = setting.findViewById(R.id.setting_bar), right = setting.findViewById(R.id.right_dragview);
		int width = bar.getLayoutParams().width;
		// Dragging the bar from x 100 to 140 moves it 40 to the right, and dragging the right
		// handle from 200 to 170 narrows it by 30. The saved width is therefore the starting width
		// minus 30 and the left margin is 40.
		touch(bar, MotionEvent.ACTION_DOWN, 100, 5);
		touch(bar, MotionEvent.ACTION_MOVE, 140, 5);
		touch(right, MotionEvent.ACTION_DOWN, 200, 5);
		touch(right, MotionEvent.ACTION_MOVE, 170, 5);
		area.get().findViewById(R.id.save).performClick();
		area.pause();
		assertNull(window(StatusBarSettingView.class));
		assertEquals(width - 30, PreferenceManager.getDefaultSharedPreferences(app()).getInt("statusBarWidth", 0));

		// On both rounds the cover that enableIntercept builds must carry the saved margin and
		// width, including after hide() removed it and it was built again.
		for (int i = 0; i < 2; i++) {
			LinearLayout.LayoutParams icons = (LinearLayout.LayoutParams) window(StatusBarView.class)
					.findViewById(R.id.status_bar_icons).getLayoutParams();
			assertEquals(40, icons.leftMargin);
			assertEquals(width - 30, icons.width);
			NotifColor.hide();
			NotifConfig.enableIntercept(app());
		}
	}
}
