/*
 * Stand-in for the Baidu location SDK's com.baidu.location.LocationClientOption: what the
 * LocationClient asks Android for (GPS on or off, the interval) and the coordinate type of the
 * fixes it passes on ("gcj02" converts Android's WGS-84 fixes; any other type passes them as
 * they are).
 */
package com.baidu.location;

public class LocationClientOption {
    boolean openGps;
    String coorType = "gcj02";
    int scanSpan;
    LocationMode locationMode = LocationMode.Hight_Accuracy;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** Milliseconds between fixes; below 1000 means a single fix. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setLocationMode(LocationMode mode) {
        this.locationMode = mode;
    }

    /** Accepted; this client passes on every fix Android reports, at the scan span. */
    public void setOpenAutoNotifyMode(int minTimeInterval, int minDistance, int sensitivity) {
    }

    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }
}
