/*
 * Stand-in for the HiSilicon camera library's DeviceType (not served by any registry): the kind
 * of camera the library serves.
 */
package com.hisilicon.cameralib.utils;

public class DeviceType {
    public enum Devices {
        SPORT_CAMERA
    }

    private static Devices currentDevice = Devices.SPORT_CAMERA;

    public static void setCurrentDevice(Devices device) {
        currentDevice = device;
    }

    public static Devices getCurrentDevice() {
        return currentDevice;
    }
}
