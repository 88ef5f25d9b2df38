/*
 * Opens a good's detail from the first series list and checks the fields shown, the count stepper,
 * the image viewer and the two web pages. It also checks the order and add-to-cart buttons.
 * setUser stands in for a login by writing CacheData.user directly. The types value decides the
 * result: 1 is refused at add-to-cart and 2 is accepted. The last test recreates the activity on
 * the detail and again on its web page.
 */
package com.zalvivik.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvivik.AppDriver;
import com.zalvivik.R;
import com.zalvivik.business.DatabaseBusiness;
import com.zalvivik.business.data.cache.CacheData;
import com.zalvivik.business.data.pojo.Good;
import com.zalvivik.business.data.pojo.User;
import com.zalvivik.ui.activity.LoginActivity;
import com.zalvivik.ui.activity.MainActivity;
import com.zalvivik.ui.activity.ShowImageActivity;
import com.zalvivik.ui.view.ScrollLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class GoodDetailTest extends AppDriver {
	MainActivity main;

	/** Opens the first 挂机 good (格力 1.5匹 挂机) from the series list. */
	void openFirstGood() throws InterruptedException {
		main = startMain();
		// The first series list has a header row and a footer row around the goods. So more than
		// two rows means that at least one good has loaded, and position 1 is the first good.
		main.findViewById(R.id.iv1).performClick();
		final ListView list = (ListView) view(main, R.id.listView);
		waitFor(() -> list.getAdapter().getCount() > 2);
		list.performItemClick(null, 1, 1);
		// The detail fills in after its own request, so the name field is polled until it is
		// non-empty.
		waitFor(() -> ((TextView) view(main, R.id.textView1)).getText().length() > 0);
	}

	String text(int id) {
		return ((TextView) view(main, id)).getText().toString();
	}

	/**
	 * Leaves every other user field unset. Only userId and types are read by the checks in this
	 * file.
	 */
	void setUser(int types) {
		CacheData.user = new User();
		CacheData.user.userId = "1";
		CacheData.user.types = types;
	}

	@Test
	public void detailShowsTheGoodAndItsPages() throws Exception {
		openFirstGood();
		assertEquals("格力 1.5匹 挂机 KFR-35GW", text(R.id.textView1));
		assertEquals("￥ 2999.0", text(R.id.textView2));
		assertEquals("￥ 3299.0", text(R.id.textView3));
		assertEquals("KFR-35GW/NhGc1B", text(R.id.textView4));
		assertTrue(text(R.id.textView5).length() > 0);
		// The image scroller is expected to hold three pages for this good.
		assertEquals(3, ((ScrollLayout) view(main, R.id.ScrollLayout)).getChildCount());

		// Minus at 1 stays at 1. Then plus, plus, minus goes 1 → 2 → 3 → 2.
		view(main, R.id.subonecart).performClick();
		assertEquals("1", text(R.id.list_item_cart_num));
		view(main, R.id.addonecart).performClick();
		view(main, R.id.addonecart).performClick();
		view(main, R.id.subonecart).performClick();
		assertEquals("2", text(R.id.list_item_cart_num));

		view(main, R.id.image3).performClick();
		Intent image = shadowOf(main).getNextStartedActivity();
		assertEquals(ShowImageActivity.class.getName(), image.getComponent().getClassName());
		assertTrue(image.getStringExtra("url").startsWith("http://www.shop-server.example/upload/"));
		// Starting the viewer with the captured intent checks that it can open with that url
		// extra.
		Robolectric.buildActivity(ShowImageActivity.class, image).setup();

		view(main, R.id.layout_xiangxi).performClick();
		assertTrue(shown(main) instanceof WebFragment);
		assertEquals("详细介绍", text(R.id.tv_title));
		assertEquals("http://www.shop-server.example/appInterface/showGoodsDetailImg.htm?goodsId=1",
				shadowOf((WebView) view(main, R.id.webview)).getLastLoadedUrl());
		view(main, R.id.iv_back).performClick();
		assertTrue(shown(main) instanceof GoodDetailFragment);
		view(main, R.id.layout_guige).performClick();
		assertEquals("规格参数", text(R.id.tv_title));
		assertEquals("http://www.shop-server.example/appInterface/showGoodsSpecifications.htm?goodsId=1",
				shadowOf((WebView) view(main, R.id.webview)).getLastLoadedUrl());
		// Popping the web page returns to the detail. The next checks need the detail's own
		// buttons.
		main.getSupportFragmentManager().popBackStack();

		setUser(2);
		assertTrue(shown(main) instanceof GoodDetailFragment);
		// The order button goes straight to the cart, which then holds only this good with id 1.
		view(main, R.id.btn_order).performClick();
		assertTrue(shown(main) instanceof FragmentCart);
		ListView cart = (ListView) view(main, R.id.listView);
		assertEquals(1, cart.getAdapter().getCount());
		assertEquals(1, ((Good) cart.getAdapter().getItem(0)).id);
	}

	/**
	 * With no user, add-to-cart asks for login and starts LoginActivity with finish=true. A user
	 * of types 1 is refused and nothing is stored. A user of types 2 stores the count typed into
	 * the stepper, 3 here.
	 */
	@Test
	public void addToCartNeedsLoginAndAMember() throws Exception {
		openFirstGood();
		view(main, R.id.btn_cart).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("finish", false));

		setUser(1);
		view(main, R.id.btn_cart).performClick();
		assertEquals("您不是尊贵VIP，不能加购物车", ShadowToast.getTextOfLatestToast());
		assertNull(DatabaseBusiness.getCartData(main));

		setUser(2);
		((EditText) view(main, R.id.list_item_cart_num)).setText("3");
		view(main, R.id.btn_cart).performClick();
		assertEquals("成功加入购物车", ShadowToast.getTextOfLatestToast());
		assertEquals(3, DatabaseBusiness.isExit(main, 1).count);
	}

	@Test
	public void detailAndItsPageSurviveRecreation() throws Exception {
		openFirstGood();
		// After recreation, the detail loads again, and the series title is expected to come back
		// with it.
		main = recreate();
		waitFor(() -> ((TextView) view(main, R.id.textView1)).getText().length() > 0);
		assertEquals("格力 1.5匹 挂机 KFR-35GW", text(R.id.textView1));
		assertEquals("挂机系列", text(R.id.title));
		view(main, R.id.layout_xiangxi).performClick();
		main = recreate();
		assertEquals("详细介绍", text(R.id.tv_title));
		assertEquals("http://www.shop-server.example/appInterface/showGoodsDetailImg.htm?goodsId=1",
				shadowOf((WebView) view(main, R.id.webview)).getLastLoadedUrl());
	}
}
