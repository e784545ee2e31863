/*
 * Setup screen that sends the user to the system display settings to pick this app as home. On
 * Next it opens MIUISettingsActivity in guide mode only if this app is now the default launcher;
 * otherwise a toast repeats the instruction.
 */
package com.drareno.hidelauncher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.drareno.SHOUJIYINCANG.R;
import com.drareno.hidelauncher.switches.GuideHelper;
import com.drareno.hidelauncher.switches.HomeAppResolver;
import com.umeng.analytics.MobclickAgent;

public class HongMiSetDefaultActivity extends Activity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_hongmi_set_default);
		
		findViewById(R.id.btn_go_set).setOnClickListener(this);
		findViewById(R.id.btn_next).setOnClickListener(this);
		
		((TextView)findViewById(R.id.tv_guide3)).setText(
				getString(R.string.hongmi_set_default_guide3, getString(R.string.application_name)));
		
		// Guide mode is set on creation and set again before MIUISettingsActivity is opened.
		GuideHelper.setGuideMode(this, true);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_go_set:
			// Logs an analytics event before opening the display settings.
			MobclickAgent.onEvent(getApplicationContext(), "miui_hm_set_launcher");
			startActivity(new Intent("com.android.settings.DISPLAY_SETTINGS"));
			break;
			
		case R.id.btn_next:
			
			if(HomeAppResolver.isDefaultLauncher(this)){
					GuideHelper.setGuideMode(this, true);
					Intent intent = new Intent(this, MIUISettingsActivity.class);
					intent.putExtra("is_guide_mode", true);
					startActivity(intent);
				}else{
					Toast.makeText(this, R.string.hongmi_set_default_guide4, Toast.LENGTH_SHORT).show();
				}
			break;

		default:
			break;
		}
		
	}
	
		
}
