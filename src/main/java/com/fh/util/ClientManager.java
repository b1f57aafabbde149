package com.fh.util;

import com.jieli.lib.dv.control.DeviceClient;

/**
 * Holds the one TCP command client of the HD (JieLi) camera link. release drops it; the next
 * getClient makes a fresh one.
 */
public class ClientManager {
    private static DeviceClient sClient;

    public static synchronized DeviceClient getClient() {
        if (sClient == null) {
            sClient = new DeviceClient(false);
        }
        return sClient;
    }

    public static synchronized void release() {
        sClient = null;
    }
}
