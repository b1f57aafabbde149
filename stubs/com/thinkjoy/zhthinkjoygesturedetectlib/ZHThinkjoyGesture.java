// Stand-in for the gesture-detection library's detector (com.thinkjoy.zhthinkjoygesturedetectlib,
// not served by any registry; its engine and models are not rebuilt): a plain detector that finds
// no gesture, so the screens' hand-gesture loops run and see an empty result.
package com.thinkjoy.zhthinkjoygesturedetectlib;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.List;

public class ZHThinkjoyGesture {
    private static ZHThinkjoyGesture instance;

    public static synchronized ZHThinkjoyGesture getInstance(Context context) {
        if (instance == null) instance = new ZHThinkjoyGesture();
        return instance;
    }

    public void init() {
    }

    /** Adds the gestures found in the frame to infos: none here. */
    public void gestureDetect(Bitmap frame, List<GestureInfo> infos) {
    }

    /** Adds the gestures found in a YUV frame of the given format and size to infos: none here. */
    public void gestureDetect(byte[] yuv, int format, int width, int height, List<GestureInfo> infos) {
    }
}
