/*
 * Each start that finds no running thread launches one GL thread. That thread wraps the output
 * SurfaceTexture in an EGL window and creates an external OES texture plus a Surface on it, which
 * the SurfaceListener hands to the player. It then sleeps on mLock until onFrameAvailable or stop
 * wakes it. Each frame is latched, drawn through one shader with the transforms and filter, read
 * back to the RecordingCallback when wanted, and swapped to the screen. Setters only write
 * volatile fields that the next frame reads, and the finally block of run releases everything in
 * reverse order of creation.
 */
package com.dorrofen.widget.media;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.Looper;
import com.fh.util.Dbug;
import android.view.Surface;

import com.martin.ads.vrlib.constant.PanoMode;
import com.yang.camera.TouchRenderHelper;
import com.yang.camera.gles.EglCore;
import com.yang.camera.gles.GlUtil;
import com.yang.camera.gles.WindowSurface;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

/**
 * Renders the player's video texture into a TextureView's surface on its own GL thread: the touch
 * transform (zoom, pan, rotation), the turn set by setDegrees, the lens mode of the fish-eye
 * camera, a colour filter, and the VR dual screen. While pixels are wanted (read pixels, recording,
 * or one frame after take) each drawn frame is read back and handed to the RecordingCallback.
 */
public class VideoTextureRenderer implements Runnable, SurfaceTexture.OnFrameAvailableListener {
    private static final String TAG = "VideoTextureRenderer";

    /** Receives frames read back from the screen (RGBA, bottom row first) and render errors. */
    public interface RecordingCallback {
        void onBuffer(IntBuffer buffer);

        void onError(String msg);
    }

    /** Told when the video surface that the player draws into exists and when it is gone. */
    public interface SurfaceListener {
        void onSurfaceCreated(Surface surface);

        void onSurfaceDestroyed();
    }

    private static final String VERTEX =
            "uniform mat4 uMVPMatrix;\n"
            + "attribute vec4 aPosition;\n"
            + "attribute vec4 aTextureCoord;\n"
            + "varying vec2 vTextureCoord;\n"
            + "void main() {\n"
            + "  gl_Position = uMVPMatrix * aPosition;\n"
            + "  vTextureCoord = aTextureCoord.xy;\n"
            + "}\n";
    /**
     * Mode 1 scales the offset from the centre by k, where r2 is 1 at the middle of an edge and 2
     * at a corner. Lens 0 with factor 0.2 gives k 1.2 at an edge, which samples 1.1 and so draws
     * black there; lens 1 gives 1 / 0.8 = 1.25. Mode 2 treats x as the angle of a full turn and y
     * as running from the rim (y 0, radius 0.5) to the centre. Distortion is applied before
     * uTexMatrix, in the frame's own unit square.
     */
    private static final String FRAGMENT =
            "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 vTextureCoord;\n"
            + "uniform samplerExternalOES sTexture;\n"
            + "uniform mat4 uTexMatrix;\n"
            + "uniform mat4 uColorMatrix;\n"
            + "uniform vec4 uColorOffset;\n"
            + "uniform int uMode;\n"
            + "uniform int uLens;\n"
            + "uniform float uFactor;\n"
            + "void main() {\n"
            + "  vec2 c = vTextureCoord;\n"
            + "  if (uMode == 1) {\n" // lens correction about the centre
            + "    vec2 d = c - 0.5;\n"
            + "    float r2 = 4.0 * dot(d, d);\n"
            + "    float k = uLens == 0 ? 1.0 + uFactor * r2 : 1.0 / max(0.1, 1.0 - uFactor * r2);\n"
            + "    c = 0.5 + d * k;\n"
            + "  } else if (uMode == 2) {\n" // the fish-eye circle unrolled into a strip
            + "    float a = c.x * 6.2831853;\n"
            + "    float r = 0.5 * (1.0 - c.y);\n"
            + "    c = vec2(0.5 + r * cos(a), 0.5 + r * sin(a));\n"
            + "  }\n"
            + "  if (c.x < 0.0 || c.x > 1.0 || c.y < 0.0 || c.y > 1.0) {\n"
            + "    gl_FragColor = vec4(0.0, 0.0, 0.0, 1.0);\n"
            + "  } else {\n"
            + "    vec4 color = texture2D(sTexture, (uTexMatrix * vec4(c, 0.0, 1.0)).xy);\n"
            + "    gl_FragColor = clamp(uColorMatrix * color + uColorOffset, 0.0, 1.0);\n"
            + "  }\n"
            + "}\n";
    /**
     * Two triangles in strip order cover the whole clip square, each corner paired with the
     * matching corner of the texture.
     */
    private static final float[] VERTICES = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] TEX_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    private final TouchRenderHelper mTouchRenderHelper = new TouchRenderHelper();
    private final Object mLock = new Object();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private SurfaceTexture mOutput;
    private volatile int mWidth;
    private volatile int mHeight;
    /**
     * Read only when the GL thread starts, so setBufferSize must come before start to take effect.
     */
    private volatile int mBufferWidth;
    private volatile int mBufferHeight;
    private Thread mThread;
    private boolean mRunning;
    /**
     * Set by onFrameAvailable and cleared by the GL thread under mLock. Frames arriving before the
     * thread wakes collapse into one pass, and updateTexImage latches the newest.
     */
    private boolean mFrameAvailable;
    private SurfaceListener mSurfaceListener;

    private volatile int mFilter;
    private volatile int mViewMode;
    private volatile int mLens;
    private volatile float mFactor;
    private volatile int mDegrees;
    /**
     * Replaced whole by setDegrees rather than written element by element, so drawFrame's local
     * copy holds one consistent axis.
     */
    private volatile float[] mAxis = {0f, 0f, 1f};
    private volatile boolean mReadPixels;
    private volatile boolean mRecordState;
    private volatile boolean mTakeOnce;
    private volatile RecordingCallback mCallback;
    private volatile boolean mCallbackOnMain;

    public TouchRenderHelper getTouchRenderHelper() {
        return mTouchRenderHelper;
    }

    public void setSurfaceListener(SurfaceListener listener) {
        mSurfaceListener = listener;
    }

    public void setFilter(int filter) {
        mFilter = filter;
    }

    public int getFilter() {
        return mFilter;
    }

    /** View mode: 0 as it is, 1 lens-corrected (see setMode(int, float)), 2 fish-eye unrolled. */
    public void setViewMode(int mode) {
        mViewMode = mode;
    }

    /** Lens correction: type 0 stretches the edges (1 + f r²), type 1 divides (1 / (1 - f r²)). */
    public void setMode(int type, float factor) {
        mLens = type;
        mFactor = factor;
    }

    /** Turns the picture by degrees about the axis (x, y, z). */
    public void setDegrees(int degrees, int x, int y, int z) {
        mDegrees = degrees;
        mAxis = new float[]{x, y, z};
    }

    public void setReadPixels(boolean readPixels) {
        mReadPixels = readPixels;
    }

    public void setRecordState(boolean recording) {
        mRecordState = recording;
    }

    /** The next frame drawn is read back once. */
    public void take() {
        mTakeOnce = true;
    }

    /** onMain: the callback runs on the main thread, else on the GL thread. */
    public void setRecordingCallback(RecordingCallback callback, boolean onMain) {
        mCallback = callback;
        mCallbackOnMain = onMain;
    }

    /** Size of the video buffers the player draws into (0: the player's own). */
    public void setBufferSize(int width, int height) {
        mBufferWidth = width;
        mBufferHeight = height;
    }

    public void setSurfaceSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    /** Starts the GL thread drawing into output (a TextureView's SurfaceTexture). */
    public void start(SurfaceTexture output, int width, int height) {
        synchronized (mLock) {
            // A second start while a thread exists is ignored, which keeps a single GL thread per
            // output.
            if (mThread != null) {
                return;
            }
            mOutput = output;
            mWidth = width;
            mHeight = height;
            mRunning = true;
            mThread = new Thread(this, TAG);
            mThread.start();
        }
    }

    public void stop() {
        Thread thread;
        synchronized (mLock) {
            mRunning = false;
            mLock.notifyAll();
            thread = mThread;
            mThread = null;
        }
        // Joining from the GL thread itself would only wait out the timeout, so that case returns
        // at once; other callers wait up to a second for the thread to release its resources.
        if (thread != null && thread != Thread.currentThread()) {
            try {
                thread.join(1000);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that catching the exception cleared.
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        synchronized (mLock) {
            mFrameAvailable = true;
            mLock.notifyAll();
        }
    }

    @Override
    public void run() {
        EglCore eglCore = null;
        WindowSurface window = null;
        SurfaceTexture video = null;
        Surface videoSurface = null;
        try {
            eglCore = new EglCore(null, 0);
            window = new WindowSurface(eglCore, mOutput);
            window.makeCurrent();
            int program = GlUtil.createProgram(VERTEX, FRAGMENT);
            if (program == 0) {
                throw new RuntimeException("shader program failed");
            }
            int texture = GlUtil.getTextureOES();
            video = new SurfaceTexture(texture);
            if (mBufferWidth > 0 && mBufferHeight > 0) {
                video.setDefaultBufferSize(mBufferWidth, mBufferHeight);
            }
            video.setOnFrameAvailableListener(this);
            videoSurface = new Surface(video);
            // The player gets this Surface as its output, and each frame it queues raises
            // onFrameAvailable.
            if (mSurfaceListener != null) {
                mSurfaceListener.onSurfaceCreated(videoSurface);
            }
            float[] texMatrix = new float[16];
            while (true) {
                synchronized (mLock) {
                    // Waits for a frame or for stop. Stop wins even when a frame is pending, so no
                    // frame is drawn after stop.
                    while (mRunning && !mFrameAvailable) {
                        mLock.wait();
                    }
                    if (!mRunning) {
                        break;
                    }
                    mFrameAvailable = false;
                }
                // updateTexImage must run here, with the EGL context current, and it refreshes the
                // transform matrix the shader applies to texture coordinates.
                video.updateTexImage();
                video.getTransformMatrix(texMatrix);
                drawFrame(program, texture, texMatrix);
                // Read back before swapping, since the back buffer's contents are undefined after
                // swapBuffers.
                readBack();
                window.swapBuffers();
            }
        } catch (RuntimeException | InterruptedException e) {
            // Any failure, including a program that would not link, ends the thread and is sent to
            // the callback's onError.
            Dbug.e(TAG, "render failed: " + e);
            report(null, "render failed: " + e.getMessage());
        } finally {
            // The listener is told first so the player stops using the Surface before the Surface
            // and the texture behind it are released.
            if (mSurfaceListener != null) {
                mSurfaceListener.onSurfaceDestroyed();
            }
            if (videoSurface != null) {
                videoSurface.release();
            }
            if (video != null) {
                video.release();
            }
            if (window != null) {
                window.release();
            }
            if (eglCore != null) {
                eglCore.release();
            }
        }
    }

    private void drawFrame(int program, int texture, float[] texMatrix) {
        int width = mWidth;
        int height = mHeight;
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture);

        // The touch model matrix is applied to the vertices first and the setDegrees rotation
        // after it, because mvp = rotation * model.
        float[] mvp = new float[16];
        float[] model = new float[16];
        mTouchRenderHelper.getModelMatrix(model);
        Matrix.setIdentityM(mvp, 0);
        if (mDegrees != 0) {
            float[] axis = mAxis;
            Matrix.rotateM(mvp, 0, mDegrees, axis[0], axis[1], axis[2]);
        }
        // multiplyMM's result must not overlap its inputs, hence the clone of mvp as the left
        // operand.
        Matrix.multiplyMM(mvp, 0, mvp.clone(), 0, model, 0);
        float[] color = new float[16];
        float[] offset = new float[4];
        filterMatrix(mFilter, color, offset);

        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMVPMatrix"), 1, false, mvp, 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, texMatrix, 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uColorMatrix"), 1, false, color, 0);
        GLES20.glUniform4fv(GLES20.glGetUniformLocation(program, "uColorOffset"), 1, offset, 0);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uMode"), mViewMode);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uLens"), mLens);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uFactor"), mFactor);

        FloatBuffer vertices = GlUtil.createFloatBuffer(VERTICES);
        FloatBuffer texCoords = GlUtil.createFloatBuffer(TEX_COORDS);
        int aPosition = GLES20.glGetAttribLocation(program, "aPosition");
        int aTextureCoord = GLES20.glGetAttribLocation(program, "aTextureCoord");
        GLES20.glEnableVertexAttribArray(aPosition);
        // Two floats per vertex, so the stride is 8 bytes.
        GLES20.glVertexAttribPointer(aPosition, 2, GLES20.GL_FLOAT, false, 8, vertices);
        GLES20.glEnableVertexAttribArray(aTextureCoord);
        GLES20.glVertexAttribPointer(aTextureCoord, 2, GLES20.GL_FLOAT, false, 8, texCoords);
        if (mTouchRenderHelper.getPanoDisPlayMode() == PanoMode.DUAL_SCREEN) {
            // One picture for each eye, side by side.
            GLES20.glViewport(0, 0, width / 2, height);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            GLES20.glViewport(width / 2, 0, width / 2, height);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        } else {
            GLES20.glViewport(0, 0, width, height);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        }
        GLES20.glDisableVertexAttribArray(aPosition);
        GLES20.glDisableVertexAttribArray(aTextureCoord);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        GLES20.glUseProgram(0);
    }

    private void readBack() {
        RecordingCallback callback = mCallback;
        // Pixels are read only when a callback exists and at least one of read pixels, recording
        // or a pending take asks for them.
        if (callback == null || !(mReadPixels || mRecordState || mTakeOnce)) {
            return;
        }
        // Cleared before reading so that take yields a single frame.
        mTakeOnce = false;
        int width = mWidth;
        int height = mHeight;
        // A new buffer is allocated per frame, because a buffer posted to the main thread may
        // still be waiting when the next frame is read. Each int holds one pixel's four RGBA
        // bytes.
        IntBuffer buffer = IntBuffer.allocate(width * height);
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        // Resets the position so the consumer reads from the first pixel.
        buffer.rewind();
        report(buffer, null);
    }

    private void report(final IntBuffer buffer, final String error) {
        // Errors from run also come through here, with a null buffer selecting onError.
        final RecordingCallback callback = mCallback;
        if (callback == null) {
            return;
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (buffer != null) {
                    callback.onBuffer(buffer);
                } else {
                    callback.onError(error);
                }
            }
        };
        // Off the main thread, the callback runs inline on the GL thread and delays the next frame
        // by its own duration.
        if (mCallbackOnMain) {
            mMainHandler.post(r);
        } else {
            r.run();
        }
    }

    /**
     * The colour filters of the filter list (0 none, 1 black and white, 2 sepia, 3 negative,
     * 4 warm, 5 cool) as a 4x4 matrix on RGBA (column-major, as GL takes it) and an offset.
     */
    public static void filterMatrix(int filter, float[] m, float[] offset) {
        // Each filter is written as three rows over R, G and B. Black and white gives every
        // channel the luminance .299R + .587G + .114B, so pure red becomes grey 0.299. Negative
        // gives 1 - x through the -1 diagonal and an offset of 1.
        float[][] rows;
        float[] add = {0f, 0f, 0f, 0f};
        switch (filter) {
            case 1:
                rows = new float[][]{{.299f, .587f, .114f}, {.299f, .587f, .114f}, {.299f, .587f, .114f}};
                break;
            case 2:
                rows = new float[][]{{.393f, .769f, .189f}, {.349f, .686f, .168f}, {.272f, .534f, .131f}};
                break;
            case 3:
                rows = new float[][]{{-1f, 0f, 0f}, {0f, -1f, 0f}, {0f, 0f, -1f}};
                add = new float[]{1f, 1f, 1f, 0f};
                break;
            // Warm and cool keep each channel and add a fixed shift, and the shader's clamp holds
            // results within 0..1: red 0.95 warmed to 1.05 shows as 1.
            case 4:
                rows = new float[][]{{1f, 0f, 0f}, {0f, 1f, 0f}, {0f, 0f, 1f}};
                add = new float[]{.1f, .04f, -.08f, 0f};
                break;
            case 5:
                rows = new float[][]{{1f, 0f, 0f}, {0f, 1f, 0f}, {0f, 0f, 1f}};
                add = new float[]{-.08f, .02f, .1f, 0f};
                break;
            default:
                rows = new float[][]{{1f, 0f, 0f}, {0f, 1f, 0f}, {0f, 0f, 1f}};
                break;
        }
        // The identity leaves the fourth row and column alone, so alpha passes through unchanged;
        // unknown filters fall to the identity default.
        Matrix.setIdentityM(m, 0);
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                // GL reads matrices column-major, so row r, column c goes to index c * 4 + r.
                m[c * 4 + r] = rows[r][c];
            }
        }
        System.arraycopy(add, 0, offset, 0, 4);
    }
}
