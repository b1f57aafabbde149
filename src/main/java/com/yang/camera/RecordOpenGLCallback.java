package com.yang.camera;

/** Told when CameraRecordEncoder2 has finished writing a recording. */
public interface RecordOpenGLCallback {
    void onSuccess(String path);

    void onFailed();
}
