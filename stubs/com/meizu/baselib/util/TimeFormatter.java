// Stand-in for the maker's closed base library (com.meizu.baselib.util): formats a server time (epoch
// seconds or milliseconds as text, or "yyyy-MM-dd HH:mm:ss") for display, relative when recent.
package com.meizu.baselib.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TimeFormatter {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /** Milliseconds of the given time text, or -1 when it is not a time. */
    static long parse(String time) {
        if (time == null) {
            return -1;
        }
        time = time.trim();
        try {
            long value = Long.parseLong(time);
            // Ten digits or fewer are seconds.
            return value < 100000000000L ? value * 1000 : value;
        } catch (NumberFormatException e) {
            try {
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time).getTime();
            } catch (ParseException e2) {
                return -1;
            }
        }
    }

    public static String format(String time) {
        long millis = parse(time);
        if (millis < 0) {
            return time == null ? "" : time;
        }
        long diff = System.currentTimeMillis() - millis;
        if (diff < MINUTE) {
            return "刚刚";
        }
        if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        }
        if (diff < DAY) {
            return diff / HOUR + "小时前";
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        String pattern = then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)
                ? "MM-dd HH:mm" : "yyyy-MM-dd";
        return new SimpleDateFormat(pattern, Locale.US).format(then.getTime());
    }

    public static String formatDate(String time) {
        long millis = parse(time);
        if (millis < 0) {
            return time == null ? "" : time;
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(millis);
    }
}
