package com.zalvivik;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.zalvivik.business.NetBusiness;
import com.zalvivik.business.data.cache.CacheData;
import com.zalvivik.business.data.pojo.User;
import com.zalvivik.business.httplib.RequestResultCallback;
import com.zalvivik.ui.activity.MainActivity;
import com.zalvivik.ui.view.wheel.WheelView;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.apache.http.Header;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import shopserver.ShopServer;

/**
 * Starts the shop server stand-in, points the app at it through the proxy setting, and drives the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppDriver {
	protected ShopServer server;
	/** The main activity that startMain started. */
	static ActivityController<MainActivity> controller;

	@Before
	public void startServer() throws Exception {
		server = ShopServer.start();
		// The app reaches the local server through the standard proxy properties, whatever host it
		// asks for.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.port());
		// CacheData is static and outlives a test. Clearing it makes each test start logged out.
		CacheData.user = null;
	}

	@After
	public void stopServer() throws InterruptedException {
		// let replies still on their way land in this test, not the next
		Thread.sleep(300);
		// Delivers those replies before the server goes away.
		shadowOf(Looper.getMainLooper()).idle();
		server.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idles before checking, so replies that were already posted are handled first.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			// The sleep gives request threads time to deliver their replies.
			Thread.sleep(20);
		}
	}

	/** Waits, without running the main looper, until a reply has been handed to the handler. */
	public static void waitForMessage(Handler handler, int what) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		// The message stays queued, so a test can act before the handler runs it.
		while (!handler.hasMessages(what)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Starts the app's main activity and waits for its home screen to load. */
	public static MainActivity startMain() throws InterruptedException {
		// Kept in a static field so that recreate can reach the same activity.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		// MainActivity.loading is static, so this reads the newest instance's view.
		waitFor(() -> MainActivity.loading.getVisibility() == View.GONE);
		return controller.get();
	}

	/** Recreates the main activity as the system does on a rotation, and waits for its screen to load. */
	public static MainActivity recreate() throws InterruptedException {
		controller.recreate();
		waitFor(() -> MainActivity.loading.getVisibility() == View.GONE);
		return controller.get();
	}

	/** A view of the fragment shown in the main activity. */
	public static View view(FragmentActivity activity, int id) {
		return shown(activity).getView().findViewById(id);
	}

	/** The fragment shown in the main activity's layout_point. */
	public static Fragment shown(FragmentActivity activity) {
		// Idling commits pending fragment transactions before the lookup.
		shadowOf(Looper.getMainLooper()).idle();
		return activity.getSupportFragmentManager().findFragmentById(R.id.layout_point);
	}

	/** Clicks a region button and picks the item at index in the wheel dialog that it opens. */
	public static void pick(View button, int index) throws InterruptedException {
		// The dialog from before the click is compared against, since the latest dialog stays set
		// across clicks.
		final Dialog before = ShadowDialog.getLatestDialog();
		button.performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != before);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((WheelView) dialog.findViewById(R.id.pro_ac)).setCurrentItem(index);
		dialog.findViewById(R.id.wh_yes).performClick();
	}

	/** Clicks a region button and cancels the wheel dialog that it opens. */
	public static void cancel(View button) throws InterruptedException {
		final Dialog before = ShadowDialog.getLatestDialog();
		button.performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != before);
		ShadowDialog.getLatestDialog().findViewById(R.id.wh_no).performClick();
	}

	/** Clicks the visible view under root whose text is the given one. */
	public static boolean clickText(View root, String text) {
		// Matches the whole text exactly. The first match in depth-first order is clicked.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root.performClick();
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				if (clickText(((ViewGroup) root).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Registers a user with the server through the app's request. A distributor's region is given as
	 * province id and name, city id and name, district id and name; without it, 广东省广州市天河区.
	 */
	public User register(String userName, int types, String companyName, String... region) throws InterruptedException {
		if (region.length == 0) {
			// Ids 1, 11 and 111 match the names in order.
			region = new String[] { "1", "广东省", "11", "广州市", "111", "天河区" };
		}
		User user = new User();
		user.userName = userName;
		user.passWord = "123456";
		user.realName = "张三";
		user.phone = "13800000000";
		user.address = "中山路1号";
		user.types = types;
		user.companyName = companyName;
		user.provinceId = region[0];
		user.provinceName = region[1];
		user.cityId = region[2];
		user.cityName = region[3];
		user.districtId = region[4];
		user.districtName = region[5];
		user.bankCard = "6222000000000000";
		user.bank = "工商银行";
		final AtomicReference<Object> reply = new AtomicReference<Object>();
		try {
			NetBusiness.regist(user, new RequestResultCallback() {
				public void onSuccess(Object result, Header[] headers) {
					reply.set(result);
				}

				public void onFail(Exception e) {
					reply.set(e);
				}
			}, null);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		waitFor(() -> reply.get() != null);
		// The reply must contain errcode 0. On failure, the message shows the whole reply or
		// exception.
		assertTrue("" + reply.get(), ("" + reply.get()).contains("\"errcode\":0"));
		return user;
	}
}
