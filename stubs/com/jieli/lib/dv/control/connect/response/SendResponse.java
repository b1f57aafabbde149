/*
 * Stand-in for the JieLi DV control library's SendResponse (not served by any registry): the
 * answer to one command. 1 = the device accepted it; -1 = not sent; -2 = the device refused it.
 */
package com.jieli.lib.dv.control.connect.response;

public interface SendResponse {
    void onResponse(Integer code);
}
