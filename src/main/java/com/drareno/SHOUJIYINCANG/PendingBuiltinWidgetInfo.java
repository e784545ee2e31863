package com.drareno.SHOUJIYINCANG;

import android.content.ContentValues;

import com.drareno.hidelauncher.builtinwidget.BuiltinWidget;

public class PendingBuiltinWidgetInfo extends ItemInfo {
	public BuiltinWidget widget;

	public PendingBuiltinWidgetInfo(BuiltinWidget widget) {
		itemType = LauncherSettings.Favorites.ITEM_TYPE_BUILTIN_WIDGET;
		this.widget = widget;
		spanX = widget.getSpanX();
		spanY = widget.getSpanY();
	}

	@Override
	void onAddToDatabase(ContentValues values) {
		super.onAddToDatabase(values);
		values.put(LauncherSettings.Favorites.APPWIDGET_ID, widget.getId());
	}
}
