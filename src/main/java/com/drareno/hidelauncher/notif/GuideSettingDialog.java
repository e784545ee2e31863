/*
 * Shows the guide-setting message with the application name filled into its format string, and
 * closes when cancel is called, whose View parameter lets a layout bind it as an onClick handler.
 */
package com.drareno.hidelauncher.notif;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drareno.SHOUJIYINCANG.R;

public class GuideSettingDialog extends Activity{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_guide_setting);
		TextView tvMsg = (TextView) this.findViewById(R.id.tv_msg);
		tvMsg.setText(this.getString(R.string.guide_setting_msg, this.getString(R.string.application_name)));
	}
	
	/**
	 * Ends the activity; has no other effect.
	 */
	public void cancel(View view) {
		this.finish();
	}

}
