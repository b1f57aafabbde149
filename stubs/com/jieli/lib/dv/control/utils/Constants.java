/*
 * Stand-in for the JieLi DV control library's Constants (not served by any registry): the link
 * states that OnConnectStateListener reports.
 */
package com.jieli.lib.dv.control.utils;

public class Constants {
    public static final int DEVICE_STATE_CONNECTED = 0;
    public static final int DEVICE_STATE_DISCONNECTED = 1;
    public static final int DEVICE_STATE_CONNECTION_FAILED = 2;

    public static String getConnectDescription(Integer state) {
        if (state == null) return "unknown";
        switch (state) {
            case DEVICE_STATE_CONNECTED:
                return "connected";
            case DEVICE_STATE_DISCONNECTED:
                return "disconnected";
            case DEVICE_STATE_CONNECTION_FAILED:
                return "connection failed";
            default:
                return "unknown state " + state;
        }
    }
}
