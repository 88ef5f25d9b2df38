/*
 * Drives RegistActivity against the ShopServer from AppDriver and checks both the toasts and the
 * users the server recorded. It covers a distributor sign-up with company and region wheels, and a
 * blank user name that never reaches the server. It also covers the rows shown for the rb_zhixiao
 * option with one name registered twice, and the agreement link that opens WebActivity.
 */
package com.zalvivik.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvivik.AppDriver;
import com.zalvivik.R;
import com.zalvivik.ui.activity.MainActivity;
import com.zalvivik.ui.activity.RegistActivity;
import com.zalvivik.ui.activity.WebActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RegistActivityTest extends AppDriver {
	RegistActivity activity;

	/**
	 * Each call builds a fresh activity and stores it for type and text.
	 */
	RegistActivity open() {
		activity = Robolectric.buildActivity(RegistActivity.class).setup().get();
		return activity;
	}

	void type(int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Fills the fields both user kinds need, with matching password and confirmation.
	 */
	void fillCommon(String name) {
		type(R.id.et_name, name);
		type(R.id.et_pwd, "123456");
		type(R.id.et_pwdConf, "123456");
		type(R.id.et_realName, "张三");
		type(R.id.et_phone, "13800000000");
		type(R.id.et_addressDetail, "中山路1号");
	}

	String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void distributorRegistersWithRegionAndCompany() throws Exception {
		open();
		fillCommon("zhangsan");
		type(R.id.et_firm, "天河空调公司");
		// In the wheel lists, the province at index 1 gives 浙江省 and the district at index 1 gives
		// 上城区.
		pick(activity.findViewById(R.id.btn_sheng), 1);
		pick(activity.findViewById(R.id.btn_shi), 0);
		pick(activity.findViewById(R.id.btn_qu), 1);
		assertEquals("浙江省", text(R.id.btn_sheng));
		assertEquals("上城区", text(R.id.btn_qu));
		// a new province resets the city and district
		pick(activity.findViewById(R.id.btn_sheng), 0);
		assertEquals("选择市", text(R.id.btn_shi));
		assertEquals("选择区", text(R.id.btn_qu));
		pick(activity.findViewById(R.id.btn_shi), 0);
		pick(activity.findViewById(R.id.btn_qu), 0);
		assertEquals("广州市", text(R.id.btn_shi));

		Button regist = (Button) activity.findViewById(R.id.btn_regist);
		// Register stays disabled until the agreement box is ticked.
		assertFalse(regist.isEnabled());
		activity.findViewById(R.id.cb_pact).performClick();
		assertTrue(regist.isEnabled());
		regist.performClick();
		waitFor(() -> "注册成功".equals(ShadowToast.getTextOfLatestToast()));
		// Success opens MainActivity and finishes the sign-up screen.
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
		JSONObject user = server.users.get(0);
		assertEquals("zhangsan", user.getString("userName"));
		assertEquals("天河空调公司", user.getString("companyName"));
		// Types arrive as strings: "1" for this sign-up and "2" for the rb_zhixiao one below.
		assertEquals("1", user.getString("types"));
		assertEquals("广东省广州市天河区", user.getString("provinceName") + user.getString("cityName") + user.getString("districtName"));
		assertEquals("111", user.getString("districtId"));
	}

	@Test
	public void emptyUserNameShakesAndSendsNothing() throws Exception {
		open();
		fillCommon("");
		type(R.id.et_firm, "天河空调公司");
		activity.findViewById(R.id.cb_pact).performClick();
		activity.findViewById(R.id.btn_regist).performClick();
		// The name row shakes, and neither the activity nor the server sees a request.
		assertNotNull(activity.findViewById(R.id.layout_name).getAnimation());
		assertTrue(activity.requestList.isEmpty());
		assertTrue(server.users.isEmpty());
	}

	@Test
	public void memberRowsAndDuplicateNameShowsServerMessage() throws Exception {
		// Same name twice: the first sign-up succeeds, the second gets the server's duplicate
		// message, and the server keeps one user.
		for (int i = 0; i < 2; i++) {
			open();
			// This option shows the card and bank rows and hides the company and address rows.
			activity.findViewById(R.id.rb_zhixiao).performClick();
			assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_card).getVisibility());
			assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_bank).getVisibility());
			assertEquals(View.GONE, activity.findViewById(R.id.layout_firm).getVisibility());
			assertEquals(View.GONE, activity.findViewById(R.id.layout_address).getVisibility());
			fillCommon("lisi");
			type(R.id.et_card, "6222000000000000");
			type(R.id.et_bank, "工商银行");
			activity.findViewById(R.id.cb_pact).performClick();
			activity.findViewById(R.id.btn_regist).performClick();
			// Final so the lambda below can capture it.
			final String expected = i == 0 ? "注册成功" : "用户名已存在";
			waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
		}
		assertEquals(1, server.users.size());
		assertEquals("2", server.users.get(0).getString("types"));
	}

	@Test
	public void agreementOpensWebActivityWithTitleAndUrl() throws Exception {
		open();
		activity.findViewById(R.id.tv_pact).performClick();
		// Only an intent is recorded, so the test builds WebActivity from it and checks its title
		// and the URL its WebView loaded.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://portal.example/material_showDescs.action?id=3697", intent.getStringExtra("url"));
		WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		assertEquals("用户注册协议", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(intent.getStringExtra("url"), shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
