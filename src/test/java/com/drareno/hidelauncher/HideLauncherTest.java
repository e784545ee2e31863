/*
 * Robolectric tests that drive the HideLauncher activity end to end: fake apps are installed, the
 * home screen is launched, and the tests check where icons land. The desktop is screen 0 of the
 * workspace, and the private page is held by the hiding view. Helpers mark the guide complete
 * before building the launcher, idle queued work and clear recorded activity starts. Apps are
 * hidden through ManageAppsActivity, broadcasts or the new-app dialog. The tests then read icons,
 * HiddenApps provider rows and the launcher state to confirm each path gives the same result.
 */
package com.drareno.hidelauncher;

import static com.drareno.hidelauncher.FakeApps.iconOf;
import static com.drareno.hidelauncher.FakeApps.idle;
import static com.drareno.hidelauncher.FakeApps.install;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.drareno.SHOUJIYINCANG.CellLayout;
import com.drareno.SHOUJIYINCANG.FolderIcon;
import com.drareno.SHOUJIYINCANG.IconSizeStore;
import com.drareno.SHOUJIYINCANG.LauncherSettings;
import com.drareno.SHOUJIYINCANG.R;
import com.drareno.hidelauncher.builtinwidget.weather.WeatherClockWidget;
import com.drareno.hidelauncher.lock.LockStateManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HideLauncherTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * The guide must be marked complete before the activity is built. The launcher is then idled
	 * so its loading finishes, and the activities it started during setup are discarded, so later
	 * getNextStartedActivity calls return only what a test's own tap started.
	 */
	private HideLauncher launch() {
		DeviceUtil.completeGuide();
		HideLauncher launcher = Robolectric.buildActivity(HideLauncher.class).setup().get();
		idle();
		shadowOf(app).clearNextStartedActivities();
		return launcher;
	}

	private static CellLayout desktop(HideLauncher l) {
		return l.getWorkspace().getScreenWithId(0);
	}

	private static CellLayout privatePage(HideLauncher l) {
		return l.getHiddingView().getLayout();
	}

	/** Opens ManageAppsActivity, taps the rows with these labels and commits with the next button. */
	private static ManageAppsActivity toggleInManageApps(String... labels) {
		// Each label is tapped once, so a row that is already hidden is shown again by the same
		// call; calling this twice with "Chat" therefore hides the app and then restores it.
		ManageAppsActivity manage = ManageAppsActivityTest.open();
		for (String label : labels) {
			ManageAppsActivityTest.tap(manage, label);
		}
		manage.findViewById(R.id.btn_title_next).performClick();
		idle();
		return manage;
	}

	@Test
	public void desktopShowsTheLaunchableAppsAndATapStartsOne() {
		install("com.example.chat", "Chat");
		install("com.example.notes", "Notes");
		HideLauncher l = launch();
		// The cell at column 0, row 0 of the desktop holds the built-in weather clock widget, so
		// app icons are placed elsewhere.
		assertTrue(desktop(l).getChildAt(0, 0) instanceof WeatherClockWidget);
		assertNotNull(iconOf(desktop(l), "com.example.chat"));
		assertNull("AllAppFilter leaves this app out", iconOf(desktop(l), app.getPackageName()));
		iconOf(desktop(l), "com.example.notes").performClick();
		// The expected class is the package name followed by Main0, so the started component
		// confirms which icon the tap reached.
		assertEquals("com.example.notes.Main0", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void manageAppsHidesAnAppToThePrivatePageAndShowsItBack() {
		install("com.example.chat", "Chat");
		HideLauncher l = launch();
		// Committing in ManageAppsActivity finishes that screen, and the launcher moves the icon
		// off the desktop onto the private page.
		assertTrue(toggleInManageApps("Chat").isFinishing());
		assertNull(iconOf(desktop(l), "com.example.chat"));
		iconOf(privatePage(l), "com.example.chat").performClick();
		assertEquals("com.example.chat.Main0", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// The provider row for the package must hold isHidden = 1, so the hidden state is stored
		// and not only shown in the views.
		Cursor c = app.getContentResolver().query(LauncherSettings.HiddenApps.CONTENT_URI,
				new String[] {"isHidden"}, "packageName=?", new String[] {"com.example.chat"}, null);
		assertTrue(c.moveToFirst());
		assertEquals(1, c.getInt(0));
		c.close();

		toggleInManageApps("Chat");
		assertNotNull(iconOf(desktop(l), "com.example.chat"));
		assertNull(iconOf(privatePage(l), "com.example.chat"));
	}

	@Test
	public void privatePageOnlyForTheOwnerWhileHidingIsOn() {
		install("com.example.chat", "Chat");
		HiddenAppsManager.hide("com.example.chat", false);
		HideLauncher l = launch();
		assertNotNull(iconOf(privatePage(l), "com.example.chat"));
		// Locking and then unlocking as a guest drops the custom page entirely, and the hidden app
		// still stays off the desktop; unlocking as the owner brings its icon back on the private
		// page.
		LockStateManager.lockScreen(l);
		LockStateManager.unlockAsGuest(l);
		idle();
		assertFalse(l.getWorkspace().hasCustomPage());
		assertNull(iconOf(desktop(l), "com.example.chat"));
		LockStateManager.unlockAsOwner(l);
		idle();
		assertNotNull(iconOf(privatePage(l), "com.example.chat"));

		// With hiding turned off, a freshly launched home screen has no custom page at all.
		DeviceUtil.setHideEnabled(false);
		assertFalse(launch().getWorkspace().hasCustomPage());
	}

	/**
	 * On the lock action the launcher state moves from 0 to 1 only when the sender holds the app's
	 * requested permissions. Clearing the package's requestedPermissions makes the same broadcast
	 * look as if it came from a sender without them, and it is ignored.
	 */
	@Test
	public void lockBroadcastTakenOnlyFromASenderWithTheAppsPermission() {
		HideLauncher l = launch();
		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		String[] own = info.requestedPermissions;
		info.requestedPermissions = new String[0]; // sent as by another app
		app.sendBroadcast(new Intent("com.drareno.SHOUJIYINCANG.LOCK"));
		idle();
		assertEquals(0, l.getLauncherState());
		info.requestedPermissions = own;
		app.sendBroadcast(new Intent("com.drareno.SHOUJIYINCANG.LOCK"));
		idle();
		assertEquals(1, l.getLauncherState());
	}

	@Test
	public void newAppAsksWantHideDialogWhoseHideButtonHidesIt() {
		HideLauncher l = launch();
		install("com.example.fresh", "Fresh");
		// The PACKAGE_ADDED broadcast makes the launcher add the new icon to the desktop and start
		// WantHideDialog for that package, which shows the app's label.
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.fresh")));
		idle();
		assertNotNull(iconOf(desktop(l), "com.example.fresh"));
		Intent ask = shadowOf(app).getNextStartedActivity();
		assertEquals(WantHideDialog.class.getName(), ask.getComponent().getClassName());
		WantHideDialog dialog = Robolectric.buildActivity(WantHideDialog.class, ask).setup().get();
		assertEquals("Fresh", ((TextView) dialog.findViewById(R.id.label)).getText().toString());
		// The remove button hides the app: the dialog finishes and the icon moves from the desktop
		// to the private page.
		dialog.findViewById(R.id.remove).performClick();
		idle();
		assertTrue(dialog.isFinishing());
		assertNull(iconOf(desktop(l), "com.example.fresh"));
		assertNotNull(iconOf(privatePage(l), "com.example.fresh"));
	}

	@Test
	public void resizeIconsFromSettings() {
		install("com.example.chat", "Chat");
		HideLauncher l = launch();
		// Tapping the resize row in settings hides the workspace and shows the resize bar in the
		// launcher.
		Robolectric.buildActivity(SettingsActivity.class).setup().get().findViewById(R.id.resize_icon).performClick();
		idle();
		assertEquals(View.INVISIBLE, l.getWorkspace().getVisibility());
		View bar = l.findViewById(R.id.resize_bar);
		assertEquals(View.VISIBLE, bar.getVisibility());
		((SeekBar) bar.findViewById(R.id.resize_seek)).setProgress(IconSizeStore.MAX_SIZE_DP - IconSizeStore.MIN_SIZE_DP);
		// Seek bar progress counts up from MIN_SIZE_DP, so a progress of MAX_SIZE_DP minus
		// MIN_SIZE_DP selects the maximum. Tapping done stores the size and brings the workspace
		// back.
		bar.findViewById(R.id.resize_done).performClick();
		int px = IconSizeStore.getIconSize(l);
		// The stored size is in pixels: MAX_SIZE_DP times the display density, rounded. For
		// example, 60 dp at density 1.5 would give 90 px.
		assertEquals(Math.round(IconSizeStore.MAX_SIZE_DP * l.getResources().getDisplayMetrics().density), px);
		TextView icon = (TextView) iconOf(desktop(l), "com.example.chat");
		// Desktop icons pick up the new size, so the top compound drawable's intrinsic width
		// equals the stored pixel size.
		assertEquals(px, icon.getCompoundDrawables()[1].getIntrinsicWidth());
		assertEquals(View.VISIBLE, l.getWorkspace().getVisibility());
		assertEquals(View.GONE, bar.getVisibility());
	}

	/**
	 * Hotseat cell (3,0) of the hiding view is the "more apps" folder. While the folder is empty,
	 * a tap opens ManageAppsActivity instead of the folder.
	 */
	@Test
	public void moreAppsFolderOpensManageAppsWhenEmptyAndTakesTheOverflow() {
		for (int i = 0; i < 8; i++) {
			install("com.example.app" + i, "App" + i);
		}
		HideLauncher l = launch();
		FolderIcon more = (FolderIcon) l.getHiddingView().getHotseat().getChildAt(3, 0);
		more.performClick();
		assertEquals(ManageAppsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		for (int i = 0; i < 8; i++) {
			// Hiding eight apps by broadcast overflows the private page. app6 still lands there,
			// and the folder ends up with exactly one item, app7.
			app.sendBroadcast(new Intent(HideLauncher.ACTION_HIDE_APP, Uri.parse("package:com.example.app" + i)));
		}
		idle();
		assertEquals(1, more.getFolder().getItemCount());
		assertNotNull(iconOf(privatePage(l), "com.example.app6"));
		// Once the folder has content, a tap opens it and starts no activity; its first child then
		// launches app7.
		more.performClick();
		assertTrue(more.getFolder().isOpen());
		assertNull(shadowOf(app).getNextStartedActivity());
		((ViewGroup) more.getFolder().findViewById(R.id.folder_content)).getChildAt(0).performClick();
		assertEquals("com.example.app7.Main0", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
