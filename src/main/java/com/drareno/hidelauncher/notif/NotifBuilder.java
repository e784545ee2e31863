/*
 * Pairs a package name with a notification for the status-bar cover. build stores the package
 * first, then setNotification fills in a missing content view and ticker before keeping the
 * notification; the builder methods return this so they chain in that order, as
 * NotificationListener does. appIcon needs the package already set, and the getters let
 * NotifManager key its maps by package.
 */
package com.drareno.hidelauncher.notif;

import android.app.Notification;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.format.DateFormat;
import android.widget.RemoteViews;

import com.drareno.SHOUJIYINCANG.IconSizeStore;
import com.drareno.SHOUJIYINCANG.R;

import java.util.Date;

/**
 * A notification with the package that posted it, as StatusBarView's messages carry it.
 */
public class NotifBuilder {
	private String packageName;
	private Notification notification;

	public NotifBuilder build(String pkg) {
		packageName = pkg;
		return this;
	}

	/**
	 * Notifications built without a content view (the usual case since Android 7) get one made
	 * from their title, text and time, and a ticker from the same texts.
	 */
	public NotifBuilder setNotification(Context context, Notification n) {
		CharSequence title = n.extras.getCharSequence(Notification.EXTRA_TITLE);
		CharSequence text = n.extras.getCharSequence(Notification.EXTRA_TEXT);
		if (n.contentView == null) {
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notif_content);
			Bitmap icon = appIcon(context);
			if (icon != null)
				views.setImageViewBitmap(R.id.notif_content_icon, icon);
			views.setTextViewText(R.id.notif_content_title, title != null ? title : "");
			views.setTextViewText(R.id.notif_content_text, text != null ? text : "");
			// A notification without a time (when is 0) shows the current hour and minute instead.
			views.setTextViewText(R.id.notif_content_time, DateFormat.format("kk:mm", new Date(n.when != 0 ? n.when : System.currentTimeMillis())));
			n.contentView = views;
		}
		if (n.tickerText == null && (title != null || text != null))
			n.tickerText = title == null ? text : text == null ? title : title + ": " + text;
		notification = n;
		return this;
	}

	private Bitmap appIcon(Context context) {
		Drawable d;
		try {
			d = context.getPackageManager().getApplicationIcon(packageName);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
		return IconSizeStore.createIconBitmap(d, context);
	}

	public String getPackageName() {
		return packageName;
	}

	public Notification getNotification() {
		return notification;
	}
}
