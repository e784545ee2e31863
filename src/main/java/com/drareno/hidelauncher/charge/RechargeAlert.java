/*
 * A reminder screen that picks its message from the lastDays extra and offers recharge and cancel
 * buttons.
 */
package com.drareno.hidelauncher.charge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drareno.SHOUJIYINCANG.R;

/**
 * Reminder that the coins are running out. Extra "lastDays": 0 when they are used up, otherwise
 * the days they still last. Its button opens RechargeActivity.
 */
public class RechargeAlert extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_alert);

		// A missing extra counts as 0 and shows the used-up message.
		int lastDays = getIntent().getIntExtra("lastDays", 0);
		TextView message = (TextView) findViewById(R.id.tv_message);
		if (lastDays <= 0) {
			message.setText(R.string.recharge_alert_empty);
		} else {
			// lastDays both selects the plural form and fills in the count; for example, 3 gives
			// the plural text with 3 filled in.
			message.setText(getResources().getQuantityString(R.plurals.recharge_alert_days, lastDays, lastDays));
		}

		findViewById(R.id.btn_recharge).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(RechargeAlert.this, RechargeActivity.class));
				// Finishing here means Back from the recharge screen does not return to the
				// reminder.
				finish();
			}
		});
		findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
