package com.drareno.hidelauncher.charge;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.drareno.SHOUJIYINCANG.R;
import com.drareno.billing.CoinServer;

/**
 * Asks the coin server for this device's account and makes the answer the current ChargeState.
 * Unless silent, the balance is shown in a toast afterwards.
 */
public class ChargeStatusTask extends AsyncTask<Void, Void, CoinServer.Account> {

	private final Context context;
	private final boolean silent;

	public ChargeStatusTask(Context context, boolean silent) {
		this.context = context.getApplicationContext();
		this.silent = silent;
	}

	@Override
	protected CoinServer.Account doInBackground(Void... params) {
		try {
			return new ChargeClient(context).queryAccount();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(CoinServer.Account account) {
		if (account == null)
			return;
		new ChargeClient(context).saveAccount(account);
		ChargeHelper.dailyCost = account.dailyCost;
		if (!silent) {
			Toast.makeText(context, context.getString(R.string.recharge_balance, ChargeState.remaining),
					Toast.LENGTH_SHORT).show();
		}
	}
}
