package com.drareno.SHOUJIYINCANG;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ContentValues;
import android.os.Parcelable;

public class PendingWidgetInfo extends ItemInfo {
	public AppWidgetProviderInfo info;
	public int appWidgetId = -1;

	public PendingWidgetInfo(AppWidgetProviderInfo info, String mimeType, Parcelable data) {
		itemType = LauncherSettings.Favorites.ITEM_TYPE_APPWIDGET;
		this.info = info;
	}

	@Override
	void onAddToDatabase(ContentValues values) {
		super.onAddToDatabase(values);
		values.put(LauncherSettings.Favorites.APPWIDGET_ID, appWidgetId);
	}
}
