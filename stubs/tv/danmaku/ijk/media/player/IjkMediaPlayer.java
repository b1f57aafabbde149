// Stand-in for ijkplayer's IjkMediaPlayer, a native (FFmpeg) video player. This plain replacement
// keeps the player's states: it takes a data source, prepares asynchronously (reporting on the
// looper of the thread that made it), starts, pauses, stops and releases; it decodes nothing and
// renders no frames here.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.util.HashMap;
import java.util.Map;

/**
 * Player state lives in flags: prepareAsync posts a task to the handler's looper that marks the
 * player prepared and calls the listener, unless release ran first, and release also drops queued
 * tasks.
 */
public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_PLAYER = 4;

    private static boolean sLoaded;
    private static boolean sProfiling;

    private final Handler mHandler;
    private final Map<String, Object> mOptions = new HashMap<>();
    private Uri mUri;
    private Surface mSurface;
    private boolean mPrepared;
    private boolean mPlaying;
    private boolean mReleased;
    private OnPreparedListener mOnPreparedListener;

    public IjkMediaPlayer() {
        Looper looper = Looper.myLooper();
        mHandler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public static synchronized void loadLibrariesOnce(IjkLibLoader loader) {
        // With a null loader this stub loads nothing yet still sets sLoaded, unlike ijkplayer,
        // which falls back to its default loader.
        if (!sLoaded && loader != null) {
            loader.loadLibrary("ijkffmpeg");
            loader.loadLibrary("ijksdl");
            loader.loadLibrary("ijkplayer");
        }
        sLoaded = true;
    }

    public static synchronized void native_profileBegin(String libName) {
        sProfiling = true;
    }

    public static synchronized void native_profileEnd() {
        sProfiling = false;
    }

    public void setOption(int category, String name, long value) {
        mOptions.put(category + ":" + name, value);
    }

    public void setOption(int category, String name, String value) {
        mOptions.put(category + ":" + name, value);
    }

    public void setDataSource(Context context, Uri uri) {
        if (mReleased) {
            throw new IllegalStateException("released");
        }
        mUri = uri;
    }

    public void setSurface(Surface surface) {
        mSurface = surface;
    }

    public void prepareAsync() {
        if (mUri == null || mReleased) {
            throw new IllegalStateException("no data source");
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mReleased) {
                    return;
                }
                mPrepared = true;
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(IjkMediaPlayer.this);
                }
            }
        });
    }

    public void start() {
        if (!mPrepared || mReleased) {
            throw new IllegalStateException("not prepared");
        }
        mPlaying = true;
    }

    public void pause() {
        mPlaying = false;
    }

    public void stop() {
        mPlaying = false;
        mPrepared = false;
    }

    public void release() {
        mPlaying = false;
        mPrepared = false;
        mReleased = true;
        mSurface = null;
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean isPlaying() {
        return mPlaying;
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        mOnPreparedListener = l;
    }
}
