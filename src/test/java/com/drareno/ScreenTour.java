/*
 * Resolves this app's MAIN activity for a category, builds it, lets 2 s of main-looper time pass,
 * saves its window and prints its texts, then follows every activity it started, depth first. The
 * seen set keeps each activity to one visit and count caps the tour at twelve screens across all
 * opens of one run. Four launchable apps are registered first so the launcher has icons to show.
 */
package com.drareno;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import com.drareno.hidelauncher.AppLockActivity;
import com.drareno.hidelauncher.DeviceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The app's start under Robolectric (not part of the default test run):
 * mvn -B test -Dtest=ScreenTour -Dsurefire.failIfNoSpecifiedTests=false
 * Opens the MAIN/LAUNCHER and the MAIN/HOME activity, follows the activities they start, saves a PNG
 * of each screen to target/screens/ and prints the texts on it; then the MAIN/LAUNCHER activity once
 * more as it is after the guide.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScreenTour {
	/**
	 * Class names of activities already shown; removing one lets it be opened again.
	 */
	private final Set<String> seen = new HashSet<>();
	/**
	 * Screens opened so far, used in the file names and capped at 12.
	 */
	private int count;

	@Test
	public void tour() throws Exception {
		new File("target/screens").mkdirs();
		// Endless animations advance with the clock only, as on a device.
		ShadowChoreographer.setPaused(true);
		// At 16 ms per frame, each 2 s idle below advances animations by about 125 frames.
		ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
		Context context = RuntimeEnvironment.getApplication();
		ShadowPackageManager packages = shadowOf(context.getPackageManager());
		// Each name becomes package com.example. plus the lowercased name, with activity
		// com.example.Main labelled by the name and filtered for MAIN/LAUNCHER so the launcher
		// lists it.
		for (String name : new String[] {"Messages", "Gallery", "Camera", "Notes"}) {
			ComponentName app = new ComponentName("com.example." + name.toLowerCase(), "com.example.Main");
			packages.addActivityIfNotPresent(app).nonLocalizedLabel = name;
			IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
			filter.addCategory(Intent.CATEGORY_LAUNCHER);
			packages.addIntentFilterForActivity(app, filter);
		}
		open(Intent.CATEGORY_LAUNCHER);
		open(Intent.CATEGORY_HOME);
		// A later start, once the guide is done: the entry asks for the private pattern.
		DeviceUtil.completeGuide();
		// Forgetting AppLockActivity lets the third open show it again as it is after the guide.
		seen.remove(AppLockActivity.class.getName());
		open(Intent.CATEGORY_LAUNCHER);
	}

	private void open(String category) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// setPackage limits resolution to this app's own activities; the resolved class is then
		// set explicitly so follow can read the component.
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(category).setPackage(context.getPackageName());
		ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
		intent.setClassName(context, info.activityInfo.name);
		follow(intent);
	}

	private void follow(Intent intent) throws Exception {
		String name = intent.getComponent().getClassName();
		Class<?> cls;
		try {
			// A started activity whose class is not on the test classpath, such as another app's,
			// is only printed.
			cls = Class.forName(name);
		} catch (ClassNotFoundException e) {
			System.out.println("== " + name + " (outside the app, not opened)");
			return;
		}
		// Non-activities, repeats and anything past the twelfth screen are skipped; seen.add both
		// tests and records the visit.
		if (!Activity.class.isAssignableFrom(cls) || !seen.add(name) || count >= 12) {
			return;
		}
		@SuppressWarnings("unchecked")
		Activity activity = Robolectric.buildActivity((Class<Activity>) cls, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		View root = activity.getWindow().getDecorView();
		String file = "target/screens/" + (++count) + "-" + cls.getSimpleName() + ".png";
		// A window that never got a size is not saved, though its line and texts are still printed
		// under the planned file name.
		if (root.getWidth() > 0 && root.getHeight() > 0) {
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawColor(Color.rgb(40, 60, 90)); // stands in for the wallpaper behind a launcher
			root.draw(canvas);
			try (FileOutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		System.out.println("== " + name + (activity.isFinishing() ? " (finished)" : "") + " -> " + file);
		printTexts(root);
		Intent next;
		// Drains the activities started so far; the recursion drains what each followed screen
		// starts, and intents without a component are skipped.
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			if (next.getComponent() != null) {
				follow(next);
			}
		}
	}

	private void printTexts(View view) {
		// Views that are not visible are skipped with their whole subtree, so only what is on
		// screen is printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
