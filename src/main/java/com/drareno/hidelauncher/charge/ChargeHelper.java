/*
 * Keeps the daily coin cost in a static field and turns a balance into whole days left.
 */
package com.drareno.hidelauncher.charge;

import android.content.Context;

/**
 * The coins taken off once a day, as the coin server last gave it.
 */
public class ChargeHelper {

	static final int DEFAULT_DAILY_COST = 10;

	/** Balance at which the coins are used up; each dailyCost above it is one more day. */
	static final int EMPTY_BALANCE = 2015;

	public static int dailyCost = DEFAULT_DAILY_COST;

	public static void loadDailyCost(Context context) {
		dailyCost = new ChargeClient(context).getDailyCost();
	}

	public static int daysLeft(int remaining) {
		// A zero or negative cost falls back to 10, which avoids dividing by zero. With cost 10, a
		// balance of 2315 gives (2315 - 2015) / 10 = 30 days, and any balance below EMPTY_BALANCE
		// gives 0.
		int cost = dailyCost > 0 ? dailyCost : DEFAULT_DAILY_COST;
		return Math.max(0, (remaining - EMPTY_BALANCE) / cost);
	}
}
