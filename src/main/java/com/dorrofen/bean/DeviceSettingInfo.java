package com.dorrofen.bean;

/**
 * The camera settings of the connected device: which camera is shown (1 front, 2 rear), the
 * stream formats and rates of each camera, the recording state and whether a rear camera or
 * projection is present.
 */
public class DeviceSettingInfo {
    private int cameraType = 1;
    private int frontFormat;
    private int frontRate;
    private int frontSampleRate;
    private int rearRate;
    private int rearSampleRate;
    private int recordState;
    private boolean existRearView;
    private boolean openProjection;

    public int getCameraType() {
        return cameraType;
    }

    public void setCameraType(int cameraType) {
        this.cameraType = cameraType;
    }

    public int getFrontFormat() {
        return frontFormat;
    }

    public int getFrontRate() {
        return frontRate;
    }

    public int getFrontSampleRate() {
        return frontSampleRate;
    }

    public int getRearRate() {
        return rearRate;
    }

    public int getRearSampleRate() {
        return rearSampleRate;
    }

    public int getRecordState() {
        return recordState;
    }

    public boolean isExistRearView() {
        return existRearView;
    }

    public void setExistRearView(boolean existRearView) {
        this.existRearView = existRearView;
    }

    public boolean isOpenProjection() {
        return openProjection;
    }
}
