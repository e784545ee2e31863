/*
 * A lazily created singleton that holds the fixed list of built-in widgets, one weather clock
 * entry with id 1, and looks entries up by id.
 */
package com.drareno.hidelauncher.builtinwidget;

import android.content.Context;

import com.drareno.hidelauncher.builtinwidget.weather.WeatherWidgetInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The built-in widgets the launcher offers.
 */
public class BuiltinWidgetManager {

	public static final int WIDGET_WEATHER_CLOCK = 1;

	private static BuiltinWidgetManager instance;

	private final List<BuiltinWidget> widgets = new ArrayList<BuiltinWidget>();

	private BuiltinWidgetManager(Context context) {
		// The context is kept only by the widget entry, which prefers its application context.
		widgets.add(new WeatherWidgetInfo(context, WIDGET_WEATHER_CLOCK));
	}

	/**
	 * Synchronized so two threads cannot create two instances; the context from the first call is
	 * the one used.
	 */
	public static synchronized BuiltinWidgetManager getInstance(Context context) {
		if (instance == null) {
			instance = new BuiltinWidgetManager(context);
		}
		return instance;
	}

	public List<BuiltinWidget> getWidgets() {
		// Callers get a read-only view of the list.
		return Collections.unmodifiableList(widgets);
	}

	/**
	 * A linear search that returns null for an unknown id, so callers must check the result.
	 */
	public BuiltinWidget getWidget(int id) {
		for (BuiltinWidget w : widgets) {
			if (w.getId() == id)
				return w;
		}
		return null;
	}
}
