package com.fh.listener;

import android.graphics.Point;

/**
 * Reports a joystick position: x and y run 0..255 with 128 at the centre, y growing downwards.
 */
public interface RudderListener {
    void onSteeringWheelChanged(int action, Point point);
}
