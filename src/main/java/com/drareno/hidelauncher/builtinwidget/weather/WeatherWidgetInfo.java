/*
 * Catalog entry for the weather widget. It can be resized up to four cells wide, starts two cells
 * wide and offers configuration. It supplies the widget's label and preview and names
 * WeatherClockWidget as the view to create.
 */
package com.drareno.hidelauncher.builtinwidget.weather;

import android.content.Context;

import com.drareno.SHOUJIYINCANG.R;
import com.drareno.hidelauncher.builtinwidget.BuiltInWidgetInfo;
import com.drareno.hidelauncher.builtinwidget.BuiltInWidgetView;

public class WeatherWidgetInfo extends BuiltInWidgetInfo {

	public WeatherWidgetInfo(Context context, int id) {
		super(context, id);
	}

	@Override
	public boolean allowsResize() {
		return true;
	}
	
	@Override
	public int getMinSpanX() {
		return 0;
	}

	@Override
	public int getMaxSpanX() {
		return 4;
	}

	@Override
	public int getDefaultSpanX() {
		return 2;
	}

	@Override
	public int getLabelResId() {
		return R.string.weather_widget_name;
	}

	@Override
	public int getPreviewResId() {
		return R.drawable.img_widget_weather_preview;
	}

	@Override
	public boolean supportsConfiguration() {
		return true;
	}
	
	@Override
	public Class<? extends BuiltInWidgetView> getWidgetViewClass() {
		return WeatherClockWidget.class;
	}
}
