/*
 * Keeps the favorites provider and a static in-memory mirror of desktop items in step, and decides
 * where new icons go. loadDesktop rebuilds the mirror from the provider and fills it with
 * launchable apps. addAppToDesktop and removeAppFromDesktop adjust it per package. Occupancy marks
 * taken cells to find free spots. Rows of hidden apps are removed rather than kept, and
 * loadHiddenApps builds private-page shortcuts fresh from the package manager on each call.
 */
package com.drareno.SHOUJIYINCANG;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;

import com.drareno.SHOUJIYINCANG.LauncherSettings.Favorites;
import com.drareno.hidelauncher.AllAppFilter;
import com.drareno.hidelauncher.HiddenAppsManager;
import com.drareno.hidelauncher.builtinwidget.BuiltinWidget;
import com.drareno.hidelauncher.builtinwidget.BuiltinWidgetManager;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * The desktop items (favorites rows) and the hidden apps of the private page. Everything runs on
 * the caller's thread.
 */
public class LauncherModel {
	/**
	 * Mirror of the desktop rows. addItemToDatabase and deleteItemFromDatabase update it together
	 * with the provider, and loadDesktop rebuilds it.
	 */
	private static final ArrayList<ItemInfo> desktopItems = new ArrayList<ItemInfo>();

	/** Cell occupancy of the desktop pages, screen ids from 0. */
	static class Occupancy {
		final int countX;
		final int countY;
		private final HashMap<Long, boolean[][]> screens = new HashMap<Long, boolean[][]>();

		Occupancy(int countX, int countY) {
			this.countX = countX;
			this.countY = countY;
		}

		static Occupancy forGrid() {
			IconGridParams grid = LauncherHolder.getInstance().getDynamicGrid().getDeviceProfile();
			return new Occupancy(grid.numColumns, grid.numRows);
		}

		boolean[][] screen(long screenId) {
			boolean[][] cells = screens.get(screenId);
			if (cells == null) {
				// Indexed [x][y] and created empty on first use, so any screen id, even an unused
				// one, can be queried.
				cells = new boolean[countX][countY];
				screens.put(screenId, cells);
			}
			return cells;
		}

		boolean isFree(long screenId, int x, int y, int spanX, int spanY) {
			// An area that runs past the grid counts as occupied, so a 2x2 span at x 3 on a
			// 4-column grid is rejected.
			if (x < 0 || y < 0 || x + spanX > countX || y + spanY > countY) {
				return false;
			}
			boolean[][] cells = screen(screenId);
			for (int i = x; i < x + spanX; i++) {
				for (int j = y; j < y + spanY; j++) {
					if (cells[i][j]) {
						return false;
					}
				}
			}
			return true;
		}

		void mark(long screenId, int x, int y, int spanX, int spanY) {
			boolean[][] cells = screen(screenId);
			// Clipped to the grid, so a row with -1 or out-of-range cells marks only its in-grid
			// part instead of throwing.
			for (int i = Math.max(0, x); i < Math.min(countX, x + spanX); i++) {
				for (int j = Math.max(0, y); j < Math.min(countY, y + spanY); j++) {
					cells[i][j] = true;
				}
			}
		}

		/** Returns {screen, x, y} of the first free area, on a new screen after the last if needed. */
		long[] findFree(int spanX, int spanY) {
			// Clamping the span means an empty new screen always fits it, which is what ends the
			// otherwise unbounded loop.
			spanX = Math.min(spanX, countX);
			spanY = Math.min(spanY, countY);
			int[] cell = new int[2];
			for (long s = 0;; s++) {
				// Screens are tried from 0 upward. The area found is marked at once, so the next
				// call on the same Occupancy picks a different cell.
				if (CellLayout.findVacantCell(cell, spanX, spanY, countX, countY, screen(s))) {
					mark(s, cell[0], cell[1], spanX, spanY);
					return new long[] { s, cell[0], cell[1] };
				}
			}
		}
	}

	public static ItemInfo getItemInfoById(long id) {
		for (ItemInfo item : desktopItems) {
			if (item.id == id) {
				return item;
			}
		}
		return null;
	}

	public static ArrayList<ItemInfo> getDesktopItems() {
		// Returns a copy, so callers such as removeAppFromDesktop can delete items while
		// iterating.
		return new ArrayList<ItemInfo>(desktopItems);
	}

	public static int getCellLayoutChildId(long container, long screen, int x, int y, int spanX, int spanY) {
		// Packs the low 8 bits of container, screen, x and y into one int; container 1, screen 2,
		// x 3, y 1 give 0x01020301. Spans do not take part.
		return (((int) container & 0xFF) << 24) | (((int) screen & 0xFF) << 16) | ((x & 0xFF) << 8) | (y & 0xFF);
	}

	public static void addItemToDatabase(Context context, ItemInfo item, long container, long screenId, int x, int y) {
		item.container = container;
		item.screenId = screenId;
		item.cellX = x;
		item.cellY = y;
		ContentValues values = new ContentValues();
		item.onAddToDatabase(values);
		Uri uri = context.getContentResolver().insert(Favorites.CONTENT_URI, values);
		// The inserted row's id comes back in the returned URI and becomes the item's id before
		// the item joins the mirror.
		item.id = ContentUris.parseId(uri);
		desktopItems.add(item);
	}

	public static void deleteItemFromDatabase(Context context, ItemInfo item) {
		context.getContentResolver().delete(Favorites.getContentUri(item.id), null, null);
		desktopItems.remove(item);
	}

	static Occupancy getDesktopOccupancy() {
		Occupancy occupancy = Occupancy.forGrid();
		for (ItemInfo item : desktopItems) {
			occupancy.mark(item.screenId, item.cellX, item.cellY, item.spanX, item.spanY);
		}
		return occupancy;
	}

	static List<ResolveInfo> queryLaunchable(Context context, String packageName) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setPackage(packageName);
		return context.getPackageManager().queryIntentActivities(intent, 0);
	}

	private static String packageOf(ItemInfo item) {
		return item instanceof ShortcutInfo ? ((ShortcutInfo) item).getPackageName() : null;
	}

	/**
	 * Reads the favorites. Rows of hidden apps are dropped (those apps bind to the private page),
	 * as are rows whose app is gone. Every launchable app AllAppFilter shows that is neither hidden
	 * nor on the desktop is added in the first free cells; an empty desktop gets the weather
	 * widget first.
	 */
	public static ArrayList<ItemInfo> loadDesktop(Context context) {
		// The mirror is rebuilt from scratch on each call.
		desktopItems.clear();
		ContentResolver cr = context.getContentResolver();
		PackageManager pm = context.getPackageManager();
		HashSet<ComponentName> onDesktop = new HashSet<ComponentName>();
		ArrayList<Long> stale = new ArrayList<Long>();

		Cursor c = cr.query(Favorites.CONTENT_URI, null, null, null, null);
		// Emptiness is taken before any row is filtered. The weather widget is added only when the
		// provider had no rows at all, not when every row turned out stale.
		boolean empty = c.getCount() == 0;
		try {
			while (c.moveToNext()) {
				long id = c.getLong(c.getColumnIndexOrThrow(Favorites._ID));
				int type = c.getInt(c.getColumnIndexOrThrow(Favorites.ITEM_TYPE));
				int spanX = c.getInt(c.getColumnIndexOrThrow(Favorites.SPANX));
				int spanY = c.getInt(c.getColumnIndexOrThrow(Favorites.SPANY));
				int widgetId = c.getInt(c.getColumnIndexOrThrow(Favorites.APPWIDGET_ID));
				ItemInfo item = null;
				switch (type) {
				case Favorites.ITEM_TYPE_APPLICATION:
				case Favorites.ITEM_TYPE_SHORTCUT:
					Intent intent;
					try {
						intent = Intent.parseUri(c.getString(c.getColumnIndexOrThrow(Favorites.INTENT)), 0);
					} catch (URISyntaxException e) {
						break;
					}
					ResolveInfo ri = pm.resolveActivity(intent, 0);
					// A row whose intent no longer resolves or whose app is hidden yields no item
					// and is deleted below; unhiding adds the app back through addAppToDesktop.
					if (ri == null || HiddenAppsManager.isHidden(ri.activityInfo.packageName)) {
						break;
					}
					ShortcutInfo info = new ShortcutInfo();
					info.intent = intent;
					info.title = c.getString(c.getColumnIndexOrThrow(Favorites.TITLE));
					if (info.title == null) {
						info.title = ri.loadLabel(pm);
					}
					// Components are recorded as resolved, so the app scan below skips activities
					// already placed.
					onDesktop.add(new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name));
					item = info;
					break;
				case Favorites.ITEM_TYPE_APPWIDGET:
					PendingWidgetInfo widget = new PendingWidgetInfo(
							AppWidgetManager.getInstance(context).getAppWidgetInfo(widgetId), null, null);
					widget.appWidgetId = widgetId;
					// A widget id that AppWidgetManager no longer reports makes the row stale.
					item = widget.info != null ? widget : null;
					break;
				case Favorites.ITEM_TYPE_BUILTIN_WIDGET:
					BuiltinWidget builtin = BuiltinWidgetManager.getInstance(context).getWidget(widgetId);
					item = builtin != null ? new PendingBuiltinWidgetInfo(builtin) : null;
					break;
				case Favorites.ITEM_TYPE_PLACEHOLDER_WIDGET:
					item = new PlaceholderWidgetInfo(spanX, spanY);
					break;
				}
				if (item == null) {
					stale.add(id);
					continue;
				}
				item.id = id;
				item.itemType = type;
				item.container = c.getInt(c.getColumnIndexOrThrow(Favorites.CONTAINER));
				item.screenId = c.getInt(c.getColumnIndexOrThrow(Favorites.SCREEN));
				item.cellX = c.getInt(c.getColumnIndexOrThrow(Favorites.CELLX));
				item.cellY = c.getInt(c.getColumnIndexOrThrow(Favorites.CELLY));
				item.spanX = spanX;
				item.spanY = spanY;
				desktopItems.add(item);
			}
		} finally {
			c.close();
		}
		// Stale rows are deleted only after the cursor is closed.
		for (long id : stale) {
			cr.delete(Favorites.getContentUri(id), null, null);
		}

		Occupancy occupancy = getDesktopOccupancy();
		if (empty) {
			BuiltinWidget weather = BuiltinWidgetManager.getInstance(context)
					.getWidget(BuiltinWidgetManager.WIDGET_WEATHER_CLOCK);
			if (weather != null) {
				ItemInfo item = new PendingBuiltinWidgetInfo(weather);
				// The widget's cells are marked before any app is placed, so icons do not land
				// under it.
				occupancy.mark(0, 0, 0, item.spanX, item.spanY);
				addItemToDatabase(context, item, Favorites.CONTAINER_DESKTOP, 0, 0, 0);
			}
		}
		AllAppFilter filter = new AllAppFilter();
		// Label cache shared by every AppEntry in this pass.
		HashMap<Object, CharSequence> labels = new HashMap<Object, CharSequence>();
		for (ResolveInfo ri : queryLaunchable(context, null)) {
			AppEntry app = new AppEntry(pm, ri, null, labels);
			if (!filter.shouldShow(app.componentName) || HiddenAppsManager.isHidden(app.getPackageName())
					|| onDesktop.contains(app.componentName)) {
				continue;
			}
			// Each app takes the next free 1x1 cell, opening a new screen after the last full one.
			long[] cell = occupancy.findFree(1, 1);
			addItemToDatabase(context, app.makeShortcut(context), Favorites.CONTAINER_DESKTOP, cell[0],
					(int) cell[1], (int) cell[2]);
		}
		return getDesktopItems();
	}

	/** Puts the launchable activities of a package that are not on the desktop in free cells. */
	public static ArrayList<ItemInfo> addAppToDesktop(Context context, String packageName) {
		ArrayList<ItemInfo> added = new ArrayList<ItemInfo>();
		// Hidden packages are not placed here; they belong to the private page.
		if (HiddenAppsManager.isHidden(packageName)) {
			return added;
		}
		HashSet<ComponentName> onDesktop = new HashSet<ComponentName>();
		for (ItemInfo item : desktopItems) {
			// Only shortcuts with an explicit component count as already placed.
			if (item instanceof ShortcutInfo && ((ShortcutInfo) item).intent.getComponent() != null) {
				onDesktop.add(((ShortcutInfo) item).intent.getComponent());
			}
		}
		AllAppFilter filter = new AllAppFilter();
		Occupancy occupancy = getDesktopOccupancy();
		for (ResolveInfo ri : queryLaunchable(context, packageName)) {
			AppEntry app = new AppEntry(context.getPackageManager(), ri, null, null);
			if (!filter.shouldShow(app.componentName) || onDesktop.contains(app.componentName)) {
				continue;
			}
			long[] cell = occupancy.findFree(1, 1);
			ShortcutInfo info = app.makeShortcut(context);
			addItemToDatabase(context, info, Favorites.CONTAINER_DESKTOP, cell[0], (int) cell[1], (int) cell[2]);
			added.add(info);
		}
		return added;
	}

	/** Removes a package's desktop items from the database and returns them. */
	public static ArrayList<ItemInfo> removeAppFromDesktop(Context context, String packageName) {
		ArrayList<ItemInfo> removed = new ArrayList<ItemInfo>();
		for (ItemInfo item : getDesktopItems()) {
			// packageOf is null for anything but shortcuts, so widgets are never removed here.
			if (packageName.equals(packageOf(item))) {
				deleteItemFromDatabase(context, item);
				removed.add(item);
			}
		}
		return removed;
	}

	/** Shortcuts of the private page (screen -301) for one hidden package, or all when null. */
	public static ArrayList<ShortcutInfo> loadHiddenApps(Context context, String packageName) {
		ArrayList<ShortcutInfo> result = new ArrayList<ShortcutInfo>();
		IconCache iconCache = LauncherHolder.getInstance().getIconCache();
		HashMap<Object, CharSequence> labels = new HashMap<Object, CharSequence>();
		for (ResolveInfo ri : queryLaunchable(context, packageName)) {
			String pkg = ri.activityInfo.packageName;
			// The launcher's own package never appears on the private page, and a null package
			// scans every launchable activity for hidden ones.
			if (pkg.equals(context.getPackageName()) || !HiddenAppsManager.isHidden(pkg)) {
				continue;
			}
			ShortcutInfo info = new AppEntry(context.getPackageManager(), ri, iconCache, labels).makeShortcut(context);
			info.container = Favorites.CONTAINER_DESKTOP;
			info.screenId = Launcher.HIDDEN_SCREEN_ID;
			result.add(info);
		}
		return result;
	}
}
