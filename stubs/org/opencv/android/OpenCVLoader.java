// Stand-in for OpenCV's Android helper org.opencv.android.OpenCVLoader (not in any desktop OpenCV
// build): loads the OpenCV Java binding's native library (Debian: libopencv_java460.so in
// /usr/lib/jni) from java.library.path.
package org.opencv.android;

import android.util.Log;

import org.opencv.core.Core;

public class OpenCVLoader {
    /** Loads the OpenCV native library; false when it cannot be found or linked. */
    public static boolean initDebug() {
        try {
            System.loadLibrary(Core.NATIVE_LIBRARY_NAME);
            return true;
        } catch (UnsatisfiedLinkError e) {
            Log.e("OpenCVLoader", "Cannot load " + Core.NATIVE_LIBRARY_NAME + ": " + e.getMessage());
            return false;
        }
    }
}
