/*
 * Formats dates and Unix-second timestamps with SimpleDateFormat patterns, and parses timestamp
 * text that may be in scientific notation.
 */
package com.melnoren.ydyl.utils;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

	public static String getDateFormat(Date date, String format) {
		SimpleDateFormat myFmt = new SimpleDateFormat(format);
		return myFmt.format(date);
	}

	public static Long getTimeByBigDecimal(String timestamp) {
		Long startTime;
        if(timestamp.toLowerCase().contains("e")){
        	//经常出现1.424928604E9这样的数，需要做转化处理
        	BigDecimal bdTime = new BigDecimal(timestamp);
        	// toPlainString expands the exponent, e.g. "2.5E3" becomes "2500"; a leftover fraction
        	// would make Long.valueOf throw.
        	startTime = Long.valueOf(bdTime.toPlainString());
        } else {
        	startTime = Long.valueOf(timestamp);
        }
        return startTime;
	}

	public static String timestampToStr(long dateline) {
		return timestampToStr(dateline, "yyyy.MM.dd HH:mm:ss");
	}

	public static String timestampToStr(long dateline, String format) {
		long longValue = getTimeByBigDecimal(Long.toString(dateline));
		// Input is in seconds, so it is multiplied by 1000 to get the milliseconds Timestamp
		// expects; the output uses the default time zone.
		Timestamp timestamp = new Timestamp(longValue * 1000);
		SimpleDateFormat df=new SimpleDateFormat(format);
		return df.format(timestamp);
	}
}
