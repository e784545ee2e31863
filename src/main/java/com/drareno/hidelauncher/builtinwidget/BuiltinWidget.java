/*
 * The contract a launcher-drawn widget fulfils: identity, title, preview, grid size, resize mode
 * and the view class to create.
 */
package com.drareno.hidelauncher.builtinwidget;

/**
 * A widget drawn by the launcher itself, as listed next to the installed app widgets.
 */
public interface BuiltinWidget {

	int getId();

	String getTitle();

	int getPreviewResId();

	int getSpanX();

	int getSpanY();

	/** One of the AppWidgetProviderInfo.RESIZE_* values. */
	int getResizeMode();

	Class<? extends BuiltInWidgetView> getWidgetViewClass();
}
