// Stand-in for the Testin ad SDK (net.testin.android.AdManager): init is logged, no ads are loaded, nothing is sent.
package net.testin.android;

import android.content.Context;
import android.util.Log;

public class AdManager {

	private static AdManager instance;

	private boolean initialized;

	private AdManager() {
	}

	public static synchronized AdManager getInstance(Context context) {
		if (instance == null) {
			instance = new AdManager();
		}
		return instance;
	}

	public void init(String appId, String appSecret, boolean debug) {
		if (!initialized) {
			initialized = true;
			Log.i("AdManager", "init " + appId + " debug=" + debug);
		}
	}
}
