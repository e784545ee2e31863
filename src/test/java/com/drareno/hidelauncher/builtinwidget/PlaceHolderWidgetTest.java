/*
 * Tests the placeholder widget on the desktop. Setup inserts a desktop row of the placeholder item
 * type and registers fake widget providers. A tap on the placeholder opens ChoseWidgetActivity,
 * which lists built-in widgets and providers filtered by size and hidden state. Picking one must
 * replace the placeholder in its cell, both as a view in the workspace and as the single non-app
 * row in the favorites provider. The launcher is built after the rows and providers exist, so it
 * loads them.
 */
package com.drareno.hidelauncher.builtinwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.drareno.SHOUJIYINCANG.CellLayout;
import com.drareno.SHOUJIYINCANG.LauncherSettings.Favorites;
import com.drareno.SHOUJIYINCANG.R;
import com.drareno.hidelauncher.ChoseWidgetActivity;
import com.drareno.hidelauncher.DeviceUtil;
import com.drareno.hidelauncher.HiddenAppsManager;
import com.drareno.hidelauncher.HideLauncher;
import com.drareno.hidelauncher.builtinwidget.weather.WeatherClockWidget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlaceHolderWidgetTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private HideLauncher launcher;
	private ListView list;

	/**
	 * Depth-first search that returns the root itself when it matches, otherwise the first match
	 * among its descendants in child order, or null.
	 */
	public static <T extends View> T find(View root, Class<T> cls) {
		if (cls.isInstance(root)) return cls.cast(root);
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T v = find(((ViewGroup) root).getChildAt(i), cls);
			if (v != null) return v;
		}
		return null;
	}

	private void addProvider(String pkg, int minWidth, int resizeMode) { // 110 px: 2 cells, 250 px: 4
		AppWidgetProviderInfo info = new AppWidgetProviderInfo();
		info.provider = new ComponentName("com.example." + pkg, "com.example.W");
		info.label = pkg;
		info.minWidth = minWidth;
		// minHeight stays at 40 px for every provider, one row, so only the width varies between
		// them.
		info.minHeight = 40;
		info.resizeMode = resizeMode;
		shadowOf(AppWidgetManager.getInstance(context)).addInstalledProvider(info);
	}

	/** An imported 2x1 placeholder at (0,1) of the desktop; a tap on it opens the chooser. */
	@Before
	public void openChooser() throws Exception {
		DeviceUtil.completeGuide();
		ContentValues row = new ContentValues();
		row.put(Favorites.ITEM_TYPE, Favorites.ITEM_TYPE_PLACEHOLDER_WIDGET);
		row.put(Favorites.CONTAINER, Favorites.CONTAINER_DESKTOP);
		row.put(Favorites.SCREEN, 0);
		row.put(Favorites.CELLX, 0);
		row.put(Favorites.CELLY, 1);
		row.put(Favorites.SPANX, 2);
		row.put(Favorites.SPANY, 1);
		// The placeholder spans two columns and one row starting at column 0, row 1, which the
		// chosen widget must take over.
		context.getContentResolver().insert(Favorites.CONTENT_URI, row);
		addProvider("clock", 110, AppWidgetProviderInfo.RESIZE_NONE);
		addProvider("notes", 250, AppWidgetProviderInfo.RESIZE_BOTH);
		addProvider("news", 250, AppWidgetProviderInfo.RESIZE_NONE);
		addProvider("secret", 110, AppWidgetProviderInfo.RESIZE_NONE);
		// Hiding this package keeps its widget out of the chooser.
		HiddenAppsManager.hide("com.example.secret", false);

		launcher = Robolectric.buildActivity(HideLauncher.class).setup().get();
		// The placeholder's first child handles the tap and starts the chooser, which is then
		// built from that intent.
		find(launcher.getWorkspace(), PlaceHolderWidget.class).getChildAt(0).performClick();
		list = Robolectric.buildActivity(ChoseWidgetActivity.class, shadowOf(launcher).getNextStartedActivity())
				.setup().get().findViewById(R.id.listview);
		// Waits up to 500 rounds of 10 ms, idling the main looper each time, for the adapter to
		// fill beyond a single row.
		for (int i = 0; i < 500 && (list.getAdapter() == null || list.getAdapter().getCount() == 1); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private String titles() {
		String s = "";
		// Footer rows are left out; each item is either a built-in widget, shown by title, or a
		// provider, shown by label.
		for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			s += (item instanceof BuiltinWidget ? ((BuiltinWidget) item).getTitle() : ((AppWidgetProviderInfo) item).label) + ";";
		}
		return s;
	}

	/** The one widget row left, at the placeholder's cell. */
	private Cursor widgetRow() {
		// After a replacement exactly one row of non-zero item type must remain, and it must sit
		// in row 1, the placeholder's row.
		Cursor c = context.getContentResolver().query(Favorites.CONTENT_URI, null, Favorites.ITEM_TYPE + "!=0", null, null);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals(1, c.getInt(c.getColumnIndexOrThrow(Favorites.CELLY)));
		return c;
	}

	@Test
	public void choosingTheWeatherClockReplacesThePlaceholderInItsCell() {
		// Same span at once, the resizable one after the footer, a fixed other size or a hidden app's never.
		assertEquals("Weather;clock 2x1;", titles());
		// The last adapter row is the footer; tapping it adds the resizable provider with a
		// different minimum size, so notes appears as 4x1.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick(); // the footer
		assertEquals("Weather;clock 2x1;notes 4x1;", titles());

		// Row 0 is the weather clock. Choosing it removes the placeholder and puts the widget at
		// 0,1 with a 2x1 span, stored as a built-in widget row.
		shadowOf(list).performItemClick(0);
		assertNull(find(launcher.getWorkspace(), PlaceHolderWidget.class));
		CellLayout.LayoutParams lp = (CellLayout.LayoutParams) find(launcher.getWorkspace(), WeatherClockWidget.class)
				.getLayoutParams();
		assertEquals("0,1 2x1", lp.cellX + "," + lp.cellY + " " + lp.cellHSpan + "x" + lp.cellVSpan);
		Cursor c = widgetRow();
		assertEquals(Favorites.ITEM_TYPE_BUILTIN_WIDGET, c.getInt(c.getColumnIndexOrThrow(Favorites.ITEM_TYPE)));
	}

	@Test
	public void choosingAnAppWidgetBindsItThroughTheLaunchersHost() {
		// Binding must be allowed first. Row 1, the clock provider, is then bound through the
		// launcher's host, and the stored row carries the same widget id as the host view.
		shadowOf(AppWidgetManager.getInstance(context)).setAllowedToBindAppWidgets(true);
		shadowOf(list).performItemClick(1);
		AppWidgetHostView view = find(launcher.getWorkspace(), AppWidgetHostView.class);
		assertEquals("com.example.clock", view.getAppWidgetInfo().provider.getPackageName());
		Cursor c = widgetRow();
		assertEquals(view.getAppWidgetId(), c.getInt(c.getColumnIndexOrThrow(Favorites.APPWIDGET_ID)));
	}
}
