package com.fh.util;

import java.util.Locale;

/**
 * Time labels for the recording timer.
 */
public class Common {

    /** Seconds as "mm:ss" (minutes keep counting past 59). */
    public static String intToTime(int seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** Seconds as "HH:mm:ss". */
    public static String intToTime2(long seconds) {
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }
}
