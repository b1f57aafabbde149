package com.task;

/** Pictures taken from the video by VideoCapture. */
public interface OnVideoCaptureListener {
    /** A JPEG picture; isMerge: a preview of the merged picture rather than a part of it. */
    void onSuccess(byte[] data, boolean isMerge);

    void onCompleted(String path);

    void onFailed();
}
