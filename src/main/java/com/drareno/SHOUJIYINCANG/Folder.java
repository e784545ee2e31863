/*
 * A folder panel inflated from user_folder and bound to a FolderInfo. open fills its CellLayout
 * with one BubbleTextView per ShortcutInfo and adds the panel to the Launcher's DragLayer; close
 * detaches it. Being attached counts as open, which lets the DragLayer find and close it. fromXml
 * must be used, because open needs the launcher, info and icon cache it sets.
 */
package com.drareno.SHOUJIYINCANG;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The opened folder: its items in a grid over the DragLayer; a tap starts the item. */
public class Folder extends LinearLayout implements View.OnClickListener {
	private Launcher launcher;
	private FolderInfo info;
	private IconCache iconCache;
	private boolean moreAppsFolder;
	private CellLayout content;
	private TextView name;

	public Folder(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	static Folder fromXml(Launcher launcher, FolderInfo info, IconCache iconCache) {
		// Inflated without a parent. onFinishInflate has already found the grid and the name view
		// before these fields are set.
		Folder folder = (Folder) LayoutInflater.from(launcher).inflate(R.layout.user_folder, null);
		folder.launcher = launcher;
		folder.info = info;
		folder.iconCache = iconCache;
		return folder;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		content = (CellLayout) findViewById(R.id.folder_content);
		name = (TextView) findViewById(R.id.folder_name);
	}

	public boolean isMoreAppsFolder() {
		return moreAppsFolder;
	}

	public void setIsMoreAppsFolder(boolean moreApps) {
		moreAppsFolder = moreApps;
	}

	public int getItemCount() {
		return info.contents.size();
	}

	public boolean isOpen() {
		return getParent() != null;
	}

	public void open() {
		// Opening an open folder does nothing. The grid is rebuilt from the current contents on
		// every open, so changes to info.contents appear the next time.
		if (isOpen()) {
			return;
		}
		name.setText(info.title);
		content.removeAllViews();
		int columns = content.getCountX();
		int count = info.contents.size();
		// Rows are the item count divided by the columns, rounded up, with a minimum of one. 9
		// items in 4 columns give 3 rows; an empty folder gets 1.
		content.setGridSize(columns, Math.max(1, (count + columns - 1) / columns));
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (int i = 0; i < count; i++) {
			BubbleTextView item = (BubbleTextView) inflater.inflate(R.layout.application, content, false);
			item.applyFromShortcutInfo(info.contents.get(i), iconCache);
			item.setOnClickListener(this);
			// Items fill row by row, so item 5 in 4 columns goes to cell (1, 1). The index also
			// becomes the view id.
			content.addViewToCellLayout(item, -1, i,
					new CellLayout.LayoutParams(i % columns, i / columns, 1, 1), true);
		}
		// Centred in the DragLayer at full width and content height.
		launcher.getDragLayer().addView(this, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER));
	}

	public void close() {
		if (isOpen()) {
			((ViewGroup) getParent()).removeView(this);
		}
	}

	@Override
	public void onClick(View v) {
		// The folder closes before the launcher handles the tapped item, whose tag is its
		// ShortcutInfo.
		close();
		launcher.onClick(v);
	}
}
