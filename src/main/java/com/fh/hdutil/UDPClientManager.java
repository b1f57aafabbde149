package com.fh.hdutil;

import com.jieli.lib.dv.control.DeviceClient;

/**
 * Holds the one UDP command client of the HD (JieLi) camera link, used for the flight-control
 * burst. release drops it; the next getClient makes a fresh one.
 */
public class UDPClientManager {
    private static DeviceClient sClient;

    public static synchronized DeviceClient getClient() {
        if (sClient == null) {
            sClient = new DeviceClient(true);
        }
        return sClient;
    }

    public static synchronized void release() {
        sClient = null;
    }
}
