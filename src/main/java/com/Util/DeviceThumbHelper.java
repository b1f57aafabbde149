package com.Util;

/** The type of the HD flight screen's field mDeviceThumbHelper, which nothing uses. */
public class DeviceThumbHelper {
}
