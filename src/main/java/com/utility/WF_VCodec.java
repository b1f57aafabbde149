package com.utility;

import com.dorrofen.widget.AvcDecoder;
import com.dorrofen.widget.AvcEncoder;

import java.util.HashMap;
import java.util.Map;

/**
 * The video codec interface the HD screen calls by handle: H.264 to I420 decoding and NV12 to
 * H.264 encoding, done by AvcDecoder and AvcEncoder (MediaCodec).
 */
public class WF_VCodec {
    private static final int MAX_WIDTH = 1920;
    private static final int MAX_HEIGHT = 1080;
    private static final int[][] SIZES = {{1920, 1080}, {1280, 720}, {640, 480}, {640, 360}, {320, 240}};

    private static final Map<Integer, AvcDecoder> sDecoders = new HashMap<>();
    private static final Map<Integer, AvcEncoder> sEncoders = new HashMap<>();
    private static final Map<Integer, int[]> sSizes = new HashMap<>();
    private static int sNextHandle = 1;
    private static boolean sInit;

    private WF_VCodec() {
    }

    public static synchronized int WFVC_Init() {
        sInit = true;
        return 0;
    }

    public static synchronized int WFVC_Uninit() {
        for (int handle : sDecoders.keySet().toArray(new Integer[0])) {
            WFVC_Destroy(new int[]{handle});
        }
        sInit = false;
        return 0;
    }

    /** handle[0] receives the new codec's handle. */
    public static synchronized int WFVC_Create(int[] handle) {
        if (!sInit) {
            return -1;
        }
        int h = sNextHandle++;
        sDecoders.put(h, new AvcDecoder(MAX_WIDTH, MAX_HEIGHT));
        handle[0] = h;
        return 0;
    }

    public static synchronized int WFVC_Destroy(int[] handle) {
        AvcDecoder decoder = sDecoders.remove(handle[0]);
        if (decoder != null) {
            decoder.stopDecode();
        }
        AvcEncoder encoder = sEncoders.remove(handle[0]);
        if (encoder != null) {
            encoder.StopThread();
        }
        sSizes.remove(handle[0]);
        return 0;
    }

    /**
     * Decodes one H.264 frame into out as I420; outSize[0] gives the room in out and receives the
     * frame's size, width[0] and height[0] its dimensions. The four unused arguments are the RGB
     * outputs of the native codec. Returns 0 with a frame, 1 without one yet, -1 on failure.
     */
    public static int WFVC_Decode(int handle, byte[] in, int length, byte[] out, int[] outSize,
                                  byte[] rgb, int[] rgbSize, byte[] rgbExtra, int[] rgbExtraSize,
                                  int[] width, int[] height) {
        AvcDecoder decoder;
        synchronized (WF_VCodec.class) {
            decoder = sDecoders.get(handle);
        }
        if (decoder == null || in == null || out == null) {
            return -1;
        }
        int[] size = new int[2];
        int n = decoder.decode(in, length, out, size);
        if (n <= 0) {
            return n < 0 ? -1 : 1;
        }
        outSize[0] = n;
        width[0] = size[0];
        height[0] = size[1];
        synchronized (WF_VCodec.class) {
            sSizes.put(handle, size);
        }
        return 0;
    }

    /**
     * Encodes one NV12 frame to H.264 into out; outSize[0] receives the length. The frame size is
     * that of the last decoded frame, else the standard size whose NV12 length matches.
     */
    public static int WFVC_Encode(int handle, byte[] src, int length, byte[] out, int[] outSize) {
        AvcEncoder encoder;
        synchronized (WF_VCodec.class) {
            if (!sDecoders.containsKey(handle)) {
                return -1;
            }
            encoder = sEncoders.get(handle);
            if (encoder == null) {
                int[] size = sSizes.get(handle);
                if (size == null) {
                    for (int[] s : SIZES) {
                        if (s[0] * s[1] * 3 / 2 == length) {
                            size = s;
                        }
                    }
                }
                if (size == null) {
                    return -1;
                }
                encoder = new AvcEncoder(size[0], size[1], 30, size[0] * size[1] * 4);
                sEncoders.put(handle, encoder);
            }
        }
        int n = encoder.encode(src, length, out);
        if (n >= 0) {
            outSize[0] = n;
        }
        return n;
    }
}
