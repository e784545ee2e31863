/*
 * On creation it loads the saved balance into ChargeState and the daily cost into ChargeHelper,
 * then shows the balance and the days left. Each buy button asks CoinServer for the chosen days
 * times the daily cost, in coins, and refreshes the display only on a paid answer.
 */
package com.drareno.hidelauncher.charge;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.drareno.SHOUJIYINCANG.R;
import com.drareno.billing.CoinServer;

/**
 * Shows the coin balance and buys coins for 30, 90 or 365 days through the coin server. The
 * balance changes only when the server answers that the purchase was paid.
 */
public class RechargeActivity extends Activity implements View.OnClickListener {

	private ChargeClient client;
	private TextView balanceText;
	private TextView daysText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		client = new ChargeClient(this);
		// Both loads must run before showBalance, which reads the static state they fill.
		client.loadState();
		ChargeHelper.loadDailyCost(this);

		balanceText = (TextView) findViewById(R.id.tv_balance);
		daysText = (TextView) findViewById(R.id.tv_days);
		findViewById(R.id.buy_30).setOnClickListener(this);
		findViewById(R.id.buy_90).setOnClickListener(this);
		findViewById(R.id.buy_365).setOnClickListener(this);
		showBalance();
	}

	private void showBalance() {
		balanceText.setText(getString(R.string.recharge_balance, ChargeState.remaining));
		// Days left come from ChargeHelper.daysLeft using the current cost.
		daysText.setText(getString(R.string.recharge_days_left, ChargeHelper.daysLeft(ChargeState.remaining)));
	}

	@Override
	public void onClick(View v) {
		int days;
		switch (v.getId()) {
		case R.id.buy_30:
			days = 30;
			break;
		case R.id.buy_90:
			days = 90;
			break;
		case R.id.buy_365:
			days = 365;
			break;
		default:
			return;
		}
		// The coins requested are days times the cost: with cost 10, the 90-day button asks for
		// 900. The call is made on the UI thread.
		CoinServer.Account account = client.buy(days * ChargeHelper.dailyCost);
		// A null answer, or one not marked paid, leaves the stored state untouched and only shows
		// the unpaid message.
		if (account != null && account.paid) {
			client.saveAccount(account);
			showBalance();
			Toast.makeText(this, R.string.recharge_paid, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, R.string.recharge_unpaid, Toast.LENGTH_SHORT).show();
		}
	}
}
