package com.yang.camera.objects;

/** The time-stamp watermark drawn over a recording, as a bitmap frame. */
public class WaterSignature extends BitmapFrameRect {
    public WaterSignature() {
        super(false);
    }
}
