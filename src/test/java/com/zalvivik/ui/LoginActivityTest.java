/*
 * Drives LoginActivity against the ShopServer that AppDriver starts. The first test logs in from a
 * screen opened with finish=true and checks the cached and saved user. It also checks that no
 * MainActivity is started and that a new MainActivity reloads the user from the database. The
 * second checks that an empty password is caught locally, and that a wrong one shows the server's
 * message and stores nothing.
 */
package com.zalvivik.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvivik.AppDriver;
import com.zalvivik.R;
import com.zalvivik.business.DatabaseBusiness;
import com.zalvivik.business.data.cache.CacheData;
import com.zalvivik.ui.activity.LoginActivity;
import com.zalvivik.ui.activity.RegistActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppDriver {
	LoginActivity activity;

	/**
	 * clickText needs the exact button text, so the login button is found by its label.
	 */
	void login(String name, String pwd) {
		((EditText) activity.findViewById(R.id.et_name)).setText(name);
		((EditText) activity.findViewById(R.id.et_pwd)).setText(pwd);
		clickText(activity.getWindow().getDecorView(), "登录");
	}

	@Test
	public void loginStoresUserFinishesAndStaysLoggedIn() throws Exception {
		// The first registered user gets userId "1" from the server, as checked below.
		register("wang", 2, null);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("finish", true);
		activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		assertEquals("版本 1.0", ((TextView) activity.findViewById(R.id.tv_vercode)).getText().toString());
		clickText(activity.getWindow().getDecorView(), "没有账号？注册");
		// The register link only records an intent; the next activity is not started.
		assertEquals(RegistActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		login("wang", "123456");
		waitFor(() -> activity.isFinishing());
		assertEquals("1", CacheData.user.userId);
		assertEquals(2, CacheData.user.types);
		assertEquals("wang", DatabaseBusiness.getUser(activity).userName);
		// started with finish=true: back to the screen it came from, no new MainActivity
		assertNull(shadowOf(activity).getNextStartedActivity());

		// Cleared so that the user seen after startMain must come from the database.
		CacheData.user = null;
		startMain();
		assertEquals("wang", CacheData.user.userName);
	}

	@Test
	public void emptyFieldShakesAndWrongPasswordShowsServerMessage() throws Exception {
		register("wang", 2, null);
		activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login("wang", "");
		assertNotNull(activity.findViewById(R.id.layout_pwd).getAnimation());
		// No request was queued for the blank password.
		assertTrue(activity.requestList.isEmpty());

		login("wang", "654321");
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(CacheData.user);
		assertNull(DatabaseBusiness.getUser(activity));
	}
}
