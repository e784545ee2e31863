/*
 * Runs the account query on a background thread, then on the main thread saves the answer through
 * ChargeClient and sets ChargeHelper.dailyCost.
 */
package com.drareno.hidelauncher.charge;

import android.content.Context;
import android.os.AsyncTask;

import com.drareno.billing.CoinServer;

/**
 * Asks the coin server for this device's account and makes the answer the current ChargeState.
 */
public class ChargeStatusTask extends AsyncTask<Void, Void, CoinServer.Account> {

	private final Context context;

	public ChargeStatusTask(Context context, boolean silent) {
		// Keeps only the application context, so a running task does not hold an activity.
		this.context = context.getApplicationContext();
	}

	@Override
	protected CoinServer.Account doInBackground(Void... params) {
		return new ChargeClient(context).queryAccount();
	}

	@Override
	protected void onPostExecute(CoinServer.Account account) {
		new ChargeClient(context).saveAccount(account);
		ChargeHelper.dailyCost = account.dailyCost;
	}
}
