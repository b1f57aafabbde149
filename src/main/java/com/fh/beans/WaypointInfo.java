package com.fh.beans;

/**
 * A point on the map: a waypoint (number, position, hover height in metres and hover time in
 * seconds) or the orbit centre (selfHeight metres, selfR radius metres, selfSpeed metres a
 * second).
 */
public class WaypointInfo {
    public int num;
    public double latitude;
    public double longitude;
    public byte standHeight = 10;
    public byte standTime = 1;
    public byte selfHeight = 10;
    public byte selfR = 10;
    public byte selfSpeed = 1;

    public WaypointInfo() {
    }

    public WaypointInfo(int num, double latitude, double longitude, byte standTime, byte standHeight) {
        this.num = num;
        this.latitude = latitude;
        this.longitude = longitude;
        this.standTime = standTime;
        this.standHeight = standHeight;
    }

    public int getNum() {
        return num;
    }

    public int getStandHeight() {
        return standHeight;
    }

    public int getStandTime() {
        return standTime;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setStandHeight(byte standHeight) {
        this.standHeight = standHeight;
    }

    public void setStandTime(byte standTime) {
        this.standTime = standTime;
    }
}
