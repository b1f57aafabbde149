/*
 * Runs a render loop fed by another thread: post stores the newest frame and wakes the loop, which
 * takes the frame, clears the slot, and converts and draws it outside the lock. Only the last
 * frame posted before the loop takes one gets drawn, so a slow draw drops frames instead of
 * queuing them. Drawing locks the TextureRenderView canvas, fills it black and draws the bitmap
 * through a matrix built from the view's zoom and rotation. The colour filter is rebuilt only when
 * the view's filter number changes.
 */
package com.dorrofen.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.dorrofen.widget.media.TextureRenderView;
import com.dorrofen.widget.media.VideoTextureRenderer;

/**
 * Draws the latest NV21 frame handed to a TextureRenderView onto its canvas: converted by
 * Nv21ToBitmap, fitted to the view, zoomed, turned (and turned over when isRev), with the view's
 * colour filter. Frames that arrive while one is drawn replace each other.
 */
public class RenderImageThread extends Thread {
    /** The camera is mounted upside down: every frame is turned by 180 degrees. */
    public static volatile boolean isRev;

    private final TextureRenderView mView;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * Frame, width and height are written together under the lock, so the loop always reads a
     * matching buffer and size.
     */
    private byte[] mFrame;
    private int mWidth;
    private int mHeight;
    private volatile boolean mRunning = true;
    private int mFilter = -1;

    public RenderImageThread(TextureRenderView view) {
        super("RenderImageThread");
        mView = view;
    }

    public synchronized void post(byte[] nv21, int width, int height) {
        mFrame = nv21;
        mWidth = width;
        mHeight = height;
        notifyAll();
    }

    public synchronized void quit() {
        mRunning = false;
        notifyAll();
    }

    @Override
    public void run() {
        while (mRunning) {
            byte[] frame;
            int width;
            int height;
            synchronized (this) {
                // A quit that arrives while a frame is pending still lets that frame be drawn once
                // before the outer loop ends. An interrupt during the wait ends the thread at
                // once.
                while (mRunning && mFrame == null) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                frame = mFrame;
                width = mWidth;
                height = mHeight;
                // Clearing the slot makes the next pass wait for a new post, so each posted frame
                // is drawn at most once.
                mFrame = null;
            }
            if (frame != null) {
                draw(Nv21ToBitmap.getInstance().nv21ToBitmap(frame, width, height));
            }
        }
    }

    private void draw(Bitmap bitmap) {
        // The converter returns null when the buffer is too short or a dimension is not positive.
        if (bitmap == null || !mView.isAvailable()) {
            return;
        }
        Canvas canvas = mView.lockCanvas();
        if (canvas == null) {
            return;
        }
        try {
            canvas.drawColor(Color.BLACK);
            canvas.drawBitmap(bitmap, frameMatrix(bitmap.getWidth(), bitmap.getHeight(),
                    canvas.getWidth(), canvas.getHeight()), paint());
        } finally {
            // Posting in finally hands the canvas back to the surface even if drawing throws.
            mView.unlockCanvasAndPost(canvas);
        }
    }

    private Paint paint() {
        int filter = mView.getFilter();
        // mFilter starts at -1, so the first call builds a filter unless the view itself reports
        // -1.
        if (filter != mFilter) {
            mFilter = filter;
            float[] m = new float[16];
            float[] offset = new float[4];
            VideoTextureRenderer.filterMatrix(filter, m, offset);
            float[] cm = new float[20];
            for (int r = 0; r < 4; r++) {
                for (int c = 0; c < 4; c++) {
                    // The 4x4 filter matrix is read with m[c*4+r] into the rows of the 4x5
                    // ColorMatrix. The fifth column takes the offset times 255, the unit
                    // ColorMatrix uses for offsets.
                    cm[r * 5 + c] = m[c * 4 + r];
                }
                cm[r * 5 + 4] = offset[r] * 255f;
            }
            mPaint.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(cm)));
        }
        return mPaint;
    }

    /** Fits the frame into the view, then zooms and turns it about the view's centre. */
    Matrix frameMatrix(int frameWidth, int frameHeight, int viewWidth, int viewHeight) {
        Matrix matrix = new Matrix();
        // The smaller ratio keeps the whole frame visible: a 1280x720 frame in a 1920x1200 view
        // gives min(1.5, 1.667) = 1.5.
        float fit = Math.min((float) viewWidth / frameWidth, (float) viewHeight / frameHeight);
        // Moving the frame's centre to the origin first makes the scale and rotation act about the
        // frame's middle, before the last step moves it to the view centre.
        matrix.postTranslate(-frameWidth / 2f, -frameHeight / 2f);
        matrix.postScale(fit * mView.getSizeX(), fit * mView.getSizeY());
        matrix.postRotate(mView.getVideoRotation() + (isRev ? 180 : 0));
        matrix.postTranslate(viewWidth / 2f, viewHeight / 2f);
        return matrix;
    }
}
