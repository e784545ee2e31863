/*
 * Checks importing another home app's desktop. Fake apps and content providers are put into
 * Robolectric's package manager. The copy screen lists every home app that has a settings provider
 * and marks the unreadable ones. On confirm, the layout read from the readable provider is placed
 * in a running HideLauncher. OtherLauncherProvider serves two fixed rows, LockedProvider throws on
 * every query, and install registers one activity, its intent filter and an optional provider.
 */
package com.drareno.hidelauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drareno.SHOUJIYINCANG.LauncherSettings.Favorites;
import com.drareno.SHOUJIYINCANG.R;
import com.drareno.hidelauncher.builtinwidget.PlaceHolderWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CopyLauncherActivityTest {

	/**
	 * Intent URI stored in the fake favorite. Its component matches the activity that install
	 * creates for com.example.notes, so the imported row can point at an installed app.
	 */
	static final String NOTES = "#Intent;action=android.intent.action.MAIN;category=android.intent.category.LAUNCHER;"
			+ "launchFlags=0x10200000;component=com.example.notes/.Main;end";

	/** Another home app's favorites: an app at (1,2) and a 4x2 widget at (0,0), both on its screen 7. */
	public static class OtherLauncherProvider extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			// Column names of the fake favorites; each addRow below must give its values in this
			// order.
			MatrixCursor c = new MatrixCursor(new String[] { "_id", "title", "intent", "container", "screen",
					"cellX", "cellY", "spanX", "spanY", "itemType" });
			c.addRow(new Object[] { 1, "Notes", NOTES, Favorites.CONTAINER_DESKTOP, 7, 1, 2, 1, 1, Favorites.ITEM_TYPE_APPLICATION });
			// The widget row has a null title and intent; the test later finds a placeholder
			// covering cells (0,0) to (3,1) for it.
			c.addRow(new Object[] { 2, null, null, Favorites.CONTAINER_DESKTOP, 7, 0, 0, 4, 2,
					Favorites.ITEM_TYPE_APPWIDGET });
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues v) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/** A provider that needs a permission this app lacks. */
	public static class LockedProvider extends OtherLauncherProvider {
		@Override
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			// Every query fails, and the test expects the copy screen to show this home app as an
			// error row that opens no dialog.
			throw new SecurityException("READ_SETTINGS");
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();
	private final PackageManager pm = app.getPackageManager();

	/** Installs an app with one activity answering the given category; a non-null authority adds a provider. */
	private ProviderInfo install(String pkg, String label, String category, String authority,
			Class<? extends ContentProvider> providerClass) {
		PackageInfo pi = new PackageInfo();
		pi.packageName = pkg;
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = pkg;
		ActivityInfo activity = new ActivityInfo();
		activity.packageName = pkg;
		activity.name = pkg + ".Main";
		activity.nonLocalizedLabel = label;
		activity.applicationInfo = pi.applicationInfo;
		ProviderInfo provider = null;
		// A null authority skips the provider, as for Bare Home, which then has no provider the
		// copy screen can list.
		if (authority != null) {
			provider = new ProviderInfo();
			provider.packageName = pkg;
			provider.name = providerClass.getName();
			provider.authority = authority;
			provider.applicationInfo = pi.applicationInfo;
		}
		shadowOf(pm).installPackage(pi);
		shadowOf(pm).addOrUpdateActivity(activity);
		if (provider != null) {
			shadowOf(pm).addOrUpdateProvider(provider);
		}
		// The filter holds ACTION_MAIN, the given category and CATEGORY_DEFAULT, so the activity
		// resolves as a launcher entry or as a home app depending on the category passed.
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(category);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(pm).addIntentFilterForActivity(new ComponentName(pkg, activity.name), filter);
		return provider;
	}

	@Test
	public void importsAnotherHomeAppsLayoutAndTheLauncherRelaysOut() {
		install("com.example.notes", "Notes", Intent.CATEGORY_LAUNCHER, null, null);
		ProviderInfo other = install("com.other.home", "Other Home", Intent.CATEGORY_HOME, "com.other.home.settings",
				OtherLauncherProvider.class);
		// Building each provider with its ProviderInfo makes queries on that authority reach this
		// instance.
		Robolectric.buildContentProvider(OtherLauncherProvider.class).create(other);
		Robolectric.buildContentProvider(LockedProvider.class).create(
				install("com.locked.home", "Locked Home", Intent.CATEGORY_HOME, "com.locked.home.settings",
						LockedProvider.class));
		// no provider ending in "settings": not listed
		install("com.bare.home", "Bare Home", Intent.CATEGORY_HOME, null, null);
		// The launcher is started first so it is already running when the copy finishes; its
		// desktop is checked at the end.
		HideLauncher launcher = Robolectric.buildActivity(HideLauncher.class).setup().get();

		CopyLauncherActivity a = Robolectric.buildActivity(CopyLauncherActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.listview);
		// Two rows, Other Home and Locked Home. Bare Home has no provider, and Notes is not a home
		// app.
		assertEquals(2, list.getAdapter().getCount());
		// Stays -1 only if no row is titled Other Home, and the click below would then fail on
		// position -1.
		int readable = -1;
		for (int i = 0; i < 2; i++) {
			View row = list.getAdapter().getView(i, null, list);
			String title = ((TextView) row.findViewById(R.id.title)).getText().toString();
			TextView error = (TextView) row.findViewById(R.id.error);
			if (title.equals("Other Home")) {
				readable = i;
				assertEquals(View.INVISIBLE, error.getVisibility());
			} else {
				assertEquals("Locked Home", title);
				assertEquals(View.VISIBLE, error.getVisibility());
				assertEquals(a.getResources().getColor(R.color.grey),
						((TextView) row.findViewById(R.id.title)).getCurrentTextColor());
				// Clicking the unreadable row must not open the confirmation dialog.
				list.performItemClick(row, i, 0);
				assertNull(ShadowDialog.getLatestDialog());
			}
		}

		list.performItemClick(list.getAdapter().getView(readable, null, list), readable, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
		// Runs the posted main-looper work so the success toast and the relayout have happened
		// before the checks.
		ShadowLooper.idleMainLooper();
		assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
		// The app saved at (1,2) on the other launcher's screen 7 lands on the same cell of this
		// launcher's screen 0.
		TextView notes = (TextView) launcher.getCellLayout(Favorites.CONTAINER_DESKTOP, 0).getChildAt(1, 2);
		assertEquals("Notes", notes.getText().toString());
		View widget = launcher.getCellLayout(Favorites.CONTAINER_DESKTOP, 0).getChildAt(0, 0);
		assertTrue(widget instanceof PlaceHolderWidget);
		// A 4x2 widget at (0,0) covers columns 0 to 3 and rows 0 to 1, so its far corner (3,1)
		// returns the same view.
		assertEquals(widget, launcher.getCellLayout(Favorites.CONTAINER_DESKTOP, 0).getChildAt(3, 1));
	}
}
