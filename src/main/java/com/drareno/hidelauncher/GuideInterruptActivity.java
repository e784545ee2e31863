/*
 * A screen that resumes an interrupted setup guide: its continue button reads the saved guide step
 * and reopens the screen the user left.
 */
package com.drareno.hidelauncher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.drareno.SHOUJIYINCANG.GuideLauncher;
import com.drareno.SHOUJIYINCANG.R;

public class GuideInterruptActivity extends Activity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_interrupt);
		findViewById(R.id.btn_continue).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int step = DeviceUtil.getGuideStep();
		// Steps below 4 return to GuideLauncher and step 4 onward to HideLauncher. Both get the
		// interrupt extra and CLEAR_TOP, so an existing instance is reused and the screens above
		// it are dropped.
		Intent launcher = new Intent(this, step < 4 ? GuideLauncher.class : HideLauncher.class);
		launcher.putExtra(HideLauncher.guideInterruptExtra, true);
		launcher.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Steps 1 and 2 are screens above the guide launcher: reopen the one that was left
		if (step == 1) {
			// startActivities builds the back stack with the launcher below and the intro on top,
			// so Back from the intro lands on the guide launcher.
			startActivities(new Intent[]{launcher, new Intent(this, IntroActivity.class)});
		} else if (step == 2) {
			startActivities(new Intent[]{launcher,
					new Intent(this, ManageAppsActivity.class).putExtra("showGuide", true)});
		} else {
			startActivity(launcher);
		}
		finish();
	}
}
