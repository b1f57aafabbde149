/*
 * Stand-in for the JieLi stream library's ICommon (not served by any registry): the names of the
 * broadcasts the link services send.
 */
package com.jieli.lib.stream.util;

public interface ICommon {
    String ACTION_INIT_CTP_SOCKET_SUCCESS = "com.jieli.dvflying_init_ctp_socket_success";
    String ACTION_DEVICE_CONNECTION_ERROR = "com.jieli.dvflying_device_connection_error";
    String ACTION_DEVICE_WIFI_DISCONNECT = "com.jieli.dvflying_device_wifi_disconnect";
    String ACTION_SDCARD_STATE = "com.jieli.dvflying_sdcard_state";
    String ACTION_DEV_ACCESS = "com.jieli.dvflying_dev_access";
}
