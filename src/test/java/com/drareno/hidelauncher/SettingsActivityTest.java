/*
 * Tests for SettingsActivity. The private-mode row enables or disables the HideLauncher home
 * component and needs paid credit to turn on. The screen also has a palm-rejection switch, rows
 * that open other screens, a MIUI-only row, a feedback reply flag and a redirect to the
 * set-default guide. State lives in DeviceUtil, shared preferences, the package manager and canned
 * CoinServer answers, which tearDown resets along with AppConfig's cached MIUI version.
 */
package com.drareno.hidelauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drareno.SHOUJIYINCANG.R;
import com.drareno.billing.CoinServer;
import com.drareno.hidelauncher.charge.ChargeStatusTask;
import com.drareno.hidelauncher.charge.RechargeActivity;
import com.drareno.hidelauncher.charge.RechargeAlert;
import com.drareno.hidelauncher.switches.AppConfig;
import com.drareno.hidelauncher.switches.FeedbackSyncListener;
import com.drareno.hidelauncher.switches.GuideHelper;
import com.drareno.hidelauncher.notif.ManageInterceptAppsActivity;
import com.drareno.hidelauncher.notif.StatusBarWidthSettingActivity;
import com.drareno.hidelauncher.view.Switch;
import com.umeng.fb.ConversationActivity;
import com.umeng.fb.model.DevReply;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final ComponentName home = new ComponentName(app, HideLauncher.class);

	@After
	public void tearDown() {
		CoinServer.setAnswer(null);
		// miuiVersion is cached in a static field, so it is cleared after each test, and before
		// reopening in the MIUI test, so a later read sees the current system property.
		ReflectionHelpers.setStaticField(AppConfig.class, "miuiVersion", null);
	}

	// With only HideLauncher answering HOME, this app is the default home app
	private SettingsActivity open() {
		return Robolectric.buildActivity(SettingsActivity.class).setup().get();
	}

	/**
	 * Returns and consumes the next activity started by the settings screen.
	 */
	private Intent next(SettingsActivity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Idles the main looper for one second so pending movement of the switch finishes. The thumb
	 * is child 1 of the switch, and the switch counts as on when its gravity includes RIGHT.
	 */
	private static boolean isOn(Switch s) {
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		return (((FrameLayout.LayoutParams) s.getChildAt(1).getLayoutParams()).gravity & Gravity.RIGHT) == Gravity.RIGHT;
	}

	/**
	 * Hiding starts on here, so tapping the enable row turns it off, disables the home component,
	 * starts a plain HOME intent and finishes.
	 */
	@Test
	public void turningPrivateModeOffDisablesTheHomeComponentAndGoesHome() {
		SettingsActivity a = open();
		a.findViewById(R.id.tv_enable).performClick();
		assertFalse(DeviceUtil.isHideEnabled());
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				app.getPackageManager().getComponentEnabledSetting(home));
		Intent next = next(a);
		assertEquals(Intent.ACTION_MAIN, next.getAction());
		assertTrue(next.hasCategory(Intent.CATEGORY_HOME));
		assertTrue(a.isFinishing());
	}

	/**
	 * With hiding off and the home component disabled, a tap while unpaid opens RechargeAlert with
	 * lastDays 0 and changes nothing.
	 */
	@Test
	public void turningPrivateModeOnIsRefusedWhileUnpaid() {
		DeviceUtil.setHideEnabled(false);
		GuideHelper.applyHideState(app, false);
		SettingsActivity a = open();
		a.findViewById(R.id.tv_enable).performClick();
		Intent next = next(a);
		assertEquals(RechargeAlert.class.getName(), next.getComponent().getClassName());
		assertEquals(0, next.getIntExtra("lastDays", -1));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				app.getPackageManager().getComponentEnabledSetting(home));
		assertFalse(DeviceUtil.isHideEnabled());
		assertFalse(a.isFinishing());
	}

	/**
	 * A paid account with 100 remaining is fetched first: ChargeStatusTask runs to completion and
	 * idling delivers its result. The enable tap then succeeds, re-enables the home component and
	 * opens the launcher.
	 */
	@Test
	public void paidCreditTurnsPrivateModeOnAndOpensTheLauncher() throws Exception {
		DeviceUtil.setHideEnabled(false);
		GuideHelper.applyHideState(app, false);
		CoinServer.setAnswer(new CoinServer.Account(true, 100, 2015, CoinServer.DAILY_COST));
		new ChargeStatusTask(app, true).execute().get();
		ShadowLooper.idleMainLooper();
		SettingsActivity a = open();
		a.findViewById(R.id.tv_enable).performClick();
		assertTrue(DeviceUtil.isHideEnabled());
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				app.getPackageManager().getComponentEnabledSetting(home));
		assertEquals(HideLauncher.class.getName(), next(a).getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	/**
	 * The palm row toggles both the stored setting and the switch's thumb position.
	 */
	@Test
	public void palmSwitchTogglesPalmRejection() {
		SettingsActivity a = open();
		Switch palm = (Switch) a.findViewById(R.id.palm_switch);
		assertFalse(isOn(palm));
		a.findViewById(R.id.palm).performClick();
		assertTrue(DeviceUtil.isPalmRejectEnabled());
		assertTrue(isOn(palm));
		a.findViewById(R.id.palm).performClick();
		assertFalse(DeviceUtil.isPalmRejectEnabled());
		assertFalse(isOn(palm));
	}

	/**
	 * Rows and screens are parallel arrays: tapping each row must start the screen at the same
	 * index.
	 */
	@Test
	public void rowsOpenTheirScreens() {
		SettingsActivity a = open();
		int[] rows = { R.id.set_pattern, R.id.app_manager, R.id.copy_launcher, R.id.coins, R.id.about,
				R.id.set_cover_area, R.id.manage_hidden_apps };
		Class<?>[] screens = { PatternManageActivity.class, ManageAppsActivity.class, CopyLauncherActivity.class,
				RechargeActivity.class, AboutActivity.class, StatusBarWidthSettingActivity.class,
				ManageInterceptAppsActivity.class };
		for (int i = 0; i < rows.length; i++) {
			a.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), next(a).getComponent().getClassName());
		}
	}

	/**
	 * The help text must begin with the numbered "Hide Launcher" step.
	 */
	@Test
	public void helpRowOpensTheHowTo() {
		SettingsActivity a = open();
		a.findViewById(R.id.help).performClick();
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, next(a)).setup().get();
		String text = ((TextView) help.findViewById(R.id.tv_help)).getText().toString();
		assertTrue(text.startsWith("1. Hide Launcher"));
	}

	/**
	 * Without the MIUI version property the row is gone. After overriding the property and
	 * clearing the cached version, a newly opened screen shows the row, and the row opens
	 * MIUISettingsActivity.
	 */
	@Test
	public void miuiRowShowsOnlyOnMiui() {
		assertEquals(View.GONE, open().findViewById(R.id.miui_setting).getVisibility());
		ShadowSystemProperties.override("ro.miui.ui.version.name", "V6");
		ReflectionHelpers.setStaticField(AppConfig.class, "miuiVersion", null);
		SettingsActivity a = open();
		assertEquals(View.VISIBLE, a.findViewById(R.id.miui_setting).getVisibility());
		a.findViewById(R.id.miui_setting).performClick();
		assertEquals(MIUISettingsActivity.class.getName(), next(a).getComponent().getClassName());
	}

	/**
	 * A developer reply from feedback sync sets the feedback_reply flag in the "device"
	 * preferences; opening the feedback conversation must clear it.
	 */
	@Test
	public void openingFeedbackClearsTheNewReplyFlag() {
		new FeedbackSyncListener().onReceiveDevReply(Collections.singletonList(new DevReply("hi")));
		ShadowLooper.idleMainLooper();
		assertTrue(app.getSharedPreferences("device", 0).getBoolean("feedback_reply", false));
		SettingsActivity a = open();
		a.findViewById(R.id.feedback).performClick();
		assertEquals(ConversationActivity.class.getName(), next(a).getComponent().getClassName());
		assertFalse(app.getSharedPreferences("device", 0).getBoolean("feedback_reply", true));
	}

	/**
	 * The question mark shows a dialog with the prompt filled in with the app's name, and
	 * SettingPromptDialog shows the same text.
	 */
	@Test
	public void copyLauncherQuestionMarkShowsThePrompt() {
		SettingsActivity a = open();
		a.findViewById(R.id.copy_launcher_question).performClick();
		String prompt = a.getString(R.string.copy_launcher_prompt, a.getString(R.string.application_name));
		TextView content = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content);
		assertEquals(prompt, content.getText().toString());
		SettingPromptDialog d = Robolectric.buildActivity(SettingPromptDialog.class).setup().get();
		assertEquals(prompt, ((TextView) d.findViewById(R.id.tv_msg)).getText().toString());
	}

	/**
	 * applyHideState(app, false) leaves hiding on but disables the home component, so HideLauncher
	 * is not the default home. create() alone then redirects to SetDefaultGuideActivity2 and
	 * finishes before the settings layout is set, so its views are absent.
	 */
	@Test
	public void withHidingOnButAnotherDefaultHomeTheSetDefaultGuideOpens() {
		GuideHelper.applyHideState(app, false);
		SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).create().get();
		assertEquals(SetDefaultGuideActivity2.class.getName(), next(a).getComponent().getClassName());
		assertTrue(a.isFinishing());
		assertNull(a.findViewById(R.id.tv_enable));
	}
}
