/*
 * Sends each message both to logcat and to FileLogger, under one tag.
 */
package com.drareno.hidelauncher.log;

import android.util.Log;

import com.drareno.filelog.FileLogger;

public class EventLogger {

	private static final String TAG = "HideLauncher";

	public static void log(String msg) {
		Log.d(TAG, msg);
		FileLogger.write(TAG, msg);
	}
}
