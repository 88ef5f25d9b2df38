/*
 * Checks the goods list screen, reached either from a series image on home or from the search box.
 * The helper list() waits until loading ends, and names() joins the goods between the header row
 * and the footer row. The tests check the series title, the prices and the strike-through, the
 * call button and search results. They also check the empty view for no match, tapping a good and
 * keeping a search across recreation.
 */
package com.zalvivik.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Paint;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvivik.AppDriver;
import com.zalvivik.R;
import com.zalvivik.business.data.pojo.Good;
import com.zalvivik.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class GoodsListTest extends AppDriver {
	MainActivity main;

	/**
	 * The list view is found at once, but its rows are only complete after the loading indicator
	 * hides.
	 */
	ListView list() throws InterruptedException {
		final ListView list = (ListView) view(main, R.id.listView);
		waitFor(() -> MainActivity.loading.getVisibility() == View.GONE);
		return list;
	}

	/** The goods listed, without the header and footer rows. */
	String names(ListView list) {
		StringBuilder sb = new StringBuilder();
		// Starts at 1 and stops before the last row, skipping the header and footer. With 4 rows,
		// only positions 1 and 2 are read.
		for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
			sb.append(((Good) list.getAdapter().getItem(i)).name).append(";");
		}
		return sb.toString();
	}

	@Test
	public void seriesListsOnlyItsGoodsWithPrices() throws Exception {
		main = startMain();
		main.findViewById(R.id.iv2).performClick();
		ListView list = list();
		assertEquals("柜机系列", ((TextView) view(main, R.id.title)).getText().toString());
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals("格力 3匹 柜机 KFR-72LW;海尔 2匹 柜机 KFR-50LW;", names(list));
		// Position 1 is the first good, because position 0 is the header.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("7999.0", ((TextView) row.findViewById(R.id.tv_newPrice)).getText().toString());
		TextView old = (TextView) row.findViewById(R.id.tv_oldPrice);
		assertEquals("￥8999.0", old.getText().toString());
		// The old price must be struck through by the paint flag, not only prefixed with ￥.
		assertTrue((old.getPaint().getFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);

		view(main, R.id.tv_call).performClick();
		// Only the intent action is checked. The call is not placed.
		assertEquals("android.intent.action.CALL", shadowOf(main).getNextStartedActivity().getAction());
	}

	@Test
	public void searchHidesTitleAndListsMatchingNames() throws Exception {
		main = startMain();
		((EditText) main.findViewById(R.id.et_search)).setText("格力");
		main.findViewById(R.id.btn_search).performClick();
		ListView list = list();
		// Search results hide the series title bar, unlike a series list.
		assertEquals(View.GONE, view(main, R.id.layout_title).getVisibility());
		assertEquals("格力 1.5匹 挂机 KFR-35GW;格力 3匹 柜机 KFR-72LW;格力 1.5匹 云空调 KFR-35GW/Y;", names(list));
	}

	@Test
	public void searchWithNoMatchShowsEmptyView() throws Exception {
		main = startMain();
		((EditText) main.findViewById(R.id.et_search)).setText("三菱");
		main.findViewById(R.id.btn_search).performClick();
		ListView list = list();
		// No match swaps the list for the empty view with its message.
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(View.VISIBLE, view(main, R.id.empty).getVisibility());
		assertEquals("暂无商品", ((TextView) view(main, R.id.msg)).getText().toString());
		// an answer with no goods, not a failed request
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tappingAGoodOpensThatGood() throws Exception {
		main = startMain();
		main.findViewById(R.id.iv1).performClick();
		ListView list = list();
		// position 2: the header row, then the first and second goods
		list.performItemClick(null, 2, 2);
		assertTrue(shown(main) instanceof GoodDetailFragment);
		waitFor(() -> "美的 大1匹 挂机 KFR-26GW".equals(((TextView) view(main, R.id.textView1)).getText().toString()));
		// The detail keeps the title of the series it was opened from.
		assertEquals("挂机系列", ((TextView) view(main, R.id.title)).getText().toString());
	}

	@Test
	public void searchSurvivesRecreation() throws Exception {
		main = startMain();
		((EditText) main.findViewById(R.id.et_search)).setText("格力");
		main.findViewById(R.id.btn_search).performClick();
		list();
		// The search text and results must come back without typing the search again.
		main = recreate();
		ListView list = list();
		assertEquals(View.GONE, view(main, R.id.layout_title).getVisibility());
		assertEquals("格力 1.5匹 挂机 KFR-35GW;格力 3匹 柜机 KFR-72LW;格力 1.5匹 云空调 KFR-35GW/Y;", names(list));
	}
}
