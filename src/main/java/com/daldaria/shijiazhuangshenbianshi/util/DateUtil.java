package com.daldaria.shijiazhuangshenbianshi.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats epoch milliseconds as local time to the minute. Server times given in seconds must be
 * multiplied by 1000 first.
 */
public class DateUtil {

	/**
	 * 毫秒转为本地时间, 如 2015-06-01 08:45
	 */
	public static String time2StringFormat(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
	}
}
