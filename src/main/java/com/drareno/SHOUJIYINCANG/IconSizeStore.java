/*
 * Stores the user's icon size in dp in private preferences. It also renders drawables into square
 * bitmaps of that size, scaled to fit while keeping their aspect ratio.
 */
package com.drareno.SHOUJIYINCANG;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class IconSizeStore {
	public static final int MIN_SIZE_DP = 36;
	public static final int MAX_SIZE_DP = 72;
	public static final int DEFAULT_SIZE_DP = 52;
	private static final String PREFS = "icon_size";
	private static final String KEY_SIZE = "size_dp";

	public static int getIconSizeDp(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_SIZE, DEFAULT_SIZE_DP);
	}

	public static void setIconSizeDp(Context context, int dp) {
		// Out-of-range requests are clamped rather than rejected, so 100 is stored as 72 and 20 as
		// 36.
		dp = Math.max(MIN_SIZE_DP, Math.min(MAX_SIZE_DP, dp));
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY_SIZE, dp).commit();
	}

	public static int getIconSize(Context context) {
		// 52 dp at density 2.75 gives round(143.0) = 143 px.
		return Math.round(getIconSizeDp(context) * context.getResources().getDisplayMetrics().density);
	}

	public static Bitmap createIconBitmap(Drawable icon, Context context) {
		int size = getIconSize(context);
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		// A null icon still yields a transparent bitmap of the full size, never null.
		if (icon == null) {
			return bitmap;
		}
		int w = icon.getIntrinsicWidth();
		int h = icon.getIntrinsicHeight();
		int width = size;
		int height = size;
		if (w > 0 && h > 0) {
			if (w > h) {
				// A 100x50 drawable in a 143 px square becomes 143x71 because of integer division,
				// and it is centred at top (143-71)/2 = 36.
				height = size * h / w;
			} else if (h > w) {
				width = size * w / h;
			}
		}
		// The bounds are saved and restored, so drawing here leaves them as the caller set them.
		Rect old = new Rect(icon.getBounds());
		int left = (size - width) / 2;
		int top = (size - height) / 2;
		icon.setBounds(left, top, left + width, top + height);
		icon.draw(new Canvas(bitmap));
		icon.setBounds(old);
		return bitmap;
	}
}
