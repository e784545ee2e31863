/*
 * Shows a screen whose message is the copy-launcher prompt text, filled in with the application
 * name.
 */
package com.drareno.hidelauncher;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.drareno.SHOUJIYINCANG.R;

public class SettingPromptDialog extends Activity{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_prompt_view);
		((TextView)findViewById(R.id.tv_msg)).setText(getResources().getString(R.string.copy_launcher_prompt, getResources().getString(R.string.application_name)));
	}
}
