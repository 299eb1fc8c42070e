/*
 * Parses a date against a list of patterns, where the first match wins, then places it on the
 * calendar of the device's default time zone against now. The Chinese variant tries the Chinese
 * patterns first and then the plain ones. compare parses leniently with one pattern given by the
 * caller, and getCurrentDate only formats now.
 */
package com.quavivex.android.sfreader.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the server writes them ("yyyy-MM-dd HH:mm:ss"), placed against today for display:
 * {@link #dateCompare(String)} tells today, yesterday, another year or earlier this year.
 */
public class DateCompareUtil {

	public static final int TODAY = 0;
	public static final int YESTERDAY = 1;
	/** In another calendar year than the current one. */
	public static final int OTHER_YEAR = 2;
	/** Earlier in the current year than yesterday (or a future date). */
	public static final int THIS_YEAR = 3;
	/** Not a date. */
	public static final int INVALID = -1;

	/**
	 * Longest pattern first: parse(String) accepts a match on the start of the text and ignores
	 * the rest, so "yyyy-MM-dd" tried first would also accept a full date-time text and drop its
	 * time.
	 */
	private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
	private static final String[] CHINESE_PATTERNS = {"yyyy年MM月dd日 HH:mm:ss", "yyyy年MM月dd日 HH:mm",
			"yyyy年MM月dd日"};

	private static Date parse(String text, String[] patterns) {
		return parse(text, patterns, false);
	}

	private static Date parse(String text, String[] patterns, boolean lenient) {
		if (text == null) {
			return null;
		}
		for (String p : patterns) {
			// A new format for each pattern and call, because SimpleDateFormat keeps parse state
			// and is not safe to share between threads; Locale.CHINA fixes the locale the patterns
			// are read with.
			SimpleDateFormat sdf = new SimpleDateFormat(p, Locale.CHINA);
			sdf.setLenient(lenient);
			try {
				return sdf.parse(text.trim());
			} catch (ParseException e) {
				// next pattern
			}
		}
		return null;
	}

	private static int place(Date date) {
		if (date == null) {
			return INVALID;
		}
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		// A date in another year can still be yesterday: on the first day of a year, the last day
		// of the year before returns YESTERDAY, not OTHER_YEAR.
		if (then.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
			Calendar yesterday = (Calendar) now.clone();
			yesterday.add(Calendar.DAY_OF_YEAR, -1);
			if (sameDay(then, yesterday)) {
				return YESTERDAY;
			}
			return OTHER_YEAR;
		}
		if (sameDay(then, now)) {
			return TODAY;
		}
		Calendar yesterday = (Calendar) now.clone();
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		if (sameDay(then, yesterday)) {
			return YESTERDAY;
		}
		return THIS_YEAR;
	}

	private static boolean sameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	/** Where "yyyy-MM-dd HH:mm:ss" (or without seconds or time) lies against today. */
	public static int dateCompare(String date) {
		return place(parse(date, PATTERNS));
	}

	/** As {@link #dateCompare(String)}, for "yyyy年MM月dd日 HH:mm:ss" and the plain forms. */
	public static int dateCompareWithChinese(String date) {
		Date d = parse(date, CHINESE_PATTERNS);
		return place(d != null ? d : parse(date, PATTERNS));
	}

	/**
	 * Compares two dates written in pattern: above 0 when first is later, below 0 when earlier,
	 * 0 when equal. Text that is not a date counts as earlier than any date. Parsing is lenient, so
	 * "yyyy-MM-dd 24:00" (how task end dates are written) is the end of that day.
	 */
	public static int compare(String first, String second, String pattern) {
		Date a = parse(first, new String[]{pattern}, true);
		Date b = parse(second, new String[]{pattern}, true);
		if (a == null || b == null) {
			// With one side unparsable the result is -1 or 1, and 0 when both fail; for example,
			// first null and second valid gives 0 - 1 = -1.
			return (a == null ? 0 : 1) - (b == null ? 0 : 1);
		}
		return a.compareTo(b);
	}

	/** Now as "yyyyMMddHHmmss", used to name saved pictures. */
	public static String getCurrentDate() {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
	}
}
