package com.Util;

import java.util.Date;

/**
 * The record of one flight: start, duration (seconds), where it ended, the maxima reached and the
 * photos and videos taken.
 */
public class FlightInfo {

    private long fStartTime;
    private long fTotalTime;
    private Date fSDate;
    private double fLatitude;
    private double fLongitude;
    private int fMaxDistance;
    private int fMaxHeight;
    private int fMaxSpeed;
    private int fPhotoNum;
    private int fVideoNum;

    public FlightInfo() {
        reset();
    }

    /** Clears the record. */
    public void reset() {
        fStartTime = System.currentTimeMillis();
        fTotalTime = 0;
        fSDate = null;
        fLatitude = 0;
        fLongitude = 0;
        fMaxDistance = 0;
        fMaxHeight = 0;
        fMaxSpeed = 0;
        fPhotoNum = 0;
        fVideoNum = 0;
    }

    /**
     * Starts the flight time at time. newSegment also clears the maxima and counts of the last
     * segment.
     */
    public void setfStartTime(long time, boolean newSegment) {
        if (newSegment) {
            fMaxDistance = 0;
            fMaxHeight = 0;
            fMaxSpeed = 0;
            fPhotoNum = 0;
            fVideoNum = 0;
        }
        fStartTime = time;
    }

    /** Ends the flight at endTime: the total becomes the seconds since the start. */
    public void setTotalTime(long endTime) {
        fTotalTime = Math.max(0, (endTime - fStartTime) / 1000);
    }

    /** Flight time in seconds. */
    public long getfTotalTime() {
        return fTotalTime;
    }

    public long getfStartTime() {
        return fStartTime;
    }

    public void setfSDate(Date date) {
        fSDate = date;
    }

    public Date getfSDate() {
        return fSDate;
    }

    public void setfLatitude(double latitude) {
        fLatitude = latitude;
    }

    public double getfLatitude() {
        return fLatitude;
    }

    public void setfLongitude(double longitude) {
        fLongitude = longitude;
    }

    public double getfLongitude() {
        return fLongitude;
    }

    /** Keeps the largest distance reported. */
    public void setfMaxDistance(int distance) {
        fMaxDistance = Math.max(fMaxDistance, distance);
    }

    public int getfMaxDistance() {
        return fMaxDistance;
    }

    /** Keeps the largest height reported. */
    public void setfMaxHeight(int height) {
        fMaxHeight = Math.max(fMaxHeight, height);
    }

    public int getfMaxHeight() {
        return fMaxHeight;
    }

    /** Keeps the largest speed reported. */
    public void setfMaxSpeed(int speed) {
        fMaxSpeed = Math.max(fMaxSpeed, speed);
    }

    public int getfMaxSpeed() {
        return fMaxSpeed;
    }

    public void addfPhotoNum() {
        fPhotoNum++;
    }

    public int getfPhotoNum() {
        return fPhotoNum;
    }

    public void addfVideoNum() {
        fVideoNum++;
    }

    public int getfVideoNum() {
        return fVideoNum;
    }
}
