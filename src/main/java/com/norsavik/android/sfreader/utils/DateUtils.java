/*
 * Tells whether a timestamp is today by comparing its year and day of year with the current ones
 * in the default time zone.
 */
package com.norsavik.android.sfreader.utils;

import java.util.Calendar;

/** Date helpers. */
public class DateUtils {

    /** Whether the time (ms since the epoch) falls on today's local calendar date. */
    public static boolean isToday(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        // Both year and day of year must match, so the same date one year earlier is not today.
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
    }
}
