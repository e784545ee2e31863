/*
 * Inflates a folder's icon, labels it from the FolderInfo, and keeps that info as its tag along
 * with a Folder panel made once for it. setTextVisible hides the label with INVISIBLE, so it keeps
 * its space.
 */
package com.drareno.SHOUJIYINCANG;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A folder on a page: its picture and name; its tag is the FolderInfo. */
public class FolderIcon extends LinearLayout {
	private Folder folder;
	private TextView label;

	public FolderIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static FolderIcon fromXml(int resId, Launcher launcher, ViewGroup group,
			FolderInfo folderInfo, IconCache iconCache) {
		// Inflated against the group for layout params but not attached; the caller adds it.
		FolderIcon icon = (FolderIcon) LayoutInflater.from(launcher).inflate(resId, group, false);
		icon.setTag(folderInfo);
		icon.label = (TextView) icon.findViewById(R.id.folder_icon_name);
		icon.label.setText(folderInfo.title);
		icon.setContentDescription(folderInfo.title);
		icon.folder = Folder.fromXml(launcher, folderInfo, iconCache);
		return icon;
	}

	public Folder getFolder() {
		return folder;
	}

	public void setTextVisible(boolean visible) {
		label.setVisibility(visible ? VISIBLE : INVISIBLE);
	}
}
