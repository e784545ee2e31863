/*
 * Runs once at process start and initializes the shared helpers before any activity exists.
 * LauncherHolder must be set up here because Launcher.onCreate fetches its icon cache through it.
 */
package com.drareno.SHOUJIYINCANG;

import android.app.Application;

import com.drareno.hidelauncher.DeviceUtil;
import com.drareno.hidelauncher.HiddenAppsManager;
import com.drareno.hidelauncher.charge.ChargeClient;
import com.drareno.hidelauncher.switches.AppConfig;

public class LauncherApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		DeviceUtil.init(this);
		AppConfig.init(this);
		LauncherHolder.init(this);
		HiddenAppsManager.init(this);
		new ChargeClient(this).loadState();
	}
}
