// Stand-in for OpenCV's Android helper org.opencv.android.BaseLoaderCallback (not in any desktop
// OpenCV build): the callback base that the app's loaders extend. A status other than SUCCESS is
// logged; there is no OpenCV Manager to install here.
package org.opencv.android;

import android.content.Context;
import android.util.Log;

public abstract class BaseLoaderCallback implements LoaderCallbackInterface {
    protected Context mAppContext;

    public BaseLoaderCallback(Context context) {
        mAppContext = context;
    }

    @Override
    public void onManagerConnected(int status) {
        if (status != SUCCESS) {
            Log.e("OpenCVLoader", "OpenCV initialization failed, status " + status);
        }
    }
}
