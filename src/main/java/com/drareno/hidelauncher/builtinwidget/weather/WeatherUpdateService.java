/*
 * Background worker that decides whether the weather needs refetching, locates the device,
 * downloads and parses the weather, and stores it in WeatherCache. It then tells the widget by
 * broadcasting ACTION_WEATHER_UPDATED with an update_state of 1, 0 or -1. Requests are handled one
 * at a time on the IntentService worker thread. They come from the widget or from a half-hour
 * alarm that the service sets after each fetch attempt. Location comes from the platform geocoder,
 * with an HTTP reverse geocoder as fallback. When no address is found, the cached index or a plain
 * request is used instead.
 */
package com.drareno.hidelauncher.builtinwidget.weather;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import com.drareno.hidelauncher.log.EventLogger;

public class WeatherUpdateService extends IntentService {

	public static final String ACTION_UPDATE_WEATHER = "com.drareno.SHOUJIYINCANG.ACTION_UPDATE_WEATHER";
	public static final String EXTRA_UPDATED_INTERVAL = "updated_interval_millis";
	public static final String EXTRA_FORCE_UPDATE = "force_update";
	public static final String ACTION_WEATHER_UPDATED = "com.drareno.SHOUJIYINCANG.ACTION_WEATHER_UPDATED";
	
	private WeatherCache cache;
	
	public WeatherUpdateService() {
		this("WeatherUpdateService");
	}

	public WeatherUpdateService(String name) {
		super(name);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The cache needs a Context, so it is created here, and onHandleIntent relies on it.
		cache = new WeatherCache(this);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (ACTION_UPDATE_WEATHER.equals(intent.getAction())) {
			long intervalMillis =intent.getLongExtra(EXTRA_UPDATED_INTERVAL, -1);
			// A non-negative interval forces a fetch once that much time has passed since the last
			// stored update. For example, a 10-minute tap 12 minutes after the last fetch forces
			// one. Alarm intents carry no interval, so they read -1 and fall through to
			// EXTRA_FORCE_UPDATE and then needsUpdate.
			if (intervalMillis >= 0 && (System.currentTimeMillis() - cache.getLastUpdated()) > intervalMillis) {
				fetchWeather(true);
			} else {
				fetchWeather(intent.getBooleanExtra(EXTRA_FORCE_UPDATE, false));
			}
		}
	}
	
	private void fetchWeather(boolean forceUpdate) {
		
		// Nothing is downloaded. State 0 tells the widget to drop its spinner after a delay.
		if (!needsUpdate() && !forceUpdate) {
			Intent intent = new Intent(ACTION_WEATHER_UPDATED);
			intent.putExtra("update_state", 0);
			intent.setPackage(getPackageName());
			sendBroadcast(intent);
			return;
		}
		
		try {
			Address address = getCurrentAddress();
			WeatherInfo weather = cache.getCachedWeather();
			
			String url;
			// Query order: the address fields first, then the index remembered from the cached
			// result, then a request with no location.
			if (address != null) {
				url = String.format("http://weather.service.example/q?r1=%s&r2=%s&r3=%s",
						address.getAdminArea(), address.getLocality(), address.getSubLocality());
			} else if (weather != null && weather.index > 0) {
				url = String.format("http://weather.service.example/q3?n=%d", weather.index);
			} else {
				url = "http://weather.service.example/q2";
			}
			
			HttpGet httpRequest=new HttpGet(url);
			HttpResponse httpResponse=new DefaultHttpClient().execute(httpRequest);
			if(httpResponse.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
				String json = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
				
				weather = WeatherInfo.parse(json);
				if (weather != null) {
					EventLogger.log("weather updated");
					
					// saveWeather returns true only when the result differs from the cache. An
					// identical fetch therefore reports -1, although the timestamp is still
					// refreshed.
					if (cache.saveWeather(weather)) {
						// notify the weather widget
						Intent intent = new Intent(ACTION_WEATHER_UPDATED);
						intent.putExtra("update_state", 1);
						intent.putExtra("weather", weather.toJson());
						intent.setPackage(getPackageName());
						sendBroadcast(intent);
					} else {
						Intent intent = new Intent(ACTION_WEATHER_UPDATED);
						intent.putExtra("update_state", -1);
						intent.setPackage(getPackageName());
						sendBroadcast(intent);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Sent after every attempt, successful or not, so the widget always receives a state that
		// hides its spinner.
		Intent intent = new Intent(ACTION_WEATHER_UPDATED);
		intent.putExtra("update_state", -1);
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
		
		scheduleNextUpdate();
	}
	
	private boolean needsUpdate() {
		long lastUpdated = cache.getLastUpdated();
		// Data is stale after 30 minutes, and also when the day of month differs. For example, a
		// last update at 23:50 means a fetch at 00:05, after only 15 minutes.
		if ((System.currentTimeMillis() - lastUpdated) >= 30 * 60 * 1000) {
			return true;
		}
		
		Calendar cLast = Calendar.getInstance();
		cLast.setTimeInMillis(lastUpdated);
		Calendar cNow = Calendar.getInstance();
		return cNow.get(Calendar.DATE) != cLast.get(Calendar.DATE);
	}

	private void scheduleNextUpdate() {
		Intent i = new Intent(ACTION_UPDATE_WEATHER).setComponent(new ComponentName(this, getClass()));
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so each new alarm
		// replaces the previous one instead of adding another. RTC alarms do not wake a sleeping
		// device.
		PendingIntent pendingIntent = PendingIntent.getService(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_HALF_HOUR, pendingIntent);
	}
	
	private Address getCurrentAddress() {
		return lookupAddress();
	}
	
	private Address lookupAddress() {
		Address ret = null;
		
		LocationManager locManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		// Only the last known network fix is used. With none, null is returned and no lookup is
		// made.
		Location loc = locManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (loc != null) {
			if (Geocoder.isPresent()) {
				try {
					Geocoder geocoder = new Geocoder(this, Locale.CHINA);
					List<Address>	addrs = geocoder.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
					if (addrs.size() > 0) {
						Address first = addrs.get(0);
						if (!TextUtils.isEmpty(first.getAdminArea()) && !TextUtils.isEmpty(first.getLocality())) {
							// A missing sub-locality becomes empty, so the query URL gets an empty
							// r3 instead of the text "null" from String.format.
							if (first.getSubLocality() == null) {
								first.setSubLocality("");
							}
							return first;
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			// fall back to the baidu reverse geocoder
			String geocoderUrl = "http://api.map.baidu.com/geocoder/v2/?ak=YOUR_BAIDU_AK&callback=renderReverse&location=%f,%f&output=json";
			String url = String.format(geocoderUrl, loc.getLatitude(), loc.getLongitude());
			HttpGet httpRequest=new HttpGet(url);
			try {
				HttpResponse httpResponse=new DefaultHttpClient().execute(httpRequest);
				if(httpResponse.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
					String s = EntityUtils.toString(httpResponse.getEntity());
					// The body is JSONP. Stripping the "renderReverse&&renderReverse(" prefix and
					// the final ")" leaves the bare JSON object.
					s = s.substring("renderReverse&&renderReverse(".length());
					s = s.substring(0, s.length() - 1);
					
					JSONObject response = new JSONObject(s);
					if (response.getInt("status") == 0) {
						JSONObject result = response.getJSONObject("result");
						JSONObject component = result.getJSONObject("addressComponent");
						String province = component.getString("province");
						String district = component.getString("district");
						// Province and district must be present. The city is copied as given.
						if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(district)) {
							ret = new Address(Locale.CHINA);
							ret.setAdminArea(province); // province
							ret.setLocality(component.getString("city")); // city
							ret.setSubLocality(district); // district
						}
					}
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
		return ret;
	}
}
