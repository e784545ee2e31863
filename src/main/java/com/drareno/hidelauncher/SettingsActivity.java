/*
 * Main settings screen. It builds its rows only when hiding is off or this app is the default home
 * app; otherwise it hands over to a default-launcher guide and closes. Its switches toggle hiding,
 * notification interception and palm rejection: each handler updates the stored flag through
 * DeviceUtil and animates the matching Switch. onResume brings the status-bar switch and the two
 * intercept-dependent rows back in line with the stored flag and the accessibility service. Other
 * rows open further screens or dialogs, and their results come back through onActivityResult by
 * request code.
 */
package com.drareno.hidelauncher;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.drareno.SHOUJIYINCANG.R;
import com.drareno.hidelauncher.charge.ChargeState;
import com.drareno.hidelauncher.charge.RechargeActivity;
import com.drareno.hidelauncher.charge.RechargeAlert;
import com.drareno.hidelauncher.lock.ScreenLockHelper;
import com.drareno.hidelauncher.notif.GuideSettingDialog;
import com.drareno.hidelauncher.notif.ManageInterceptAppsActivity;
import com.drareno.hidelauncher.notif.NotifConfig;
import com.drareno.hidelauncher.notif.NotificationGuideOverlay;
import com.drareno.hidelauncher.notif.NotificationIntroActivity;
import com.drareno.hidelauncher.notif.NotificationListener;
import com.drareno.hidelauncher.notif.StatusBarWidthSettingActivity;
import com.drareno.hidelauncher.notif.TopActivityListenerService;
import com.drareno.hidelauncher.switches.AppConfig;
import com.drareno.hidelauncher.switches.GuideHelper;
import com.drareno.hidelauncher.switches.HomeAppResolver;
import com.drareno.hidelauncher.view.Switch;
import com.umeng.analytics.MobclickAgent;

public class SettingsActivity extends Activity implements OnClickListener {

	/**
	 * Set true each time the user is sent to accessibility settings from here, and false when
	 * interception is turned off; it is static, so it outlives this activity instance.
	 */
	public static boolean awaitingAccessibility = false;
	Switch launcherSwitch;
	Switch statusBarSwitch;
	boolean notifAllowed = true;
	static boolean initialized = true;
	Switch palmSwitch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With hiding on, this screen is shown only while this app is the default launcher;
		// otherwise the user is sent to set it as default first.
		if (!DeviceUtil.isHideEnabled()
				|| HomeAppResolver.isDefaultLauncher(this)) {
			setContentView(R.layout.activity_settings);

			findViewById(R.id.set_pattern).setOnClickListener(this);
			findViewById(R.id.app_manager).setOnClickListener(this);
			findViewById(R.id.copy_launcher).setOnClickListener(this);
			findViewById(R.id.resize_icon).setOnClickListener(this);
			findViewById(R.id.coins).setOnClickListener(this);
			findViewById(R.id.about).setOnClickListener(this);
			findViewById(R.id.help).setOnClickListener(this);
			findViewById(R.id.feedback).setOnClickListener(this);
			findViewById(R.id.miui_setting).setOnClickListener(this);
			// The MIUI row is shown only on MIUI ROMs.
			findViewById(R.id.miui_setting).setVisibility(
					AppConfig.isMiuiRom() ? View.VISIBLE : View.GONE);
			findViewById(R.id.notif_question).setOnClickListener(this);
			findViewById(R.id.set_cover_area).setOnClickListener(this);
			findViewById(R.id.manage_hidden_apps).setOnClickListener(this);
			findViewById(R.id.copy_launcher_question).setOnClickListener(this);
			((TextView) findViewById(R.id.tv_enable)).setText(getString(
					R.string.open_private, getString(R.string.application_name)));
			launcherSwitch = (Switch) findViewById(R.id.launcher_enable);
			if (DeviceUtil.isHideEnabled())
				launcherSwitch.switchOn();
			else
				launcherSwitch.switchOff();

			// A build-time boolean resource; when it is false the whole interception section is
			// hidden, though its listeners are still attached.
			boolean enableInterceptMode = getResources().getBoolean(
					R.bool.enable_notification_interupt);
			findViewById(R.id.notification_settings_divider).setVisibility(
					enableInterceptMode ? View.VISIBLE : View.GONE);
			findViewById(R.id.enable_notification_container).setVisibility(
					enableInterceptMode ? View.VISIBLE : View.GONE);
			findViewById(R.id.set_cover_area).setVisibility(
					enableInterceptMode ? View.VISIBLE : View.GONE);
			findViewById(R.id.manage_hidden_apps).setVisibility(
					enableInterceptMode ? View.VISIBLE : View.GONE);

			// Turning hiding on needs a credit of at least 2015; below that, the recharge alert
			// opens with lastDays 0 and nothing changes. After the flag is saved and applied, the
			// user goes to the home screen, or to HideLauncher when hiding is being turned on and
			// AppConfig allows a direct launch, and this screen closes.
			findViewById(R.id.tv_enable).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							// The new value is saved once the credit check has passed.
							boolean flag = !DeviceUtil.isHideEnabled();
							if (flag) {
								// not enough credit: ask the user to recharge first
								if (ChargeState.credit < 2015) {
									Intent intent = new Intent(
											SettingsActivity.this,
											RechargeAlert.class);
									intent.putExtra("lastDays", 0);
									startActivity(intent);
									return;
								} else
									launcherSwitch.animateOn();
							} else
								launcherSwitch.animateOff();
							DeviceUtil.setHideEnabled(flag);
							GuideHelper.applyHideState(
									SettingsActivity.this, flag);
							if (!flag || !AppConfig.canLaunchDirectly())
								GuideHelper.goHome(SettingsActivity.this);
							else{
								Intent intent=new Intent(SettingsActivity.this,HideLauncher.class);
								startActivity(intent);
							}
							finish();
						}
					});

			statusBarSwitch = (Switch) findViewById(R.id.status_bar_visable);
			// Three cases: on first use, interception is turned on and the intro screen and
			// overlay are shown; when it is already on, it is turned off; otherwise it is turned
			// on, after sending the user to accessibility settings if that service is off.
			findViewById(R.id.tv_notif_visable).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							// 加此判断判断是否切换到拦截模式
							if (!DeviceUtil.hasSeenNotifIntercept()) {
								((TextView) findViewById(R.id.tv_notif_visable))
										.setCompoundDrawablesWithIntrinsicBounds(
												R.drawable.sapp_selector_ic_setting_intercept,
												0, 0, 0);
								DeviceUtil.setNotifInterceptEnabled(true);
								NotifConfig
										.enableIntercept(getApplicationContext());
								startService(new Intent(SettingsActivity.this,
										TopActivityListenerService.class));
								ScreenLockHelper.setInterceptEnabled(true);
								statusBarSwitch.animateOn();
								findViewById(R.id.set_cover_area).setEnabled(
										true);
								findViewById(R.id.manage_hidden_apps)
										.setEnabled(true);
								startActivity(new Intent(getApplicationContext(),
										NotificationIntroActivity.class));
								NotificationGuideOverlay
										.show(getApplicationContext());
								awaitingAccessibility = true;
							} else if (DeviceUtil.isNotifInterceptEnabled()) {
								DeviceUtil.setNotifInterceptEnabled(false);
								startService(new Intent(SettingsActivity.this,
										TopActivityListenerService.class));
								ScreenLockHelper.setInterceptEnabled(false);
								statusBarSwitch.animateOff();
								findViewById(R.id.set_cover_area).setEnabled(
										false);
								findViewById(R.id.manage_hidden_apps)
										.setEnabled(false);
								awaitingAccessibility = false;
							} else {
								if (!GuideHelper
										.isAccessibilityEnabled(getApplicationContext())) {
									awaitingAccessibility = true;
									// Request code 1 brings the user back through
									// onActivityResult, which reopens these settings until the
									// service is enabled; the guide dialog is started second, so
									// it lands above the settings screen.
									startActivityForResult(new Intent(
											Settings.ACTION_ACCESSIBILITY_SETTINGS),
											1);
									startActivity(new Intent(
											SettingsActivity.this,
											GuideSettingDialog.class));
								}
								// The flag is turned on here even while the accessibility service
								// is still off; onResume clears it again and warns if the service
								// is still missing.
								DeviceUtil.setNotifInterceptEnabled(true);
								NotifConfig
										.enableIntercept(getApplicationContext());
								ScreenLockHelper.setInterceptEnabled(true);
								statusBarSwitch.animateOn();
								findViewById(R.id.set_cover_area).setEnabled(
										true);
								findViewById(R.id.manage_hidden_apps)
										.setEnabled(true);
							}
						}

					});
			
			palmSwitch = (Switch) findViewById(R.id.palm_switch);
			if (DeviceUtil.isPalmRejectEnabled())
				palmSwitch.switchOn();
			else
				palmSwitch.switchOff();
			findViewById(R.id.palm).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Flips the stored palm-rejection flag and animates the switch to match.
					boolean enabled = !DeviceUtil.isPalmRejectEnabled();
					DeviceUtil.setPalmRejectEnabled(enabled);
					if (enabled) {
						palmSwitch.animateOn();
					} else
						palmSwitch.animateOff();
				}
			});


			// Until the intercept feature has been seen, the notif_new badge is shown.
			if (!DeviceUtil.hasSeenNotifIntercept()) {
				findViewById(R.id.notif_new).setVisibility(View.VISIBLE);
				notifAllowed = false;
			}
		} else {
			// Hiding is on but another app is the default home app, so this screen is replaced by
			// the guide.
			startActivity(new Intent(this, SetDefaultGuideActivity2.class));
			finish();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The switch is turned on only when hiding, the stored intercept flag and the
		// accessibility service are all on. If the flag is on but the service is off, the flag is
		// cleared and the user is offered the settings again. Every path except the first ends by
		// switching off.
		if (DeviceUtil.isHideEnabled()) {
			if (DeviceUtil.isNotifInterceptEnabled())
				if (GuideHelper
						.isAccessibilityEnabled(getApplicationContext())) {
					statusBarSwitch.switchOn();
					findViewById(R.id.set_cover_area).setEnabled(true);
					findViewById(R.id.manage_hidden_apps).setEnabled(true);
					return;
				} else {
					// Cleared before the dialog opens, so the stored state matches the missing
					// service even if the user cancels.
					DeviceUtil.setNotifInterceptEnabled(false);
					new CommonDialog.Builder(this)
							.setTitle(
									getString(R.string.accessibility_lost_msg,
											getString(R.string.application_name)))
							.setPositiveButton(getString(R.string.ok),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											awaitingAccessibility = true;
											startActivityForResult(
													new Intent(
															Settings.ACTION_ACCESSIBILITY_SETTINGS),
													1);
											startActivity(new Intent(
													SettingsActivity.this,
													GuideSettingDialog.class));
										}
									})
							.setIconResource(R.drawable.bubble_question)
							.setNegativeButton(android.R.string.cancel,
									null).create().show();

				}
		}
		// Reached when hiding is off, when interception is off, or when the service was lost.
		statusBarSwitch.switchOff();
		findViewById(R.id.set_cover_area).setEnabled(false);
		findViewById(R.id.manage_hidden_apps).setEnabled(false);

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.app_manager:
			// Request code 4: if the app manager returns RESULT_OK, onActivityResult closes this
			// screen too.
			startActivityForResult(new Intent(this,ManageAppsActivity.class), 4);
			break;
		case R.id.set_pattern:
			startActivity(new Intent(this, PatternManageActivity.class));
			break;
		case R.id.notif_question:
			CommonDialog.Builder builder = new CommonDialog.Builder(this);
			builder.setIconResource(R.drawable.bubble_correct);
			builder.setTitle(getString(R.string.notification_prompt,getString(R.string.application_name)));
			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.create().show();
			break;
		case R.id.set_cover_area:
				startActivity(new Intent(this, StatusBarWidthSettingActivity.class));
			break;
		case R.id.manage_hidden_apps:
				startActivity(new Intent(this,
					ManageInterceptAppsActivity.class));
			break;
		case R.id.copy_launcher:
			startActivity(new Intent(this, CopyLauncherActivity.class));
			break;
		case R.id.copy_launcher_question:
			CommonDialog.Builder builder2=new CommonDialog.Builder(this);
			builder2.setIconResource(R.drawable.bubble_correct);
			builder2.setTitle(getString(R.string.copy_launcher_prompt,getString(R.string.application_name)));
			builder2.setPositiveButton(R.string.disable_system_keyguard_set_now, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder2.create().show();
			break;
		case R.id.resize_icon:
			// Broadcasts the resize-icon action and then closes this screen.
			sendBroadcast(new Intent("com.drareno.SHOUJIYINCANG.RESIZE_ICON"));
			finish();
			break;
		case R.id.miui_setting:
			startActivity(new Intent(this, MIUISettingsActivity.class));
			break;
		case R.id.coins:
			startActivity(new Intent(this, RechargeActivity.class));
			break;
		case R.id.feedback:
			new com.umeng.fb.FeedbackAgent(this).startFeedbackActivity();
			// The feedback opening is recorded after the feedback screen is started.
			DeviceUtil.markFeedbackOpened();
			break;
		case R.id.help:
			startActivity(new Intent(this, HelpActivity.class));
			break;
		case R.id.about:
			startActivity(new Intent(this, AboutActivity.class));
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			// Keeps reopening accessibility settings with the same code while the service stays
			// off, so the user is sent back there until they enable it.
			if (!GuideHelper.isAccessibilityEnabled(getApplicationContext())) {
				awaitingAccessibility = true;
				startActivityForResult(new Intent(
						Settings.ACTION_ACCESSIBILITY_SETTINGS), 1);
			}
			break;
		case 2:
			// If the notification listener is running, interception is turned on and the rows are
			// enabled; otherwise the listener settings reopen with code 2, with the guide dialog
			// on top.
			if (NotificationListener.isRunning()) {
				DeviceUtil.setNotifInterceptEnabled(true);
				statusBarSwitch.switchOn();
				findViewById(R.id.set_cover_area).setEnabled(true);
				findViewById(R.id.manage_hidden_apps).setEnabled(true);
				return;
			}
			startActivityForResult(
					new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"),
					2);
			startActivity(new Intent(SettingsActivity.this,
					GuideSettingDialog.class));
			break;
		case 4:
			// The app manager asked for settings to close as well.
			if (resultCode == RESULT_OK) {
				finish();
			}
			break;
		}
	}
}
