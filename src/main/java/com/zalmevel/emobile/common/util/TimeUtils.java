/*
 * Formats and parses dates with a new SimpleDateFormat per call, so no formatter is shared between
 * threads. The format methods return an empty string for null.
 */
package com.zalmevel.emobile.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * <p>时间工具</p>
 *
 */
public class TimeUtils {

	public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

	public static final String DATE_PATTERN = "yyyy-MM-dd";

	public static String getCurrentTimeString() {
		return getFormartString(new Date(), DATE_TIME_PATTERN);
	}

	public static String getCurrentDateString() {
		return getFormartString(new Date(), DATE_PATTERN);
	}

	public static String getTimeString(Date date) {
		return getFormartString(date, DATE_TIME_PATTERN);
	}

	public static String getFormartString(Date date, String pattern) {
		return date == null ? "" : new SimpleDateFormat(pattern).format(date);
	}

	public static String getFormartString(Calendar calendar, String pattern) {
		return calendar == null ? "" : getFormartString(calendar.getTime(), pattern);
	}

	/**
	 * 格式不符时返回null
	 */
	public static Date getString2Date(String date, String pattern) {
		try {
			// Parsing is lenient and reads only a leading match, so an out-of-range month rolls
			// into the next year and trailing text is ignored.
			return new SimpleDateFormat(pattern).parse(date);
		} catch (ParseException | NullPointerException e) {
			return null;
		}
	}

	/**
	 * 是否为yyyy-MM-dd格式的日期
	 */
	public static boolean isDateFormal(String date) {
		// The regex rejects extra text. Strict parsing then rejects impossible values such as
		// month 13 or day 31 in a 30-day month.
		if (date == null || !date.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN);
		format.setLenient(false);
		try {
			format.parse(date);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}
}
