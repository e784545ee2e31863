/*
 * Moves a stored guide step forward as the activity is created and resumed; once the guide is
 * finished, nothing happens.
 */
package com.drareno.SHOUJIYINCANG;

import android.content.Intent;
import android.os.Bundle;

import com.drareno.hidelauncher.DeviceUtil;
import com.drareno.hidelauncher.HideLauncher;
import com.drareno.hidelauncher.IntroActivity;
import com.drareno.hidelauncher.ManageAppsActivity;

/**
 * The launcher of the first-run guide, before this app is the home app: step 1 shows the intro,
 * back from choosing apps (step 2) it hides them on the private page (step 3).
 */
public class GuideLauncher extends HideLauncher {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Only a guide not yet started moves to step 1, and this happens before super.onCreate, so
		// a guide already under way keeps its step.
		if (!DeviceUtil.isGuideFinished() && DeviceUtil.getGuideStep() == 0) {
			DeviceUtil.setGuideStep(1);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The step is re-checked on each resume, so coming back from the intro or the app chooser
		// continues the guide.
		if (DeviceUtil.isGuideFinished() || isFinishing()) {
			return;
		}
		int step = DeviceUtil.getGuideStep();
		if (step == 1) {
			startActivity(new Intent(this, IntroActivity.class));
		} else if (step == 2) {
			// When no apps have been recorded as hidden, the chooser opens with showGuide;
			// otherwise step 3 begins.
			if (DeviceUtil.getRecordedHidden().isEmpty()) {
				Intent intent = new Intent(this, ManageAppsActivity.class);
				intent.putExtra("showGuide", true);
				startActivity(intent);
			} else {
				DeviceUtil.setGuideStep(3);
				showDesktop(true);
				beginHideGuide();
			}
		}
	}

	@Override
	protected void onHideGuideDone() {
		getHiddingView().handler.sendEmptyMessage(2);
		super.onHideGuideDone();
		// The guide activity finishes itself once hiding is done.
		finish();
	}
}
