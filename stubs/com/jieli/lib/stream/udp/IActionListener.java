/*
 * Stand-in for the JieLi stream library's IActionListener (not served by any registry): the
 * outcome of an asynchronous action.
 */
package com.jieli.lib.stream.udp;

public interface IActionListener<T> {
    void onSuccess(T result);

    void onError(int code, String message);
}
