/*
 * Placement record shared by desktop and private-page items. It holds an id, the container and
 * screen, the top-left cell and span, and an optional title; -1 marks a value not yet assigned.
 */
package com.drareno.SHOUJIYINCANG;

import android.content.ContentValues;

public class ItemInfo {
	public static final int NO_ID = -1;

	public long id = NO_ID;
	public int itemType;
	public long container = NO_ID;
	public long screenId = -1;
	public int cellX = -1;
	public int cellY = -1;
	public int spanX = 1;
	public int spanY = 1;
	public CharSequence title;
	public boolean requiresDbUpdate;

	public long getId() {
		return id;
	}

	public long getContainer() {
		return container;
	}

	public long getScreenId() {
		return screenId;
	}

	public int getCellX() {
		return cellX;
	}

	public int getCellY() {
		return cellY;
	}

	public int getSpanX() {
		return spanX;
	}

	public int getSpanY() {
		return spanY;
	}

	/**
	 * Writes placement and title but not the id, which the provider assigns on insert. A null
	 * title leaves the title column out of the values.
	 */
	void onAddToDatabase(ContentValues values) {
		values.put(LauncherSettings.Favorites.ITEM_TYPE, itemType);
		values.put(LauncherSettings.Favorites.CONTAINER, container);
		values.put(LauncherSettings.Favorites.SCREEN, screenId);
		values.put(LauncherSettings.Favorites.CELLX, cellX);
		values.put(LauncherSettings.Favorites.CELLY, cellY);
		values.put(LauncherSettings.Favorites.SPANX, spanX);
		values.put(LauncherSettings.Favorites.SPANY, spanY);
		if (title != null) {
			values.put(LauncherSettings.Favorites.TITLE, title.toString());
		}
	}
}
