/*
 * Checks that opening IntroActivity asks the coin server for the charge balance and stores it.
 * Results are read back through ChargeClient and the static fields of ChargeState. The server's
 * answer is set with CoinServer.setAnswer, and the intro is polled until the charge status leaves
 * "0".
 */
package com.drareno.hidelauncher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.drareno.billing.CoinServer;
import com.drareno.hidelauncher.charge.ChargeClient;
import com.drareno.hidelauncher.charge.ChargeState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityChargeTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Clears the canned server answer after each test so later tests start unpaid.
	 */
	@After
	public void unpaidAgain() {
		CoinServer.setAnswer(null);
	}

	private void openIntro() throws Exception {
		ShadowChoreographer.setPaused(true); // the intro's bubbles move forever, as on a device
		Robolectric.buildActivity(IntroActivity.class).setup();
		// Polls for up to 500 rounds of 10 ms, about five seconds, running main-looper tasks each
		// round, until the stored status stops being "0".
		for (int i = 0; i < 500 && "0".equals(new ChargeClient(context).getChargeStatus()); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void introAsksTheCoinServerOnceForTheBalance() throws Exception {
		CoinServer.setAnswer(new CoinServer.Account(true, 2100, 2300, 10));
		openIntro();
		ChargeClient client = new ChargeClient(context);
		assertEquals("1", client.getChargeStatus());
		assertEquals("2100", client.getRemaining());
		assertEquals("2100 2300", ChargeState.remaining + " " + ChargeState.credit);

		// With no server answer, a second intro must leave remaining and credit at 2100 and 2300,
		// which shows the balance was fetched only once.
		CoinServer.setAnswer(null);
		openIntro();
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2100 2300", ChargeState.remaining + " " + ChargeState.credit);
	}
}
