/*
 * Stand-in for the JieLi DV control library's OnRealTimeListener (not served by any registry):
 * the packets of a real-time stream as they arrive, and its failure.
 */
package com.jieli.lib.dv.control.player;

public interface OnRealTimeListener {
    void onVideo(byte[] data, long timestamp);

    void onError(int code, String message);
}
