/*
 * Static helpers that format and parse dates with a new SimpleDateFormat under the CHINA locale on
 * each call, and shift dates by whole days.
 */
package com.evladex.ding.dong.school.utils.general;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期：day为yyyy-MM-dd，服务器时间为yyyy-MM-dd HH:mm:ss
 */
public class DateUtils {
	private static final String DAY = "yyyy-MM-dd";
	private static final String WHOLE = "yyyy-MM-dd HH:mm:ss";

	private static String format(Date date, String pattern) {
		// A fresh formatter on each call avoids sharing a SimpleDateFormat, which is not
		// thread-safe.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	public static String getDateString(Date date) {
		return format(date, DAY);
	}

	/**
	 * 服务器时间的日期部分
	 */
	public static String getDateString(String time) {
		return getDateString(string2Date(time));
	}

	public static String getDateWholeString(Date date) {
		return format(date, WHOLE);
	}

	/**
	 * 月-日 时:分
	 */
	public static String getMiddleTime(String time) {
		return format(string2Date(time), "MM-dd HH:mm");
	}

	public static Date getDate(String day) {
		try {
			return new SimpleDateFormat(DAY, Locale.CHINA).parse(day);
		} catch (ParseException e) {
			// Bad input gives the current time instead of an error, so callers cannot tell it
			// apart from a real date.
			return new Date();
		}
	}

	public static Date string2Date(String time) {
		try {
			return new SimpleDateFormat(WHOLE, Locale.CHINA).parse(time);
		} catch (ParseException e) {
			// Falls back to day-only parsing, so a plain yyyy-MM-dd string gives midnight of that
			// day and anything else gives the current time.
			return getDate(time);
		}
	}

	public static Date getBeforeDay(Date date) {
		return addDays(date, -1);
	}

	public static Date getNextDay(Date date) {
		return addDays(date, 1);
	}

	private static Date addDays(Date date, int days) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Calendar.add carries across months and years, so one day before the 1st of a month is
		// the last day of the previous month.
		c.add(Calendar.DAY_OF_MONTH, days);
		return c.getTime();
	}
}
