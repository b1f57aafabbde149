/*
 * Wraps one MediaCodec H.264 decoder that is driven synchronously. The constructor creates,
 * configures and starts it, each decode call pushes one chunk in and pulls at most one frame out,
 * and stopDecode releases it. Both public methods synchronize on the instance, so decode never
 * runs while stopDecode runs. After stopDecode or a failed constructor, decode returns -1.
 */
package com.dorrofen.widget;

import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import com.fh.util.Dbug;

import java.nio.ByteBuffer;

/** Decodes an H.264 (Annex B) stream with MediaCodec into I420 frames. */
public class AvcDecoder {
    private static final String TAG = "AvcDecoder";
    /**
     * Each dequeue waits at most 10 000 microseconds (10 ms).
     */
    private static final long TIMEOUT_US = 10000;

    private MediaCodec mCodec;
    private final MediaCodec.BufferInfo mInfo = new MediaCodec.BufferInfo();
    /**
     * A made-up presentation time that grows by 33333 microseconds, about 1/30 s, per queued
     * chunk.
     */
    private long mPts;

    public AvcDecoder(int width, int height) {
        try {
            MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
            // Flexible YUV420 lets the decoder pick its own layout. toI420 reads the planes
            // through their strides, so any such layout converts.
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
            mCodec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            mCodec.configure(format, null, null, 0);
            mCodec.start();
        } catch (Exception e) {
            Dbug.w(TAG, "no H.264 decoder: " + e);
            mCodec = null;
        }
    }

    /**
     * Queues one access unit and takes out a decoded frame if one is ready: its I420 bytes go to
     * out and its width and height to size[0], size[1]. Returns the frame's byte count, 0 when no
     * frame was ready, -1 when there is no decoder.
     */
    public synchronized int decode(byte[] data, int length, byte[] out, int[] size) {
        if (mCodec == null) {
            return -1;
        }
        int in = mCodec.dequeueInputBuffer(TIMEOUT_US);
        // When no input buffer frees up within the timeout, this chunk is dropped, but an output
        // frame is still looked for.
        if (in >= 0) {
            ByteBuffer buffer = mCodec.getInputBuffer(in);
            buffer.clear();
            buffer.put(data, 0, length);
            mCodec.queueInputBuffer(in, 0, length, mPts, 0);
            mPts += 33333;
        }
        int index = mCodec.dequeueOutputBuffer(mInfo, TIMEOUT_US);
        // Negative results include the try-again signal and the output-format-changed signal;
        // decode reports all of them as 0.
        if (index < 0) {
            return 0;
        }
        int written = 0;
        Image image = mCodec.getOutputImage(index);
        if (image != null) {
            // toI420 returns 0 when out is too small, but size is still filled from the image.
            written = toI420(image, out);
            size[0] = image.getWidth();
            size[1] = image.getHeight();
            image.close();
        }
        // No output surface was configured, so the buffer is only given back, never rendered.
        mCodec.releaseOutputBuffer(index, false);
        return written;
    }

    /**
     * Copies the Y, U and V planes in that order, reading each sample at row * rowStride + column
     * * pixelStride. This packs padded rows and interleaved chroma (pixel stride 2) tightly. For
     * 1280 x 720 that is 921600 Y bytes plus 230400 each for U and V, 1382400 in all.
     */
    private static int toI420(Image image, byte[] out) {
        int width = image.getWidth();
        int height = image.getHeight();
        if (out.length < width * height * 3 / 2) {
            return 0;
        }
        int pos = 0;
        Image.Plane[] planes = image.getPlanes();
        for (int p = 0; p < 3; p++) {
            int w = p == 0 ? width : width / 2;
            int h = p == 0 ? height : height / 2;
            ByteBuffer buffer = planes[p].getBuffer();
            int rowStride = planes[p].getRowStride();
            int pixelStride = planes[p].getPixelStride();
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    out[pos++] = buffer.get(y * rowStride + x * pixelStride);
                }
            }
        }
        return pos;
    }

    public synchronized void stopDecode() {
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
