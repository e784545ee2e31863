/*
 * Exposes the hidden-apps content URI from LauncherSettings under the Apps name.
 */
package com.drareno.SHOUJIYINCANG;

import android.net.Uri;

public class AppsContract {
	public static final class Apps {
		public static final Uri CONTENT_URI = LauncherSettings.HiddenApps.CONTENT_URI;
	}
}
