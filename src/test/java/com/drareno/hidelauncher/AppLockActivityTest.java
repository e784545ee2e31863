package com.drareno.hidelauncher;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.drareno.SHOUJIYINCANG.GuideLauncher;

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
}
