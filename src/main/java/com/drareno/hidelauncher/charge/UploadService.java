/*
 * An IntentService that handles each report one at a time on its worker thread, taking the type
 * and coin count from the intent.
 */
package com.drareno.hidelauncher.charge;

import android.app.IntentService;
import android.content.Intent;

/**
 * Reports a charge to the coin server: extra "type" ("1" = the daily charge) and "cv" (the coins),
 * together with the saved balance.
 */
public class UploadService extends IntentService {

	public UploadService() {
		super("UploadService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// A null intent can arrive when the service is restarted; it is ignored.
		if (intent == null)
			return;
		String type = intent.getStringExtra("type");
		// A missing cv is reported as 0 coins.
		int coins = intent.getIntExtra("cv", 0);
		new ChargeClient(this).report(type, coins);
	}
}
