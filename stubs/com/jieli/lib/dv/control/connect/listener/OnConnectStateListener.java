/*
 * Stand-in for the JieLi DV control library's OnConnectStateListener (not served by any
 * registry): the link's state, one of the DEVICE_STATE_* values of Constants (0 = connected).
 */
package com.jieli.lib.dv.control.connect.listener;

public interface OnConnectStateListener {
    void onStateChanged(Integer state);
}
