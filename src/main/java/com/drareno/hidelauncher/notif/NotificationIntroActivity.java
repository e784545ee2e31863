/*
 * Plays a two-step animated intro that ends in StatusBarWidthSettingActivity. On each resume the
 * phone frame, the two animation views and the next-step button fade in one after another, and the
 * first animation view also slides to translationY 0. The first tap hides those views, swaps in
 * the second step's images, button text and sizes, and replays the same sequence; onFirstStep
 * records which step is showing. The second tap opens the settings activity and closes this one.
 */
package com.drareno.hidelauncher.notif;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.drareno.SHOUJIYINCANG.R;
import com.drareno.hidelauncher.switches.DisplayUtil;

public class NotificationIntroActivity extends Activity implements View.OnClickListener{

	private TextSwitcher titleSwitcher;
	private View phoneFrame;
	private View anim1View;
	private ImageView anim2View;
	private TextView nextStepButton;
	/**
	 * Turns false on the first tap and never returns to true.
	 */
	private boolean onFirstStep = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification_intro);
		titleSwitcher = (TextSwitcher) this.findViewById(R.id.guide_title);
		// The switcher asks this factory for its child views, so each title shows as 30 sp centred
		// gray text.
		titleSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
			@Override
			public View makeView() {
				TextView textView = new TextView(getApplicationContext());
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
				textView.setGravity(Gravity.CENTER);
				textView.setTextColor(getResources().getColor(R.color.color_gray));
				return textView;
			}
		});
		// Works only because the factory is already set; the switcher needs it to create the view
		// that shows this text.
		titleSwitcher.setText(getString(R.string.guide_set_notification1));
		nextStepButton = (TextView) this.findViewById(R.id.next_step);
		phoneFrame = this.findViewById(R.id.phone_frame);
		anim1View = this.findViewById(R.id.anim1);
		anim2View = (ImageView) this.findViewById(R.id.anim2);
		nextStepButton.setOnClickListener(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Delays of 1000, 1500, 2200 and 2900 ms make each view start as the one before ends: 1000
		// + 500 = 1500, 1500 + 700 = 2200, 2200 + 700 = 2900.
		phoneFrame.animate().alpha(1f).setDuration(500).setStartDelay(1000).start();
		anim1View.animate().alpha(1f).translationY(0).setDuration(700).setStartDelay(1500).start();
		anim2View.animate().alpha(1f).setDuration(700).setStartDelay(2200).start();
		nextStepButton.animate().alpha(1f).setDuration(700).setStartDelay(2900).start();
		
	}

	@Override
	public void onClick(View v) {
		
		if (!onFirstStep) {
			startActivity(new Intent(getApplicationContext(), StatusBarWidthSettingActivity.class));
			// Closing the intro means back from the settings screen does not return here.
			finish();
		} else {
			// Alpha goes to 0 first so the replayed fade-ins start from hidden views.
			phoneFrame.setAlpha(0);
			anim1View.setAlpha(0);
			anim2View.setAlpha(0);
			nextStepButton.setAlpha(0);
			
			phoneFrame.setBackgroundResource(R.drawable.white_half_phone);
			anim1View.setBackgroundResource(R.drawable.real_notification);
			// The view is given a 200 dp height and moved up by the same 200 dp, so it starts one
			// full height above its place and slides down into it.
			anim1View.getLayoutParams().height = DisplayUtil.dpToPx(getApplicationContext(), 200);
			anim1View.setTranslationY(-DisplayUtil.dpToPx(getApplicationContext(), 200));
			anim2View.setImageResource(R.drawable.real_message);
			nextStepButton.setText(R.string.app_setting);
			((LinearLayout.LayoutParams)nextStepButton.getLayoutParams()).topMargin = DisplayUtil.dpToPx(getApplicationContext(), 50);
			
			onFirstStep = false;
			// Uses the same staggered timings as onResume. onFirstStep is already false, so the
			// next tap leaves this screen.
			phoneFrame.animate().alpha(1f).setDuration(500).setStartDelay(1000).start();
			anim1View.animate().alpha(1f).translationY(0).setDuration(700).setStartDelay(1500).start();
			anim2View.animate().alpha(1f).setDuration(700).setStartDelay(2200).start();
			nextStepButton.animate().alpha(1f).setDuration(700).setStartDelay(2900).start();
		}
		
	}

}
