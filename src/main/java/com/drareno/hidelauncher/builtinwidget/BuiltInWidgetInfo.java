/*
 * A base class for built-in widget entries. It stores an id and a context and derives the
 * BuiltinWidget answers from a few overridable hooks. Subclasses supply the label, preview and
 * view class; spans default to 1 by 1 and resizing is off.
 */
package com.drareno.hidelauncher.builtinwidget;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;

/**
 * Catalog entry of a built-in widget: its id, label, preview, spans and view class.
 */
public abstract class BuiltInWidgetInfo implements BuiltinWidget {

	protected final Context context;
	private final int id;

	public BuiltInWidgetInfo(Context context, int id) {
		// Prefers the application context so a long-lived entry does not keep an activity alive,
		// and falls back to the given context when none is returned.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.id = id;
	}

	@Override
	public int getId() {
		return id;
	}

	public abstract int getLabelResId();

	@Override
	public abstract int getPreviewResId();

	@Override
	public abstract Class<? extends BuiltInWidgetView> getWidgetViewClass();

	public boolean allowsResize() {
		return false;
	}

	public boolean supportsConfiguration() {
		return false;
	}

	public int getDefaultSpanX() {
		return 1;
	}

	public int getDefaultSpanY() {
		return 1;
	}

	public int getMinSpanX() {
		// Min and max both default to the default span, so a subclass that allows resizing must
		// also widen this range for it to take effect.
		return getDefaultSpanX();
	}

	public int getMaxSpanX() {
		return getDefaultSpanX();
	}

	@Override
	public String getTitle() {
		// Resolved on each call, so the title follows the current locale.
		return context.getString(getLabelResId());
	}

	@Override
	public int getSpanX() {
		return getDefaultSpanX();
	}

	@Override
	public int getSpanY() {
		return getDefaultSpanY();
	}

	@Override
	public int getResizeMode() {
		// Only horizontal resizing is ever set, and only when allowsResize is true and the min
		// span is below the max. For example, min 2 and max 4 give RESIZE_HORIZONTAL, while equal
		// spans give RESIZE_NONE.
		int mode = AppWidgetProviderInfo.RESIZE_NONE;
		if (allowsResize()) {
			if (getMinSpanX() < getMaxSpanX())
				mode |= AppWidgetProviderInfo.RESIZE_HORIZONTAL;
		}
		return mode;
	}
}
