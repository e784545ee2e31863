/*
 * Checks the about screen: the version line, a team image that a long press fades and scales in
 * and the first back press fades out again, and the second back press finishing the activity.
 */
package com.drareno.hidelauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.drareno.SHOUJIYINCANG.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	@Test
	public void showsTheVersionAndLongPressRevealsTheTeamUntilBack() {
		AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("Hide Launcher version 1.0",
				((TextView) a.findViewById(R.id.tv_about_info)).getText().toString());
		View team = a.findViewById(R.id.iv_team);
		// The team image starts fully transparent.
		assertEquals(0f, team.getAlpha(), 0);

		assertTrue(team.performLongClick());
		// One second of looper time lets the reveal animation finish.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(1f, team.getAlpha(), 0);
		assertEquals(1f, team.getScaleX(), 0);

		a.onBackPressed();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(0f, team.getAlpha(), 0);
		// The first back press only hides the team image; the activity stays open.
		assertFalse(a.isFinishing());
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}
}
