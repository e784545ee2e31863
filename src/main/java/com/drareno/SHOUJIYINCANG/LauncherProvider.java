package com.drareno.SHOUJIYINCANG;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import com.drareno.SHOUJIYINCANG.LauncherSettings.Favorites;
import com.drareno.SHOUJIYINCANG.LauncherSettings.HiddenApps;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class LauncherProvider extends ContentProvider {
	private static final String DATABASE_NAME = "launcher.db";
	private static final int DATABASE_VERSION = 1;

	private DatabaseHelper helper;

	static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + Favorites.TABLE_NAME + " ("
					+ "_id INTEGER PRIMARY KEY,"
					+ "title TEXT,"
					+ "intent TEXT,"
					+ "container INTEGER,"
					+ "screen INTEGER,"
					+ "cellX INTEGER,"
					+ "cellY INTEGER,"
					+ "spanX INTEGER NOT NULL DEFAULT 1,"
					+ "spanY INTEGER NOT NULL DEFAULT 1,"
					+ "itemType INTEGER,"
					+ "appWidgetId INTEGER NOT NULL DEFAULT -1)");
			db.execSQL("CREATE TABLE " + HiddenApps.TABLE_NAME + " ("
					+ "_id INTEGER PRIMARY KEY,"
					+ "packageName TEXT UNIQUE NOT NULL,"
					+ "flags INTEGER NOT NULL DEFAULT 0,"
					+ "isHidden INTEGER NOT NULL DEFAULT 0,"
					+ "hideCount INTEGER NOT NULL DEFAULT 1,"
					+ "modified INTEGER NOT NULL DEFAULT 0)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + Favorites.TABLE_NAME);
			db.execSQL("DROP TABLE IF EXISTS " + HiddenApps.TABLE_NAME);
			onCreate(db);
		}
	}

	@Override
	public boolean onCreate() {
		helper = new DatabaseHelper(getContext());
		LauncherHolder.setProvider(this);
		return true;
	}

	private static String table(Uri uri) {
		String table = uri.getPathSegments().get(0);
		if (!Favorites.TABLE_NAME.equals(table) && !HiddenApps.TABLE_NAME.equals(table)) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return table;
	}

	private static String where(Uri uri, String selection) {
		if (uri.getPathSegments().size() < 2) {
			return selection;
		}
		String byId = "_id=" + ContentUris.parseId(uri);
		return TextUtils.isEmpty(selection) ? byId : byId + " AND (" + selection + ")";
	}

	@Override
	public String getType(Uri uri) {
		String table = table(uri);
		return uri.getPathSegments().size() < 2 ? "vnd.android.cursor.dir/" + table
				: "vnd.android.cursor.item/" + table;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		Cursor c = helper.getReadableDatabase().query(table(uri), projection, where(uri, selection),
				selectionArgs, null, null, sortOrder);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = helper.getWritableDatabase().insert(table(uri), null, values);
		if (id < 0) {
			return null;
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = helper.getWritableDatabase().update(table(uri), values, where(uri, selection),
				selectionArgs);
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = helper.getWritableDatabase().delete(table(uri), where(uri, selection), selectionArgs);
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	private Cursor queryFavorites(String authority) {
		if (authority == null) {
			return null;
		}
		try {
			return getContext().getContentResolver().query(
					Uri.parse("content://" + authority + "/favorites"), null, null, null, null);
		} catch (RuntimeException e) {
			return null;
		}
	}

	public boolean canImport(String authority) {
		Cursor c = queryFavorites(authority);
		if (c == null) {
			return false;
		}
		c.close();
		return true;
	}

	/**
	 * Replaces this launcher's favorites with another home app's desktop. Apps keep their cell when
	 * it fits this grid (screens in order, renumbered from 0); apps from its hotseat, folders or
	 * taken cells go to the first free cells; a widget becomes a placeholder widget of the same
	 * span.
	 */
	public boolean importLauncher(String authority) {
		Cursor c = queryFavorites(authority);
		if (c == null) {
			return false;
		}
		LauncherModel.Occupancy grid = LauncherModel.Occupancy.forGrid();
		TreeMap<Long, List<ContentValues>> byScreen = new TreeMap<Long, List<ContentValues>>();
		List<ContentValues> rest = new ArrayList<ContentValues>();
		try {
			while (c.moveToNext()) {
				int type = intOf(c, Favorites.ITEM_TYPE, -1);
				int container = intOf(c, Favorites.CONTAINER, Favorites.CONTAINER_DESKTOP);
				ContentValues v = new ContentValues();
				if (type == Favorites.ITEM_TYPE_APPLICATION || type == Favorites.ITEM_TYPE_SHORTCUT) {
					String intent = stringOf(c, Favorites.INTENT);
					if (intent == null) {
						continue;
					}
					v.put(Favorites.INTENT, intent);
					v.put(Favorites.TITLE, stringOf(c, Favorites.TITLE));
					v.put(Favorites.ITEM_TYPE, type);
					v.put(Favorites.SPANX, 1);
					v.put(Favorites.SPANY, 1);
				} else if (type == Favorites.ITEM_TYPE_APPWIDGET && container == Favorites.CONTAINER_DESKTOP) {
					v.put(Favorites.ITEM_TYPE, Favorites.ITEM_TYPE_PLACEHOLDER_WIDGET);
					v.put(Favorites.SPANX, Math.max(1, Math.min(grid.countX, intOf(c, Favorites.SPANX, 1))));
					v.put(Favorites.SPANY, Math.max(1, Math.min(grid.countY, intOf(c, Favorites.SPANY, 1))));
				} else {
					continue;
				}
				v.put(Favorites.CONTAINER, Favorites.CONTAINER_DESKTOP);
				v.put(Favorites.CELLX, intOf(c, Favorites.CELLX, 0));
				v.put(Favorites.CELLY, intOf(c, Favorites.CELLY, 0));
				if (container == Favorites.CONTAINER_DESKTOP) {
					long screen = intOf(c, Favorites.SCREEN, 0);
					if (!byScreen.containsKey(screen)) {
						byScreen.put(screen, new ArrayList<ContentValues>());
					}
					byScreen.get(screen).add(v);
				} else {
					rest.add(v);
				}
			}
		} finally {
			c.close();
		}

		List<ContentValues> rows = new ArrayList<ContentValues>();
		long screen = 0;
		for (List<ContentValues> items : byScreen.values()) {
			for (ContentValues v : items) {
				int x = v.getAsInteger(Favorites.CELLX), y = v.getAsInteger(Favorites.CELLY);
				int spanX = v.getAsInteger(Favorites.SPANX), spanY = v.getAsInteger(Favorites.SPANY);
				if (grid.isFree(screen, x, y, spanX, spanY)) {
					grid.mark(screen, x, y, spanX, spanY);
					v.put(Favorites.SCREEN, screen);
					rows.add(v);
				} else {
					rest.add(v);
				}
			}
			screen++;
		}
		for (ContentValues v : rest) {
			long[] cell = grid.findFree(v.getAsInteger(Favorites.SPANX), v.getAsInteger(Favorites.SPANY));
			v.put(Favorites.SCREEN, cell[0]);
			v.put(Favorites.CELLX, (int) cell[1]);
			v.put(Favorites.CELLY, (int) cell[2]);
			rows.add(v);
		}

		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			db.delete(Favorites.TABLE_NAME, null, null);
			for (ContentValues v : rows) {
				db.insert(Favorites.TABLE_NAME, null, v);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		getContext().getContentResolver().notifyChange(Favorites.CONTENT_URI, null);
		return true;
	}

	private static int intOf(Cursor c, String column, int def) {
		int i = c.getColumnIndex(column);
		return i < 0 || c.isNull(i) ? def : c.getInt(i);
	}

	private static String stringOf(Cursor c, String column) {
		int i = c.getColumnIndex(column);
		return i < 0 ? null : c.getString(i);
	}
}
