/*
 * Stand-in for the HiSilicon camera library's MessageService (not served by any registry): the
 * service the app starts for the camera's event subscription. Nothing in the app reads those
 * events (the screen's receiver has no case for them), so it holds no subscription.
 */
package com.hisilicon.cameralib.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MessageService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
