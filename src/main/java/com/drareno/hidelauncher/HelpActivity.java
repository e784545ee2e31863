/*
 * Shows a single help text, with the application name filled into the gd_help_text string
 * resource.
 */
package com.drareno.hidelauncher;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.drareno.SHOUJIYINCANG.R;

public class HelpActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		((TextView) findViewById(R.id.tv_help)).setText(
				getString(R.string.gd_help_text, getString(R.string.application_name)));
	}
}
