/*
 * Stand-in for the JieLi stream library's ParseHelper (not served by any registry): reads the
 * device's version text as CommandHub stored it (its answer to status 0001, the firmware
 * version).
 */
package com.jieli.lib.stream.tools;

import com.jieli.lib.stream.beans.DeviceVersionInfo;

public class ParseHelper {
    public static DeviceVersionInfo parseDeviceVersionText(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        return new DeviceVersionInfo(text.trim());
    }
}
