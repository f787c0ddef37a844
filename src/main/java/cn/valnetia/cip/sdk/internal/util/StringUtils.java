package cn.valnetia.cip.sdk.internal.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 字符串工具类
 *
 */
public class StringUtils {

	private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

	/**
	 * True for null and "" only. Blank strings such as " " are not empty.
	 */
	public static boolean isEmpty(String value) {
		return value == null || value.length() == 0;
	}

	/**
	 * Formats as yyyy-MM-dd HH:mm:ss in the default time zone. A new SimpleDateFormat is made on
	 * every call, as it is not thread-safe.
	 */
	public static String formatDateTime(Date date) {
		return new SimpleDateFormat(DATE_TIME_PATTERN).format(date);
	}
}
