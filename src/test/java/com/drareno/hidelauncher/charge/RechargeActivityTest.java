/*
 * Walks the coin recharge flow from the settings screen. With no answer set on CoinServer, a
 * purchase stays unpaid, and both the balance and the refusal to turn private mode on stay as they
 * were. A paid answer updates the shown balance, the days left and ChargeState.credit. Each test
 * starts from a saved account that shows a balance of 2030 coins.
 */
package com.drareno.hidelauncher.charge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.drareno.SHOUJIYINCANG.R;
import com.drareno.billing.CoinServer;
import com.drareno.hidelauncher.DeviceUtil;
import com.drareno.hidelauncher.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void balance() {
		new ChargeClient(context).saveAccount(new CoinServer.Account(false, 2030, 0, 10));
	}

	@After
	public void unpaidAgain() {
		// Clearing the answer after each test makes purchases unpaid again, since
		// paidPurchaseShowsTheNewBalance sets one.
		CoinServer.setAnswer(null);
	}

	/**
	 * Takes the next started activity, asserts its class and returns the intent so the caller can
	 * build that screen from it.
	 */
	private static Intent next(Activity from, Class<?> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void unpaidPurchaseLeavesTheBalanceAndThePrivateModeCheck() {
		DeviceUtil.setHideEnabled(false);
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		settings.findViewById(R.id.coins).performClick();
		RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class,
				next(settings, RechargeActivity.class)).setup().get();
		assertEquals("Balance: 2030 coins", text(recharge, R.id.tv_balance));
		assertEquals("Days of private mode left: 1", text(recharge, R.id.tv_days));

		recharge.findViewById(R.id.buy_30).performClick();
		assertEquals(context.getString(R.string.recharge_unpaid), ShadowToast.getTextOfLatestToast());
		assertEquals("Balance: 2030 coins", text(recharge, R.id.tv_balance));
		assertEquals("2030", new ChargeClient(context).getRemaining());

		// Turning private mode on is still refused: the reminder opens, whose button leads to recharging.
		settings.findViewById(R.id.tv_enable).performClick();
		// With hiding off and the purchase unpaid, the enable tap opens RechargeAlert with
		// lastDays 0, and its recharge button starts RechargeActivity again.
		Intent alert = next(settings, RechargeAlert.class);
		assertEquals(0, alert.getIntExtra("lastDays", -1));
		RechargeAlert reminder = Robolectric.buildActivity(RechargeAlert.class, alert).setup().get();
		reminder.findViewById(R.id.btn_recharge).performClick();
		next(reminder, RechargeActivity.class);
	}

	@Test
	public void paidPurchaseShowsTheNewBalance() {
		RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
		// The answer is set after the screen is built, so only the purchase tap sees it; the
		// balance rising from 2030 to 2330 is expected with the days left rising from 1 to 31.
		CoinServer.setAnswer(new CoinServer.Account(true, 2330, 2330, 10));
		recharge.findViewById(R.id.buy_30).performClick();
		assertEquals(context.getString(R.string.recharge_paid), ShadowToast.getTextOfLatestToast());
		assertEquals("Balance: 2330 coins", text(recharge, R.id.tv_balance));
		assertEquals("Days of private mode left: 31", text(recharge, R.id.tv_days));
		assertEquals(2330, ChargeState.credit);
	}
}
