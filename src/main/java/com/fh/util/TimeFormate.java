/*
 * Each call builds a new SimpleDateFormat with the US locale and the default time zone, so the
 * static methods need no shared formatter between threads.
 */
package com.fh.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time formatting for log lines and file lists.
 */
public class TimeFormate {

    public static final String yyyyMMddHHmmss = "yyyy-MM-dd HH:mm:ss";

    public static String getFormatedDateTime(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    public static String formatYMD_HMS(long millis) {
        return getFormatedDateTime(yyyyMMddHHmmss, millis);
    }
}
