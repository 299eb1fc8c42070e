// Stand-in for the NIM UI kit (com.netease.nim.uikit.common.util.sys.TimeUtil): the time helpers the app calls.
package com.netease.nim.uikit.common.util.sys;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimeUtil {

    private static final long DAY_MS = 24L * 3600L * 1000L;

    private TimeUtil() {
    }

    /** Whether time (ms since the epoch) lies within the last days days, as the app's caller reads it. */
    public static boolean isEarly(int days, long time) {
        return System.currentTimeMillis() - time <= days * DAY_MS;
    }

    /** Now, formatted with pattern (e.g. "yyyy-MM-dd HH:mm"). */
    public static String getNowDateTime(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }
}
