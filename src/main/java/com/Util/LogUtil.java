/*
 * Hooks one set of lifecycle callbacks into the Application object, which then calls them for each
 * activity of the process. Only creation, resume and destruction are passed to Dbug.i with the
 * activity's simple class name; the other callbacks do nothing.
 */
package com.Util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.fh.util.Dbug;

/**
 * Logs the life cycle of every activity of the application (registUtil registers it once).
 */
public class LogUtil {

    private static final String TAG = "LogUtil";
    private static boolean registered;

    public static synchronized void registUtil(Context context) {
        // The flag is guarded by the method's lock and keeps repeated calls from adding duplicate
        // callbacks. When the application context is not an Application, nothing is registered and
        // the flag stays false, so a later call may still succeed.
        if (registered || !(context.getApplicationContext() instanceof Application)) return;
        registered = true;
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(
                new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                        Dbug.i(TAG, "created " + activity.getClass().getSimpleName());
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                        Dbug.i(TAG, "resumed " + activity.getClass().getSimpleName());
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        Dbug.i(TAG, "destroyed " + activity.getClass().getSimpleName());
                    }
                });
    }
}
