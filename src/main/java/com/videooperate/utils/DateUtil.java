package com.videooperate.utils;

import java.util.Locale;

/** Time texts for the recording countdown. */
public class DateUtil {

    /** Milliseconds as "mm:ss", or "h:mm:ss" from one hour on. */
    public static String getTime(int millis) {
        int seconds = millis / 1000;
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }
}
