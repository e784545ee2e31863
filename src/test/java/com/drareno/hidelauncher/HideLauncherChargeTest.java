/*
 * Checks the daily charge and the reminder that come with an owner unlock. A finished guide lets
 * HideLauncher open, and unlock returns the lastDays of any RechargeAlert started. The remaining
 * balance in ChargeState and ChargeClient shows whether a day's cost was taken, and UploadService
 * then sends a report to CoinServer.
 */
package com.drareno.hidelauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.drareno.billing.CoinServer;
import com.drareno.hidelauncher.charge.ChargeClient;
import com.drareno.hidelauncher.charge.ChargeState;
import com.drareno.hidelauncher.charge.RechargeAlert;
import com.drareno.hidelauncher.charge.UploadService;
import com.drareno.hidelauncher.lock.LockStateManager;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HideLauncherChargeTest {
	private static final long DAY = 24 * 3600 * 1000L;
	private final Context context = RuntimeEnvironment.getApplication();
	private HideLauncher launcher;

	@Before
	public void openLauncher() {
		DeviceUtil.completeGuide();
		launcher = Robolectric.buildActivity(HideLauncher.class).setup().get();
		// Starts made while opening the launcher are cleared, so each test sees only what
		// unlocking starts.
		shadowOf(launcher).clearNextStartedActivities();
		shadowOf(launcher).clearStartedServices();
	}

	/** Unlocks as the owner; returns the reminder's lastDays, or null when none was shown. */
	private Integer unlock() {
		LockStateManager.unlockAsOwner(context);
		shadowOf(Looper.getMainLooper()).idle();
		Integer lastDays = null;
		// Drains every started activity; if several alerts appear, the last one's lastDays wins,
		// and -1 means the extra was missing.
		for (Intent i; (i = shadowOf(launcher).getNextStartedActivity()) != null;) {
			if (RechargeAlert.class.getName().equals(i.getComponent().getClassName()))
				lastDays = i.getIntExtra("lastDays", -1);
		}
		return lastDays;
	}

	@Test
	public void ownerUnlockRemindsAndTakesTheDailyCostOnceADay() throws Exception {
		new ChargeClient(context).saveAccount(new CoinServer.Account(true, 2040, 2100, 10));
		// A last charge one day ago makes the cost due on this unlock.
		DeviceUtil.setLastChargeTime(System.currentTimeMillis() - DAY);
		int reports = CoinServer.getReports().size();

		assertEquals(Integer.valueOf(2), unlock());
		// Remaining falls from the saved 2040 to 2030, and the report below carries 10 coins with
		// 2030 left.
		assertEquals("2030", new ChargeClient(context).getRemaining());
		Intent upload = shadowOf(launcher).getNextStartedService();
		assertEquals(UploadService.class.getName(), upload.getComponent().getClassName());
		Robolectric.buildService(UploadService.class, upload).create().startCommand(0, 1);
		// The report arrives off the test thread, so the test polls up to 500 times at 10 ms for a
		// new entry.
		for (int i = 0; i < 500 && CoinServer.getReports().size() == reports; i++) {
			Thread.sleep(10);
		}
		List<CoinServer.Report> sent = CoinServer.getReports();
		CoinServer.Report report = sent.get(sent.size() - 1);
		assertEquals("1 10 2030", report.type + " " + report.coins + " " + report.remaining);

		assertEquals(Integer.valueOf(1), unlock()); // the same day: reminded, not charged again
		assertEquals(2030, ChargeState.remaining);
		assertNull(shadowOf(launcher).getNextStartedService());
	}

	@Test
	public void reminderThresholdsAndNoChargeAtOrBelow2025() {
		ChargeState.remaining = 2025;
		DeviceUtil.setLastChargeTime(System.currentTimeMillis() - DAY);
		// At 2025 the reminder shows 1, but nothing is charged or uploaded.
		assertEquals(Integer.valueOf(1), unlock());
		assertEquals(2025, ChargeState.remaining);
		assertNull(shadowOf(launcher).getNextStartedService());

		// Charged just now, so only the reminder is checked. Up to 2024 it shows 0, 2025 to 2034
		// shows 1, 2035 to 2044 shows 2, 2045 to 2054 shows 3, and at 2055 none is shown.
		DeviceUtil.setLastChargeTime(System.currentTimeMillis());
		for (int[] c : new int[][] { { 0, 0 }, { 2024, 0 }, { 2034, 1 }, { 2035, 2 }, { 2044, 2 }, { 2045, 3 },
				{ 2054, 3 } }) {
			ChargeState.remaining = c[0];
			assertEquals("remaining " + c[0], Integer.valueOf(c[1]), unlock());
		}
		ChargeState.remaining = 2055;
		assertNull(unlock());
	}
}
