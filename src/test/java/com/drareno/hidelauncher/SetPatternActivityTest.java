/*
 * Walks SetPatternActivity through its stages for the private and guest patterns. After each drawn
 * pattern the tests read the guide text and whether the right button is enabled. Drawing reuses
 * the LockScreenViewTest helper. Stored patterns are compared before and after, to show that
 * cancelled or refused patterns change nothing.
 */
package com.drareno.hidelauncher;

import static com.drareno.hidelauncher.lock.LockScreenViewTest.draw;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.drareno.SHOUJIYINCANG.R;

import group.pals.android.lib.ui.lockpattern.widget.LockPatternView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SetPatternActivityTest {
	private SetPatternActivity set;
	private LockPatternView view;

	@Before
	public void finishedGuide() {
		DeviceUtil.setGuideStep(10);
		DeviceUtil.completeGuide();
	}

	/**
	 * The isForGuest extra picks which pattern is set: false for the private one, true for the
	 * public one.
	 */
	private void open(boolean forGuest) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetPatternActivity.class);
		set = Robolectric.buildActivity(SetPatternActivity.class, intent.putExtra("isForGuest", forGuest)).setup().get();
		view = (LockPatternView) set.findViewById(R.id.lockPattern);
	}

	private String guide() {
		return ((TextView) set.findViewById(R.id.tv_guide)).getText().toString();
	}

	private boolean rightEnabled() {
		return set.findViewById(R.id.btn_right).isEnabled();
	}

	@Test
	public void stagesRefuseShortAndUnconfirmedPatternsAndRetryStartsOver() {
		String before = DeviceUtil.getPrivatePattern();
		open(false);
		assertEquals(set.getString(R.string.pattern_guide_draw), guide());
		// A single dot is refused, and the message is filled with 2, the fewest dots accepted; two
		// dots are then recorded, and retry returns to the first stage.
		draw(view, 4);
		assertEquals(set.getString(R.string.pattern_guide_dots_num, 2), guide());
		assertFalse(rightEnabled());
		draw(view, 0, 4);
		assertEquals(set.getString(R.string.pattern_guide_recorded), guide());
		set.findViewById(R.id.btn_left).performClick(); // retry
		assertEquals(set.getString(R.string.pattern_guide_draw), guide());
		assertFalse(rightEnabled());
		draw(view, 0, 4);
		set.findViewById(R.id.btn_right).performClick();
		// In the confirm stage a different pattern is rejected with a try-again message, while a
		// match enables the right button.
		draw(view, 0, 4, 8);
		assertEquals(set.getString(R.string.pattern_guide_try_again), guide());
		assertFalse(rightEnabled());
		draw(view, 0, 4);
		assertEquals(set.getString(R.string.pattern_guide_your_new), guide());
		assertTrue(rightEnabled());
		// The left button now cancels instead of retrying, finishing without changing the stored
		// private pattern.
		set.findViewById(R.id.btn_left).performClick(); // cancel
		assertTrue(set.isFinishing());
		assertEquals(before, DeviceUtil.getPrivatePattern());
	}

	/**
	 * A guest pattern equal to the private one opens a refusal dialog. Its right button closes it
	 * and returns the screen to the first drawing stage, with nothing stored.
	 */
	@Test
	public void publicPatternSameAsThePrivateIsRefused() {
		String before = DeviceUtil.getPublicPattern();
		open(true);
		draw(view, 1, 7); // the private (demo) pattern: the middle column
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.btn_right).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(set.getString(R.string.pattern_guide_draw), guide());
		assertFalse(rightEnabled());
		assertEquals(before, DeviceUtil.getPublicPattern());
	}
}
