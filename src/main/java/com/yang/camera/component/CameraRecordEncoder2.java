/*
 * Records frames into an encoded video file by drawing them with OpenGL ES onto the input surface
 * of a CameraRecordEncoderCore2, on a dedicated thread that runs a Looper. Callers on other
 * threads call startRecording, the frameAvailable overloads, setTextureId and stopRecording, which
 * only post messages. EncoderHandler turns each message into a handle* call on the encoder thread,
 * so every EGL and GL call runs on that one thread. mSyncLock guards the mReady and mRunning flags
 * shared between the caller and the encoder thread. startRecording must come first, and
 * stopRecording ends the session and then quits the loop.
 */
package com.yang.camera.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.yang.camera.RecordOpenGLCallback;
import com.yang.camera.gles.EglCore;
import com.yang.camera.gles.GlUtil;
import com.yang.camera.gles.WindowSurface;
import com.yang.camera.objects.BitmapFrameRect;
import com.yang.camera.objects.FBOFrameRect;
import com.yang.camera.objects.FrameRect;
import com.yang.camera.objects.WaterSignature;
import com.yang.camera.program.BitmapProgram;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.IntBuffer;

public class CameraRecordEncoder2 implements Runnable {

    private static final String TAG = "CameraRecordEncoder";
    /**
     * Guards mReady and mRunning, and is the monitor that startRecording waits on until run() has
     * published its handler.
     */
    private final Object mSyncLock = new Object();
    private boolean mReady;
    private boolean mRunning;
    /**
     * Written under mSyncLock by the encoder thread, but read without the lock when messages are
     * posted, hence volatile.
     */
    private volatile EncoderHandler mHandler;

    private EglCore mEglCore;

    private WindowSurface mRecorderInputSurface;

    private CameraRecordEncoderCore2 mRecordEncoder;

    private EncoderConfig mConfig;

    private FBOFrameRect mFBOFrameRect;

    private BitmapFrameRect mBitmapFrameRect;

    private WaterSignature mWaterSign;

    /**
     * Texture name set on the encoder thread by MSG_SET_TEXTURE_ID; the float[], Bitmap, byte[]
     * and IntBuffer paths draw with it.
     */
    private int mFrameTextureId;

    private int mSignTexId;

    private FrameRect mFrameRect;



    private RecordOpenGLCallback mRecordOpenGLCallback;

    public boolean isRecording() {
        synchronized (mSyncLock) {
            return mRunning;
        }
    }

    /**
     * Blocks the caller until the new thread has created its Looper and handler, so mHandler is
     * non-null when the start message is posted below.
     */
    public void startRecording(EncoderConfig config) {
        synchronized (mSyncLock) {
            if (mRunning) {
                Log.w(TAG, "Encoder thread already running");
                return;
            }
            mRunning = true;
            new Thread(this, "CameraRecordEncoder").start();
            // A loop rather than a single wait, so a spurious wakeup or an interrupt before run()
            // sets mReady keeps waiting.
            while (!mReady) {
                try {
                    mSyncLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        mHandler.sendMessage(mHandler.obtainMessage(
                EncoderHandler.MSG_START_RECORDING, config));
    }

    public void setCallback(RecordOpenGLCallback callback) {
        this.mRecordOpenGLCallback = callback;
    }

    @Override
    public void run() {
        Looper.prepare();
        EncoderHandler handler = new EncoderHandler(this);
        synchronized (mSyncLock) {
            mHandler = handler;
            mReady = true;
            mSyncLock.notify();
        }
        Looper.loop();

        // Clears the state only if no newer session has installed a different handler in the
        // meantime.
        synchronized (mSyncLock) {
            if (mHandler == handler) {
                mRunning = false;
                mReady = false;
                mHandler = null;
            }
        }
    }

    /**
     * Stop is queued ahead of quit, so the final drain and release finish before the Looper exits.
     */
    public void stopRecording() {
        mHandler.sendMessage(mHandler.obtainMessage(EncoderHandler.MSG_STOP_RECORDING));
        mHandler.sendMessage(mHandler.obtainMessage(EncoderHandler.MSG_QUIT));
    }

    /**
     * Frames that arrive before the encoder thread is ready are dropped, not queued.
     */
    public void frameAvailable(SurfaceTexture st) {
        synchronized (mSyncLock) {
            if (!mReady) {
                return;
            }
        }

        float[] transform = new float[16];
        Matrix.setIdentityM(transform, 0);
        st.getTransformMatrix(transform);
        long timeStamp = st.getTimestamp();
        if (timeStamp == 0) {
            Log.w(TAG, "NOTE: got SurfaceTexture with timestamp of zero");
            return;
        }
        // Message arguments hold only ints, so the 64-bit nanosecond timestamp travels split: for
        // 0x100000005 arg1 is 1 and arg2 is 5, and handleFrameAvailable rejoins them.
        mHandler.sendMessage(mHandler.obtainMessage(EncoderHandler.MSG_FRAME_AVAILABLE,
                (int) (timeStamp >> 32), (int) timeStamp, transform));
    }

    public void frameAvailable(int per, int fps, int textureId) {
        synchronized (mSyncLock) {
            if (!mReady) {
                return;
            }
        }

        // Only this overload returns on fps of zero; the Bitmap, byte[] and IntBuffer overloads
        // log and still post the frame.
        if (fps == 0) {
            Log.w(TAG, "NOTE: got SurfaceTexture with timestamp of zero");
            return;
        }
        // 把传过来的 textureId --> EGL 2
        mHandler.sendMessage(mHandler.obtainMessage(EncoderHandler.MSG_FRAME_AVAILABLE,
                per, fps, textureId));
    }

    public void frameAvailable(int per, int fps, Bitmap mCameraBitmap) {
        synchronized (mSyncLock) {
            if (!mReady) {
                return;
            }
        }

        if (fps == 0) {
            Log.w(TAG, "NOTE: got SurfaceTexture with timestamp of zero");
        }

        mHandler.sendMessage(mHandler.obtainMessage(EncoderHandler.MSG_FRAME_AVAILABLE_BITMAP,
                per, fps, mCameraBitmap));
    }

    public void frameAvailable(int per, int fps, byte[] mCameraByte) {
        synchronized (mSyncLock) {
            if (!mReady) {
                return;
            }
        }

        if (fps == 0) {
            Log.w(TAG, "NOTE: got SurfaceTexture with timestamp of zero");
        }

        // Shares MSG_FRAME_AVAILABLE with the float[] and texture paths; EncoderHandler tells them
        // apart by the runtime type of obj.
        mHandler.sendMessage(mHandler.obtainMessage(EncoderHandler.MSG_FRAME_AVAILABLE,
                per, fps, mCameraByte));
    }

    public void frameAvailable(int per, int fps, IntBuffer mCameraBuffer) {
        synchronized (mSyncLock) {
            if (!mReady) {
                return;
            }
        }

        if (fps == 0) {
            Log.w(TAG, "NOTE: got SurfaceTexture with timestamp of zero");
        }

        mHandler.sendMessage(mHandler.obtainMessage(EncoderHandler.MSG_FRAME_AVAILABLE_BUFFER,
                per, fps, mCameraBuffer));
    }

    public void setTextureId(int id) {
        synchronized (mSyncLock) {
            if (!mReady) {
                return;
            }
        }
        // The id goes in arg1, but the MSG_SET_TEXTURE_ID branch calls the no-argument
        // handleSetTexture, which does not read it.
        mHandler.sendMessage(mHandler.obtainMessage(EncoderHandler.MSG_SET_TEXTURE_ID, id, 0, null));
    }

    private void handleFrameAvailable(int per, int fps, float[] transform) {
        // Drains the output produced so far before the next frame is submitted to the encoder's
        // input surface.
        mRecordEncoder.drainEncoder(false);
        mRecorderInputSurface.makeCurrent();
        // 设置背景为黑色
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);

        GLES20.glViewport(0, 0, mConfig.mWidth, mConfig.mHeight);
        mFrameRect.drawFrame(mFrameTextureId, transform);
        // per and fps carry the high and low 32 bits of the SurfaceTexture timestamp in
        // nanoseconds.
        mRecorderInputSurface.setPresentationTime(((long) per << 32) | (fps & 0xffffffffL));
        mRecorderInputSurface.swapBuffers();
    }

    private void handleFrameAvailable(int per, int fps, int textureId) {
        mRecordEncoder.drainEncoder(false);
        mRecorderInputSurface.makeCurrent();
        // 设置背景为黑色
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);

        GLES20.glViewport(0, 0, mConfig.mWidth, mConfig.mHeight);
        mFBOFrameRect.drawFrame(textureId);
        // The multiplication is done in long to avoid int overflow; fps 33 and per 3 give 33 * 3 *
        // 1000 * 1000 = 99,000,000 ns.
        mRecorderInputSurface.setPresentationTime(((long) fps * per * 1000) * 1000);
        mRecorderInputSurface.swapBuffers();
    }

    private void handleFrameAvailable(int per, int fps, Bitmap mCameraBitmap) {
        mRecordEncoder.drainEncoder(false);
        mRecorderInputSurface.makeCurrent();
        // 设置背景为白色[ 将bitmap 绘制到同EGL中 如何 ?]
        GLES20.glClearColor(1, 1, 1, 1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        GLES20.glViewport(0, 0, mConfig.mWidth, mConfig.mHeight);
        mBitmapFrameRect.drawFrame(mFrameTextureId, mCameraBitmap);
        mRecorderInputSurface.setPresentationTime(((long) fps * per * 1000) * 1000);
        mRecorderInputSurface.swapBuffers();
    }

    private void handleFrameAvailable(int per, int fps, byte[] mCameraBytes) {
        mRecordEncoder.drainEncoder(false);
        mRecorderInputSurface.makeCurrent();
        // 设置背景为白色 [ 将byte buffer 绘制到同EGL中 如何 ?]
        GLES20.glClearColor(1, 1, 1, 1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        GLES20.glViewport(0, 0, mConfig.mWidth, mConfig.mHeight);
        mBitmapFrameRect.drawFrame(mFrameTextureId, mCameraBytes);
        mRecorderInputSurface.setPresentationTime(((long) fps * per * 1000) * 1000);
        mRecorderInputSurface.swapBuffers();
    }

    private void handleFrameAvailable(int per, int fps, IntBuffer mCameraBuffer) {
        mRecordEncoder.drainEncoder(false);
        mRecorderInputSurface.makeCurrent();
        // 设置背景为白色 [ 将byte buffer 绘制到同EGL中 如何 ?]
        GLES20.glClearColor(1, 1, 1, 1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        GLES20.glViewport(0, 0, mConfig.mWidth, mConfig.mHeight);
        // Passes the source size from the config rather than the encoder size, because the
        // IntBuffer holds pixels at that size.
        mBitmapFrameRect.drawFrame(mFrameTextureId, mConfig.mSrcWidth, mConfig.mSrcHeight, mCameraBuffer);
        mRecorderInputSurface.setPresentationTime(((long) fps * per * 1000) * 1000);
        mRecorderInputSurface.swapBuffers();
    }

    private void handleStartRecording(EncoderConfig config) {
        try {
            // Created before the EGL objects because the WindowSurface below wraps the encoder's
            // input surface.
            mRecordEncoder = new CameraRecordEncoderCore2(config.mWidth, config.mHeight, config.mBitRate, config.mOutputFilePath);
            mConfig = config;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        // flag 1: recordable EGL config
        mEglCore = new EglCore(null, 1);

        mRecorderInputSurface = new WindowSurface(
                mEglCore, mRecordEncoder.getInputSurface(), true);
        // Made current before BitmapFrameRect and BitmapProgram are built, so the GL objects they
        // create belong to this context.
        mRecorderInputSurface.makeCurrent();

        mBitmapFrameRect = new BitmapFrameRect(config.rev);
        mBitmapFrameRect.setShaderProgram(new BitmapProgram());
    }

    private void handleStopRecording() {
        // Passes true, unlike the false used before each frame, as the last drain before the
        // encoder is released.
        mRecordEncoder.drainEncoder(true);
        releaseEncoder();
    }

    private void releaseEncoder() {
        // The encoder is released first, then the window surface and then the EGL core, with each
        // reference nulled so it is released only once.
        mRecordEncoder.release();
        if (mRecorderInputSurface != null) {
            mRecorderInputSurface.release();
            mRecorderInputSurface = null;
        }
        if (mEglCore != null) {
            mEglCore.release();
            mEglCore = null;
        }

        if (mRecordOpenGLCallback != null) {
            // Reports the path of the finished file once the encoder and EGL objects are released.
            mRecordOpenGLCallback.onSuccess(mConfig.mOutputFilePath);
        }
    }

    private void handleSetTexture(int id) {
        mFrameTextureId = id;
    }

    /**
     * Used by MSG_SET_TEXTURE_ID; the texture name comes from GlUtil.getTextureBitmap() and not
     * from the message.
     */
    private void handleSetTexture() {
        mFrameTextureId = GlUtil.getTextureBitmap();
    }

    /**
     * Created in run(), so it is bound to the encoder thread's Looper and each message is handled
     * there, one at a time and in order.
     */
    static class EncoderHandler extends Handler {
        /**
         * A weak reference, so a queued message does not keep the encoder alive; if it has been
         * collected the message is logged and dropped.
         */
        private WeakReference<CameraRecordEncoder2> mWeakEncoder;

        static final int MSG_START_RECORDING = 0;
        static final int MSG_STOP_RECORDING = 1;
        static final int MSG_QUIT = 2;
        static final int MSG_FRAME_AVAILABLE = 3;
        static final int MSG_SET_TEXTURE_ID = 4;
        static final int MSG_FRAME_AVAILABLE_BITMAP = 5;
        static final int MSG_FRAME_AVAILABLE_BUFFER = 6;

        public EncoderHandler(CameraRecordEncoder2 encoder) {
            mWeakEncoder = new WeakReference<>(encoder);
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            Object obj = msg.obj;
            CameraRecordEncoder2 encoder = mWeakEncoder.get();
            if (encoder == null) {
                Log.w(TAG, "EncoderHandler.handleMessage: encoder is null");
                return;
            }

            switch (what) {
                case MSG_START_RECORDING:
                    encoder.handleStartRecording((EncoderConfig) obj);
                    break;
                case MSG_STOP_RECORDING:
                    encoder.handleStopRecording();
                    break;
                case MSG_QUIT:
                    // Once the flags are cleared, frameAvailable and setTextureId stop posting and
                    // startRecording may start a new thread; run() then nulls mHandler.
                    Looper.myLooper().quit();
                    synchronized (encoder.mSyncLock) {
                        encoder.mRunning = false;
                        encoder.mReady = false;
                    }
                    break;
                case MSG_FRAME_AVAILABLE:
                    Log.i(TAG, "handleFrameAvailable: per-msg.arg1= " + msg.arg1 + " ,fps-msg.arg2=" + msg.arg2);
                    // A float[] comes from the SurfaceTexture overload, an Integer from the boxed
                    // texture id, and any other obj is cast to byte[].
                    if (obj instanceof float[]) {
                        encoder.handleFrameAvailable(msg.arg1, msg.arg2, (float[]) obj);
                    } else if (obj instanceof Integer) {
                        encoder.handleFrameAvailable(msg.arg1, msg.arg2, (Integer) obj);
                    } else {
                        encoder.handleFrameAvailable(msg.arg1, msg.arg2, (byte[]) obj);
                    }
                    break;
                case MSG_SET_TEXTURE_ID:
                    encoder.handleSetTexture();
                    break;
                case MSG_FRAME_AVAILABLE_BITMAP:
                    encoder.handleFrameAvailable(msg.arg1, msg.arg2, (Bitmap) obj);
                    break;
                case MSG_FRAME_AVAILABLE_BUFFER:
                    Log.i(TAG, "handleFrameAvailable: per-msg.arg1= " + msg.arg1 + " ,fps-msg.arg2=" + msg.arg2);
                    encoder.handleFrameAvailable(msg.arg1, msg.arg2, (IntBuffer) obj);
                    break;
            }
        }
    }

    /**
     * Immutable settings for one session, sent to the encoder thread as the payload of
     * MSG_START_RECORDING.
     */
    public static class EncoderConfig {
        final String mOutputFilePath;
        /**
         * Encoder output size, also used as the GL viewport for every frame.
         */
        final int mWidth;
        final int mHeight;
        /**
         * Size of the pixels in an IntBuffer frame; only that frame path reads these two fields.
         */
        final int mSrcWidth;
        final int mSrcHeight;
        final int mBitRate;
        final EGLContext mEglContext;
        final Context mContext;
        final File mOutputFile = null;
        /**
         * Passed to the BitmapFrameRect constructor; the constructor without a rev argument leaves
         * it false.
         */
        boolean rev = false;

        public EncoderConfig(String filePath, int srcWidth, int srcHeight, int width, int height, int bitrate,
                             boolean rev,
                             EGLContext sharedEglContext, Context context) {

            mOutputFilePath = filePath;
            mWidth = width;
            mHeight = height;
            mSrcWidth = srcWidth;
            mSrcHeight = srcHeight;
            mBitRate = bitrate;
            mEglContext = sharedEglContext;
            mContext = context;
            this.rev = rev;
        }

        /**
         * Same as the constructor above with rev left false.
         */
        public EncoderConfig(String filePath, int srcWidth, int srcHeight, int width, int height, int bitrate,
                             EGLContext sharedEglContext, Context context) {
            mOutputFilePath = filePath;
            mWidth = width;
            mHeight = height;
            mSrcWidth = srcWidth;
            mSrcHeight = srcHeight;
            mBitRate = bitrate;
            mEglContext = sharedEglContext;
            mContext = context;
        }

        @Override
        public String toString() {
            return "EncoderConfig: " + mWidth + "x" + mHeight + " @" + mBitRate +
                    " to '" + mOutputFilePath + "' ctxt=" + mEglContext;
        }
    }
}
