/*
 * Stand-in for the HiSilicon camera library's GlobalData (not served by any registry): the one
 * camera the app talks to and the folder for its files.
 */
package com.hisilicon.cameralib.utils;

import com.hisilicon.cameralib.control.CameraDevice;

public class GlobalData {
    /** The HiSilicon camera, at the address the app knows it by. */
    public static final CameraDevice CAMERA_DEVICE = new CameraDevice("192.168.100.1");
    public static String fileDataPath;

    public static void initFileDataPath(String path) {
        fileDataPath = path;
    }
}
