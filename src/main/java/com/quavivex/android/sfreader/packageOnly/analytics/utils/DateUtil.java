/*
 * Formats and parses date-time text with SimpleDateFormat. Each call builds a new format instance,
 * so the methods share no state between calls.
 */
package com.quavivex.android.sfreader.packageOnly.analytics.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date text helpers.
 */
public final class DateUtil {

	/** Pattern used when none is given. */
	public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

	private DateUtil() {
	}

	/** The current time as text in pattern (DEFAULT_PATTERN when null). */
	public static String now(String pattern) {
		return new SimpleDateFormat(pattern == null ? DEFAULT_PATTERN : pattern).format(new Date());
	}

	/**
	 * Milliseconds from start to end, both text in pattern (DEFAULT_PATTERN when null); 0 when
	 * either does not parse.
	 */
	public static long duration(String start, String end, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern == null ? DEFAULT_PATTERN : pattern);
		try {
			// With the default pattern, a start of 10:00:00 and an end of 10:01:30 on the same day
			// give 90000. An end before the start gives a negative result.
			return format.parse(end).getTime() - format.parse(start).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}
}
