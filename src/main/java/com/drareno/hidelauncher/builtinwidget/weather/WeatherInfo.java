/*
 * Weather record with a condition code, a temperature, a location index and a city name, read from
 * and written to a compact JSON object whose "c" field must be 200. parse and toJson use the same
 * keys, so a saved record reads back the same. The code selects both the localized name and the
 * icon.
 */
package com.drareno.hidelauncher.builtinwidget.weather;

import android.content.Context;

import com.drareno.SHOUJIYINCANG.R;

import java.io.Serializable;
import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class WeatherInfo implements Serializable {

	int code;
	int temperature;
	int index;
	String cityName;

	public static WeatherInfo parse(String json) {
		WeatherInfo weather = null;
		try {
			JSONObject root = new JSONObject(json);
			// Any missing key, wrong type or malformed text lands in the catch and yields null, as
			// does a "c" other than 200.
			if (200 == root.getInt("c")) {
				weather = new WeatherInfo();
				weather.code = root.getInt("w");
				weather.temperature = root.getInt("t");
				weather.cityName = root.getString("r");
				weather.index = root.getInt("n");
			}
		} catch (Exception e) {
			e.printStackTrace();
			weather = null;
		}
		
		return weather;
	}
	
	public String toJson() {
		JSONStringer stringer = new JSONStringer();
		try {
			stringer.object()
					.key("c").value(200)
					.key("w").value(code)
					.key("t").value(temperature)
					.key("r").value(cityName)
					.key("n").value(index)
					.endObject();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return stringer.toString();
	}
	
	@Override
	public boolean equals(Object other) {
		if (other != null && other instanceof WeatherInfo) {
			WeatherInfo w = (WeatherInfo) other;
			// cityName is not compared. A result that differs only in cityName counts as equal,
			// and WeatherCache does not store it.
			return code == w.code && temperature == w.temperature && index == w.index;
		}
		
		return false;
	}
	
	public String getDisplayName(Context context) {
		String ret = null;

		try {
			// The string resource is looked up by name. Code 7 becomes weather_name_07, and with
			// temperature 23 the result is that name followed by " 23°". A code with no such
			// resource leaves null.
			Field f = R.string.class.getField(String.format("weather_name_%02d", code));
			ret = String.format("%s %d°", context.getString(f.getInt(null)), temperature);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	public int getIconResId() {
		int ret = 0;
		// Several codes share a drawable: for example 6, 15 and 26 all map to weather_icon_15.
		// Codes not listed return 0.
		switch (code) {
		case 0:
			ret = R.drawable.weather_icon_00;
			break;
		case 1:
			ret = R.drawable.weather_icon_01;
			break;
		case 2:
			ret = R.drawable.weather_icon_02;
			break;
		case 3:
			ret = R.drawable.weather_icon_03;
			break;
		case 4:
		case 5:
			ret = R.drawable.weather_icon_04;
			break;
		case 6:
		case 15:
		case 26:
			ret = R.drawable.weather_icon_15;
			break;
		case 7:
			ret = R.drawable.weather_icon_07;
			break;
		case 8:
		case 21:
			ret = R.drawable.weather_icon_08;
			break;
		case 9:
		case 22:
			ret = R.drawable.weather_icon_09;
			break;
		case 10:
		case 11:
		case 12:
		case 23:
		case 24:
		case 25:
			ret = R.drawable.weather_icon_10;
			break;
		case 13:
			ret = R.drawable.weather_icon_13;
			break;
		case 14:
		case 19:
			ret = R.drawable.weather_icon_14;
			break;
		case 16:
		case 27:
			ret = R.drawable.weather_icon_16;
			break;
		case 17:
		case 28:
			ret = R.drawable.weather_icon_17;
			break;
		case 18:
			ret = R.drawable.weather_icon_18;
			break;
		case 20:
		case 29:
		case 30:
		case 31:
		case 53:
			ret = R.drawable.weather_icon_20;
			break;
		}

		return ret;
	}
	
	@Override
	public String toString() {
		// cityName and code are joined with no separator, so the code's digits follow the name
		// directly.
		return new StringBuffer().append(cityName).append(code).toString();
	}
}
