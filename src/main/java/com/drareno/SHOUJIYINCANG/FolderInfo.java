/*
 * Holds a folder's shortcuts in order and marks itself with the folder item type. add appends, and
 * remove drops the first equal entry if there is one.
 */
package com.drareno.SHOUJIYINCANG;

import java.util.ArrayList;

public class FolderInfo extends ItemInfo {

	public ArrayList<ShortcutInfo> contents = new ArrayList<ShortcutInfo>();

	public FolderInfo() {
		itemType = LauncherSettings.Favorites.ITEM_TYPE_FOLDER;
	}

	public void add(ShortcutInfo item) {
		contents.add(item);
	}

	public void remove(ShortcutInfo item) {
		contents.remove(item);
	}
}
