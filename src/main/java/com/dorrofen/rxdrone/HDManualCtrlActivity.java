package com.dorrofen.rxdrone;

/**
 * The HD flight screens synchronize on this class (HDManualCtrlActivity.class) while the frame
 * buffers of the detection and codec threads are swapped; nothing else uses it.
 */
public class HDManualCtrlActivity {
}
