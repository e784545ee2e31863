/*
 * Tests for PatternManageActivity, opened from the settings screen. One test sets a private unlock
 * pattern through SetPatternActivity. The other switches pattern visibility off so the lock screen
 * draws patterns in stealth mode. Drawing on the pattern view uses helpers from
 * LockScreenViewTest, and results between activities are passed by hand through Robolectric's
 * shadows.
 */
package com.drareno.hidelauncher;

import static com.drareno.hidelauncher.lock.LockScreenViewTest.draw;
import static com.drareno.hidelauncher.lock.LockScreenViewTest.lockView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.drareno.SHOUJIYINCANG.R;
import com.drareno.hidelauncher.lock.LockStateManager;

import group.pals.android.lib.ui.lockpattern.widget.LockPatternView;
import group.pals.android.lib.ui.lockpattern.widget.LockPatternView.Cell;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PatternManageActivityTest {

	/**
	 * Puts the guide at step 10 and completes it before each test, so every screen here opens with
	 * the guide already done.
	 */
	@Before
	public void finishedGuide() {
		DeviceUtil.setGuideStep(10);
		DeviceUtil.completeGuide();
	}

	/**
	 * Taps the pattern row in settings and builds PatternManageActivity from the intent that tap
	 * started.
	 */
	private PatternManageActivity openFromSettings() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		settings.findViewById(R.id.set_pattern).performClick();
		Intent next = shadowOf(settings).getNextStartedActivity();
		return Robolectric.buildActivity(PatternManageActivity.class, next).setup().get();
	}

	@Test
	public void drawnAndConfirmedPrivatePatternIsSaved() {
		PatternManageActivity manage = openFromSettings();
		manage.findViewById(R.id.set_private_pattern).performClick();
		Intent intent = shadowOf(manage).getNextStartedActivityForResult().intent;
		SetPatternActivity set = Robolectric.buildActivity(SetPatternActivity.class, intent).setup().get();
		LockPatternView view = (LockPatternView) set.findViewById(R.id.lockPattern);
		TextView guide = (TextView) set.findViewById(R.id.tv_guide);
		// Dots are numbered 0 to 8 row by row, so dot i is Cell.of(i / 3, i % 3); 0, 1, 2, 5 is
		// the whole top row and then row 1, column 2. The first draw is recorded, the right button
		// asks for it again, and a second identical draw plus the right button saves it.
		draw(view, 0, 1, 2, 5);
		assertEquals(set.getString(R.string.pattern_guide_recorded), guide.getText().toString());
		set.findViewById(R.id.btn_right).performClick();
		assertEquals(set.getString(R.string.pattern_guide_draw_again), guide.getText().toString());
		draw(view, 0, 1, 2, 5);
		set.findViewById(R.id.btn_right).performClick();
		// The pattern is stored as the toString of its cell list.
		assertEquals(Arrays.asList(Cell.of(0, 0), Cell.of(0, 1), Cell.of(0, 2), Cell.of(1, 2)).toString(),
				DeviceUtil.getPrivatePattern());
		assertTrue(set.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
		// Feeding SetPatternActivity's OK result back to the manager makes it show the "pattern
		// reset" toast.
		shadowOf(manage).receiveResult(intent, Activity.RESULT_OK, null);
		assertEquals(manage.getString(R.string.pattern_reset), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void patternVisibleSwitchPutsTheLockScreenInStealthMode() {
		// Tapping the visibility row turns pattern visibility off and shows a toast; a lock screen
		// opened afterwards puts its pattern view in stealth mode.
		openFromSettings().findViewById(R.id.tv_pattern_visible).performClick();
		assertFalse(DeviceUtil.isPatternVisible());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.pattern_invisible), ShadowToast.getTextOfLatestToast());
		LockStateManager.lockScreen(RuntimeEnvironment.getApplication());
		assertTrue(((LockPatternView) lockView().findViewById(R.id.lockPattern)).isInStealthMode());
	}
}
