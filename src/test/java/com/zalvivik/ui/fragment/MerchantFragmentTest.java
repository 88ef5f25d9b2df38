/*
 * Checks the merchant search screen opened from home. The list shows registered users with a
 * company name, filtered by province, city and district pickers and by the company-name search
 * box. openMerchants registers the users before the screen starts, and search() presses search and
 * waits for loading to end. The pickers form a chain: a city needs a province, and picking a new
 * province resets both lower levels. A cancelled picker leaves its level unfiltered.
 */
package com.zalvivik.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvivik.AppDriver;
import com.zalvivik.R;
import com.zalvivik.business.data.pojo.User;
import com.zalvivik.ui.activity.MainActivity;

import org.json.JSONObject;
import org.junit.Test;

public class MerchantFragmentTest extends AppDriver {
	MainActivity main;
	ListView list;

	/**
	 * Of the three users registered, only the two with type 1 and a company name are expected in
	 * results. The second one is placed in an explicit province, city and district.
	 */
	void openMerchants() throws Exception {
		register("tianhe", 1, "天河空调公司");
		register("xihu", 1, "西湖制冷公司", "2", "浙江省", "21", "杭州市", "211", "西湖区");
		register("member", 2, null);
		main = startMain();
		// The list field is kept from this screen, so companies() and row reads stay tied to it.
		main.findViewById(R.id.btn_select).performClick();
		list = (ListView) view(main, R.id.listView);
	}

	/**
	 * Results arrive after the request, so each search waits for loading to end before the list is
	 * read.
	 */
	void search() throws Exception {
		view(main, R.id.btn_search).performClick();
		waitFor(() -> MainActivity.loading.getVisibility() == View.GONE);
	}

	String companies() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			sb.append(((User) list.getAdapter().getItem(i)).companyName).append(";");
		}
		return sb.toString();
	}

	String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void searchByRegion() throws Exception {
		openMerchants();
		// 市 does nothing before a province is loaded
		view(main, R.id.btn_shi).performClick();
		assertEquals(View.GONE, MainActivity.loading.getVisibility());

		// With no filter, both companies appear and the member without a company does not.
		search();
		assertEquals("天河空调公司;西湖制冷公司;", companies());

		pick(view(main, R.id.btn_sheng), 1);
		search();
		assertEquals("西湖制冷公司;", companies());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("西湖制冷公司", text(row, R.id.title));
		// Rows prefix the phone and address with their labels. The address is province, city,
		// district and street joined.
		assertEquals("电话：13800000000", text(row, R.id.phone));
		assertEquals("地址：浙江省杭州市西湖区中山路1号", text(row, R.id.address));

		// City 0 with district 1 matches neither company, so the list becomes empty.
		pick(view(main, R.id.btn_shi), 0);
		pick(view(main, R.id.btn_qu), 1);
		search();
		assertEquals("", companies());

		// a new province resets 市 and 区
		pick(view(main, R.id.btn_sheng), 0);
		assertEquals("选择市", ((TextView) view(main, R.id.btn_shi)).getText().toString());
		assertEquals("选择区", ((TextView) view(main, R.id.btn_qu)).getText().toString());
	}

	@Test
	public void searchByCompanyName() throws Exception {
		openMerchants();
		((EditText) view(main, R.id.et_search)).setText("天河");
		search();
		assertEquals("天河空调公司;", companies());
	}

	@Test
	public void cancelledPickerLeavesItsLevelOpen() throws Exception {
		openMerchants();
		// A third company in the same province but another city shows how far each filter level
		// reaches.
		register("ningbo", 1, "宁波制冷公司", "2", "浙江省", "22", "宁波市", "221", "海曙区");
		cancel(view(main, R.id.btn_sheng));
		search();
		assertEquals("天河空调公司;西湖制冷公司;宁波制冷公司;", companies());
		// 市 waits for a chosen province
		view(main, R.id.btn_shi).performClick();
		assertEquals(View.GONE, MainActivity.loading.getVisibility());

		pick(view(main, R.id.btn_sheng), 1);
		// Cancelling the city keeps only the province filter, so both companies in that province
		// remain.
		cancel(view(main, R.id.btn_shi));
		search();
		assertEquals("西湖制冷公司;宁波制冷公司;", companies());
	}

	@Test
	public void areaWithoutSubareasConfirmsNothing() throws Exception {
		// The new province becomes index 3, and the new city under area 1 becomes city index 2.
		// Picking index 0 under either one is expected to leave its button prompt unchanged, so
		// nothing is confirmed at that level.
		server.data.getJSONArray("areas").put(new JSONObject("{\"id\": 4, \"level\": 1, \"names\": \"海南省\", \"pid\": 0}"))
				.put(new JSONObject("{\"id\": 13, \"level\": 2, \"names\": \"珠海市\", \"pid\": 1}"));
		openMerchants();
		pick(view(main, R.id.btn_sheng), 3);
		pick(view(main, R.id.btn_shi), 0);
		assertEquals("选择市", ((TextView) view(main, R.id.btn_shi)).getText().toString());
		pick(view(main, R.id.btn_sheng), 0);
		pick(view(main, R.id.btn_shi), 2);
		pick(view(main, R.id.btn_qu), 0);
		assertEquals("选择区", ((TextView) view(main, R.id.btn_qu)).getText().toString());
		// The search runs with province 0 and city 2 and no district, and returns nothing.
		search();
		assertEquals("", companies());
	}

	@Test
	public void searchFailingAfterLeavingIsDropped() throws Exception {
		openMerchants();
		// a user record the server cannot read makes the search fail
		server.users.add(new JSONObject());
		MerchantFragment merchants = (MerchantFragment) shown(main);
		view(main, R.id.btn_search).performClick();
		// Waiting for the message without handling it lets the user leave before the failure is
		// processed.
		waitForMessage(merchants.handler, 1); // LOAD_FAIL
		main.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		// The late failure, run after leaving, must not bring the loading view back.
		assertEquals(View.GONE, MainActivity.loading.getVisibility());
	}
}
