/*
 * Runs WeatherUpdateService.onHandleIntent synchronously against a seeded cache and the local
 * weather server, then reads update_state from the broadcast it sends. The state is 0 when the
 * cache was fresh enough, 1 after a fetch that changed the weather and -1 when a fetch brought the
 * same weather. startServerAtNoon pins the local clock to noon so the cache ages used never cross
 * midnight.
 */
package com.drareno.hidelauncher.builtinwidget.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.sun.net.httpserver.HttpServer;

import example.service.weather.WeatherServer;

import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeatherUpdateServiceTest {
	private static final long MINUTE = 60 * 1000L;
	private final Application context = RuntimeEnvironment.getApplication();
	private HttpServer server;
	private TimeZone zone;

	/** The local time is noon, so no cache age of these tests spans a change of day (which makes it stale). */
	@Before
	public void startServerAtNoon() throws Exception {
		server = WeatherServer.start(80);
		zone = TimeZone.getDefault();
		// The offset is half a day minus the time since UTC midnight, so local time reads 12:00
		// now: at 03:00 UTC it is 12 h - 3 h = +9 h. The result lies within ±12 h and fits in an
		// int.
		long day = 24 * 3600 * 1000L;
		TimeZone.setDefault(new SimpleTimeZone((int) (day / 2 - System.currentTimeMillis() % day), "noon"));
	}

	@After
	public void stopServer() {
		server.stop(0);
		TimeZone.setDefault(zone);
	}

	/** Runs one request on a cache of the given age; returns the first broadcast's update_state. */
	private int update(long age, Long interval, boolean force) {
		WeatherClockWidgetTest.seedCache(context, age);
		// Clearing first makes index 0 this request's broadcast; 99 would show that the extra is
		// missing.
		shadowOf(context).clearBroadcastIntents();
		Intent intent = new Intent(WeatherUpdateService.ACTION_UPDATE_WEATHER);
		if (interval != null)
			intent.putExtra(WeatherUpdateService.EXTRA_UPDATED_INTERVAL, interval);
		intent.putExtra(WeatherUpdateService.EXTRA_FORCE_UPDATE, force);
		Robolectric.buildService(WeatherUpdateService.class, intent).create().get().onHandleIntent(intent);
		List<Intent> sent = shadowOf(context).getBroadcastIntents();
		return sent.get(0).getIntExtra("update_state", 99);
	}

	@Test
	public void fetchesOnlyWhenTheCacheIsStaleOrTheRequestForcesIt() {
		assertEquals("fresh cache", 0, update(MINUTE, null, false));
		assertEquals(1, shadowOf(context).getBroadcastIntents().size());
		// Without the interval extra the limit is 30 minutes; with it, the given interval decides,
		// so 11 minutes is stale against 10 and 5 is not.
		assertEquals("older than 30 minutes", 1, update(31 * MINUTE, null, false));
		assertEquals("older than the tap's interval", 1, update(11 * MINUTE, 10 * MINUTE, false));
		assertEquals("within the tap's interval", 0, update(5 * MINUTE, 10 * MINUTE, false));
		assertEquals("forced", 1, update(MINUTE, null, true));
	}

	@Test
	public void fetchedWeatherIsSavedAndBroadcastOnlyWhenItChanged() {
		assertEquals(1, update(31 * MINUTE, null, false));
		WeatherInfo fetched = new WeatherCache(context).getCachedWeather();
		assertEquals(fetched, WeatherInfo.parse(shadowOf(context).getBroadcastIntents().get(0).getStringExtra("weather")));
		assertEquals(2, fetched.index); // asked for the cached city

		// Timestamp 0 makes the cache stale while its weather equals the fetch. The service
		// fetches, finds no change and sends -1 without a weather extra, yet still records a new
		// update time.
		context.getSharedPreferences("com.drareno.SHOUJIYINCANG.weather", Context.MODE_PRIVATE).edit()
				.putString("weather", fetched.toJson()).putLong("timestamp", 0).commit();
		Robolectric.buildService(WeatherUpdateService.class).create().get()
				.onHandleIntent(new Intent(WeatherUpdateService.ACTION_UPDATE_WEATHER));
		Intent unchanged = shadowOf(context).getBroadcastIntents().get(1);
		assertEquals(-1, unchanged.getIntExtra("update_state", 0));
		assertNull(unchanged.getStringExtra("weather"));
		assertNotEquals(0, new WeatherCache(context).getLastUpdated());
	}

	@Test
	public void withoutAnAddressFromThePhonesGeocoderTheReverseGeocoderNamesTheCity() {
		Location nearChengdu = new Location(LocationManager.NETWORK_PROVIDER);
		nearChengdu.setLatitude(30.7);
		nearChengdu.setLongitude(104.0);
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, nearChengdu);

		// The last known network location near Chengdu takes precedence over the cached city: the
		// answer must be the server's one for index 5, with the city named Chengdu.
		assertEquals(1, update(31 * MINUTE, null, false)); // the cache holds Shanghai
		Intent shown = shadowOf(context).getBroadcastIntents().get(0);
		assertEquals(WeatherInfo.parse(WeatherServer.answer("/q3", "n=5")),
				WeatherInfo.parse(shown.getStringExtra("weather")));
		assertEquals("Chengdu", WeatherInfo.parse(shown.getStringExtra("weather")).cityName);
	}
}
