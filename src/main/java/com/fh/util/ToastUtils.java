/*
 * Every overload ends in show(String, Activity). That method uses the activity if one is given,
 * otherwise the context stored by init, and it drops the call when there is no context or no
 * message. On the main looper the toast is shown at once; from any other thread it is posted
 * through a main-looper Handler. Overloads without an activity show nothing until init has run.
 */
package com.fh.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts from any thread, shown on the main thread with the application context given to
 * init (or with the given activity).
 */
public class ToastUtils {

    private static Context sContext;
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void init(Context context) {
        // Keeps the application context when there is one, so that no activity is held in this
        // static field.
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void show(String msg) {
        show(msg, null);
    }

    public static void show(int resId) {
        show(resId, null);
    }

    public static void show(int resId, Activity activity) {
        Context ctx = activity != null ? activity : sContext;
        // Resolving the string resource needs a context, so the overload returns early when none
        // is available.
        if (ctx == null) return;
        show(ctx.getString(resId), activity);
    }

    public static void show(final String msg, Activity activity) {
        final Context ctx = activity != null ? activity : sContext;
        if (ctx == null || msg == null) return;
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            sHandler.post(r);
        }
    }
}
