/*
 * Tests for ManageAppsActivity, the screen where apps are picked for hiding. The loader is checked
 * directly for its grouped row order. The activity itself is driven with AsyncTasks run inline, so
 * its list fills synchronously. Taps toggle rows, and the next button commits by broadcasting
 * HIDE_APP or SHOW_APP with a package URI, which broadcast() reads back.
 */
package com.drareno.hidelauncher;

import static com.drareno.hidelauncher.FakeApps.install;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.drareno.SHOUJIYINCANG.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ManageAppsActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Secret is hidden, and Old was hidden then unhidden, so it falls under "Hidden before". Chat
	 * and com.whatsapp are suggested, and the rest are other apps. Multi has two launcher
	 * activities yet yields one row. Within each group the rows come out in label order.
	 */
	@Test
	public void loaderGroupsHiddenHiddenBeforeSuggestedAndTheRest() {
		install("com.example.notes", "Notes");
		install("com.example.multi", "Multi", 2);
		install("com.whatsapp", "WA");
		install("com.example.chat", "Chat");
		install("com.example.old", "Old");
		install("com.example.secret", "Secret");
		HiddenAppsManager.hide("com.example.secret", false);
		HiddenAppsManager.hide("com.example.old", false);
		HiddenAppsManager.unhide("com.example.old", false);
		List<String> rows = new ArrayList<String>();
		for (ManageAppsActivity.AppEntry e : new ManageAppsActivity.AppLoader(app).loadApps()) {
			rows.add(e.toString());
		}
		assertEquals("[Hidden, Secret, Hidden before, Old, Suggested to hide, Chat, WA, Other apps, Multi, Notes]",
				rows.toString());
	}

	@Test
	public void aTapUnderASearchTogglesThatRowAndTheToggleOutlivesARotation() {
		install("com.example.chat", "Chat");
		install("com.example.notes", "Notes");
		// Runs AsyncTask work on the calling thread so the app list loads during setup.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ActivityController<ManageAppsActivity> screen = Robolectric.buildActivity(ManageAppsActivity.class).setup();
		FakeApps.idle();
		ManageAppsActivity.AppListFragment list = (ManageAppsActivity.AppListFragment)
				screen.get().getFragmentManager().findFragmentById(R.id.frag_list);
		// The search narrows the list, so the tap hits the filtered row. The toggle must survive
		// recreate(), and the commit then broadcasts HIDE_APP for Notes alone.
		list.onQueryTextChange("Notes");
		FakeApps.idle();
		tap(screen.get(), "Notes");
		screen.recreate();
		FakeApps.idle();
		screen.get().findViewById(R.id.btn_title_next).performClick();
		assertEquals("com.example.notes", broadcast("com.drareno.SHOUJIYINCANG.HIDE_APP"));
	}

	/**
	 * Builds ManageAppsActivity with AsyncTasks run inline, and idles the main looper so the list
	 * is loaded before the activity is returned.
	 */
	static ManageAppsActivity open() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ManageAppsActivity manage = Robolectric.buildActivity(ManageAppsActivity.class).setup().get();
		FakeApps.idle();
		return manage;
	}

	/** Taps the list row with this label. */
	static void tap(ManageAppsActivity manage, String label) {
		ListView list = (ListView) manage.findViewById(android.R.id.list);
		// Every row whose label matches is clicked, so duplicate labels would each be toggled. The
		// position also serves as the row id, and no view is passed.
		for (int i = 0; i < list.getCount(); i++) {
			if (label.equals(list.getItemAtPosition(i).toString())) {
				list.performItemClick(null, i, i);
			}
		}
	}

	/**
	 * Returns the package of the first recorded broadcast with this action, taken from the
	 * scheme-specific part of its "package:" data URI, or null if no such broadcast was sent.
	 */
	private String broadcast(String action) {
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(i.getAction())) {
				return i.getData().getSchemeSpecificPart();
			}
		}
		return null;
	}

	/**
	 * Suite's 22 launcher icons are already hidden, so ticking Notes is refused with a dialog.
	 * Un-ticking Suite frees room, after which Notes can be ticked. The commit then sends SHOW_APP
	 * for Suite and HIDE_APP for Notes.
	 */
	@Test
	public void noMoreThan22LauncherIconsHidden() {
		install("com.example.suite", "Suite", 22);
		install("com.example.notes", "Notes");
		HiddenAppsManager.hide("com.example.suite", false);
		ManageAppsActivity manage = open();
		tap(manage, "Notes");
		assertNotNull("refused", ShadowDialog.getLatestDialog());
		tap(manage, "Suite");
		tap(manage, "Notes");
		manage.findViewById(R.id.btn_title_next).performClick();
		assertEquals("com.example.suite", broadcast("com.drareno.SHOUJIYINCANG.SHOW_APP"));
		assertEquals("com.example.notes", broadcast("com.drareno.SHOUJIYINCANG.HIDE_APP"));
	}
}
