package com.fh.util;

import android.os.Message;

/**
 * Stick views (ManualView, MotionView) report their channels through this callback:
 * onCallback with the channel bundle, onReset when the sticks return to centre.
 */
public interface MsgCallback {

    void onCallback(Message msg);

    void onReset(Message msg);
}
