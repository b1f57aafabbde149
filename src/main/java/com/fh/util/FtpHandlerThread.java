package com.fh.util;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

/**
 * Worker thread of the settings screen for the firmware transfers; what it reports goes to the
 * UI handler set with setUIHandler.
 */
public class FtpHandlerThread extends HandlerThread {
    private final Context context;
    private final Application application;
    private Handler uiHandler;

    public FtpHandlerThread(String name, Context context, Application application) {
        super(name);
        this.context = context;
        this.application = application;
    }

    public void setUIHandler(Handler handler) {
        uiHandler = handler;
    }
}
