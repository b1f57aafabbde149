package com.task;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;

/**
 * Takes pictures from the video for the panorama: while pano is on, one frame every
 * PANO_INTERVAL_MS of those passed to write goes to the listener as a JPEG (onSuccess(data,
 * false)); a frame that can't be made a picture gives onFailed.
 */
public class VideoCapture {
    static final long PANO_INTERVAL_MS = 800;

    private final Context mContext;
    private final float mScreenWidth;
    private final float mScreenHeight;
    private OnVideoCaptureListener mListener;
    private volatile boolean mPano;
    private long mLastShot;

    public VideoCapture(Context context, float screenWidth, float screenHeight) {
        mContext = context;
        mScreenWidth = screenWidth;
        mScreenHeight = screenHeight;
    }

    public void setOnCaptureListener(OnVideoCaptureListener listener) {
        mListener = listener;
    }

    public void setPano(boolean pano) {
        mPano = pano;
        mLastShot = 0;
    }

    /**
     * A frame of the video: NV21 of width x height, or a JPEG when width or height is 0. Returns
     * whether it was taken.
     */
    public synchronized boolean write(byte[] frame, int width, int height) {
        OnVideoCaptureListener listener = mListener;
        long now = SystemClock.elapsedRealtime();
        if (!mPano || listener == null || frame == null || (mLastShot != 0 && now - mLastShot < PANO_INTERVAL_MS)) {
            return false;
        }
        mLastShot = now;
        byte[] jpeg = frame;
        if (width > 0 && height > 0) {
            if (frame.length < width * height * 3 / 2) {
                listener.onFailed();
                return false;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            new YuvImage(frame, ImageFormat.NV21, width, height, null).compressToJpeg(new Rect(0, 0, width, height), 95, out);
            jpeg = out.toByteArray();
        } else {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(frame, 0, frame.length, bounds);
            if (bounds.outWidth <= 0) {
                listener.onFailed();
                return false;
            }
        }
        listener.onSuccess(jpeg, false);
        return true;
    }

    public void destroy() {
        mPano = false;
        mListener = null;
    }
}
