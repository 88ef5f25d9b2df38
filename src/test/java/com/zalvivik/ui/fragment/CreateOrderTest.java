/*
 * Drives the order form end to end: openOrderForm signs in a member, fills the stored cart and
 * opens the form, and fillAndSend fills every field and presses send. Each test then checks the
 * result. One test checks the order body the server recorded, the emptied cart and the pay page.
 * The others check the shake on missing fields, the server's refusal message, an unchosen district
 * and recreation of the screen. The cart lives in the app database and the user in CacheData.user,
 * so each test sets both before the form opens.
 */
package com.zalvivik.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvivik.AppDriver;
import com.zalvivik.R;
import com.zalvivik.business.DatabaseBusiness;
import com.zalvivik.business.data.cache.CacheData;
import com.zalvivik.business.data.pojo.Good;
import com.zalvivik.ui.activity.MainActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CreateOrderTest extends AppDriver {
	/**
	 * Reassigned by recreate(), so later lookups must go through this field rather than an older
	 * activity.
	 */
	MainActivity main;

	/** A logged-in member with the given goods (id, count) in the cart, on the order form. */
	void openOrderForm(int... goods) throws Exception {
		// The screen must already be started, because the cart rows are written through this
		// activity as the context.
		main = startMain();
		CacheData.user = register("zhao", 2, null);
		// The order is sent for user "1", and the pay URL later expects orderId=1 for it.
		CacheData.user.userId = "1";
		// goods holds (id, count) pairs, so an odd length throws at goods[i + 1]. For example, (1,
		// 2, 3, 1) stores two of good 1 and one of good 3.
		for (int i = 0; i < goods.length; i += 2) {
			Good good = new Good();
			good.id = goods[i];
			DatabaseBusiness.addGoodToCart(main, good, goods[i + 1]);
		}
		// The form is reached only by going through the cart's pay button, as a user would.
		main.findViewById(R.id.layout_cart).performClick();
		view(main, R.id.btn_pay).performClick();
		assertTrue(shown(main) instanceof CreateOrderFragment);
	}

	void type(int id, String text) {
		((EditText) view(main, id)).setText(text);
	}

	/**
	 * Province, city and district are picked in that order, because each picker's list is loaded
	 * from the level above it.
	 */
	void fillAndSend() throws Exception {
		type(R.id.et_name, "赵六");
		pick(view(main, R.id.btn_sheng), 0);
		pick(view(main, R.id.btn_shi), 1);
		pick(view(main, R.id.btn_qu), 0);
		type(R.id.et_address, "科技园1号");
		type(R.id.et_phone, "13900000000");
		// The second radio button is the choice the sent order is expected to carry as invoice
		// "1".
		view(main, R.id.rb2).performClick();
		view(main, R.id.btn_define).performClick();
	}

	/**
	 * Checks that goodsInfo is written as "id,count|" per good in cart order, giving "1,2|3,1|"
	 * here. It also checks that the total is 2 × 2999 + 7999 = 13997, which the pay page shows as
	 * 13997.00.
	 */
	@Test
	public void orderIsSentCartEmptiedAndPayPageOpens() throws Exception {
		openOrderForm(1, 2, 3, 1);
		fillAndSend();
		waitFor(() -> "订单创建成功".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject order = server.orders.get(0);
		assertEquals("1,2|3,1|", order.getString("goodsInfo"));
		assertEquals(2999 * 2 + 7999, order.getDouble("total"), 0);
		assertEquals("广东省深圳市南山区科技园1号", order.getString("address"));
		assertEquals("1", order.getString("invoice"));
		// A null cart means every stored good was removed once the order was accepted.
		assertNull(DatabaseBusiness.getCartData(main));

		assertTrue(shown(main) instanceof WebFragment);
		assertEquals("会员中心", ((TextView) view(main, R.id.tv_title)).getText().toString());
		assertEquals(View.GONE, view(main, R.id.iv_back).getVisibility());
		String url = shadowOf((WebView) view(main, R.id.webview)).getLastLoadedUrl();
		assertEquals("http://www.shop-server.example/appInterface/pay.htm?orderId=1", url);
		// The loaded URL is fetched for real, so the page text proves that the server can look the
		// new order up.
		InputStream in = new URL(url).openStream();
		String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		in.close();
		assertTrue(page, page.contains("格力 3匹 柜机 KFR-72LW") && page.contains("13997.00"));
	}

	/**
	 * The first send has every field empty and shakes the name field. Once the name is filled, the
	 * address block shakes next. Neither press may queue a request.
	 */
	@Test
	public void emptyFieldsShakeAndSendNothing() throws Exception {
		openOrderForm(1, 1);
		CreateOrderFragment form = (CreateOrderFragment) shown(main);
		View define = view(main, R.id.btn_define);
		define.performClick();
		assertNotNull(form.etName.getAnimation());
		form.etName.setText("赵六");
		define.performClick();
		assertNotNull(form.getView().findViewById(R.id.layout_address).getAnimation());
		assertTrue(form.requestList.isEmpty());
	}

	/**
	 * Good 99 is refused by the server. Its message becomes the toast, no order is recorded, and
	 * the good stays in the cart.
	 */
	@Test
	public void refusedOrderShowsServerMessage() throws Exception {
		openOrderForm(99, 1);
		fillAndSend();
		waitFor(() -> "商品不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(server.orders.isEmpty());
		assertNotNull(DatabaseBusiness.isExit(main, 99));
	}

	/**
	 * The appended province takes picker index 3. Picking city 0 under it leaves the city prompt
	 * in place. A cancelled district then leaves the address incomplete, so send only shakes the
	 * address block and nothing reaches the server.
	 */
	@Test
	public void cancelledOrEmptyDistrictIsNoChoice() throws Exception {
		server.data.getJSONArray("areas").put(new JSONObject("{\"id\": 4, \"level\": 1, \"names\": \"海南省\", \"pid\": 0}"));
		openOrderForm(1, 1);
		type(R.id.et_name, "赵六");
		pick(view(main, R.id.btn_sheng), 3);
		pick(view(main, R.id.btn_shi), 0);
		assertEquals("选择市", ((TextView) view(main, R.id.btn_shi)).getText().toString());
		pick(view(main, R.id.btn_sheng), 0);
		pick(view(main, R.id.btn_shi), 1);
		cancel(view(main, R.id.btn_qu));
		type(R.id.et_address, "科技园1号");
		type(R.id.et_phone, "13900000000");
		CreateOrderFragment form = (CreateOrderFragment) shown(main);
		form.btnDefine.performClick();
		assertNotNull(form.getView().findViewById(R.id.layout_address).getAnimation());
		// Waiting for the loading view to go means that any request started by the press has
		// finished before the order list is checked.
		waitFor(() -> MainActivity.loading.getVisibility() == View.GONE);
		assertTrue(server.orders.isEmpty());
	}

	@Test
	public void formAndPayPageSurviveRecreation() throws Exception {
		openOrderForm(1, 2);
		// a logged-in user is kept in the database, where the recreated screen reads it
		DatabaseBusiness.saveUser(main, CacheData.user);
		main = recreate();
		fillAndSend();
		waitFor(() -> shown(main) instanceof WebFragment);
		assertEquals("1,2|", server.orders.get(0).getString("goodsInfo"));
		main = recreate();
		assertEquals("会员中心", ((TextView) view(main, R.id.tv_title)).getText().toString());
		assertEquals(View.GONE, view(main, R.id.iv_back).getVisibility());
		assertEquals("http://www.shop-server.example/appInterface/pay.htm?orderId=1",
				shadowOf((WebView) view(main, R.id.webview)).getLastLoadedUrl());
	}
}
