/*
 * Walks the first-run guide across its screens and checks the step number DeviceUtil stores after
 * each one. The screens cover the entry, the intro, choosing apps to hide, the guide launcher,
 * setting this app as the home, the guest and owner unlock demo, and the private page tour. The
 * @Before pauses the choreographer and installs two launchable apps plus another home app that is
 * the preferred home and has a favorites provider. It also resets static guide state. Helpers read
 * started intents from the application, find overlay windows and icons, and fake a swipe; idle
 * advances the clock in 16 ms frames.
 */
package com.drareno.hidelauncher;

import static com.drareno.hidelauncher.lock.LockScreenViewTest.draw;
import static com.drareno.hidelauncher.lock.LockScreenViewTest.lockView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.drareno.SHOUJIYINCANG.GuideLauncher;
import com.drareno.SHOUJIYINCANG.Launcher;
import com.drareno.SHOUJIYINCANG.R;
import com.drareno.SHOUJIYINCANG.ShortcutInfo;
import com.drareno.SHOUJIYINCANG.Workspace;
import com.drareno.hidelauncher.lock.LockStateManager;
import com.drareno.hidelauncher.switches.AppConfig;

import group.pals.android.lib.ui.lockpattern.widget.LockPatternView;

import java.time.Duration;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Intent filter of a home app, used for the other home app and again whenever this app is made
	 * the preferred home.
	 */
	private static final IntentFilter HOME = new IntentFilter(Intent.ACTION_MAIN);

	static {
		HOME.addCategory(Intent.CATEGORY_HOME);
		HOME.addCategory(Intent.CATEGORY_DEFAULT);
	}

	@Before
	public void anotherHomeIsTheDefault() {
		// endless animations advance with the clock only
		ShadowChoreographer.setPaused(true);
		// With the choreographer paused, frames come every 16 ms of clock time, which is the step
		// the idle helper below uses.
		ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the app list loads at once
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		for (String name : new String[] {"Notes", "Camera"}) {
			// Gives packages com.example.notes and com.example.camera, both with activity class
			// com.example.Main.
			ComponentName c = new ComponentName("com.example." + name.toLowerCase(), "com.example.Main");
			android.content.pm.ActivityInfo ai = pm.addActivityIfNotPresent(c);
			ai.applicationInfo.nonLocalizedLabel = ai.nonLocalizedLabel = name;
			// Points each fake app's APK path at this app's own source directory.
			ai.applicationInfo.sourceDir = app.getApplicationInfo().sourceDir;
			IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
			f.addCategory(Intent.CATEGORY_LAUNCHER);
			pm.addIntentFilterForActivity(c, f);
		}
		ComponentName other = new ComponentName("com.example.home", "com.example.home.Home");
		pm.addActivityIfNotPresent(other);
		pm.addIntentFilterForActivity(other, HOME);
		// The other home app is the preferred one, so this app is not the default home when each
		// test starts.
		app.getPackageManager().addPreferredActivity(HOME, 0, null, other);
		ProviderInfo provider = new ProviderInfo();
		provider.authority = "com.example.home.settings";
		// The provider is attached to the package info so the package owns an authority ending in
		// settings. The copy test shows that this is what makes a home app listed for import.
		provider.applicationInfo = pm.getInternalMutablePackageInfo("com.example.home").applicationInfo;
		pm.getInternalMutablePackageInfo("com.example.home").providers = new ProviderInfo[] {provider};
		// Serves OtherHomeFavorites on that authority, giving the guide a previous desktop to
		// copy.
		Robolectric.setupContentProvider(OtherHomeFavorites.class, provider.authority);
		// static guide state outlives a test
		HideLauncher.guestHintView = null;
		HideLauncher.firstResumePending = true;
		LockStateManager.locked = false;
	}

	/** The other home app's desktop: the camera at cell (3, 3); the rest of the provider as the copy test's. */
	public static class OtherHomeFavorites extends CopyLauncherActivityTest.OtherLauncherProvider {
		@Override
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] {"intent", "itemType", "container", "screen", "cellX", "cellY"});
			Intent camera = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setClassName("com.example.camera", "com.example.Main");
			// Desktop row: type 0, container -100 (the value the tests pass to getCellLayout for
			// the desktop), screen 0, cell (3,3).
			c.addRow(new Object[] {camera.toUri(0), 0, -100, 0, 3, 3});
			return c;
		}
	}

	/** Lets time pass frame by frame, as on a device: idleFor alone sets the clock first. */
	private static void idle(long millis) {
		// The first idle runs what is already due; then each 16 ms step lets frames fire in order.
		// For example, 700 ms gives 44 steps, and 0 runs only the first idle.
		shadowOf(Looper.getMainLooper()).idle();
		for (long t = 0; t < millis; t += 16) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		}
	}

	/**
	 * Reads from the application's shadow, so starts made by any activity or service are seen.
	 */
	private Intent next() {
		return shadowOf(app).getNextStartedActivity();
	}

	/**
	 * Drops started intents until one targets cls, so earlier unmatched starts are used up; it
	 * fails if the queue runs out first.
	 */
	private Intent next(Class<?> cls) {
		Intent i;
		do {
			i = next();
		} while (i != null && (i.getComponent() == null || !i.getComponent().getClassName().equals(cls.getName())));
		assertNotNull(cls.getSimpleName() + " started", i);
		return i;
	}

	/**
	 * Searches every view added through the WindowManager, so overlays shown outside activities
	 * are found; returns null when none holds the id.
	 */
	private static View overlay(int id) {
		WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
			if (v.findViewById(id) != null) {
				return v.findViewById(id);
			}
		}
		return null;
	}

	/**
	 * Same lookup as FakeApps.iconOf, but for any ViewGroup page.
	 */
	private static View iconOf(android.view.ViewGroup page, String pkg) {
		for (int i = 0; i < page.getChildCount(); i++) {
			Object tag = page.getChildAt(i).getTag();
			if (tag instanceof ShortcutInfo && pkg.equals(((ShortcutInfo) tag).getPackageName())) {
				return page.getChildAt(i);
			}
		}
		return null;
	}

	private static void swipeLeft(View v) {
		long t = android.os.SystemClock.uptimeMillis();
		float y = v.getHeight() / 2f;
		// Down at 80% of the width, then six moves of 10% each, 10 ms apart, ending at 20%, and up
		// at 70 ms: a fast leftward fling across the middle.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() * .8f, y, 0));
		for (int i = 1; i <= 6; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, v.getWidth() * (.8f - i * .1f), y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 70, MotionEvent.ACTION_UP, v.getWidth() * .2f, y, 0));
	}

	@Test
	public void guideFromTheAppEntryToItsEnd() {
		// On a fresh install the entry activity starts GuideLauncher, after which the stored step
		// is 1.
		Robolectric.buildActivity(AppLockActivity.class).setup();
		ActivityController<GuideLauncher> guide = Robolectric.buildActivity(GuideLauncher.class, next(GuideLauncher.class)).setup();
		assertEquals(1, DeviceUtil.getGuideStep());

		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, next(IntroActivity.class)).setup().get();
		// The guide launcher is sent to the background while the intro runs, as when another
		// activity covers it.
		guide.pause().stop();
		idle(4000);
		intro.findViewById(R.id.start_button).performClick();
		// Twelve seconds of clock time let the intro's work after the start button run before it
		// is checked as finishing.
		idle(12000);
		assertTrue(intro.isFinishing());

		Intent pick = next(ManageAppsActivity.class);
		assertTrue(pick.getBooleanExtra("showGuide", false));
		ManageAppsActivity manage = Robolectric.buildActivity(ManageAppsActivity.class, pick).setup().get();
		assertEquals(2, DeviceUtil.getGuideStep());
		ListView list = (ListView) manage.findViewById(android.R.id.list);
		// The app list was loaded at once by the overridden executor; idle(0) runs only the
		// already posted main-looper work before the list is read.
		idle(0);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			ManageAppsActivity.AppEntry e = (ManageAppsActivity.AppEntry) list.getAdapter().getItem(i);
			if ("Notes".equals(e.getLabel())) {
				// Selects Notes by position; the view argument is null and the id is the position.
				list.performItemClick(null, i, i);
			}
		}
		manage.findViewById(R.id.btn_title_next).performClick();
		assertTrue(manage.isFinishing());

		// Bringing the guide launcher back after the choice moves to step 3, with the copied
		// layout and the hidden app in place.
		guide.restart().start().resume();
		assertEquals(3, DeviceUtil.getGuideStep());
		Launcher launcher = guide.get();
		View hidden = iconOf(launcher.getCellLayout(-100, Launcher.HIDDEN_SCREEN_ID), "com.example.notes");
		assertNull(iconOf(launcher.getCellLayout(-100, 0), "com.example.notes"));
		ShortcutInfo camera = (ShortcutInfo) iconOf(launcher.getCellLayout(-100, 0), "com.example.camera").getTag();
		assertEquals(3, camera.cellX); // where the previous home app had it
		assertEquals(3, camera.cellY);
		// The hidden icon starts at scale 0 and reaches full size within 700 ms.
		assertEquals(0f, hidden.getScaleX(), 0f);
		idle(700);
		assertEquals(1f, hidden.getScaleX(), 0f); // it appears on the private page
		// About 3 s after resuming, the guide launcher moves to step 4 and finishes, handing over
		// to the set-default screen.
		idle(2300);
		assertEquals(4, DeviceUtil.getGuideStep());
		assertTrue(launcher.isFinishing());

		SetDefaultGuideActivity2 setDefault = Robolectric.buildActivity(SetDefaultGuideActivity2.class,
				next(SetDefaultGuideActivity2.class)).setup().get();
		// The right button starts a CATEGORY_HOME intent for the system to resolve.
		setDefault.findViewById(R.id.btn_right).performClick();
		Intent home = next();
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		// the user chooses this app, always
		app.getPackageManager().addPreferredActivity(HOME, 0, null, new ComponentName(app, HideLauncher.class));
		// The home intent opens HideLauncher as the default home, which moves the guide to step 7
		// with the guest hint and the lock screen.
		ActivityController<HideLauncher> controller2 = Robolectric.buildActivity(HideLauncher.class, home).setup();
		HideLauncher launcher2 = controller2.get();
		idle(1000);
		assertEquals(7, DeviceUtil.getGuideStep());
		assertEquals(app.getString(R.string.guide_unlock_by_guest), HideLauncher.guestHintView.getText().toString());
		draw((LockPatternView) lockView().findViewById(R.id.lockPattern), 3, 4, 5); // the middle row: guest
		idle(1000);
		// A correct guest pattern removes the lock view and gives step 8, with no private page on
		// the workspace.
		assertNull(lockView());
		assertEquals(8, DeviceUtil.getGuideStep());
		assertFalse(launcher2.getWorkspace().hasCustomPage());
		assertEquals(app.getString(R.string.guide_unlock_by_guest_tip), HideLauncher.guestHintView.getText().toString());

		// Screen off brings the lock back, and the hint now asks for the private pattern.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle(1000);
		assertEquals(app.getString(R.string.guide_unlock_by_private), HideLauncher.guestHintView.getText().toString());
		draw((LockPatternView) lockView().findViewById(R.id.lockPattern), 1, 4, 7); // the middle column: owner
		idle(1000);
		assertNull(lockView());
		assertEquals(9, DeviceUtil.getGuideStep());
		// the congratulation overlay, then the private page tour
		View gotIt = overlay(R.id.next_step2);
		// The got-it button starts disabled and becomes enabled after one second of clock time.
		assertFalse(gotIt.isEnabled());
		idle(1000);
		assertTrue(gotIt.isEnabled());
		gotIt.performClick();
		assertNull(overlay(R.id.next_step2));
		Workspace workspace = launcher2.getWorkspace();
		// Dismissing the overlay shows the private page, which holds the hidden Notes icon.
		assertEquals(workspace.getPageIndexForScreenId(Launcher.HIDDEN_SCREEN_ID), workspace.getCurrentPage());
		assertNotNull(iconOf(launcher2.getCellLayout(-100, Launcher.HIDDEN_SCREEN_ID), "com.example.notes"));
		// A left swipe moves to screen 0, which finishes the guide at step 10.
		swipeLeft(workspace);
		idle(1000);
		assertEquals(workspace.getPageIndexForScreenId(0), workspace.getCurrentPage());
		assertTrue(DeviceUtil.isGuideFinished());
		assertEquals(10, DeviceUtil.getGuideStep());
		// the copy-launcher prompt comes once, when home shows next
		controller2.pause().resume();
		next(SettingPromptDialog.class);
		controller2.pause().resume();
		// The second resume starts nothing: the prompt appeared only on the first.
		assertNull(next());
	}

	@Test
	public void reopeningTheAppMidGuideResumesAtTheStoredStep() {
		DeviceUtil.recordHidden("com.example.notes"); // chosen, then the guide was left at step 3
		DeviceUtil.setGuideStep(3);
		// At a stored step in mid-guide, the entry opens GuideInterruptActivity; continuing starts
		// GuideLauncher flagged as interrupted.
		Robolectric.buildActivity(AppLockActivity.class).setup();
		Robolectric.buildActivity(GuideInterruptActivity.class, next(GuideInterruptActivity.class)).setup().get()
				.findViewById(R.id.btn_continue).performClick();
		Intent resume = next(GuideLauncher.class);
		assertTrue(resume.getBooleanExtra(HideLauncher.guideInterruptExtra, false));
		GuideLauncher launcher = Robolectric.buildActivity(GuideLauncher.class, resume).setup().get();
		// The resumed guide launcher shows its shade, its private page already holds the recorded
		// app, and it reaches step 4 after 3 s.
		assertEquals(View.VISIBLE, launcher.findViewById(R.id.guide_shade).getVisibility());
		assertNotNull(iconOf(launcher.getCellLayout(-100, Launcher.HIDDEN_SCREEN_ID), "com.example.notes"));
		idle(3000);
		assertEquals(4, DeviceUtil.getGuideStep());
		next(SetDefaultGuideActivity2.class);
	}

	/**
	 * Enabled state of one of this app's components, as a PackageManager COMPONENT_ENABLED_STATE
	 * constant.
	 */
	private int enabledSetting(Class<?> cls) {
		return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, cls));
	}

	@Test
	public void defaultHomeScreenButtons() {
		// the system's own chooser is there, as on any device
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(
				new ComponentName("android", "com.android.internal.app.ResolverActivity"));
		SetDefaultGuideActivity2 screen = Robolectric.buildActivity(SetDefaultGuideActivity2.class).setup().get();
		TextView refuse = (TextView) screen.findViewById(R.id.btn_left);
		assertEquals(app.getString(R.string.set_default_refuse), refuse.getText().toString());
		// The left button carries the refuse label and just finishes the screen.
		refuse.performClick();
		assertTrue(screen.isFinishing());

		screen = Robolectric.buildActivity(SetDefaultGuideActivity2.class).setup().get();
		screen.findViewById(R.id.btn_right).performClick();
		assertTrue(next().hasCategory(Intent.CATEGORY_HOME));
		assertNull(next()); // the system's chooser, not our copy of it (it cannot be built from Lollipop on)
		// HideLauncher itself stays enabled after the home chooser is requested.
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, enabledSetting(HideLauncher.class));
		// the second home activity that makes the chooser show is off again
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, enabledSetting(ClearDefaultLauncher.class));
	}

	@Test
	public void miuiPathSetsTheHomeInSettingsWithTheListenersHint() {
		DeviceUtil.setGuideStep(4);
		// An activity answering the MIUI permission-editor action sends this device down the MIUI
		// path: the left button opens MIUISettingsActivity in guide mode.
		ComponentName editor = new ComponentName("com.miui.securitycenter", "com.miui.Editor");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(editor);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(editor, new IntentFilter("miui.intent.action.APP_PERM_EDITOR"));
		SetDefaultGuideActivity2 screen = Robolectric.buildActivity(SetDefaultGuideActivity2.class).setup().get();
		screen.findViewById(R.id.btn_left).performClick();
		assertTrue(next(MIUISettingsActivity.class).getBooleanExtra("is_guide_mode", false));
		screen = Robolectric.buildActivity(SetDefaultGuideActivity2.class).setup().get();
		screen.findViewById(R.id.btn_right).performClick(); // no preferred-apps screen here: the HongMi way
		HongMiSetDefaultActivity hongMi = Robolectric.buildActivity(HongMiSetDefaultActivity.class,
				next(HongMiSetDefaultActivity.class)).setup().get();
		// The HongMi screen starts DefaultLauncherListener before the user goes on to display
		// settings.
		assertEquals(DefaultLauncherListener.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		hongMi.findViewById(R.id.btn_go_set).performClick();
		assertEquals("com.android.settings.DISPLAY_SETTINGS", next().getAction());

		// Faking the preferred-apps settings screen as the top task makes the listener show its
		// picture overlay.
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName("com.android.settings", "com.android.settings.applications.PreferredSettings");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
		Robolectric.buildService(DefaultLauncherListener.class).create();
		idle(1000);
		assertNotNull(overlay(R.id.xiaomi_setting_pic2));
		// Once this app is the preferred home, the picture goes away and only the hint overlay is
		// left.
		app.getPackageManager().addPreferredActivity(HOME, 0, null, new ComponentName(app, HideLauncher.class));
		idle(1000);
		assertNull(overlay(R.id.xiaomi_setting_pic2));
		overlay(R.id.next_step).performClick(); // the hint: the default home is set
		assertNull(overlay(R.id.next_step));
		Intent permission = next(GuideOpenPermissionActivity.class);
		Robolectric.buildActivity(GuideOpenPermissionActivity.class, permission).setup().get()
				.findViewById(R.id.btn_next).performClick();
		// Passing the permission screen moves to step 7 and opens HideLauncher.
		assertEquals(7, DeviceUtil.getGuideStep());
		next(HideLauncher.class);
	}

	@Test
	public void theSetDefaultStepEndsOnceThisAppIsTheHome() {
		DeviceUtil.setGuideStep(4);
		// While another app is the home, HideLauncher leaves the step at 4 and starts the
		// set-default screen.
		ActivityController<HideLauncher> notDefault = Robolectric.buildActivity(HideLauncher.class).setup();
		assertEquals(4, DeviceUtil.getGuideStep());
		next(SetDefaultGuideActivity2.class);
		app.getPackageManager().addPreferredActivity(HOME, 0, null, new ComponentName(app, HideLauncher.class));
		Robolectric.buildActivity(GuideLauncher.class).setup(); // the guide's own launcher does not count
		assertEquals(4, DeviceUtil.getGuideStep());
		// The flag is static, so it is reset in finally to keep it from leaking into other tests.
		AppConfig.showPermissionGuide = true;
		try {
			notDefault.pause().resume();
			// With the permission guide on, becoming the home moves from step 4 to 6 and opens the
			// permission screen at its step 3.
			assertEquals(6, DeviceUtil.getGuideStep());
			assertEquals(3, next(GuideOpenPermissionActivity.class).getIntExtra("step", 0));
		} finally {
			AppConfig.showPermissionGuide = false;
		}
		// At step 5, starting HideLauncher goes to step 7 and shows the lock screen.
		DeviceUtil.setGuideStep(5);
		Robolectric.buildActivity(HideLauncher.class).setup();
		assertEquals(7, DeviceUtil.getGuideStep());
		assertNotNull(lockView()); // the lock screen demo comes next

		DeviceUtil.completeGuide(); // a finished guide is sent back here while another app is the home
		app.getPackageManager().clearPackagePreferredActivities(app.getPackageName());
		// HideLauncher finishes at once and the set-default screen is started again.
		assertTrue(Robolectric.buildActivity(HideLauncher.class).setup().get().isFinishing());
		next(SetDefaultGuideActivity2.class);
	}

	@Test
	public void anInterruptedGuideReopensTheScreenThatWasLeft() {
		// Steps 1, 2 and 5 reopen the intro, the app choice and HideLauncher. Below step 4, an
		// interrupted GuideLauncher is also started after that screen.
		int[] steps = {1, 2, 5};
		String[] screens = {IntroActivity.class.getName(), ManageAppsActivity.class.getName(), HideLauncher.class.getName()};
		for (int i = 0; i < steps.length; i++) {
			DeviceUtil.setGuideStep(steps[i]);
			Robolectric.buildActivity(GuideInterruptActivity.class).setup().get().findViewById(R.id.btn_continue).performClick();
			Intent top = next();
			assertEquals(screens[i], top.getComponent().getClassName());
			if (steps[i] < 4) {
				assertTrue(next(GuideLauncher.class).getBooleanExtra(HideLauncher.guideInterruptExtra, false));
			}
		}
	}

	@Test
	public void guideScreensKeepTheUserOnTheStep() {
		ManageAppsActivity manage = Robolectric.buildActivity(ManageAppsActivity.class,
				new Intent().putExtra("showGuide", true)).setup().get();
		// Back does not leave the app choice while it runs in guide mode.
		manage.onBackPressed();
		manage.findViewById(R.id.btn_title_next).performClick(); // no app chosen
		assertFalse(manage.isFinishing());
		// Next with nothing chosen shows a toast instead of finishing.
		assertEquals(app.getString(R.string.guide_hidden_apps), ShadowToast.getTextOfLatestToast());

		DeviceUtil.setGuideStep(7);
		app.getPackageManager().addPreferredActivity(HOME, 0, null, new ComponentName(app, HideLauncher.class));
		Robolectric.buildActivity(HideLauncher.class).setup();
		idle(1000);
		draw((LockPatternView) lockView().findViewById(R.id.lockPattern), 1, 4, 7); // the private one, not yet
		// Two seconds later the step is still 7 and the lock stays: the owner pattern does not end
		// the demo at this step.
		idle(2000);
		assertEquals(7, DeviceUtil.getGuideStep());
		assertNotNull(lockView());
	}
}
