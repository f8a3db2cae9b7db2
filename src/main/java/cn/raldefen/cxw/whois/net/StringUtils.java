/*
 * Static helpers for strings, dates and screen sizes, each independent of the others and keeping
 * no state.
 */
package cn.raldefen.cxw.whois.net;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class StringUtils {

	public static boolean isNullOrEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * Replaces every occurrence of oldStr in text with newStr.
	 */
	public static String strReplace(String oldStr, String newStr, String text) {
		return text.replace(oldStr, newStr);
	}

	/**
	 * The yyyy-MM-dd date of a time such as "2008-03-12 10:22:31"; text that is no date is returned
	 * as it is.
	 */
	public static String getDateData(String time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			// parse(String) stops after the day and ignores the rest, so the time part of the
			// input needs no pattern of its own.
			return format.format(format.parse(time));
		} catch (ParseException e) {
			return time;
		}
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Rounds to nearest for positive values: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5
		// px; the cast truncates toward zero.
		return (int) (dpValue * scale + 0.5f);
	}
}
