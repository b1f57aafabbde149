package com.task;

/** States of a VideoRecord, reported on the main thread. */
public interface OnRecordStateListener {
    void onPrepared();

    void onStop(String path);

    void onError(String message);
}
