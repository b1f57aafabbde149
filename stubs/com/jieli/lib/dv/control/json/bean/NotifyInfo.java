/*
 * Stand-in for the JieLi DV control library's NotifyInfo (not served by any registry): one line
 * from the device, an answer or an event, by topic, with its error code (0 = none) and values.
 */
package com.jieli.lib.dv.control.json.bean;

import java.util.Map;

public class NotifyInfo {
    private final String topic;
    private final int errorType;
    private final Map<String, String> params;

    public NotifyInfo(String topic, int errorType, Map<String, String> params) {
        this.topic = topic;
        this.errorType = errorType;
        this.params = params;
    }

    public String getTopic() {
        return topic;
    }

    public int getErrorType() {
        return errorType;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
