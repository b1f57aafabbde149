package com.utility;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

import java.util.HashMap;
import java.util.Map;

/** Fills OpenCV Mats, given by native address, from camera frames. */
public class MatUtil {
    /**
     * Java views of the callers' Mats. They are kept, because a collected view's finalizer would
     * delete the caller's native Mat.
     */
    private static final Map<Long, Mat> sViews = new HashMap<>();

    private MatUtil() {
    }

    /** The grey picture of an NV21 (or I420) frame: its Y plane, height rows of width bytes. */
    public static void getMat(byte[] yuv, int width, int height, long matAddr) {
        Mat gray;
        synchronized (sViews) {
            gray = sViews.get(matAddr);
            if (gray == null) {
                gray = new Mat(matAddr);
                sViews.put(matAddr, gray);
            }
        }
        gray.create(height, width, CvType.CV_8UC1);
        gray.put(0, 0, yuv.length == width * height ? yuv : java.util.Arrays.copyOf(yuv, width * height));
    }
}
