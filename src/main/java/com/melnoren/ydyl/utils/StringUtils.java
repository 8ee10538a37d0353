/*
 * Turns a timestamp string into a Chinese relative time.
 */
package com.melnoren.ydyl.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringUtils {
	/** "yyyy-MM-dd HH:mm:ss" as 刚刚, N分钟前, N小时前, N天前, or the date itself after ten days. */
	public static String friendly_time(String sdate) {
		Date time;
		try {
			time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(sdate);
		} catch (ParseException | NullPointerException e) {
			// Null gives an empty string, and unparseable text comes back unchanged.
			return sdate == null ? "" : sdate;
		}
		// Counts whole minutes, truncated. A time in the future gives a negative count and so
		// shows as 刚刚.
		long minutes = (System.currentTimeMillis() - time.getTime()) / 60000;
		if (minutes < 1) {
			return "刚刚";
		}
		if (minutes < 60) {
			return minutes + "分钟前";
		}
		if (minutes < 24 * 60) {
			// Uses integer division, so 90 minutes gives 1小时前 and 1439 gives 23小时前.
			return minutes / 60 + "小时前";
		}
		if (minutes < 10 * 24 * 60) {
			return minutes / (24 * 60) + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(time);
	}
}
