package com.drareno.SHOUJIYINCANG;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;

public class ShortcutInfo extends ItemInfo {
	public Intent intent;
	private Bitmap icon;

	public ShortcutInfo() {
		itemType = LauncherSettings.Favorites.ITEM_TYPE_SHORTCUT;
	}

	public Intent getIntent() {
		return intent;
	}

	public void setIcon(Bitmap b) {
		icon = b;
	}

	public Bitmap getIcon(IconCache iconCache) {
		if (icon == null) {
			icon = IconSizeStore.createIconBitmap(iconCache.getIcon(intent), iconCache.getContext());
		}
		return icon;
	}

	public String getPackageName() {
		if (intent == null) {
			return null;
		}
		return intent.getComponent() != null ? intent.getComponent().getPackageName() : intent.getPackage();
	}

	@Override
	void onAddToDatabase(ContentValues values) {
		super.onAddToDatabase(values);
		values.put(LauncherSettings.Favorites.INTENT, intent != null ? intent.toUri(0) : null);
	}
}
