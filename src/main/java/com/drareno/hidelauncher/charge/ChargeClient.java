/*
 * Wraps one private preferences file for the coin account, plus the CoinServer calls keyed by this
 * device's id. Reads fall back to defaults: status "0", balance "0", credit 0 and the helper's
 * default daily cost. saveAccount is the only place here that writes status, credit and daily
 * cost, and it also updates ChargeState so memory and storage agree.
 */
package com.drareno.hidelauncher.charge;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.drareno.billing.CoinServer;

/**
 * Keeps the charge status ("0" until the coin server has answered, then "1"), the balance, the
 * credit and the daily cost, and talks to the coin server for this device.
 */
public class ChargeClient {

	private static final String PREFS = "com.drareno.SHOUJIYINCANG.charge";

	private final Context context;
	private final SharedPreferences prefs;

	public ChargeClient(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public String getDeviceId() {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// ANDROID_ID can be null; "unknown" keeps the id non-null for the server calls.
		return id != null ? id : "unknown";
	}

	public String getChargeStatus() {
		return prefs.getString("status", "0");
	}

	/**
	 * Stored as a decimal string that loadState and report parse with Integer.parseInt, so it must
	 * always hold an int.
	 */
	public String getRemaining() {
		return prefs.getString("remaining", "0");
	}

	public void saveRemaining(String remaining) {
		// commit writes synchronously, unlike apply, so the value is on disk when this returns.
		prefs.edit().putString("remaining", remaining).commit();
	}

	public int getCredit() {
		return prefs.getInt("credit", 0);
	}

	public int getDailyCost() {
		return prefs.getInt("daily_cost", ChargeHelper.DEFAULT_DAILY_COST);
	}

	/** Fills ChargeState from what was saved. */
	public void loadState() {
		// Reads only saved values and does not contact the server.
		ChargeState.remaining = Integer.parseInt(getRemaining());
		ChargeState.credit = getCredit();
	}

	public CoinServer.Account queryAccount() {
		return CoinServer.query(getDeviceId());
	}

	public CoinServer.Account buy(int coins) {
		return CoinServer.buy(getDeviceId(), coins);
	}

	public void report(String type, int coins) {
		// The saved balance, not ChargeState, is sent with the report.
		CoinServer.report(getDeviceId(), type, coins, Integer.parseInt(getRemaining()));
	}

	/** Saves the server's answer and makes it the current state. */
	public void saveAccount(CoinServer.Account account) {
		// One commit covers all four keys, so they change together.
		prefs.edit().putString("status", "1")
				.putString("remaining", String.valueOf(account.remaining))
				.putInt("credit", account.credit)
				.putInt("daily_cost", account.dailyCost)
				.commit();
		ChargeState.remaining = account.remaining;
		ChargeState.credit = account.credit;
	}
}
