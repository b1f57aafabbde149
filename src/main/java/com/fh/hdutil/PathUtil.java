package com.fh.hdutil;

import android.content.Context;

import java.io.File;

/**
 * The app's folders, all under its external files dir (internal files dir when there is none).
 * initPath creates them.
 */
public class PathUtil {

    public static String ROOT_PATH;
    /** Photos and videos taken on the phone. */
    public static String DCIM_PATH;
    /** Photos downloaded from the camera. */
    public static String PICTURE_PATH;
    /** Temporary frames (panorama parts). */
    public static String CACHE_PATH;
    /** Debug.txt and Flight.txt. */
    public static String TXT_PATH;
    /** Firmware images and their caches. */
    public static String VERSION_PATH;
    /** Face and palm detection models. */
    public static String DETE_PATH;

    public static void initPath(Context context) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        ROOT_PATH = root.getAbsolutePath();
        DCIM_PATH = make(root, "DCIM");
        PICTURE_PATH = make(root, "Picture");
        CACHE_PATH = make(root, "Cache");
        TXT_PATH = make(root, "Txt");
        VERSION_PATH = make(root, "Version");
        DETE_PATH = make(root, "Dete");
    }

    private static String make(File root, String name) {
        File dir = new File(root, name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
