/*
 * Parses and formats dates with three shared SimpleDateFormat patterns: timestamp with
 * milliseconds, timestamp, and month-day. Each method catches any exception, logs it and returns
 * null, so null is the caller's only sign of bad input. Loading the class also sets the
 * process-wide default time zone, which affects all other date code in the app.
 */
package cn.torritra.plotwiki.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {

	private static final String TAG = DateUtils.class.getSimpleName();

	private static SimpleDateFormat timeSFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss.S");
	private static SimpleDateFormat timeFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	private static SimpleDateFormat monthDayFormat = new SimpleDateFormat(
			"MM月dd日");

	static {
		// Changes the JVM default for the whole process, not just this class.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+8:00"));
	}

	public static Date parseTimeS(String dateStr) {
		Date date = null;
		try {
			// A null or mismatched string is caught like any other exception, and the method
			// returns null.
			date = timeSFormat.parse(dateStr);
		} catch (Exception e) {
			MyDebugUtils.e(TAG, e.toString());
		}
		return date;
	}

	public static Date parseTime(String dateStr) {
		Date date = null;
		try {
			date = timeFormat.parse(dateStr);
		} catch (Exception e) {
			MyDebugUtils.e(TAG, e.toString());
		}
		return date;
	}

	public static Date parseMonth(String dateStr) {
		Date date = null;
		try {
			date = monthDayFormat.parse(dateStr);
		} catch (Exception e) {
			MyDebugUtils.e(TAG, e.toString());
		}
		return date;
	}

	public static String formatMonth(Date date) {
		String resultDate = null;
		try {
			// A null date is caught too, so every formatter returns null for it.
			resultDate = monthDayFormat.format(date);
		} catch (Exception e) {
			MyDebugUtils.e(TAG, e.toString());
		}
		return resultDate;
	}

	public static String formatTime(Date date) {
		String resultDate = null;
		try {
			resultDate = timeFormat.format(date);
		} catch (Exception e) {
			MyDebugUtils.e(TAG, e.toString());
		}
		return resultDate;
	}

	public static String formatTimeS(Date date) {
		String resultDate = null;
		try {
			resultDate = timeSFormat.format(date);
		} catch (Exception e) {
			MyDebugUtils.e(TAG, e.toString());
		}
		return resultDate;
	}

}
