// Stand-in for OpenCV's Android helper org.opencv.android.LoaderCallbackInterface (not in any
// desktop OpenCV build): the status a loader reports to its callback.
package org.opencv.android;

public interface LoaderCallbackInterface {
    /** The OpenCV library is loaded and ready. */
    int SUCCESS = 0;

    void onManagerConnected(int status);
}
