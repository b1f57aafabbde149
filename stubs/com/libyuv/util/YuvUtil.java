// Stand-in for the libyuv JNI wrapper com.libyuv.util.YuvUtil: the two conversions the app calls,
// done in Java. ARGB follows libyuv's naming: 32-bit pixels stored as the bytes B, G, R, A.
package com.libyuv.util;

public class YuvUtil {
    private YuvUtil() {
    }

    /** I420 (Y plane, U plane, V plane) to NV21 (Y plane, then V and U interleaved). */
    public static void yuvI420ToNV21(byte[] i420, byte[] nv21, int width, int height) {
        int ySize = width * height;
        int cSize = ySize / 4;
        System.arraycopy(i420, 0, nv21, 0, ySize);
        for (int i = 0; i < cSize; i++) {
            nv21[ySize + 2 * i] = i420[ySize + cSize + i];
            nv21[ySize + 2 * i + 1] = i420[ySize + i];
        }
    }

    /** ARGB (stride in pixels) to NV12 (Y plane, then U and V interleaved), BT.601 limited range. */
    public static void ARGBToNV12(byte[] argb, byte[] nv12, int stride, int width, int height) {
        int ySize = width * height;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int p = (y * stride + x) * 4;
                int b = argb[p] & 0xff, g = argb[p + 1] & 0xff, r = argb[p + 2] & 0xff;
                nv12[y * width + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if ((y & 1) == 0 && (x & 1) == 0) {
                    int c = ySize + (y / 2) * width + x;
                    nv12[c] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    nv12[c + 1] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                }
            }
        }
    }
}
