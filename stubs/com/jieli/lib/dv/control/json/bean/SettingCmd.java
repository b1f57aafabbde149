/*
 * Stand-in for the JieLi DV control library's SettingCmd (not served by any registry): a command
 * for the device, a topic, an operation and named values.
 */
package com.jieli.lib.dv.control.json.bean;

import android.support.v4.util.ArrayMap;

public class SettingCmd {
    private String topic;
    private String operation;
    private ArrayMap<String, String> params = new ArrayMap<>();

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public ArrayMap<String, String> getParams() {
        return params;
    }

    public void setParams(String key, String value) {
        params.put(key, value);
    }

    public void setParams(ArrayMap<String, String> params) {
        this.params = params;
    }
}
