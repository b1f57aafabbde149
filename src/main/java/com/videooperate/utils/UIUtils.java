package com.videooperate.utils;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The application context and the main thread, for the album and music classes. MainApplication
 * calls init before anything else uses it.
 */
public class UIUtils {

    private static Application sApplication;
    private static Handler sHandler;

    public static void init(Application application) {
        sApplication = application;
        sHandler = new Handler(Looper.getMainLooper());
    }

    public static Context getContext() {
        return sApplication;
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

    public static int dip2px(int dip) {
        return (int) (dip * sApplication.getResources().getDisplayMetrics().density + 0.5f);
    }
}
