/*
 * A TextView that shows a ShortcutInfo's icon above its title and keeps the item as its tag, so
 * click handlers can tell what was tapped. The text colours read at construction are kept, so a
 * label hidden by turning it transparent can be restored.
 */
package com.drareno.SHOUJIYINCANG;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/** An app icon with its label below; its tag is the ShortcutInfo. */
public class BubbleTextView extends TextView {
	private ColorStateList textColors;

	public BubbleTextView(Context context) {
		this(context, null);
	}

	public BubbleTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BubbleTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The colours are read once, after the inflation attributes have been applied, so
		// setTextVisible(true) restores the styled colours rather than a default.
		textColors = getTextColors();
	}

	public void applyFromShortcutInfo(ShortcutInfo info, IconCache iconCache) {
		// The icon is the top compound drawable at its intrinsic size, and the title also serves
		// as the accessibility description.
		setCompoundDrawablesWithIntrinsicBounds(null,
				new BitmapDrawable(getResources(), info.getIcon(iconCache)), null, null);
		setText(info.title);
		setContentDescription(info.title);
		setTag(info);
	}

	/** Hidden text stays in the layout, so icons keep their place. */
	public void setTextVisible(boolean visible) {
		setTextColor(visible ? textColors : ColorStateList.valueOf(Color.TRANSPARENT));
	}
}
