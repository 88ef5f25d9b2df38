/*
 * Checks the message screen, which has a notices tab and a tab for the signed-in user's own
 * messages. Both tabs show the list held in CacheData.messageList through the same adapter. The
 * tests check the tab contents, an expanding detail that only one row shows at a time, and
 * recreation on this screen. They also check that a failed notices load that lands after leaving
 * changes nothing.
 */
package com.zalvivik.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvivik.AppDriver;
import com.zalvivik.R;
import com.zalvivik.business.data.cache.CacheData;
import com.zalvivik.business.data.pojo.Message;
import com.zalvivik.ui.activity.MainActivity;
import com.zalvivik.ui.adapter.MessageAdapter;

import org.junit.Test;

public class MssageFragmentTest extends AppDriver {
	MainActivity main;
	ListView list;

	void openMessages() throws Exception {
		main = startMain();
		CacheData.user = register("sun", 2, null);
		// The own-messages tab is expected to show messages for user "1".
		CacheData.user.userId = "1";
		main.findViewById(R.id.tv_count_msg).performClick();
		assertTrue(shown(main) instanceof MssageFragment);
		list = (ListView) view(main, R.id.listView);
		// The notices tab loads on open, so the list is read only after loading ends.
		waitFor(() -> MainActivity.loading.getVisibility() == View.GONE);
	}

	String titles() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			sb.append(((Message) list.getAdapter().getItem(i)).title).append(";");
		}
		return sb.toString();
	}

	@Test
	public void noticesThenOwnMessages() throws Exception {
		openMessages();
		assertEquals("夏季空调促销;免费上门安装;", titles());
		// The adapter must hold the cached list itself, not a copy, so that a reload into the
		// cache shows up in the list.
		assertSame(CacheData.messageList, ((MessageAdapter) list.getAdapter()).getList());

		// Switching tabs reloads the same shared list, which the second assertSame checks.
		view(main, R.id.rb2).performClick();
		waitFor(() -> MainActivity.loading.getVisibility() == View.GONE);
		assertEquals("欢迎注册;", titles());
		assertSame(CacheData.messageList, ((MessageAdapter) list.getAdapter()).getList());
	}

	@Test
	public void selectingAMessageOpensOnlyThatOne() throws Exception {
		openMessages();
		ListAdapter adapter = list.getAdapter();
		// Opening row 0 and then row 1 must close row 0, so only one detail is visible at a time.
		list.performItemClick(null, 0, 0);
		// A fresh row view is asked for each time, so the visibility reflects the adapter's
		// current state.
		assertEquals(View.VISIBLE, adapter.getView(0, null, list).findViewById(R.id.detail).getVisibility());
		assertEquals("即日起至8月31日，会员购买挂机立减200元。",
				((TextView) adapter.getView(0, null, list).findViewById(R.id.detail)).getText().toString());
		list.performItemClick(null, 1, 1);
		assertEquals(View.GONE, adapter.getView(0, null, list).findViewById(R.id.detail).getVisibility());
		assertEquals(View.VISIBLE, adapter.getView(1, null, list).findViewById(R.id.detail).getVisibility());
	}

	@Test
	public void messagesSurviveRecreationAndLateFailuresAfterLeaving() throws Exception {
		openMessages();
		main = recreate();
		assertTrue(shown(main) instanceof MssageFragment);
		list = (ListView) view(main, R.id.listView);
		assertEquals("夏季空调促销;免费上门安装;", titles());
		// the user is read again from the database, which holds none here: the screen keeps its own
		view(main, R.id.rb2).performClick();
		waitFor(() -> MainActivity.loading.getVisibility() == View.GONE);
		assertEquals("欢迎注册;", titles());

		// the notices fail after the user went back
		server.data.remove("notices");
		MssageFragment messages = (MssageFragment) shown(main);
		view(main, R.id.rb1).performClick();
		// The failure message is queued but not yet handled when the user goes back.
		waitForMessage(messages.handler, MssageFragment.LOAD_FAIL);
		main.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		// Running the late failure must leave home on screen.
		assertTrue(shown(main) instanceof ImageFragment);
	}
}
