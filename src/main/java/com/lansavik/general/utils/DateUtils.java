/*
 * Parses a date string with a caller-given pattern in the default locale.
 */
package com.lansavik.general.utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 * 
 *
 */
public class DateUtils {

	/**
	 * 将时间字符串解析为时间
	 *
	 * @param dateStr 时间字符串
	 * @param pattern 解析时间的规则
	 * @return
	 */
	public static Date getDate(String dateStr, String pattern) {
		// With a ParsePosition, a mismatch returns null instead of throwing; text after a matching
		// prefix is ignored.
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
		ParsePosition pos = new ParsePosition(0);
		return sdf.parse(dateStr, pos);
	}

}
