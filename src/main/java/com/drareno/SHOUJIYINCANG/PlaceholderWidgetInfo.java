package com.drareno.SHOUJIYINCANG;

import android.view.View;

public class PlaceholderWidgetInfo extends ItemInfo {
	public View hostView;

	public PlaceholderWidgetInfo(int spanX, int spanY) {
		itemType = LauncherSettings.Favorites.ITEM_TYPE_PLACEHOLDER_WIDGET;
		this.spanX = spanX;
		this.spanY = spanY;
	}
}
