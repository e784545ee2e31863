/*
 * Drives the weather clock widget on the launcher desktop against a local weather HTTP server. A
 * seeded cache shows at once. A tap on the weather starts WeatherUpdateService, whose fetched
 * answer must reach both the cache and the widget. A tap on the time opens the activity registered
 * for setting alarms. seedCache is shared with WeatherUpdateServiceTest, which relies on its JSON
 * fields and on the preference file the cache reads.
 */
package com.drareno.hidelauncher.builtinwidget.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.AlarmClock;
import android.view.View;
import android.widget.TextView;

import com.drareno.SHOUJIYINCANG.R;
import com.drareno.hidelauncher.DeviceUtil;
import com.drareno.hidelauncher.HideLauncher;
import com.drareno.hidelauncher.builtinwidget.PlaceHolderWidgetTest;
import com.sun.net.httpserver.HttpServer;

import example.service.weather.WeatherServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class WeatherClockWidgetTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private HttpServer server;

	/**
	 * Each test gets a fresh server to answer the weather requests; stop(0) in stopServer releases
	 * port 80 at once so the next test can bind it again.
	 */
	@Before
	public void startServer() throws Exception {
		server = WeatherServer.start(80);
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/** Cached weather of city 2 (Shanghai) of the given age. */
	static void seedCache(Context context, long age) {
		// The timestamp is now minus age, so 2 * 3600 * 1000 ms writes a cache two hours old;
		// commit() writes synchronously, so a widget built right after reads it.
		context.getSharedPreferences("com.drareno.SHOUJIYINCANG.weather", Context.MODE_PRIVATE).edit()
				.putString("weather", "{\"c\":200,\"w\":0,\"t\":-40,\"r\":\"Shanghai\",\"n\":2}")
				.putLong("timestamp", System.currentTimeMillis() - age).commit();
	}

	@Test
	public void weatherTapFetchesSavesAndShowsTheWeatherAndTimeTapOpensTheAlarmApp() throws Exception {
		DeviceUtil.completeGuide();
		seedCache(context, 2 * 3600 * 1000L);
		// The fake clock activity answers both SET_ALARM and MAIN/LAUNCHER, so the tap on the time
		// resolves to it.
		ComponentName alarm = new ComponentName("com.example.clock", "com.example.clock.Main");
		ShadowPackageManager pm = shadowOf(context.getPackageManager());
		pm.addActivityIfNotPresent(alarm);
		pm.addIntentFilterForActivity(alarm, new IntentFilter(AlarmClock.ACTION_SET_ALARM));
		IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
		main.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(alarm, main);

		// A new user's desktop holds the weather clock; it shows the cached weather at once.
		HideLauncher launcher = Robolectric.buildActivity(HideLauncher.class).setup().get();
		WeatherClockWidget widget = PlaceHolderWidgetTest.find(launcher.getWorkspace(), WeatherClockWidget.class);
		// The seeded weather code 0 with t -40 is expected to render as "Sunny -40°".
		assertEquals("Sunny -40°", widget.weatherText.getText().toString());
		assertTrue(((TextView) widget.findViewById(R.id.tv_time)).getText().toString().matches("\\d?\\d:\\d\\d"));

		widget.findViewById(R.id.layout_weather).performClick();
		assertEquals(View.VISIBLE, widget.progressBar.getVisibility());
		Intent request = null;
		// The shadow only records started services, so all of them are drained and the last one,
		// the tap's update request, is kept to run by hand.
		for (Intent i; (i = shadowOf(launcher).getNextStartedService()) != null;) {
			request = i;
		}
		Robolectric.buildService(WeatherUpdateService.class, request).create().startCommand(0, 1);
		// Waits up to 500 rounds of 10 ms, about 5 s, for the progress bar to leave VISIBLE; each
		// round runs the main looper so that results posted back reach the widget.
		for (int i = 0; i < 500 && widget.progressBar.getVisibility() == View.VISIBLE; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The expected value is the server's own answer for city index 2, the city in the seeded
		// cache.
		WeatherInfo expected = WeatherInfo.parse(WeatherServer.answer("/q3", "n=2"));
		assertEquals(expected, new WeatherCache(context).getCachedWeather());
		assertEquals(expected.getDisplayName(context), widget.weatherText.getText().toString());
		assertEquals("Shanghai", widget.cityText.getText().toString());
		assertEquals(expected.getIconResId(), shadowOf(widget.weatherIcon.getDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, widget.weatherIcon.getVisibility());
		assertEquals(View.INVISIBLE, widget.progressBar.getVisibility());

		widget.findViewById(R.id.tv_time).performClick();
		assertEquals(alarm, shadowOf(launcher).getNextStartedActivity().getComponent());
	}
}
