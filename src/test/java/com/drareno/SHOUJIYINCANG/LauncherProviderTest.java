/*
 * Checks importing another launcher's favorites through LauncherProvider.importLauncher. A test
 * provider under its own authority returns a fixed cursor of apps, widgets, a folder and rows in
 * other containers, and the import must replace the existing rows and map each source row onto
 * this launcher's grid. A second test checks that a null or unknown authority is refused by both
 * importLauncher and canImport and leaves the existing favorite in place.
 */
package com.drareno.SHOUJIYINCANG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.drareno.SHOUJIYINCANG.LauncherSettings.Favorites;
import com.drareno.hidelauncher.CopyLauncherActivityTest.OtherLauncherProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LauncherProviderTest {

	private static final int APP = Favorites.ITEM_TYPE_APPLICATION, WIDGET = Favorites.ITEM_TYPE_APPWIDGET;
	private static final int DESK = Favorites.CONTAINER_DESKTOP, HOTSEAT = -101;

	/** title, intent, container, screen, cellX, cellY, spanX, spanY, itemType */
	public static class MixedLauncherProvider extends OtherLauncherProvider {
		@Override
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] { "title", "intent", "container", "screen", "cellX",
					"cellY", "spanX", "spanY", "itemType" });
			// A and C claim the same cell on screen 5; A, first, keeps it, and C is moved to a
			// free cell.
			c.addRow(new Object[] { "A", "#Intent;component=a/.A;end", DESK, 5, 1, 1, 1, 1, APP });
			c.addRow(new Object[] { "C", "#Intent;component=c/.C;end", DESK, 5, 1, 1, 1, 1, APP });
			// The first widget keeps its 2x2 span at 2,2; the second, 9x9 on screen 9, is cut to 4
			// columns by countY rows and lands on screen 1.
			c.addRow(new Object[] { null, null, DESK, 5, 2, 2, 2, 2, WIDGET });
			c.addRow(new Object[] { null, null, DESK, 9, 0, 0, 9, 9, WIDGET });
			// The hotseat app D goes to the first free cell, 0,0.
			c.addRow(new Object[] { "D", "#Intent;component=d/.D;end", HOTSEAT, 0, 2, 0, 1, 1, APP });
			// The folder row itself is dropped; E, which the expected list treats as the app from
			// a folder, goes to the next free cell, 1,0.
			c.addRow(new Object[] { "F", null, DESK, 5, 3, 0, 1, 1, Favorites.ITEM_TYPE_FOLDER });
			c.addRow(new Object[] { "E", "#Intent;component=e/.E;end", 6, 0, 0, 0, 1, 1, APP });
			// The hotseat widget and N, an app row without an intent, are not imported.
			c.addRow(new Object[] { null, null, HOTSEAT, 0, 0, 0, 1, 1, WIDGET });
			c.addRow(new Object[] { "N", null, DESK, 5, 0, 3, 1, 1, APP });
			return c;
		}
	}

	private final ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();

	/**
	 * Reads every favorite in _id order as title, itemType, screen, x,y and spanXxspanY, so one
	 * list comparison checks content, placement and insertion order.
	 */
	private List<String> favorites() {
		List<String> rows = new ArrayList<String>();
		Cursor c = cr.query(Favorites.CONTENT_URI, new String[] { "title", "itemType", "screen", "cellX", "cellY",
				"spanX", "spanY" }, null, null, "_id");
		while (c.moveToNext()) {
			rows.add(c.getString(0) + " " + c.getInt(1) + " " + c.getInt(2) + " " + c.getInt(3) + "," + c.getInt(4)
					+ " " + c.getInt(5) + "x" + c.getInt(6));
		}
		c.close();
		return rows;
	}

	@Test
	public void importMapsAnotherLaunchersFavoritesOntoThisGrid() {
		ProviderInfo info = new ProviderInfo();
		info.authority = "mixed.launcher.settings";
		Robolectric.buildContentProvider(MixedLauncherProvider.class).create(info);
		ContentValues old = new ContentValues();
		old.put("title", "old");
		cr.insert(Favorites.CONTENT_URI, old);

		// The expected rows follow insertion order: items that kept their place first, then those
		// placed into free cells, D, E and C in turn.
		assertTrue(LauncherHolder.getProvider().importLauncher("mixed.launcher.settings"));
		// countY is the grid's row count, which the 9x9 widget's height is cut to.
		int rows = LauncherModel.Occupancy.forGrid().countY;
		int placeholder = Favorites.ITEM_TYPE_PLACEHOLDER_WIDGET;
		// desktop apps keep their cell, screens renumbered from 0; widgets become placeholders of
		// their span, cut to the grid; the hotseat app, the app from a folder and the app whose cell
		// was taken go to the first free cells; folders, hotseat widgets and rows without intent go
		List<String> expected = new ArrayList<String>();
		expected.add("A 0 0 1,1 1x1");
		expected.add("null " + placeholder + " 0 2,2 2x2");
		expected.add("null " + placeholder + " 1 0,0 4x" + rows);
		expected.add("D 0 0 0,0 1x1");
		expected.add("E 0 0 1,0 1x1");
		expected.add("C 0 0 2,0 1x1");
		assertEquals(expected, favorites());
	}

	@Test
	public void importOfAMissingOrUnreadableLauncherKeepsTheDesktop() {
		ContentValues old = new ContentValues();
		old.put("title", "old");
		cr.insert(Favorites.CONTENT_URI, old);
		LauncherProvider provider = LauncherHolder.getProvider();
		// Neither a null nor an unknown authority is accepted, and the one existing favorite is
		// still there afterwards.
		assertFalse(provider.importLauncher(null));
		assertFalse(provider.canImport(null));
		assertFalse(provider.importLauncher("no.such.launcher.settings"));
		assertFalse(provider.canImport("no.such.launcher.settings"));
		assertEquals(1, favorites().size());
	}
}
