package com.videooperate.utils;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

/**
 * The application and its main thread, for the album and music classes. MainApplication calls
 * init at start.
 */
public class UIUtils {

    private static Handler sHandler;

    public static void init(Application application) {
        sHandler = new Handler(Looper.getMainLooper());
    }

    /** Runs r on the main thread: at once when called there, else posted. */
    public static void runOnUiThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            if (sHandler == null) {
                sHandler = new Handler(Looper.getMainLooper());
            }
            sHandler.post(r);
        }
    }
}
