package com.drareno.SHOUJIYINCANG;

import android.net.Uri;

public class LauncherSettings {
	public static final String AUTHORITY = "com.drareno.SHOUJIYINCANG.settings";

	public static final class Favorites {
		public static final String TABLE_NAME = "favorites";
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

		public static final String _ID = "_id";
		public static final String TITLE = "title";
		public static final String INTENT = "intent";
		public static final String CONTAINER = "container";
		public static final String SCREEN = "screen";
		public static final String CELLX = "cellX";
		public static final String CELLY = "cellY";
		public static final String SPANX = "spanX";
		public static final String SPANY = "spanY";
		public static final String ITEM_TYPE = "itemType";
		public static final String APPWIDGET_ID = "appWidgetId";

		public static final int CONTAINER_DESKTOP = -100;

		public static final int ITEM_TYPE_APPLICATION = 0;
		public static final int ITEM_TYPE_SHORTCUT = 1;
		public static final int ITEM_TYPE_FOLDER = 2;
		public static final int ITEM_TYPE_APPWIDGET = 4;
		public static final int ITEM_TYPE_BUILTIN_WIDGET = 5;
		public static final int ITEM_TYPE_PLACEHOLDER_WIDGET = 6;

		public static Uri getContentUri(long id) {
			return Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME + "/" + id);
		}
	}

	public static final class HiddenApps {
		public static final String TABLE_NAME = "hiddenApps";
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);
	}
}
