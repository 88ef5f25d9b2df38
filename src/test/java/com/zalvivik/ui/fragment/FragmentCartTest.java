/*
 * Covers the cart screen, which lists the goods stored in the app database, changes their counts
 * and removes them. The test methods write rows with store() before they call openCart(), because
 * the list is built when the cart opens. row() asks the adapter for a fresh view each time, so
 * every check sees the current data rather than a recycled view. Pay with an empty cart only shows
 * a toast, and with goods it opens the order form.
 */
package com.zalvivik.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvivik.AppDriver;
import com.zalvivik.R;
import com.zalvivik.business.DatabaseBusiness;
import com.zalvivik.business.data.pojo.Good;
import com.zalvivik.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class FragmentCartTest extends AppDriver {
	MainActivity main;
	ListView list;

	/**
	 * Only id, name and memberPrice are set, and these are all the cart row is checked for.
	 */
	void store(int id, String name, double price, int count) throws Exception {
		Good good = new Good();
		good.id = id;
		good.name = name;
		good.memberPrice = price;
		DatabaseBusiness.addGoodToCart(main, good, count);
	}

	/**
	 * Each call opens the cart again and keeps its list, so rows written since the last open show
	 * up.
	 */
	void openCart() {
		main.findViewById(R.id.layout_cart).performClick();
		list = (ListView) view(main, R.id.listView);
	}

	/** The row at position as the list shows it now. */
	View row(int position) {
		// A null convertView forces a newly inflated row, so no stale view can hide a change in
		// count.
		return list.getAdapter().getView(position, null, list);
	}

	String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void cartListsStoredGoodsAndPays() throws Exception {
		main = startMain();
		openCart();
		// With nothing stored, pay stays on the cart and only shows a toast.
		view(main, R.id.btn_pay).performClick();
		assertEquals("购物车为空", ShadowToast.getTextOfLatestToast());
		view(main, R.id.iv_back).performClick();
		assertTrue(shown(main) instanceof ImageFragment);
		// Going back home starts a banner load, and the test waits for it before it touches the
		// cart again.
		waitFor(() -> MainActivity.loading.getVisibility() == View.GONE);

		store(1, "格力 1.5匹 挂机 KFR-35GW", 2999, 2);
		store(3, "格力 3匹 柜机 KFR-72LW", 7999, 1);
		openCart();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("格力 1.5匹 挂机 KFR-35GW", text(row(0), R.id.tv_name));
		// The row shows memberPrice as Java prints a double, so 2999 appears as "2999.0".
		assertEquals("2999.0", text(row(0), R.id.tv_marketPrice));
		assertEquals("2", text(row(0), R.id.list_item_cart_num));

		view(main, R.id.btn_pay).performClick();
		assertTrue(shown(main) instanceof CreateOrderFragment);
		assertEquals(2, ((CreateOrderFragment) shown(main)).goods.size());
	}

	@Test
	public void plusAndMinusChangeTheStoredCount() throws Exception {
		main = startMain();
		store(1, "格力 1.5匹 挂机 KFR-35GW", 2999, 2);
		openCart();
		row(0).findViewById(R.id.addonecart).performClick();
		assertEquals("3", text(row(0), R.id.list_item_cart_num));
		assertEquals(3, DatabaseBusiness.isExit(main, 1).count);
		// Three presses from 3 would reach 0 if there were no floor.
		for (int i = 0; i < 3; i++) {
			row(0).findViewById(R.id.subonecart).performClick();
		}
		// the minus stops at one, and the good stays in the cart
		assertEquals("1", text(row(0), R.id.list_item_cart_num));
		assertEquals(1, DatabaseBusiness.isExit(main, 1).count);

		main.getSupportFragmentManager().popBackStack();
		// home reloads its banner; ImageFragment's reply must not land after it is left
		waitFor(() -> MainActivity.loading.getVisibility() == View.GONE);
		// Reopening reads the counts back from the database, which shows that the change was
		// stored and not only shown.
		openCart();
		assertEquals("1", text(row(0), R.id.list_item_cart_num));
	}

	@Test
	public void deleteAsksThenRemovesTheGood() throws Exception {
		main = startMain();
		store(1, "格力 1.5匹 挂机 KFR-35GW", 2999, 1);
		store(3, "格力 3匹 柜机 KFR-72LW", 7999, 1);
		openCart();
		row(0).findViewById(R.id.iv_delete).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("要将商品从购物车移除吗？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The list may shrink after the dialog click returns, so the count is polled instead of
		// read once.
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals(3, ((Good) list.getAdapter().getItem(0)).id);
		assertNull(DatabaseBusiness.isExit(main, 1));
	}
}
