package com.yang.camera;

import android.opengl.Matrix;

import com.martin.ads.vrlib.constant.PanoMode;

/**
 * The display state that touch gestures give the video: single or dual (VR) screen, zoom, the
 * point of the picture shown at the centre, and rotation. Zoom and pan stay inside the limits set.
 */
public class TouchRenderHelper {
    private volatile PanoMode mPanoDisPlayMode = PanoMode.SINGLE_SCREEN;
    private float mMinScale = 1f;
    private float mMaxScale = 1f;
    private float mScaleX = 1f;
    private float mScaleY = 1f;
    /** Centre of the shown part, in normalised picture coordinates (-1..1, y up). */
    private float mCenterX;
    private float mCenterY;
    private float mRotation;

    public PanoMode getPanoDisPlayMode() {
        return mPanoDisPlayMode;
    }

    public void setPanoDisPlayMode(PanoMode mode) {
        mPanoDisPlayMode = mode;
    }

    public synchronized void setScaleLimits(float min, float max) {
        mMinScale = min;
        mMaxScale = max;
        setScale(mScaleX, mScaleY);
    }

    public synchronized void setScale(float scaleX, float scaleY) {
        mScaleX = Math.max(mMinScale, Math.min(mMaxScale, scaleX));
        mScaleY = Math.max(mMinScale, Math.min(mMaxScale, scaleY));
    }

    public synchronized float getScaleX() {
        return mScaleX;
    }

    /** The picture point (x, y in pixels of a width x height view) to show at the centre; kept inside the picture. */
    public synchronized void setCenter(float x, float y, int width, int height) {
        if (width <= 0 || height <= 0) {
            return;
        }
        mCenterX = Math.max(-1f, Math.min(1f, 2f * x / width - 1f));
        mCenterY = Math.max(-1f, Math.min(1f, 1f - 2f * y / height));
    }

    /** Offset of the centre from the middle, normalised (-1..1). */
    public synchronized void setOffset(float x, float y) {
        mCenterX = Math.max(-1f, Math.min(1f, x));
        mCenterY = Math.max(-1f, Math.min(1f, y));
    }

    public synchronized float[] getCenter() {
        return new float[]{mCenterX, mCenterY};
    }

    public synchronized void setRotation(float degrees) {
        mRotation = degrees;
    }

    /** Model matrix: move the centre point to the middle, turn, then zoom. */
    public synchronized void getModelMatrix(float[] m) {
        Matrix.setIdentityM(m, 0);
        Matrix.scaleM(m, 0, mScaleX, mScaleY, 1f);
        Matrix.rotateM(m, 0, -mRotation, 0f, 0f, 1f);
        Matrix.translateM(m, 0, -mCenterX, -mCenterY, 0f);
    }
}
