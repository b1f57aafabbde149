/*
 * Stand-in for the JieLi stream library's DeviceVersionInfo (not served by any registry).
 */
package com.jieli.lib.stream.beans;

public class DeviceVersionInfo {
    private final String firmwareVersion;

    public DeviceVersionInfo(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }
}
