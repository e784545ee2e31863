/*
 * A TextView that reschedules its own updates on its message queue. Attaching runs the ticker
 * once, which formats the time and posts itself for the next minute boundary. Detaching removes
 * the pending post, so nothing runs while the view is off screen.
 */
package com.drareno.hidelauncher.builtinwidget.weather;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A clock: shows the current time in the 12- or 24-hour format the system asks for, updated
 * at every minute while attached.
 */
public class DateTimeTextView extends TextView {

	private SimpleDateFormat format12Hour = new SimpleDateFormat("h:mm");
	private SimpleDateFormat format24Hour = new SimpleDateFormat("HH:mm");

	private final Runnable ticker = new Runnable() {
		@Override
		public void run() {
			updateTime();
			long now = System.currentTimeMillis();
			// The delay is the time left to the next whole minute: at 12.3 s past a minute, now %
			// 60000 is 12300, so the next run comes 47700 ms later.
			postDelayed(this, DateUtils.MINUTE_IN_MILLIS - now % DateUtils.MINUTE_IN_MILLIS);
		}
	};

	public DateTimeTextView(Context context) {
		super(context);
	}

	public DateTimeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The setters redraw immediately instead of waiting for the next tick.
	 */
	public void setFormat12Hour(SimpleDateFormat format) {
		format12Hour = format;
		updateTime();
	}

	public void setFormat24Hour(SimpleDateFormat format) {
		format24Hour = format;
		updateTime();
	}

	void updateTime() {
		// The 12- or 24-hour choice is read on every update, so a change to the system setting
		// shows at the next tick.
		SimpleDateFormat format = DateFormat.is24HourFormat(getContext()) ? format24Hour : format12Hour;
		setText(format.format(new Date()));
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		ticker.run();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removeCallbacks(ticker);
	}
}
