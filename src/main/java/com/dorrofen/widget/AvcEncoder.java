/*
 * Wraps one MediaCodec H.264 encoder that is fed synchronously. The constructor sets semi-planar
 * YUV input, the caller's frame rate and bit rate, and a key frame every second. encode queues one
 * frame and drains every output buffer ready at that moment, and StopThread stops and releases the
 * codec. Output buffers are concatenated as they come without checking their flags, so
 * codec-config data is included when the encoder emits it.
 */
package com.dorrofen.widget;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import com.fh.util.Dbug;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/** Encodes NV12 frames to H.264 (Annex B) with MediaCodec. */
public class AvcEncoder {
    private static final String TAG = "AvcEncoder";
    private static final long TIMEOUT_US = 10000;

    private MediaCodec mCodec;
    private final MediaCodec.BufferInfo mInfo = new MediaCodec.BufferInfo();
    /**
     * The same made-up timestamp as the decoder uses: it steps 33333 microseconds per queued
     * frame.
     */
    private long mPts;

    public AvcEncoder(int width, int height, int frameRate, int bitRate) {
        try {
            MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
            format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            mCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            mCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mCodec.start();
        } catch (Exception e) {
            Dbug.w(TAG, "no H.264 encoder: " + e);
            mCodec = null;
        }
    }

    /** Encodes one NV12 frame; what the encoder gives out is copied to out. Returns its length, -1 without encoder. */
    public synchronized int encode(byte[] nv12, int length, byte[] out) {
        if (mCodec == null) {
            return -1;
        }
        int in = mCodec.dequeueInputBuffer(TIMEOUT_US);
        if (in >= 0) {
            ByteBuffer buffer = mCodec.getInputBuffer(in);
            buffer.clear();
            // A frame larger than the input buffer is cut to fit. The queued size is taken from
            // the buffer position, so it matches what was actually written.
            buffer.put(nv12, 0, Math.min(length, buffer.remaining()));
            mCodec.queueInputBuffer(in, 0, buffer.position(), mPts, 0);
            mPts += 33333;
        }
        ByteArrayOutputStream encoded = new ByteArrayOutputStream();
        int index;
        // The loop stops at the first negative result, including format-change signals. Output
        // still pending then comes out on a later call.
        while ((index = mCodec.dequeueOutputBuffer(mInfo, TIMEOUT_US)) >= 0) {
            ByteBuffer buffer = mCodec.getOutputBuffer(index);
            byte[] chunk = new byte[mInfo.size];
            // Only the bytes from offset to offset + size are valid data in the output buffer.
            buffer.position(mInfo.offset);
            buffer.get(chunk);
            encoded.write(chunk, 0, chunk.length);
            mCodec.releaseOutputBuffer(index, false);
        }
        // If out is too small, the excess encoded bytes are dropped. The return value is the count
        // actually copied.
        int n = Math.min(encoded.size(), out.length);
        System.arraycopy(encoded.toByteArray(), 0, out, 0, n);
        return n;
    }

    public synchronized void StopThread() {
        if (mCodec != null) {
            try {
                mCodec.stop();
            } catch (IllegalStateException e) {
                Dbug.w(TAG, "stop: " + e);
            }
            mCodec.release();
            mCodec = null;
        }
    }
}
