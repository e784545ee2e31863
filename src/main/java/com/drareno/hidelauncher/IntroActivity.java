/*
 * Plays a scripted intro animation and then hands off to ManageAppsActivity. onResume fades in
 * four images in a staggered sequence and starts the start button's pulse. A click on that button
 * starts a chain of AnimatorSets linked through the listener fields, in the order layoutListener,
 * textListener, handListener, fadeOutListener, then finishListener. Each step starts the next one
 * from its onAnimationEnd. The offsets depend on screenSize, which onCreate measures before any
 * animation can run. The last step sets introFinished and opens the next screen with the guide
 * flag. The back key is ignored throughout.
 */
package com.drareno.hidelauncher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.drareno.SHOUJIYINCANG.R;
import com.drareno.hidelauncher.charge.ChargeClient;
import com.drareno.hidelauncher.charge.ChargeStatusTask;
import com.drareno.hidelauncher.view.Bubble;
import com.drareno.hidelauncher.view.BubbleBackground;

public class IntroActivity extends Activity {
	private BubbleBackground bubbleBackground;
	private Bubble startButton;
	private ImageView goImage;
	private ImageView niImage;
	private ImageView deImage;
	private ImageView storyImage;
	private ImageView sealImage;
	private TextSwitcher guideTitle;
	private FrameLayout publicLayout;
	private TextView publicLayoutText;
	private FrameLayout privateLayout;
	private TextView privateLayoutText;
	private ImageView leftHand;
	private ImageView rightHand;
	private ImageView pic1View;
	private ImageView pic2View;
	
	int stage = 0;
	/**
	 * Static, so the value outlives this activity for the life of the process. It is set to true
	 * just before the hand-off to ManageAppsActivity.
	 */
	public static boolean introFinished=false;
	Point screenSize;
	/**
	 * Runs when the click fade-in ends. It slides both layouts from their opposite quarter-screen
	 * offsets back to 0 over 800 ms, then hands on to textListener.
	 */
	AnimatorListenerAdapter layoutListener = new AnimatorListenerAdapter() {
		@Override
		public void onAnimationEnd(Animator animation) {
			AnimatorSet set = new AnimatorSet();
			set.playTogether(resetTranslationX(privateLayout), resetTranslationX(publicLayout));
			set.setDuration(800);
			set.addListener(textListener);
			set.start();
		}
	};
	/**
	 * Fades both layout labels in over 500 ms, then hands on to handListener.
	 */
	AnimatorListenerAdapter textListener = new AnimatorListenerAdapter() {
		@Override
		public void onAnimationEnd(Animator animation) {
			AnimatorSet set = new AnimatorSet();
			set.playTogether(fadeInView(privateLayoutText),fadeInView(publicLayoutText));
			set.setDuration(500);
			set.addListener(handListener);
			set.start();
		}
	};
	/**
	 * Waits 1000 ms, shows the hands and switches to the second title. startButton is used only
	 * for its main-thread postDelayed.
	 */
	AnimatorListenerAdapter handListener = new AnimatorListenerAdapter() {
		@Override
		public void onAnimationEnd(Animator animation) {
			startButton.postDelayed(new Runnable() {
				@Override
				public void run() {
					leftHand.setVisibility(View.VISIBLE);
					rightHand.setVisibility(View.VISIBLE);
					guideTitle.setText(getString(R.string.guide_intro_title2));
					AnimatorSet set = new AnimatorSet();
					// playSequentially moves the left hand along X and then the right hand along
					// Y. Each child takes the set's 1200 ms after a 1000 ms start delay. For an
					// 1080 px wide screen, each hand goes from -180 to +180 px, because onCreate
					// preset -x/6 and x/6 is the target.
					set.playSequentially(ObjectAnimator.ofFloat(leftHand, "translationX", screenSize.x /6),
							ObjectAnimator.ofFloat(rightHand, "translationY", screenSize.x /6));
					set.setStartDelay(1000);
					set.setDuration(1200);
					set.addListener(fadeOutListener);
					set.start();
				}
			}, 1000);
		}
	};
	/**
	 * Hides the hands and shows the third title. It then fades out the public layout while fading
	 * in the two pictures, and ends with finishListener.
	 */
	AnimatorListenerAdapter fadeOutListener = new AnimatorListenerAdapter() {
		@Override
		public void onAnimationEnd(Animator animation) {
			leftHand.setVisibility(View.GONE);
			rightHand.setVisibility(View.GONE);
			guideTitle.setText(getString(R.string.guide_intro_title3));
			AnimatorSet set = new AnimatorSet();
			// The background Drawable's alpha is an int from 0 to 255, so it needs ofInt. The
			// TextView's alpha is a float, so it uses ofFloat.
			set.playTogether(ObjectAnimator.ofInt(publicLayout.getBackground(), "alpha", 0),
					ObjectAnimator.ofFloat(publicLayoutText, "alpha", 0),
					fadeInView(pic1View),fadeInView(pic2View));
			set.setStartDelay(1000);
			set.setDuration(1000);
			set.addListener(finishListener);
			set.start();
		}
	};
	/**
	 * Pushes the layouts back out to ±screenSize.x/4, with private to the left and public to the
	 * right. It also halves both pictures and shifts them 25 px in opposite vertical directions.
	 * One second after that set ends, it launches the next screen.
	 */
	AnimatorListenerAdapter finishListener = new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				AnimatorSet set = new AnimatorSet();
				set.playTogether(ObjectAnimator.ofFloat(privateLayout, "translationX", -screenSize.x /4),
						ObjectAnimator.ofFloat(publicLayout, "translationX", screenSize.x /4),
						ObjectAnimator.ofFloat(pic1View,"scaleX", 0.5f),
						ObjectAnimator.ofFloat(pic1View,"scaleY", 0.5f),
						ObjectAnimator.ofFloat(pic1View,"translationY", 25),
						ObjectAnimator.ofFloat(pic2View,"scaleX", 0.5f),
						ObjectAnimator.ofFloat(pic2View,"scaleY", 0.5f),
						ObjectAnimator.ofFloat(pic2View,"translationY", -25));
				set.setStartDelay(500);
				set.setDuration(1000);
				set.addListener(new AnimatorListenerAdapter() {
					
					@Override
					public void onAnimationEnd(Animator animation) {
						startButton.postDelayed(new Runnable() {
							@Override
							public void run() {
								introFinished=true;
								Intent intent = new Intent(IntroActivity.this, ManageAppsActivity.class);
								intent.putExtra("showGuide", true);
								startActivity(intent);
								// finish() removes the intro from the back stack, so returning
								// from ManageAppsActivity does not show it again.
								finish();
							}
						}, 1000);
					}
				});
				set.start();
			}
		};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String chargeStatus =  new ChargeClient(getApplicationContext()).getChargeStatus();
		// A status that parses to 0 starts a ChargeStatusTask. Any other number skips it.
		if (Integer.valueOf(chargeStatus) == 0) {
			new ChargeStatusTask(this, true).execute();
		}
		setContentView(R.layout.activity_intro);
		startButton = (Bubble) findViewById(R.id.start_button);
		bubbleBackground = (BubbleBackground) findViewById(R.id.layout);
		goImage = (ImageView) findViewById(R.id.go);
		niImage = (ImageView) findViewById(R.id.intro_ni);
		deImage = (ImageView) findViewById(R.id.intro_de);
		storyImage = (ImageView) findViewById(R.id.intro_story);
		sealImage = (ImageView) findViewById(R.id.intro_seal);
		
		guideTitle = (TextSwitcher) findViewById(R.id.guide_title);
		// The factory must be set before the setText on the next lines. TextSwitcher builds its
		// two child TextViews through it.
		guideTitle.setFactory(new ViewSwitcher.ViewFactory() {
			@Override
			public View makeView() {
				TextView tv = new TextView(getApplicationContext());
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
				tv.setGravity(Gravity.CENTER);
				tv.setTextColor(getResources().getColor(R.color.color_gray));
				return tv;
			}
		});
		guideTitle.setText(getString(R.string.guide_intro_title));
		publicLayout = (FrameLayout) findViewById(R.id.public_layout);
		publicLayoutText = (TextView) findViewById(R.id.public_layout_text);
		privateLayout = (FrameLayout) findViewById(R.id.private_layout);
		privateLayoutText = (TextView) findViewById(R.id.private_layout_text);
		leftHand = (ImageView) findViewById(R.id.left_hand);
		rightHand = (ImageView) findViewById(R.id.right_hand);
		pic1View = (ImageView) findViewById(R.id.pic1);
		pic2View = (ImageView) findViewById(R.id.pic2);
		
		SpannableString spannableString = new SpannableString(getString(R.string.guide_private_layout));
		// Colours the first two characters yellow. The string resource needs at least two
		// characters for this range.
		spannableString.setSpan(new ForegroundColorSpan(Color.YELLOW), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		privateLayoutText.setText(spannableString);
		// Measures the display before the offsets below use it. Integer division applies, so a
		// 1080 px width gives layout offsets of ±270 and hand offsets of -180.
		screenSize = new Point();
		getWindowManager().getDefaultDisplay().getSize(screenSize);
		publicLayout.setTranslationX(screenSize.x /4);
		privateLayout.setTranslationX(-screenSize.x /4);
		leftHand.setTranslationX(-screenSize.x /6);
		rightHand.setTranslationY(-screenSize.x /6);
		startButton.setImage(goImage);
		// Hides the bubble background and fades in both layouts and the title over 600 ms. This
		// starts the listener chain.
		startButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bubbleBackground.setVisibility(View.GONE);
				AnimatorSet set = new AnimatorSet();
				set.playTogether(fadeInView(publicLayout), fadeInView(privateLayout),fadeInView(guideTitle));
				set.setDuration(600);
				set.addListener(layoutListener);
				set.start();
			}
		});
		
	}
	/**
	 * Animates alpha from its current value up to 1. Duration and delay come from the enclosing
	 * set.
	 */
	private Animator fadeInView(View v) {
		return ObjectAnimator.ofFloat(v, "alpha", 1);
	}
	private Animator resetTranslationX(View v) {
		return ObjectAnimator.ofFloat(v, "translationX", 0);
	}
	@Override
	public void onBackPressed() {
		//do nothing
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Turned on here and off in onPause, so the bubble background only runs while the activity
		// is in the foreground.
		bubbleBackground.running = true;
		// The fade-in only runs while niImage is still fully transparent. A later resume after the
		// images have appeared therefore does not replay it.
		if (niImage.getAlpha() == 0) {
			fadeInDelayed(niImage, 0).start();
			fadeInDelayed(deImage, 1).start();
			fadeInDelayed(storyImage, 3).start();
			// The seal fades in last, and its end starts the button pulse. With 1000 ms fades at
			// delays of 0, 500, 1500 and 2500 ms, the pulse begins at 3500 ms.
			ObjectAnimator objectAnimator = fadeInDelayed(sealImage, 5);
			objectAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					startButton.startPulse();
				}
			});
			objectAnimator.start();
		}
	}
	private ObjectAnimator fadeInDelayed(View v, int delayed) {
		ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(v, "alpha", 1);
		fadeInAnimator.setDuration(1000);
		// The delay is counted in steps of 500 ms, so delayed = 3 gives 1500 ms.
		fadeInAnimator.setStartDelay(delayed * 500);
		return fadeInAnimator;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		bubbleBackground.running = false;
	}
}
