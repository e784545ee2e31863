/*
 * Keeps the latest weather as JSON in a private preferences file, together with the time of the
 * last fetch that returned data, and reports whether a new result differs from the stored one.
 */
package com.drareno.hidelauncher.builtinwidget.weather;

import android.content.Context;
import android.content.SharedPreferences;

public class WeatherCache {

	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	
	public WeatherCache(Context context) {
		prefs = context.getSharedPreferences("com.drareno.SHOUJIYINCANG.weather", Context.MODE_PRIVATE);
		editor = prefs.edit();
	}
	
	public long getLastUpdated() {
		// Returns 0 when nothing was ever saved, which makes the elapsed time huge and forces the
		// service's next check to fetch.
		return prefs.getLong("timestamp", 0);
	}
	
	public WeatherInfo getCachedWeather() {
		WeatherInfo weather = null;
		
		String json = prefs.getString("weather", null);
		if (json != null) {
			weather = WeatherInfo.parse(json);
		}
		
		return weather;
	}
	
	public boolean saveWeather(WeatherInfo weather) {
		boolean updated = false;
		
		if (weather != null) {
			// The comparison goes through WeatherInfo.equals. The timestamp below is refreshed
			// even when the data is unchanged.
			updated = !weather.equals(getCachedWeather());
			
			if (updated) {
				editor.putString("weather", weather.toJson()).commit();
			}
			
			editor.putLong("timestamp", System.currentTimeMillis()).commit();
		}
		
		return updated;
	}
}
