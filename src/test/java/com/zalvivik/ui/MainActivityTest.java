/*
 * Checks that the manifest's launcher is MainActivity, that its first fragment is ImageFragment,
 * and that the banner fills from the server and then hides the loading view.
 */
package com.zalvivik.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.zalvivik.AppDriver;
import com.zalvivik.R;
import com.zalvivik.ui.activity.MainActivity;
import com.zalvivik.ui.fragment.ImageFragment;
import com.zalvivik.ui.view.ScrollLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MainActivityTest extends AppDriver {
	@Test
	public void launcherShowsOneBannerPagePerServerImage() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.zalvivik");
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		// shown idles the main looper, so the first commit has run.
		assertTrue(shown(main) instanceof ImageFragment);

		final ScrollLayout banner = (ScrollLayout) main.findViewById(R.id.ScrollLayout);
		waitFor(() -> banner.getChildCount() > 0);
		// Three pages, one per banner image the test server returns.
		assertEquals(3, banner.getChildCount());
		assertEquals(View.GONE, MainActivity.loading.getVisibility());
	}
}
