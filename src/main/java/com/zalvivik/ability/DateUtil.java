/*
 * Static helpers that format, parse and compare times given as epoch milliseconds, Date objects or
 * strings. Each call builds its own SimpleDateFormat, so no formatter is shared between calls or
 * threads. Day comparisons use the default time zone through Date's year, month and day getters,
 * while the HTTP helpers use a fixed English GMT format.
 */
package com.zalvivik.ability;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.ParseException;

/**
 * 时间工具类
 */
@SuppressLint("SimpleDateFormat")
public class DateUtil {

	public DateUtil() {
	}
	
	public static String getCurrentTime() throws Exception{
		SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return dataFormat.format(new Date(System.currentTimeMillis()));
	}
	
	public static long getDate(String s) throws Exception{
		return Long.parseLong(s);
	}
	
	/**
	 * Compares local calendar year, month and day only, so 00:01 and 23:59 of the same day give
	 * true.
	 */
	public static boolean isSameDate(long olddate, long curdate) {
		Date old = new Date(olddate);
		Date cur = new Date(curdate);
		if ((old.getYear() == cur.getYear()) && (old.getMonth() == cur.getMonth())
				&& (old.getDate() == cur.getDate())) {
			return true;
		} else {
			return false;
		}
	}
	
	public static String getCurTime(long l, String timematches) throws Exception {
		// Non-positive times are rejected; a null or empty pattern falls back to the full
		// date-time format.
		if (l <= 0) {
			throw new Exception("Date is Exception!");
		}
		
		if (timematches == null || "".equals(timematches)) {
			timematches = "yyyy-MM-dd HH:mm:ss";
		}
		
		Date date = new Date(l);
		SimpleDateFormat format = new SimpleDateFormat(timematches);
		return format.format(date);
	}
	
	public static String datMatches(long d) throws Exception {
		// Only times after the epoch and no later than now pass.
		if (d <= 0 || d > System.currentTimeMillis()) {
			throw new Exception("Date is Exception");
		}
		if (d > System.currentTimeMillis()) {
			throw new Exception("Date after curDate  Exception");
		}
		
		Date date = new Date(d);
		Date curDate = new Date(System.currentTimeMillis());
		int year = date.getYear() * 1000;
		int month = date.getMonth() * 100;
		int day = date.getDate();
		int curYear = curDate.getYear() * 1000;
		int curMonth = curDate.getMonth() * 100;
		int curDay = curDate.getDate();
		// Because d is not in the future, this holds only when d falls in the current year and
		// month. A day difference of 0 then gives "", 1 gives 昨天 and 2 gives 前天. Anything else, or
		// an earlier month, gives MM-dd, so the last day of the previous month gives its MM-dd
		// rather than 昨天.
		if (curYear <= year && curMonth <= month) {
			if (curDay - day == 0) {
				return "";
			} else if (curDay - day == 1) {
				return "昨天";
			} else if (curDay - day == 2) {
				return "前天";
			} else {
				return getCurTime(d, "MM-dd");
			}
		} else {
			return getCurTime(d, "MM-dd");
		}
	}
	
	
	public static long getTimeInterval(long beginTime, long endTime)
			throws Exception {
		// Integer division truncates, so 2500 ms gives 2 seconds, and an end before the begin
		// gives a negative count.
		long timeInterval = (endTime - beginTime) / 1000;
		return timeInterval;
	}
	
	public static String string2SimpleDate(String date) {
		SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd");
		// Parses with the deprecated Date(String) constructor before formatting.
		String timeString = simple.format(new Date(date));
		return timeString;
	}
	
	public static String string2SimpleDate(String date, String formatStr) {
		SimpleDateFormat simple = new SimpleDateFormat(formatStr);
		String timeString = simple.format(new Date(date));
		return timeString;
	}

	/**
	 * String类型转换成Date类型
	 * 
	 * @param time
	 * @param formatStr
	 * @return
	 * @throws ParseException
	 * @throws NullPointerException
	 * @throws java.text.ParseException
	 */
	public static Date converToDate(String time, String formatStr)
			throws ParseException, NullPointerException,
			java.text.ParseException {
		if (time == null) {
			throw new NullPointerException();
		}
		SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
		Date date = sdf.parse(time);
		return date;
	}

	/**
	 * 计算两个时间相差的秒数
	 * @Title: getTimeBetween
	 * @param date
	 * @param dateAfter
	 * @return
	 */
	public static String getTimeBetween(Date date,Date dateAfter){
		double minute = 0;
		try {
			// Seconds by which date is later than dateAfter, divided as longs before widening, so
			// 1500 ms gives "1.0". A null argument is caught and leaves "0.0".
			minute = (date.getTime() - dateAfter.getTime())/1000;			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "" + minute;
	}
	
	private static SimpleDateFormat getHttpLastModifiedFormat() {
		// The UK locale keeps day and month names in English, as HTTP Last-Modified headers need.
		SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.UK);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format;
	}
	
	public static Date parseHttpLastModified(String lastModified) throws ParseException, java.text.ParseException {
		return getHttpLastModifiedFormat().parse(lastModified);		
	}
	
	public static String formatHttpLastModified(Date date) {
		return getHttpLastModifiedFormat().format(date);
	}
}
