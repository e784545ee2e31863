/*
 * Shows a full-screen splash image for 1.5 seconds, then closes itself.
 */
package com.drareno.hidelauncher;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drareno.SHOUJIYINCANG.R;

public class SplashActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		ImageView image= new ImageView(this);
		try {
			// The drawable is looked up by field name through reflection, so a build without
			// img_splash throws, and the catch closes the activity at once.
			int id=R.drawable.class.getField("img_splash").getInt(null);
			image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setImageResource(id);
			setContentView(image);
			image.postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}, 1500l);
		} catch (Exception e) {
			finish();
		}
	}
}
