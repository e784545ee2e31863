/*
 * Walks the user through drawing a new unlock pattern twice and saves it, as the private pattern
 * by default or as the public one when the starting intent carries isForGuest true. A PatternStage
 * field drives the flow: the pattern view's listener callbacks and the button clicks change stages
 * only through setStage, which rewrites the guide text, button labels, enablement and visibility
 * for the new stage. The first stroke is checked for length and for clashing with the other stored
 * pattern, then kept in recordedPattern and compared with a second stroke. Only a match enables
 * saving, which stores the pattern's string form through DeviceUtil and returns RESULT_OK.
 */
package com.drareno.hidelauncher;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drareno.SHOUJIYINCANG.R;
import com.drareno.hidelauncher.switches.GuideHelper;

import group.pals.android.lib.ui.lockpattern.widget.LockPatternView;
import group.pals.android.lib.ui.lockpattern.widget.LockPatternView.Cell;
import group.pals.android.lib.ui.lockpattern.widget.LockPatternView.DisplayMode;

import java.util.ArrayList;
import java.util.List;

public class SetPatternActivity extends Activity implements
		View.OnClickListener, LockPatternView.OnPatternListener {
	/**
	 * Read once from the intent; it picks which stored pattern the new one must differ from, which
	 * one is written on save, and the right-hand label after the first stroke.
	 */
	private boolean forGuest;
	ImageView preButton;
	ImageView nextButton;
	TextView leftButton;
	TextView rightButton;
	TextView guideText;
	LockPatternView patternView;

	/**
	 * Current step of the flow; every transition goes through setStage so the widgets stay in step
	 * with it.
	 */
	PatternStage stage;
	/**
	 * Shortest accepted pattern in cells: a one-cell stroke gives SET_WRONG, a two-cell stroke is
	 * recorded.
	 */
	int minDots = 2;
	/**
	 * First accepted stroke, set back to null whenever BEFORE_SET is entered; the confirm stroke
	 * is compared with it, and its toString() is what gets saved.
	 */
	List<Cell> recordedPattern;
	/**
	 * Posted one second after each wrong-stroke stage, so the red pattern vanishes without the
	 * user touching the view.
	 */
	private final Runnable clearDisplayRunnable = new Runnable() {
		@Override
		public void run() {
			patternView.clearPattern();
		}
	};

	/**
	 * Created while the activity is constructed on the main thread, so the delayed clear runs on
	 * that thread, where views may be touched.
	 */
	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		forGuest=getIntent().getBooleanExtra("isForGuest", false);
		setContentView(R.layout.activity_set_pattern);
		guideText = ((TextView) findViewById(R.id.tv_guide));
		preButton = ((ImageView) findViewById(R.id.btn_pre));
		nextButton = ((ImageView) findViewById(R.id.btn_next));
		leftButton = ((TextView) findViewById(R.id.btn_left));
		rightButton = ((TextView) findViewById(R.id.btn_right));
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		patternView = ((LockPatternView) findViewById(R.id.lockPattern));
		patternView.setDiameterFactor(0.05f);
		patternView.setOnPatternListener(this);
		// Runs after every view is found, since setStage writes to each of them.
		setStage(PatternStage.BEFORE_SET);

		preButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Until the guide is finished, it is shown again on every resume, with 5 passed in guest
		// mode and 3 otherwise.
		if (!DeviceUtil.isGuideFinished())
			GuideHelper.showGuide(this, forGuest ? 5 : 3);
	}

	@Override
	public void onPatternStart() {
		// A new stroke is not cleared by the delay that a wrong one left pending.
		handler.removeCallbacks(clearDisplayRunnable);
		// Touching down moves each waiting or wrong stage to its matching DURING_ stage; once a
		// stroke is recorded or confirmed the view is disabled, so those stages are left as they
		// are.
		switch (this.stage) {
		case FIRST_CONFIRM:
		case FIRST_CONFIRM_WRONG:
			setStage(PatternStage.DURING_FIRST_CONFIRM);
			break;
		case BEFORE_SET:
		case SET_WRONG:
			setStage(PatternStage.DURING_SET);
			break;
		case BEFORE_CONFIRM:
		case CONFIRM_WRONG:
			setStage(PatternStage.DURING_CONFIRM);
			break;
		case AFTER_SET:
		case CONFIRM_MARTCH:
		default:
			break;
		}
	}

	@Override
	public void onPatternCleared() {
	}

	@Override
	public void onPatternCellAdded(List<Cell> pattern) {
	}

	@Override
	public void onPatternDetected(List<Cell> pattern) {
		// Only the DURING_ stages react to a finished stroke; in every other stage the stroke is
		// ignored.
		switch (this.stage) {
		case DURING_FIRST_CONFIRM:
			// The stored pattern is a string, so the stroke is compared through its toString()
			// form, the same form the save step writes.
			if (pattern.toString().equals(DeviceUtil.getPrivatePattern()))
				setStage(PatternStage.BEFORE_SET);
			else
				setStage(PatternStage.FIRST_CONFIRM_WRONG);
			break;
		case DURING_SET:
			if (pattern.size() < this.minDots) {
				setStage(PatternStage.SET_WRONG);
			} else {
				// the public and the private pattern must not be the same
				if (pattern.toString().equals(forGuest?(DeviceUtil.getPrivatePattern()):(DeviceUtil.getPublicPattern())))
					showConflictDialog();
				setStage(PatternStage.AFTER_SET);
				// A separate list is kept, so the later List.equals check compares the confirm
				// stroke with this one cell by cell, in order.
				recordedPattern = new ArrayList<Cell>(pattern);
			}
			break;
		case DURING_CONFIRM:
			// Here the strokes are compared as cell lists, not as strings; a reversed or shorter
			// stroke gives CONFIRM_WRONG.
			if (pattern.equals(recordedPattern))
				setStage(PatternStage.CONFIRM_MARTCH);
			else
				setStage(PatternStage.CONFIRM_WRONG);
			break;
		case BEFORE_SET:
		case SET_WRONG:
		case AFTER_SET:
		case BEFORE_CONFIRM:
		case CONFIRM_WRONG:
		case CONFIRM_MARTCH:
		default:
			break;
		}
	}
	
	private void showConflictDialog(){
		CommonDialog dialog=new CommonDialog.Builder(this)
				.setTitle("请重新设置, 公开手势不能与私密手势相同")
				.setIconResource(R.drawable.bubble_correct)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						setStage(PatternStage.BEFORE_SET);
					}
				})
				.create();
		// Back cannot dismiss it, so the clashing stroke cannot stay recorded; the button is the
		// only way out.
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Stores the new stage first, then sets the widgets for it. The wrong-stroke stages also post
	 * clearDisplayRunnable. SET_WRONG changes only some widgets and leaves the rest as DURING_SET
	 * left them.
	 */
	private void setStage(PatternStage stage) {
		this.stage = stage;
		switch (this.stage) {
		case BEFORE_SET:
			// Starting over drops any recorded stroke, so a later confirm stroke cannot match an
			// old one.
			patternView.clearPattern();
			recordedPattern = null;
			guideText.setText(R.string.pattern_guide_draw);
			preButton.setEnabled(true);
			nextButton.setEnabled(false);
			preButton.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.INVISIBLE);
			leftButton.setText(android.R.string.cancel);
			leftButton.setEnabled(true);
			rightButton.setText(R.string.app_continue);
			rightButton.setEnabled(false);
			patternView.setEnabled(true);
			break;
		case DURING_FIRST_CONFIRM:
			patternView.setDisplayMode(DisplayMode.Correct);
			leftButton.setEnabled(false);
			rightButton.setEnabled(false);
			patternView.setEnabled(true);

			preButton.setEnabled(false);
			nextButton.setEnabled(false);
			preButton.setVisibility(View.INVISIBLE);
			nextButton.setVisibility(View.INVISIBLE);
			break;
		case DURING_SET:
		case DURING_CONFIRM:
			patternView.setDisplayMode(DisplayMode.Correct);
			guideText.setText(R.string.pattern_guide_release_when_done);
			leftButton.setEnabled(false);
			rightButton.setEnabled(false);
			patternView.setEnabled(true);

			preButton.setEnabled(false);
			nextButton.setEnabled(false);
			preButton.setVisibility(View.INVISIBLE);
			nextButton.setVisibility(View.INVISIBLE);
			break;
		case SET_WRONG:
			patternView.setDisplayMode(DisplayMode.Wrong);
			guideText.setText(getString(R.string.pattern_guide_dots_num,
					minDots));
			leftButton.setEnabled(true);
			preButton.setVisibility(View.VISIBLE);
			// The view is cleared after 1000 ms unless a new stroke starts first, because
			// onPatternStart removes the pending clear.
			handler.postDelayed(clearDisplayRunnable, 1000L);
			break;
		case BEFORE_CONFIRM:
			patternView.clearPattern();
			guideText.setText(R.string.pattern_guide_draw_again);
			leftButton.setText(android.R.string.cancel);
			rightButton.setText(R.string.app_confirm);
			leftButton.setEnabled(true);
			rightButton.setEnabled(false);

			preButton.setEnabled(true);
			nextButton.setEnabled(false);
			preButton.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.INVISIBLE);
			patternView.setEnabled(true);
			break;
		case FIRST_CONFIRM_WRONG:
			patternView.setDisplayMode(DisplayMode.Wrong);
			guideText.setText(R.string.pattern_guide_comfirm_old_pattern_wrong);
			leftButton.setText(null);
			rightButton.setText(null);
			leftButton.setEnabled(false);
			rightButton.setEnabled(false);

			preButton.setEnabled(false);
			nextButton.setEnabled(false);
			preButton.setVisibility(View.INVISIBLE);
			nextButton.setVisibility(View.INVISIBLE);
			handler.postDelayed(clearDisplayRunnable, 1000L);
			break;
		case CONFIRM_WRONG:
			patternView.setDisplayMode(DisplayMode.Wrong);
			guideText.setText(R.string.pattern_guide_try_again);
			leftButton.setText(android.R.string.cancel);
			rightButton.setText(R.string.app_confirm);
			leftButton.setEnabled(true);
			rightButton.setEnabled(false);

			preButton.setEnabled(true);
			nextButton.setEnabled(false);
			preButton.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.INVISIBLE);
			handler.postDelayed(clearDisplayRunnable, 1000L);
			break;
		case CONFIRM_MARTCH:
			guideText.setText(R.string.pattern_guide_your_new);
			leftButton.setText(android.R.string.cancel);
			rightButton.setText(R.string.app_confirm);
			leftButton.setEnabled(true);
			rightButton.setEnabled(true);

			preButton.setEnabled(true);
			nextButton.setEnabled(true);
			preButton.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.VISIBLE);
			// Disabled so no further stroke can change the confirmed pattern before it is saved.
			patternView.setEnabled(false);
			break;
		case AFTER_SET:
			guideText.setText(R.string.pattern_guide_recorded);
			leftButton.setText(R.string.app_retry);
			if(forGuest){
				rightButton.setText(R.string.app_confirm);
			}
			else{
				rightButton.setText(R.string.app_continue);
			}
			
			leftButton.setEnabled(true);
			rightButton.setEnabled(true);

			preButton.setEnabled(true);
			nextButton.setEnabled(true);
			preButton.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.VISIBLE);
			// The view stays disabled until the user retries or continues, so the recorded stroke
			// stays on screen.
			patternView.setEnabled(false);
			break;
		case FIRST_CONFIRM:
			patternView.clearPattern();
			guideText.setText(R.string.pattern_guide_comfirm_old_pattern);
			preButton.setEnabled(false);
			nextButton.setEnabled(false);
			preButton.setVisibility(View.INVISIBLE);
			nextButton.setVisibility(View.INVISIBLE);
			leftButton.setText(null);
			rightButton.setText(null);
			leftButton.setEnabled(false);
			rightButton.setEnabled(false);
			patternView.setEnabled(true);
			break;
		}

	}

	@Override
	public void onClick(View v) {
		// The left and previous buttons act alike: in AFTER_SET they discard the stroke and start
		// again; in any other stage they close the activity without saving.
		if ((v.getId() == R.id.btn_left) || (v.getId() == R.id.btn_pre)) {
			switch (this.stage) {
			case AFTER_SET:
				setStage(PatternStage.BEFORE_SET);
				break;
			case BEFORE_SET:
			case SET_WRONG:
			case DURING_SET:
			case BEFORE_CONFIRM:
			case CONFIRM_WRONG:
			case DURING_CONFIRM:
			case CONFIRM_MARTCH:
			case DURING_FIRST_CONFIRM:
			case FIRST_CONFIRM_WRONG:
			default:
				finish();
			}
		} else if ((v.getId() == R.id.btn_right) || (v.getId() == R.id.btn_next)) {
			switch (this.stage) {
			case AFTER_SET:
				setStage(PatternStage.BEFORE_CONFIRM);
				break;
			// Saving is reached only here, and this stage is set only after the confirm stroke
			// matched recordedPattern, so the record is present.
			case CONFIRM_MARTCH:
				// save
				if (!forGuest) {
					DeviceUtil.savePrivatePattern(recordedPattern.toString());
				} else {
					DeviceUtil.savePublicPattern(recordedPattern.toString());
				}
				setResult(RESULT_OK);
				finish();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The FIRST_CONFIRM stages check the stored private pattern, the SET stages take the new
	 * stroke, and the CONFIRM stages take it a second time.
	 */
	enum PatternStage {
		FIRST_CONFIRM, DURING_FIRST_CONFIRM, FIRST_CONFIRM_WRONG, BEFORE_SET, DURING_SET, SET_WRONG, AFTER_SET, BEFORE_CONFIRM, DURING_CONFIRM, CONFIRM_MARTCH, CONFIRM_WRONG;
	}
}
