package com.dorrofen.bean;

/**
 * Flight data decoded from the drone's telemetry by the protocol classes and shown by the flight
 * screens. Coordinates are WGS-84 degrees, heights and distances metres, speed metres a second,
 * angles degrees. The *_last / last* fields are kept here for the screens, which compare them.
 */
public class GpsInfo {
    public double latitudePlane;
    public double longitudePlane;
    public float heigthGps;
    public float distanceGps;
    public float speedGpsH;
    public float yawGps;
    public float rollGps;
    public float pitchGps;
    public float heigthMaxGps;
    public float distanceMaxGps;
    /** Percent (protocols 1 and 7) or volts (protocols 3, 4 and 6). */
    public float planeBatVal;
    public int planeGpsNum;
    public byte locationGpsBaseData;

    /** Protocols 1 and 7: arm state (0 locked, 1 unlocked, 2 flying, ...) and flight mode (1..8). */
    public int planeFlagBit0;
    public int planeFlagBit1;
    public int IsLowVtg1;
    public int IsLowVtg2;
    public int IsLowVtg3;

    /** Protocol 3. */
    public int planeArmed;
    public int planeArmed_last;
    public int takeoff;
    public int lastTakeoff;
    public int planeFlyMode;
    public int planeFlyMode_last;
    public int planeGoHomeStatu;
    public int planeGoHomeStatu_last;
    public int planeGpsMode;
    public byte planeFlagBit;
    public byte planeFlagBit_last;

    /** Protocols 4 and 6. */
    public int planeSign;
    public int planeSignLast;
    public int navState;
    public int IsMotoUnlock;
    public int lastIsMotoUnlock;
    public int IsImuCalReq;
    public int IsMagCalReq;
    public int MagCalState;
    public int IsAltFailed;
    public int IsAccCalReq;
    public int IsLowVoltage;
}
