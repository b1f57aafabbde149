package com.dorrofen.widget.media;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;

import com.dorrofen.widget.RenderImageThread;

/**
 * A TextureView that shows video in one of two ways: inside an IjkVideoView, a
 * VideoTextureRenderer draws the player's frames into it with OpenGL; on its own (the HD screen's
 * decoded stream), a RenderImageThread draws NV21 frames handed to drawBitmapOnCanvas.
 */
public class TextureRenderView extends TextureView implements TextureView.SurfaceTextureListener {
    /** Aspect modes of IjkVideoView.setAspectRatio: 0 fit inside keeping the ratio, 3 fill the parent. */
    public static final int AR_ASPECT_FIT_PARENT = 0;
    public static final int AR_MATCH_PARENT = 3;

    private VideoTextureRenderer mRenderer;
    private RenderImageThread mImageThread;
    private int mAspectRatio = AR_MATCH_PARENT;
    private int mDataWidth;
    private int mDataHeight;
    private volatile int mFilter;
    private volatile int mRotation;
    private volatile float mScaleX = 1f;
    private volatile float mScaleY = 1f;
    private volatile boolean mStab;

    public TextureRenderView(Context context) {
        this(context, null);
    }

    public TextureRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public View getView() {
        return this;
    }

    public void setRenderer(VideoTextureRenderer renderer) {
        mRenderer = renderer;
    }

    public void setAspectRatio(int aspectRatio) {
        mAspectRatio = aspectRatio;
        requestLayout();
    }

    /** Size of the frames shown, for the aspect ratio and for drawBitmapOnCanvas. */
    public void setDataSize(int width, int height) {
        mDataWidth = width;
        mDataHeight = height;
        requestLayout();
    }

    public int getDataWidth() {
        return mDataWidth;
    }

    public int getDataHeight() {
        return mDataHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        if (mAspectRatio == AR_ASPECT_FIT_PARENT && mDataWidth > 0 && mDataHeight > 0 && width > 0 && height > 0) {
            if ((long) mDataWidth * height > (long) width * mDataHeight) {
                height = (int) ((long) width * mDataHeight / mDataWidth);
            } else {
                width = (int) ((long) height * mDataWidth / mDataHeight);
            }
        }
        setMeasuredDimension(width, height);
    }

    public void setFilter(int filter) {
        mFilter = filter;
        if (mRenderer != null) {
            mRenderer.setFilter(filter);
        }
    }

    public int getFilter() {
        return mFilter;
    }

    public void setVideoRotation(int degrees) {
        mRotation = degrees;
    }

    public int getVideoRotation() {
        return mRotation;
    }

    public void setSize(float scaleX, float scaleY) {
        mScaleX = scaleX;
        mScaleY = scaleY;
    }

    public float getSizeX() {
        return mScaleX;
    }

    public float getSizeY() {
        return mScaleY;
    }

    /** Stabilisation of the device's picture (its video_eis setting), kept for the screen's switch. */
    public void setStab(boolean stab) {
        mStab = stab;
    }

    public boolean getStab() {
        return mStab;
    }

    /** Starts the thread that draws frames given to drawBitmapOnCanvas. */
    public synchronized void initVideoThread() {
        if (mImageThread == null || !mImageThread.isAlive()) {
            mImageThread = new RenderImageThread(this);
            mImageThread.start();
        }
    }

    public synchronized boolean isRunning() {
        return mImageThread != null && mImageThread.isAlive();
    }

    /** Hands an NV21 frame of the data size to the drawing thread; copy: the array is reused by the caller. */
    public void drawBitmapOnCanvas(byte[] nv21, boolean copy) {
        RenderImageThread thread = mImageThread;
        if (thread != null && nv21 != null && mDataWidth > 0 && mDataHeight > 0) {
            thread.post(copy ? nv21.clone() : nv21, mDataWidth, mDataHeight);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (mRenderer != null) {
            mRenderer.start(surface, width, height);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (mRenderer != null) {
            mRenderer.setSurfaceSize(width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (mRenderer != null) {
            mRenderer.stop();
        }
        synchronized (this) {
            if (mImageThread != null) {
                mImageThread.quit();
                mImageThread = null;
            }
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
