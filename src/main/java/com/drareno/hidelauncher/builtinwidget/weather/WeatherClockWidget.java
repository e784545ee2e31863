/*
 * Clock-and-weather widget that shows the cached weather at once and then keeps it fresh through
 * WeatherUpdateService. On attach it registers a receiver for ACTION_WEATHER_UPDATED and, when the
 * network is up, asks the service for an update. Tapping the weather area shows a spinner and asks
 * again, and tapping the time opens an alarm app. Each broadcast either redraws the weather or
 * swaps the spinner back for the icon, and the receiver is unregistered on detach.
 */
package com.drareno.hidelauncher.builtinwidget.weather;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drareno.SHOUJIYINCANG.R;
import com.drareno.hidelauncher.DeviceUtil;
import com.drareno.hidelauncher.builtinwidget.BuiltInWidgetView;
import com.drareno.hidelauncher.switches.GuideHelper;
import com.drareno.hidelauncher.switches.HomeAppResolver;

public class WeatherClockWidget extends BuiltInWidgetView {
	
	ProgressBar progressBar;
	ImageView weatherIcon;
	TextView weatherText, cityText;
	WeatherInfo weather;
	WeatherCache cache;

	/**
	 * The receiver registers itself in its constructor, so creating one is what subscribes the
	 * widget. It keeps the widget so it can update the widget's views.
	 */
	static class WeatherReceiver extends BroadcastReceiver {
		
		WeatherClockWidget widget;
		public WeatherReceiver(WeatherClockWidget widget) {
			this.widget = widget;
			widget.getContext().registerReceiver(this, new IntentFilter(WeatherUpdateService.ACTION_WEATHER_UPDATED));
		}
		
		@Override
		public void onReceive(Context context, Intent intent) {
			int updateStatus = intent.getIntExtra("update_state", 0);
			WeatherInfo weather = null;
			String json = intent.getStringExtra("weather");
			if (json != null) {
				weather = WeatherInfo.parse(json);
			}
			
			// The service sends update_state 1 with new weather, 0 when it skipped fetching, and
			// -1 otherwise. A broadcast with weather or with state 1 redraws. State 0 restores the
			// icon after one second, so the spinner stays visible that long. State -1 restores it
			// at once. This is also how the spinner ends after a successful update, because the
			// service follows every fetch with a -1 broadcast.
			if (weather != null || updateStatus > 0) {
				widget.showWeather(weather);
			} else {
				if (updateStatus == 0) {
					widget.postDelayed(new Runnable() {
						@Override
						public void run() {
							widget.weatherIcon.setVisibility(View.VISIBLE);
							widget.progressBar.setVisibility(View.INVISIBLE);
						}
					}, 1000);
				} else {
					widget.weatherIcon.setVisibility(View.VISIBLE);
					widget.progressBar.setVisibility(View.INVISIBLE);
				}
			}
		}
	};
	
	public WeatherClockWidget(Context context) {
		super(context);
		
		cache = new WeatherCache(context);
		
		// Runs after the base constructor has added the inflated layout, so these ids can be found
		// here.
		findViewById(R.id.tv_time).setOnClickListener(this);
		findViewById(R.id.layout_weather).setOnClickListener(this);
		
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		weatherIcon = (ImageView) findViewById(R.id.iv_weather_icon);
		weatherText = (TextView) findViewById(R.id.tv_weather);
		cityText = (TextView) findViewById(R.id.tv_city);
		
		showWeather(null);
	}
	
	WeatherReceiver receiver = null;
	
	private void showWeather(WeatherInfo w) {
		// A null argument falls back to the cache. If that is empty too, the views keep their
		// layout defaults.
		if (w == null)
			w = cache.getCachedWeather();
		
		if (w != null) {
			weather = w;
			weatherIcon.setImageResource(weather.getIconResId());
			weatherText.setText(weather.getDisplayName(getContext()));
			cityText.setText(weather.cityName);
		}
	}
	
	@Override
	protected View getView() {
		return LayoutInflater.from(getContext()).inflate(R.layout.widget_weather_clock, this, false);
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.layout_weather:
			// While the spinner is showing, further taps do nothing, so only one request goes out
			// per spinner cycle.
			if (!progressBar.isShown()) {
				weatherIcon.setVisibility(View.INVISIBLE);
				progressBar.setVisibility(View.VISIBLE);
				// With a 10-minute interval, the service forces a fetch only when the last stored
				// update is older than that. Otherwise its 30-minute and date rule decides.
				requestWeatherUpdate(10 * 60 * 1000);
			}
			break;
		case R.id.tv_time:
			HomeAppResolver.ResolvedTarget alarmApp = HomeAppResolver.findAlarmApp(getContext());
			if (alarmApp != null) {
				Bundle opts = null;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					// Have the activity animate from the clicked view.
					int w = v.getMeasuredWidth();
					int h = v.getMeasuredHeight();
					opts = ActivityOptions.makeScaleUpAnimation(v, 0, 0, w, h).toBundle();
				}
				GuideHelper.launch(getContext(), alarmApp.packageName, opts, false);
			}
			break;
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		receiver = new WeatherReceiver(this);
		
		if (DeviceUtil.isNetworkAvailable()) {
			// An interval of 0 makes the service fetch whenever any time has passed since the last
			// stored update.
			requestWeatherUpdate(0);
		}
	}
	
	private void requestWeatherUpdate(long updatedInterval) {
		Intent intent = new Intent(WeatherUpdateService.ACTION_UPDATE_WEATHER);
		intent.setComponent( new ComponentName(getContext(), WeatherUpdateService.class));
		intent.putExtra(WeatherUpdateService.EXTRA_UPDATED_INTERVAL, updatedInterval);
		getContext().startService(intent);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		if (receiver != null)
			getContext().unregisterReceiver(receiver);
	}
}
