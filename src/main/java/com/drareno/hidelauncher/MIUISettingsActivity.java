/*
 * Guides the user through MIUI settings with two buttons. One opens the system's per-app
 * permission editor and the other opens the app-details page. Each press records a guide step
 * through GuideHelper and an event through MobclickAgent. Two static flags remember which buttons
 * were pressed. While a flag is unset, the next button shakes that button and shows a popup, which
 * popupHandler hides 3 seconds later. The screen layout depends on whether the permission editor
 * exists and on AppConfig.isMiuiV6().
 */
package com.drareno.hidelauncher;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drareno.SHOUJIYINCANG.R;
import com.drareno.hidelauncher.switches.AppConfig;
import com.drareno.hidelauncher.switches.GuideHelper;
import com.umeng.analytics.MobclickAgent;

public class MIUISettingsActivity extends Activity implements View.OnClickListener {

	private View suspendButton;

	/**
	 * Static, so the pressed state persists across new instances of this activity within the
	 * process.
	 */
	private static boolean suspendClicked = false;

	private View permissionButton;
	private static boolean permissionClicked = false;
	private ScrollView scrollView;
	/**
	 * The same Intent is used both to probe for the permission editor and to launch it.
	 */
	Intent permissionIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// True when no installed activity answers the permission-editor action.
		boolean noPermissionApp = getPackageManager().queryIntentActivities(permissionIntent,0).size()==0;
		setContentView(R.layout.activity_miui_settings);
		
		// Without an editor, three extra guide views are shown. With one, the second container is
		// shown only when the device is not MIUI V6.
		if (noPermissionApp) {// 没有权限编辑器
			findViewById(R.id.xiaomi_setting_tips2_guide1).setVisibility(View.VISIBLE);
			findViewById(R.id.xiaomi_setting_tips2_guide2).setVisibility(View.VISIBLE);
			findViewById(R.id.xiaomi_setting_tips2_guide3).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.layout_second_container).setVisibility(AppConfig.isMiuiV6() ? View.GONE : View.VISIBLE);
		}
		findViewById(R.id.container_app_icon).setVisibility(!AppConfig.isMiuiV6() ? View.VISIBLE : View.GONE);

		ImageView ivGuide = (ImageView) findViewById(R.id.xiaomi_setting_pic1);
		if (AppConfig.isMiuiV6()) {
			ivGuide.setImageResource(R.drawable.xiaomi_setting_pic3);
		}

		suspendButton = findViewById(R.id.xiaomi_setting_go_suspend);
		suspendButton.setOnClickListener(this);

		permissionButton = findViewById(R.id.xiaomi_setting_go_permision);
		permissionButton.setOnClickListener(this);
		scrollView = (ScrollView) findViewById(R.id.scroll_view);

		TextView versionTextView = (TextView) findViewById(R.id.tv_version);
		PackageInfo packageInfo;
		try {
			packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionTextView.setText(getString(R.string.xiaomi_setting_version, packageInfo.versionName));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		findViewById(R.id.btn_next).setOnClickListener(this);
	}

	/**
	 * Hides popup1 for what = 1 and popup2 for what = 2. Other codes are ignored.
	 */
	private Handler popupHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				findViewById(R.id.popup1).setVisibility(View.GONE);
				break;
			case 2:
				findViewById(R.id.popup2).setVisibility(View.GONE);
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.xiaomi_setting_go_suspend) {
			suspendClicked = true;
			// Cancels any pending delayed hide, then hides popup1 right away.
			popupHandler.removeMessages(1);
			popupHandler.sendEmptyMessage(1);
			GuideHelper.recordStep(this, 12);
			// On V6 this button opens the permission editor for this package. That also satisfies
			// the permission step, so permissionClicked is set too.
			if (AppConfig.isMiuiV6()) {
				permissionClicked = true;
				MobclickAgent.onEvent( getApplicationContext(), "miui_v6_set_window");
				Intent suspendIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
				suspendIntent.putExtra("extra_pkgname", getPackageName());
				startActivity(suspendIntent);
			} else {
				MobclickAgent.onEvent( getApplicationContext(), "miui_v5_set_window");
				startActivity(new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName())));
			}
		} else if (v.getId() == R.id.xiaomi_setting_go_permision) {
			GuideHelper.recordStep(this, 13);
			permissionClicked = true;
			popupHandler.removeMessages(2);
			popupHandler.sendEmptyMessage(2);
			// Passes this app's uid so the editor can open on this app's entry.
			permissionIntent.putExtra("extra_package_uid", getApplicationInfo().uid);
			try {
				MobclickAgent.onEvent( getApplicationContext(), "miui_v5_set_premission");
				startActivity(permissionIntent);
			} catch (Exception e) {
				// 可能没有权限控制界面
				MobclickAgent.onEvent( getApplicationContext(), "miui_hm_set_premission");
				startActivity(new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName())));
			}
		} else if (v.getId() == R.id.btn_next) {
			// Handles the steps in order. Only the first unpressed button is shaken and gets its
			// popup, which auto-hides after 3000 ms unless that button is pressed first.
			if (!suspendClicked) {
				suspendButton.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
				findViewById(R.id.popup1).setVisibility(View.VISIBLE);
				popupHandler.removeMessages(1);
				popupHandler.sendEmptyMessageDelayed(1, 3000);
			} else if (!permissionClicked) {
				// Scrolls to the bottom so the permission button and its popup are visible before
				// the shake.
				scrollView.fullScroll(View.FOCUS_DOWN);
				permissionButton.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
				findViewById(R.id.popup2).setVisibility(View.VISIBLE);
				popupHandler.removeMessages(2);
				popupHandler.sendEmptyMessageDelayed(2, 3000);
			}
		}
	}
}
