package com.task;

/**
 * Receives what UDPClientGPS reads from the flight link, on the main looper: each datagram (the
 * whole 256-byte receive buffer) and each error, with one of UDPClientGPS's ERROR_* codes.
 */
public interface IGpsListener {
    void onGpsResult(byte[] data);

    void onError(int code, String msg);
}
