package com.zalvivik;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.zalvivik.business.data.cache.CacheData;
import com.zalvivik.ui.view.wheel.WheelView;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import shopserver.ShopServer;

/**
 * Starts the shop server stand-in, points the app at it through the proxy setting, and drives the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppDriver {
	protected ShopServer server;

	@Before
	public void startServer() throws Exception {
		server = ShopServer.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.port());
		CacheData.user = null;
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** The fragment shown in the main activity's layout_point. */
	public static Fragment shown(FragmentActivity activity) {
		shadowOf(Looper.getMainLooper()).idle();
		return activity.getSupportFragmentManager().findFragmentById(R.id.layout_point);
	}

	/** Clicks a region button and picks the item at index in the wheel dialog that it opens. */
	public static void pick(View button, int index) throws InterruptedException {
		final Dialog before = ShadowDialog.getLatestDialog();
		button.performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != before);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((WheelView) dialog.findViewById(R.id.pro_ac)).setCurrentItem(index);
		dialog.findViewById(R.id.wh_yes).performClick();
	}
}
