/*
 * Exercises the banner strip on the launcher's private page: banners come from banner.json and
 * images under the app's files/show directory, load in a background task, turn by themselves and,
 * when tapped, start an activity that gets the banner's url as an extra. Each test completes the
 * guide and opens the launcher, waiting until the banner adapter is set. The task tests check when
 * an unforced load returns null, how the json's and images' modification times decide that, and
 * what a broken or missing json gives.
 */
package com.drareno.SHOUJIYINCANG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.drareno.hidelauncher.DeviceUtil;
import com.drareno.hidelauncher.HideLauncher;
import com.tgx.pullsdk.view.PullSdkInfoActivity;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HiddingViewBannerTest {
	private final File show = new File(RuntimeEnvironment.getApplication().getFilesDir(), "show");
	private HiddingView view;

	/** The private page of a newly opened home screen, once its banners are loaded. */
	private HiddingView openPrivatePage() throws Exception {
		HideLauncher launcher = Robolectric.buildActivity(HideLauncher.class).setup().get();
		HiddingView page = (HiddingView) launcher.getWorkspace().getChildAt(0);
		// Polls up to 500 times, 10 ms apart, because the banners load off the main thread and
		// reach the page only once the main looper runs their result.
		for (int i = 0; i < 500 && page.bannerAdapter == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return page;
	}

	@Before
	public void firstUse() throws Exception {
		DeviceUtil.completeGuide();
		view = openPrivatePage();
	}

	private String openShownBanner() {
		ViewPager pager = view.bannerPager;
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The shown page is the child whose left edge equals the pager's scroll offset; only
			// that one gets the click.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX())
				pager.getChildAt(i).performClick();
		}
		// The click must have started the link activity; the url it carries is returned for
		// comparison.
		Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PullSdkInfoActivity.class.getName(), link.getComponent().getClassName());
		return link.getStringExtra("url");
	}

	@Test
	public void privatePageShowsTheBannersLoopingAndOpensTheirLinks() throws Exception {
		ViewPager pager = view.bannerPager;
		assertEquals(3, view.bannerAdapter.getRealCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9)); // turns every 8 s
		// After 9 s the strip has turned once, from the first banner to real position 1.
		assertEquals(1, view.bannerAdapter.getRealPosition(pager.getCurrentItem()));
		pager.setCurrentItem(pager.getCurrentItem() - 2, false); // back past the first
		// Two steps back from real position 1 of three banners lands on the third, whose link is a
		// local htm page under files/show.
		assertEquals("file://" + show.getParent() + "/show/banner/app.htm", openShownBanner());

		// A changed banner.json is picked up when the private page is made again.
		try (FileWriter w = new FileWriter(new File(show, "banner.json"))) {
			// The first entry points at an image that does not exist, so only the second survives,
			// as the count of 1 below checks.
			w.write("{\"autoScroll\":\"false\",\"bannerList\":[{\"image\":\"/show/gone.jpg\",\"url\":\"http://a.example/\"},"
					+ "{\"image\":\"/show/slider_files/banner1.jpg\",\"url\":\"http://b.example/\"}]}");
		}
		view = openPrivatePage();
		assertEquals(1, view.bannerAdapter.getRealCount());
		assertEquals("http://b.example/", openShownBanner());
	}

	@Test
	public void loadBannersTaskRules() throws Exception {
		// The task is made as an inner instance of the page so its loads can be called directly,
		// without the background thread.
		HiddingView.LoadBannersTask task = view.new LoadBannersTask();
		long stamp = DeviceUtil.getBannerTimestamp();
		// The stored stamp must match the json's modification time within 2000 ms.
		assertEquals(new File(show, "banner.json").lastModified(), stamp, 2000);
		// With nothing newer than the stamp an unforced load returns null, while a forced one
		// reads all three entries.
		assertNull("nothing newer", task.loadBannerItems(false));
		assertEquals("forced", 3, task.loadBannerItems(true).size());

		File image = new File(show, "slider_files/banner1.jpg");
		// An image newer than the stamp also makes an unforced load read the list, and the stamp
		// moves up to that image's time.
		image.setLastModified(stamp + 2000);
		assertEquals("newer image", 3, task.loadBannerItems(false).size());
		assertEquals(stamp + 2000, DeviceUtil.getBannerTimestamp());

		// With the image gone and the json newer again, the entry whose image is missing is
		// dropped, leaving two, and a different entry comes first.
		image.delete();
		new File(show, "banner.json").setLastModified(stamp + 4000);
		ArrayList<HiddingView.BannerItem> items = task.loadBannerItems(false);
		assertEquals("newer json, missing image skipped", "http://news.example/?cat=2", items.get(0).url);
		assertEquals(2, items.size());

		// Without banner.json a forced load falls back to a built-in list of two entries and
		// leaves autoScroll false.
		new File(show, "banner.json").delete();
		assertEquals("built-in list", 2, task.loadBannerItems(true).size());
		assertFalse(view.autoScroll);
	}

	@Test
	public void bannerJsonWithABrokenEntryKeepsTheEntriesBeforeIt() throws Exception {
		// The second entry has no image, so only the entry before it is kept.
		try (FileWriter w = new FileWriter(new File(show, "banner.json"))) {
			w.write("{\"autoScroll\":\"false\",\"bannerList\":[{\"image\":\"/show/slider_files/banner1.jpg\",\"url\":\"http://b.example/\"},"
					+ "{\"url\":\"http://c.example/\"}]}");
		}
		ArrayList<HiddingView.BannerItem> items = view.new LoadBannersTask().loadBannerItems(true);
		assertEquals(1, items.size());
		assertEquals("http://b.example/", items.get(0).url);
	}

	@Test
	public void forcedLoadRunsAfterAnAttachThatFoundNothingNew() throws Exception {
		view.onAttachedToWindow(); // nothing newer: the load returns null
		// Waits, up to about 5 s, for the load started by the attach to finish.
		for (int i = 0; i < 500 && view.loadingBanners; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Clearing the adapter lets the wait below see a fresh result; the forced load must still
		// run even though the earlier unforced one came back with nothing.
		view.bannerAdapter = null;
		view.initLayout(); // a forced load, as when the launcher adds the page
		for (int i = 0; i < 500 && view.bannerAdapter == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(3, view.bannerAdapter.getRealCount());
	}
}
