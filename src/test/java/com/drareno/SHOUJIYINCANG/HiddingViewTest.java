/*
 * Drives the launcher's private page under Robolectric: installs a fake app, completes the guide,
 * builds the launcher and long-presses icons to start drags that are moved over a drop target and
 * released. It checks that desktop icons start no drag, that an item on the private page that is
 * not a hidden app shows no drop bar and stays in its cell, and that a hidden app dropped on the
 * hide target becomes visible on the first desktop screen. A last test checks that a
 * HolographicImageView made in code wraps its image in a state list.
 */
package com.drareno.SHOUJIYINCANG;

import static com.drareno.hidelauncher.FakeApps.iconOf;
import static com.drareno.hidelauncher.FakeApps.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.graphics.drawable.StateListDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.drareno.hidelauncher.DeviceUtil;
import com.drareno.hidelauncher.FakeApps;
import com.drareno.hidelauncher.HiddenAppsManager;
import com.drareno.hidelauncher.HideLauncher;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class HiddingViewTest {
	private HideLauncher launcher;

	/**
	 * The private page is the workspace's first child.
	 */
	private HiddingView privatePage() {
		return (HiddingView) launcher.getWorkspace().getChildAt(0);
	}

	/** Long-presses the icon in touch mode, as a finger does, and lets the drop bar lay out. */
	private void longPress(View icon) {
		// ensureTouchMode is not public, so it is called on the view root by reflection.
		ReflectionHelpers.callInstanceMethod(ReflectionHelpers.callInstanceMethod(icon, "getViewRootImpl"),
				"ensureTouchMode", ClassParameter.from(boolean.class, true));
		assertTrue(icon.performLongClick());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private void moveAndRelease(View target) {
		Rect r = new Rect();
		// The target's rectangle in drag layer coordinates gives the point to move to and release
		// over.
		launcher.getDragLayer().getViewRectRelativeToSelf(target, r);
		long t = SystemClock.uptimeMillis();
		// A move and then an up at the same point, 10 ms apart and fed straight to the drag
		// controller, end the drag over the target; a second of looper time plus FakeApps.idle let
		// the drop and its follow-up work finish.
		launcher.dragController.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, r.centerX(), r.centerY(), 0));
		launcher.dragController.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		idle();
	}

	@Test
	public void onlyHiddenAppsDragToTheUnhideTarget() {
		FakeApps.install("com.example.chat", "Chat");
		DeviceUtil.completeGuide();
		launcher = Robolectric.buildActivity(HideLauncher.class).setup().get();
		assertFalse("desktop icons stay", iconOf(launcher.getWorkspace().getScreenWithId(0), "com.example.chat").performLongClick());
		// Cell 0,2 of the private page holds an item that is not a hidden app; long-pressing it
		// leaves the drop bar gone, and releasing over the hide target leaves it visible in its
		// place.
		View settings = privatePage().getLayout().getChildAt(0, 2);
		longPress(settings);
		assertEquals(View.GONE, launcher.findViewById(R.id.drop_target_bar).getVisibility());
		moveAndRelease(launcher.findViewById(R.id.hide_target_text));
		assertEquals(View.VISIBLE, settings.getVisibility());
		assertEquals(privatePage().getLayout(), settings.getParent());
	}

	@Test
	public void privateIconDroppedOnHideDropTargetIsUnhidden() {
		FakeApps.install("com.example.chat", "Chat");
		// Hidden before the launcher is built, so the app is on the private page from the first
		// load.
		HiddenAppsManager.hide("com.example.chat", false);
		DeviceUtil.completeGuide();
		launcher = Robolectric.buildActivity(HideLauncher.class).setup().get();
		View icon = iconOf(privatePage().getLayout(), "com.example.chat");
		longPress(icon);
		assertTrue(launcher.dragController.isDragging());
		View target = launcher.findViewById(R.id.hide_target_text);
		assertTrue(target.isShown());
		moveAndRelease(target);
		// After the drop the app is no longer hidden, has left the private page, shows on desktop
		// screen 0, and the search drop bar is gone again.
		assertFalse(HiddenAppsManager.isHidden("com.example.chat"));
		assertNull(iconOf(privatePage().getLayout(), "com.example.chat"));
		assertNotNull(iconOf(launcher.getWorkspace().getScreenWithId(0), "com.example.chat"));
		assertEquals(View.GONE, launcher.findViewById(R.id.search_drop_target_bar).getVisibility());
	}

	@Test
	public void holographicImageMadeInCodeGetsAPressedCopyOfItsImage() {
		// Made in code with no layout attributes, it must still swap in a state list drawable once
		// pressed.
		HolographicImageView image = new HolographicImageView(RuntimeEnvironment.getApplication());
		image.setImageResource(R.drawable.bubble_correct);
		image.setPressed(true);
		assertTrue(image.getDrawable() instanceof StateListDrawable);
	}
}
