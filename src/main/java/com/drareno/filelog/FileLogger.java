/*
 * Appends timestamped lines to log.txt in the app's private files directory. init must run first
 * to set the file, and until then write silently drops messages. Both methods are synchronized on
 * the class, so concurrent writes do not interleave within a line.
 */
package com.drareno.filelog;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileLogger {

	private static File logFile;

	public static synchronized void init(Context context) {
		logFile = new File(context.getFilesDir(), "log.txt");
	}

	public static synchronized void write(String tag, String msg) {
		// Before init, logFile is null and the message is dropped instead of throwing.
		if (logFile == null) {
			return;
		}
		PrintWriter writer = null;
		try {
			// Opens in append mode on every call and closes in finally, so no file handle stays
			// open between writes.
			writer = new PrintWriter(new FileWriter(logFile, true));
			writer.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
					+ " " + tag + ": " + msg);
		} catch (IOException e) {
			// Write failures are only printed and never reach the caller.
			e.printStackTrace();
		} finally {
			if (writer != null) {
				writer.close();
			}
		}
	}
}
