package com.drareno.SHOUJIYINCANG;

import java.util.ArrayList;

public class FolderInfo extends ItemInfo {

	public interface FolderListener {
		void onAdd(ShortcutInfo item);

		void onRemove(ShortcutInfo item);
	}

	public ArrayList<ShortcutInfo> contents = new ArrayList<ShortcutInfo>();
	private ArrayList<FolderListener> listeners = new ArrayList<FolderListener>();

	public FolderInfo() {
		itemType = LauncherSettings.Favorites.ITEM_TYPE_FOLDER;
	}

	public void add(ShortcutInfo item) {
		contents.add(item);
		for (FolderListener l : new ArrayList<FolderListener>(listeners)) {
			l.onAdd(item);
		}
	}

	public void remove(ShortcutInfo item) {
		contents.remove(item);
		for (FolderListener l : new ArrayList<FolderListener>(listeners)) {
			l.onRemove(item);
		}
	}

	public void addListener(FolderListener listener) {
		listeners.add(listener);
	}
}
