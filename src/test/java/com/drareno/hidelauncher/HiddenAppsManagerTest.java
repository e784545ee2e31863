/*
 * Checks HiddenAppsManager against the HiddenApps content provider. hide and unhide flip a single
 * row per package and return whether anything changed. Each hide adds to hideCount, and init
 * rebuilds the in-memory set from the rows still hidden.
 */
package com.drareno.hidelauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import com.drareno.SHOUJIYINCANG.LauncherSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HiddenAppsManagerTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** isHidden and hideCount of the package's rows, e.g. "1/1"; rows joined by ",". */
	private String rows(String pkg) {
		Cursor c = app.getContentResolver().query(LauncherSettings.HiddenApps.CONTENT_URI,
				new String[] {"isHidden", "hideCount"}, "packageName=?", new String[] {pkg}, null);
		StringBuilder sb = new StringBuilder();
		while (c.moveToNext()) {
			sb.append(sb.length() > 0 ? "," : "").append(c.getInt(0)).append('/').append(c.getInt(1));
		}
		c.close();
		return sb.toString();
	}

	@Test
	public void hideKeepsOneRowPerAppAndCountsEachHide() {
		String pkg = "com.example.chat";
		assertTrue(HiddenAppsManager.hide(pkg, false));
		assertEquals("1/1", rows(pkg));
		// A second hide returns false and leaves the count at 1, as the 0/1 below shows.
		assertFalse("already hidden", HiddenAppsManager.hide(pkg, false));
		assertTrue(HiddenAppsManager.unhide(pkg, false));
		assertEquals("row kept", "0/1", rows(pkg));
		assertFalse(HiddenAppsManager.unhide(pkg, false));
		// With true, the write is checked only after FakeApps.idle runs the loopers; the rehide
		// turns 0/1 into 1/2.
		HiddenAppsManager.hide(pkg, true);
		FakeApps.idle();
		assertEquals("1/2", rows(pkg));
	}

	@Test
	public void initReadsBackOnlyTheHiddenRows() {
		HiddenAppsManager.hide("com.example.chat", false);
		HiddenAppsManager.hide("com.example.notes", false);
		HiddenAppsManager.unhide("com.example.notes", false);
		// init reads back after the calls above: chat stays hidden and notes was unhidden, so one
		// app remains.
		HiddenAppsManager.init(app);
		assertTrue(HiddenAppsManager.isHidden("com.example.chat"));
		assertFalse(HiddenAppsManager.isHidden("com.example.notes"));
		assertEquals(1, HiddenAppsManager.getHiddenApps().size());
	}
}
