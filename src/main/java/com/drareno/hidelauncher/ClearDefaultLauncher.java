/*
 * An activity that closes as soon as it is created, showing nothing.
 */
package com.drareno.hidelauncher;

import android.app.Activity;
import android.os.Bundle;

public class ClearDefaultLauncher extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
