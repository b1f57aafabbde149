/*
 * Stand-in for the JieLi DV control library's OnNotifyListener (not served by any registry):
 * every answer and every event the device sends.
 */
package com.jieli.lib.dv.control.receiver.listener;

import com.jieli.lib.dv.control.json.bean.NotifyInfo;

public interface OnNotifyListener {
    void onNotify(NotifyInfo data);
}
