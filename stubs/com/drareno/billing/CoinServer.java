// Stand-in for the coin (billing) server behind ChargeClient, ChargeStatusTask, UploadService and RechargeActivity: no network, every account is unpaid (no coins bought) unless a test sets another answer with setAnswer.
package com.drareno.billing;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CoinServer {

	private static final String TAG = "CoinServer";

	public static final int DAILY_COST = 10;

	/** The server's answer about one device's account. */
	public static final class Account {
		public final boolean paid;
		public final int remaining;
		public final int credit;
		public final int dailyCost;

		public Account(boolean paid, int remaining, int credit, int dailyCost) {
			this.paid = paid;
			this.remaining = remaining;
			this.credit = credit;
			this.dailyCost = dailyCost;
		}
	}

	/** One charge report sent by UploadService. */
	public static final class Report {
		public final String deviceId;
		public final String type;
		public final int coins;
		public final int remaining;

		Report(String deviceId, String type, int coins, int remaining) {
			this.deviceId = deviceId;
			this.type = type;
			this.coins = coins;
			this.remaining = remaining;
		}
	}

	private static final Account UNPAID = new Account(false, 0, 0, DAILY_COST);
	private static Account answer = UNPAID;
	private static final List<Report> reports = new ArrayList<Report>();

	private CoinServer() {
	}

	/** For tests only: the answer every later call gets; null restores the unpaid answer. */
	public static synchronized void setAnswer(Account account) {
		answer = account != null ? account : UNPAID;
	}

	public static synchronized Account query(String deviceId) {
		Log.i(TAG, "query " + deviceId + " -> paid=" + answer.paid);
		return answer;
	}

	/** A purchase of the given coins. Nothing is paid here, so the account comes back as it was. */
	public static synchronized Account buy(String deviceId, int coins) {
		Log.i(TAG, "buy " + coins + " for " + deviceId + " -> paid=" + answer.paid);
		return answer;
	}

	public static synchronized void report(String deviceId, String type, int coins, int remaining) {
		Log.i(TAG, "report " + deviceId + " type=" + type + " coins=" + coins + " remaining=" + remaining);
		reports.add(new Report(deviceId, type, coins, remaining));
	}

	public static synchronized List<Report> getReports() {
		return Collections.unmodifiableList(new ArrayList<Report>(reports));
	}
}
