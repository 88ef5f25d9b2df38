package com.zalvivik.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.zalvivik.AppDriver;
import com.zalvivik.R;
import com.zalvivik.ui.activity.MainActivity;
import com.zalvivik.ui.view.ScrollLayout;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ImageFragmentTest extends AppDriver {
	/** The banner page shown once the scroll has settled. */
	int page(ScrollLayout banner) {
		// Two idle seconds let the scroll finish, and computeScroll applies its final position; a
		// scrollX of 1200 on a 600-wide banner is page 2.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		banner.computeScroll();
		return banner.getScrollX() / banner.getWidth();
	}

	@Test
	public void bannerScrollsThroughEveryServerImage() throws Exception {
		// A fourth banner on the server gives four pages.
		server.data.getJSONArray("banners").put("/upload/banner/4.png");
		ScrollLayout banner = (ScrollLayout) startMain().findViewById(R.id.ScrollLayout);
		assertEquals(4, banner.getChildCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// one page every seven seconds, to the last and back
		int[] pages = new int[5];
		for (int i = 0; i < pages.length; i++) {
			// Each round idles five seconds here and two in page(), seven in all.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			pages[i] = page(banner);
		}
		// The banner runs to the last page, 3, then turns back.
		assertEquals("[1, 2, 3, 2, 1]", Arrays.toString(pages));
	}

	/** Opens a series at once, without running the main looper. */
	void openSeries(MainActivity main) {
		main.findViewById(R.id.iv1).performClick();
		// Running the transaction now leaves the banner request still unanswered when home is
		// left.
		main.getSupportFragmentManager().executePendingTransactions();
	}

	/** Opens a series and comes back home, so that home asks for its banner again. */
	ImageFragment reopenHome(MainActivity main) {
		openSeries(main);
		main.onBackPressed();
		// Home's ImageFragment sits in layout_point.
		return (ImageFragment) main.getSupportFragmentManager().findFragmentById(R.id.layout_point);
	}

	@Test
	public void bannerRepliesAfterLeavingHomeAreDropped() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		waitFor(() -> MainActivity.loading.getVisibility() == View.GONE);
		// the banner list lands after the user opened a series
		waitForMessage(reopenHome(main).handler, ImageFragment.LOAD_SUCCESS);
		openSeries(main);
		// Delivering the late reply must not throw.
		shadowOf(Looper.getMainLooper()).idle();
		// back home, the banner loads again
		main.onBackPressed();
		final ScrollLayout banner = (ScrollLayout) main.findViewById(R.id.ScrollLayout);
		// Three banners from the server.
		waitFor(() -> banner.getChildCount() == 3);

		// a failed banner request lands after the app was closed
		server.data.remove("banners");
		waitForMessage(reopenHome(main).handler, ImageFragment.LOAD_FAIL);
		controller.destroy();
		// Delivering the failure after the activity is destroyed must not throw.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
