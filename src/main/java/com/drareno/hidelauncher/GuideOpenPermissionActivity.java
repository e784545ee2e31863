/*
 * A guide screen that sends the user to the system page for granting a permission. Its title shows
 * the step number from the "step" extra, or 3 if the extra is absent. The open button picks the
 * settings page that fits the device; next moves the guide on and returns to the launcher.
 */
package com.drareno.hidelauncher;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.drareno.SHOUJIYINCANG.R;
import com.drareno.hidelauncher.switches.AppConfig;
import com.drareno.hidelauncher.switches.GuideHelper;

public class GuideOpenPermissionActivity extends Activity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_open_permission);
		((TextView) findViewById(R.id.tv_title)).setText(
				getString(R.string.gd_permission_title, getIntent().getIntExtra("step", 3)));
		((TextView) findViewById(R.id.tv_message)).setText(
				getString(R.string.gd_permission_message, getString(R.string.application_name)));
		findViewById(R.id.btn_open).setOnClickListener(this);
		findViewById(R.id.btn_next).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_open) {
			Uri uri = Uri.parse("package:" + getPackageName());
			Intent intent;
			// The ROM's own permission editor is tried when AppConfig.isMiuiRom() is true, then
			// the overlay permission page from API 23, and otherwise the app details page.
			if (AppConfig.isMiuiRom()) {
				intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
				intent.putExtra("extra_pkgname", getPackageName());
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri);
			} else {
				intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
			}
			// If no activity handles the chosen page, the app details page for this package is
			// opened instead.
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri));
			}
		} else if (v.getId() == R.id.btn_next) {
			// Step 7 is written only while the guide is unfinished, so a completed guide keeps its
			// state when this screen is revisited.
			if (!DeviceUtil.isGuideFinished()) {
				DeviceUtil.setGuideStep(7);
			}
			GuideHelper.startLauncher(this);
			finish();
		}
	}
}
