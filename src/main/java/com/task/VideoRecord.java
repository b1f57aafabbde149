package com.task;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.Looper;
import com.fh.util.Dbug;

import com.fh.hdutil.PathUtil;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Records the camera's H.264 stream (Annex B access units passed to write) into an MP4 file,
 * without decoding it. The track starts at the first key frame with its SPS and PPS. States go
 * to the OnRecordStateListener on the main thread: onPrepared after prepare, onStop with the file
 * after close, onError when the size is not recordable or nothing could be written.
 */
public class VideoRecord {
    private static final String TAG = "VideoRecord";
    private static final int MAX_SIZE = 4096;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private int mWidth;
    private int mHeight;
    private boolean mAddMusic;
    private OnRecordStateListener mListener;
    private String mPath;
    private MediaMuxer mMuxer;
    private int mTrack = -1;
    private long mFirstTimestamp = -1;
    private boolean mPrepared;
    private byte[] mSps;
    private byte[] mPps;

    public void setResolution(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    /** With music the recording is a temporary file that the screen merges with the song. */
    public void setAddMusic(boolean addMusic) {
        mAddMusic = addMusic;
    }

    public synchronized void prepare(OnRecordStateListener listener) {
        mListener = listener;
        if (mWidth <= 0 || mHeight <= 0 || mWidth > MAX_SIZE || mHeight > MAX_SIZE || (mWidth & 1) != 0 || (mHeight & 1) != 0) {
            report(2, "Unsupported video size " + mWidth + "x" + mHeight);
            return;
        }
        String dir = mAddMusic ? PathUtil.CACHE_PATH : PathUtil.DCIM_PATH;
        if (dir == null || !(new File(dir).isDirectory() || new File(dir).mkdirs())) {
            report(2, "No folder to record into");
            return;
        }
        mPath = dir + File.separator + "REC_" + System.currentTimeMillis() + ".mp4";
        mPrepared = true;
        report(0, null);
    }

    /** One access unit of the stream; timestamp in milliseconds. Returns whether it was written. */
    public synchronized boolean write(byte[] frame, long timestamp) {
        if (!mPrepared || frame == null) {
            return false;
        }
        boolean key = scanNalUnits(frame);
        try {
            if (mMuxer == null) {
                if (!key || mSps == null || mPps == null) {
                    return false;
                }
                MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, mWidth, mHeight);
                format.setByteBuffer("csd-0", ByteBuffer.wrap(mSps));
                format.setByteBuffer("csd-1", ByteBuffer.wrap(mPps));
                mMuxer = new MediaMuxer(mPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                mTrack = mMuxer.addTrack(format);
                mMuxer.start();
                mFirstTimestamp = timestamp;
            }
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            info.set(0, frame.length, (timestamp - mFirstTimestamp) * 1000, key ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
            mMuxer.writeSampleData(mTrack, ByteBuffer.wrap(frame), info);
            return true;
        } catch (IOException | RuntimeException e) {
            Dbug.e(TAG, "write: " + e);
            return false;
        }
    }

    /** Keeps the SPS and PPS of the frame (with start codes); true when it holds an IDR slice. */
    private boolean scanNalUnits(byte[] f) {
        boolean idr = false;
        int start = nextStartCode(f, 0);
        while (start >= 0) {
            int header = start + (f[start + 2] == 1 ? 3 : 4);
            int next = nextStartCode(f, header);
            int end = next < 0 ? f.length : next;
            if (header < f.length) {
                int type = f[header] & 0x1f;
                if (type == 5) {
                    idr = true;
                } else if (type == 7) {
                    mSps = java.util.Arrays.copyOfRange(f, start, end);
                } else if (type == 8) {
                    mPps = java.util.Arrays.copyOfRange(f, start, end);
                }
            }
            start = next;
        }
        return idr;
    }

    private static int nextStartCode(byte[] f, int from) {
        for (int i = from; i + 3 < f.length; i++) {
            if (f[i] == 0 && f[i + 1] == 0 && (f[i + 2] == 1 || (f[i + 2] == 0 && f[i + 3] == 1))) {
                return i;
            }
        }
        return -1;
    }

    /** Ends the recording; the listener then gets onStop with the file, or onError if nothing was recorded. */
    public synchronized void close() {
        if (!mPrepared) {
            return;
        }
        mPrepared = false;
        if (mMuxer == null) {
            report(2, "No video was recorded");
            return;
        }
        try {
            mMuxer.stop();
            mMuxer.release();
            report(1, mPath);
        } catch (RuntimeException e) {
            report(2, "Recording failed: " + e.getMessage());
        } finally {
            mMuxer = null;
        }
    }

    private void report(final int state, final String value) {
        final OnRecordStateListener listener = mListener;
        if (listener == null) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (state == 0) {
                    listener.onPrepared();
                } else if (state == 1) {
                    listener.onStop(value);
                } else {
                    listener.onError(value);
                }
            }
        });
    }
}
