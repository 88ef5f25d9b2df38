/*
 * Tests DateUtil: rejection of zero and future times, the span between two dates in seconds, and
 * the day names for recent dates.
 */
package com.zalvivik.ability;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateUtilTest {
	@Test
	public void zeroAndFutureTimesAreRejected() {
		try {
			DateUtil.getCurTime(0, null);
			fail();
		} catch (Exception e) {
			// The two methods throw with different messages, one ending in an exclamation mark.
			assertEquals("Date is Exception!", e.getMessage());
		}
		for (long d : new long[] { 0, System.currentTimeMillis() + 60000 }) {
			try {
				DateUtil.datMatches(d);
				fail("accepted " + d);
			} catch (Exception e) {
				assertEquals("Date is Exception", e.getMessage());
			}
		}
	}

	@Test
	public void timeBetweenCountsTheSecondsOfA40DaySpan() {
		Date dateAfter = new Date();
		// 40 × 86,400 = 3,456,000 seconds; the L keeps the millisecond product, 3,456,000,000,
		// from overflowing int. The later date is passed first.
		Date date = new Date(dateAfter.getTime() + 40L * 24 * 60 * 60 * 1000);
		assertEquals("3456000.0", DateUtil.getTimeBetween(date, dateAfter));
	}

	@Test
	public void datMatchesNamesTheLastTwoDaysOfThisMonth() throws Exception {
		Calendar now = Calendar.getInstance();
		String[] names = { "", "昨天", "前天" };
		for (int days = 0; days <= 3; days++) {
			Calendar day = (Calendar) now.clone();
			day.add(Calendar.DATE, -days);
			// Near a month's start, yesterday or the day before falls in the previous month and is
			// then expected as MM-dd, like day 3.
			boolean thisMonth = day.get(Calendar.MONTH) == now.get(Calendar.MONTH);
			String expected = thisMonth && days < 3 ? names[days]
					: new SimpleDateFormat("MM-dd").format(day.getTime());
			assertEquals(expected, DateUtil.datMatches(day.getTimeInMillis()));
		}
	}
}
