/*
 * Turns dates into short English text: a relative "N units ago" phrase, or fixed time and date
 * patterns in the device locale. The relative phrase walks the unit table from largest to smallest
 * and stops at the first unit that fits at least once.
 */
package com.elnono.tenants.tenantname.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateUtils {
    private static final String[] UNITS = {"year", "month", "week", "day", "hour", "minute"};
    /**
     * Parallel to UNITS: a year counts as 365 days and a month as 30 days.
     */
    private static final long[] SECONDS = {31536000, 2592000, 604800, 86400, 3600, 60};

    public static String getTimeAgo(Date date) {
        // A date in the future gives a negative count, which never exceeds zero, so it returns
        // "just now".
        long seconds = (System.currentTimeMillis() - date.getTime()) / 1000;
        for (int i = 0; i < UNITS.length; i++) {
            long count = seconds / SECONDS[i];
            // Integer division picks the unit. 90000 seconds gives 0 years, months and weeks, then
            // 1 day, so the result is "1 day ago". 7200 seconds gives "2 hours ago", and anything
            // under 60 seconds is "just now".
            if (count > 0) return count + " " + UNITS[i] + (count > 1 ? "s" : "") + " ago";
        }
        return "just now";
    }

    public static String getHumanReadableTime(Date date) { return format("HH:mm", date); }

    public static String getHumanReadableDate(Date date) { return format("dd MMM yyyy", date); }

    public static String getHumanReadableDateAndTime(Date date) { return format("dd MMM yyyy HH:mm", date); }

    private static String format(String pattern, Date date) {
        // A new formatter is made per call, so no SimpleDateFormat instance is ever shared between
        // callers.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
