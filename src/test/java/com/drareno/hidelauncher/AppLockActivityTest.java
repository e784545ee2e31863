/*
 * Checks the app entry's two outcomes. On a fresh install it starts the guide's launcher. After a
 * finished guide it shows a lock pattern: a wrong pattern gets a retry message, and the private
 * pattern opens settings and finishes the activity.
 */
package com.drareno.hidelauncher;

import static com.drareno.hidelauncher.lock.LockScreenViewTest.draw;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.drareno.SHOUJIYINCANG.GuideLauncher;
import com.drareno.SHOUJIYINCANG.R;

import group.pals.android.lib.ui.lockpattern.widget.LockPatternView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class AppLockActivityTest {

	@Test
	public void freshInstallOpensTheGuideLauncher() {
		AppLockActivity activity = Robolectric.buildActivity(AppLockActivity.class).setup().get();
		Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals(GuideLauncher.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void afterTheGuideThePrivatePatternOpensSettings() {
		// Step 10 is the step GuideTest reaches at the guide's end, so this stored state looks
		// like a device that went through the whole guide.
		DeviceUtil.setGuideStep(10);
		DeviceUtil.completeGuide();
		AppLockActivity activity = Robolectric.buildActivity(AppLockActivity.class).setup().get();
		LockPatternView view = (LockPatternView) activity.findViewById(R.id.lockPattern);
		draw(view, 3, 5); // the public pattern does not open settings
		assertEquals(activity.getString(R.string.alp_msg_try_again),
				((TextView) activity.findViewById(R.id.tv_guide)).getText().toString());
		// A rejected pattern starts nothing and keeps the activity open, so the second draw below
		// acts on the same view.
		assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());
		draw(view, 1, 7);
		Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
