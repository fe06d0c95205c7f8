/*
 * Formats the current local time as text and returns "Fail" only if formatting throws.
 */
package com.TalveDex.Util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
	
	public static String getDateEN() {//当前日期用英语表示
		String ret = "Fail";
		try {
			// Gives fourteen digits from year down to second, with no separators and a 24-hour
			// clock.
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
			Date date = new Date(System.currentTimeMillis());
			ret = format.format(date);
		} catch (Exception e) {

		}
		return ret;

	}
	
	public static String getTodayDate() {//当前年月日
		String ret = "Fail";
		try {
			// Joins year, month and day with hyphens; month and day are zero-padded to two digits.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			Date date = new Date(System.currentTimeMillis());
			ret = format.format(date);
		} catch (Exception e) {

		}
		return ret;

	}

}
