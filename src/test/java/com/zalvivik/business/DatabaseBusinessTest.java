/*
 * Tests the local tables behind DatabaseBusiness. Adding a good that is already in the cart raises
 * its count instead of adding a row, and goods can be removed one at a time or all cleared. The
 * user table holds one row, replaced on each save.
 */
package com.zalvivik.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.zalvivik.business.data.pojo.Good;
import com.zalvivik.business.data.pojo.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatabaseBusinessTest {
	Context context = RuntimeEnvironment.getApplication();

	/**
	 * Minimal good: only id, name and member price are set.
	 */
	Good good(int id) {
		Good good = new Good();
		good.id = id;
		good.name = "商品" + id;
		good.memberPrice = 1999.5;
		return good;
	}

	@Test
	public void cartAddsCountsRemovesAndClears() throws Exception {
		DatabaseBusiness.addGoodToCart(context, good(1), 2);
		// Same id again, so the count becomes 2 + 3 = 5 in the one row and the cart holds two
		// rows.
		DatabaseBusiness.addGoodToCart(context, good(1), 3);
		DatabaseBusiness.addGoodToCart(context, good(2), 1);
		assertEquals(2, DatabaseBusiness.getCartData(context).size());
		assertEquals(5, DatabaseBusiness.isExit(context, 1).count);
		assertEquals(1999.5, DatabaseBusiness.isExit(context, 1).memberPrice, 0);

		DatabaseBusiness.removeGoodFromCart(context, good(1));
		assertNull(DatabaseBusiness.isExit(context, 1));
		assertEquals(1, DatabaseBusiness.getCartData(context).size());

		DatabaseBusiness.clearCart(context);
		// An empty cart reads back as null, not as an empty list.
		assertNull(DatabaseBusiness.getCartData(context));
	}

	@Test
	public void userTableHoldsOnlyTheLastSavedUser() throws Exception {
		assertNull(DatabaseBusiness.getUser(context));
		User a = new User();
		a.userId = "1";
		a.userName = "zhang";
		a.provinceName = "广东省";
		a.types = 1;
		DatabaseBusiness.saveUser(context, a);
		User b = new User();
		b.userId = "2";
		b.userName = "li";
		b.types = 2;
		DatabaseBusiness.saveUser(context, b);

		User read = DatabaseBusiness.getUser(context);
		assertEquals("2", read.userId);
		assertEquals("li", read.userName);
		assertEquals(2, read.types);
		// Nothing of the first user survives: b never set provinceName, and it reads back null.
		assertNull(read.provinceName);
	}
}
