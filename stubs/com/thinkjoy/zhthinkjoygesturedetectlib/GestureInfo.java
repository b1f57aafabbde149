// Stand-in for the gesture-detection library's result type (com.thinkjoy.zhthinkjoygesturedetectlib,
// not served by any registry): one detected hand gesture, its kind and its box corners.
package com.thinkjoy.zhthinkjoygesturedetectlib;

import android.graphics.Point;

public class GestureInfo {
    /** The kind of gesture; 0 none. */
    public int type;
    /** Top-left and bottom-right corners of the gesture's box, in frame pixels. */
    public Point[] gestureRectangle = {new Point(), new Point()};
}
