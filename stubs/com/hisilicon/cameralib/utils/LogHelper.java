/*
 * Stand-in for the HiSilicon camera library's LogHelper (not served by any registry).
 */
package com.hisilicon.cameralib.utils;

import android.util.Log;

public class LogHelper {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
