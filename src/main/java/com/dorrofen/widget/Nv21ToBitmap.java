/*
 * Keeps one shared converter whose pixel array and bitmap are reused from frame to frame.
 * nv21ToBitmap checks the buffer size, converts each pixel with fixed-point factors scaled by
 * 1024, and copies the result into a cached ARGB_8888 bitmap. A caller must therefore finish with
 * one returned bitmap before converting the next frame of the same size. releaseNv21ToBitmap drops
 * the cached buffers and the instance, and getInstance then builds a new one.
 */
package com.dorrofen.widget;

import android.app.Activity;
import android.graphics.Bitmap;

/** Converts NV21 frames (Y plane, then V and U interleaved) to ARGB bitmaps, BT.601 limited range. */
public class Nv21ToBitmap {
    private static Nv21ToBitmap sInstance;

    private Activity mActivity;
    private int[] mPixels;
    private Bitmap mBitmap;

    public static synchronized Nv21ToBitmap getInstance() {
        if (sInstance == null) {
            sInstance = new Nv21ToBitmap();
        }
        return sInstance;
    }

    public static synchronized void releaseNv21ToBitmap() {
        if (sInstance != null) {
            sInstance.release();
            sInstance = null;
        }
    }

    public synchronized void initNv21ToBitmap(Activity activity) {
        mActivity = activity;
    }

    /** The returned bitmap is reused by the next call of the same size. */
    public synchronized Bitmap nv21ToBitmap(byte[] nv21, int width, int height) {
        int size = width * height;
        // An NV21 frame needs width*height luma bytes plus half that many chroma bytes: 640x480
        // needs 307200 + 153600 = 460800 bytes.
        if (nv21 == null || width <= 0 || height <= 0 || nv21.length < size * 3 / 2) {
            return null;
        }
        if (mPixels == null || mPixels.length != size) {
            mPixels = new int[size];
        }
        for (int y = 0; y < height; y++) {
            // Each chroma row serves two luma rows and each V/U pair serves two columns, so y >> 1
            // picks the row and x & ~1 picks the even byte where the pair starts.
            int uvRow = size + (y >> 1) * width;
            for (int x = 0; x < width; x++) {
                int yy = Math.max(0, (nv21[y * width + x] & 0xff) - 16);
                int uv = uvRow + (x & ~1);
                int v = (nv21[uv] & 0xff) - 128;
                int u = (nv21[uv + 1] & 0xff) - 128;
                // Luma is shifted down by 16, floored at 0, and scaled by 1192/1024, about 1.164.
                // This spreads the limited range over the full 0..255.
                int y1192 = 1192 * yy;
                int r = clamp(y1192 + 1634 * v);
                int g = clamp(y1192 - 833 * v - 400 * u);
                int b = clamp(y1192 + 2066 * u);
                mPixels[y * width + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        if (mBitmap == null || mBitmap.isRecycled() || mBitmap.getWidth() != width || mBitmap.getHeight() != height) {
            mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        mBitmap.setPixels(mPixels, 0, width, 0, 0, width, height);
        return mBitmap;
    }

    private static int clamp(int v) {
        // Adding 512 before the 10-bit shift rounds to the nearest value: luma 235 gives 1192 *
        // 219 = 261048, and (261048 + 512) >> 10 = 255.
        v = (v + 512) >> 10;
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }

    public synchronized void release() {
        mPixels = null;
        mBitmap = null;
        mActivity = null;
    }
}
