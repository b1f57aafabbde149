package com.fh.util;

import com.dorrofen.bean.GpsInfo;

/**
 * Flight protocol 6 (0xA5). The app's frames are 0xA5, 0x5A, the payload length, the command,
 * the payload and the XOR of bytes 2 to the end of the payload; the drone's frames have 0x5B in
 * place of 0x5A (the flight screen drops 0xA5 0x5A frames). A command method sets the command
 * that getCData() builds: 1 unlock, 2 takeoff, 3 land, 4 return, 5 pause, 6 go on, 7 mode,
 * 8 home point, 9 orbit, 10 delete waypoints, 11 one waypoint, 12 IMU and 13 compass
 * calibration, 14 restore settings, 15 stop. 0x20 carries the sticks, 0x21 the phone's position
 * for follow. Values little-endian, coordinates degrees x 1e7.
 */
public class ProtocolOfGPSD {
    public static final int CMD_UNLOCK = 1, CMD_TAKEOFF = 2, CMD_LAND = 3, CMD_RTH = 4, CMD_PAUSE = 5, CMD_GO = 6,
            CMD_MODE = 7, CMD_HOME = 8, CMD_CIRCULAR = 9, CMD_DEL_WAYPOINTS = 10, CMD_WAYPOINT = 11,
            CMD_CAL_IMU = 12, CMD_CAL_MAG = 13, CMD_RECOVER = 14, CMD_STOP = 15, CMD_ROCKER = 0x20, CMD_FOLLOW = 0x21;

    public GpsInfo mgpsInfo = new GpsInfo();
    /** Index of the next waypoint to send; the drone's acceptance of a point moves it on. */
    public int waypointNum;

    private byte channel1 = (byte) 0x80, channel2 = (byte) 0x80, channel3 = (byte) 0x80, channel4 = (byte) 0x80;
    private int cCmd = CMD_PAUSE;
    private byte[] cPayload = new byte[0];
    private byte[] follow = new byte[12];

    public byte[] frame(int cmd, byte[] payload) {
        byte[] f = new byte[payload.length + 5];
        f[0] = (byte) 0xA5;
        f[1] = 0x5A;
        f[2] = (byte) payload.length;
        f[3] = (byte) cmd;
        System.arraycopy(payload, 0, f, 4, payload.length);
        f[f.length - 1] = ProtocolOfGPS.xor(f, 2, f.length - 1);
        return f;
    }

    private void setC(int cmd, byte... payload) {
        cCmd = cmd;
        cPayload = payload;
    }

    public byte[] getCData() {
        return frame(cCmd, cPayload);
    }

    public byte[] pakageRockerData() {
        return pakageRockerData(channel1, channel2, channel3, channel4);
    }

    public byte[] pakageRockerData(byte c1, byte c2, byte c3, byte c4) {
        return frame(CMD_ROCKER, new byte[]{c1, c2, c3, c4});
    }

    public byte[] getFollowData() {
        return frame(CMD_FOLLOW, follow);
    }

    public void setChannel1(byte c) { channel1 = c; }

    public void setChannel2(byte c) { channel2 = c; }

    public void setChannel3(byte c) { channel3 = c; }

    public void setChannel4(byte c) { channel4 = c; }

    public void setGpsUnlock() { setC(CMD_UNLOCK); }

    public void setGpsTakeOff() { setC(CMD_TAKEOFF); }

    public void setGpsLand() { setC(CMD_LAND); }

    public void setGpsRTH() { setC(CMD_RTH); }

    public void setGpsPause() { setC(CMD_PAUSE); }

    public void setGpsGo() { setC(CMD_GO); }

    /** 0 manual, 1 altitude hold, 2 GPS. */
    public void setGpsMode(int mode) { setC(CMD_MODE, (byte) mode); }

    public void setGpsDelAllWaypoint() { setC(CMD_DEL_WAYPOINTS); }

    public void calibrateImu() { setC(CMD_CAL_IMU); }

    public void calibrateMag() { setC(CMD_CAL_MAG); }

    public void recoverSetting() { setC(CMD_RECOVER); }

    public void stop(boolean stop) { setC(CMD_STOP, (byte) (stop ? 1 : 0)); }

    public void setGpsHome(int lon, int lat) {
        byte[] p = new byte[8];
        ProtocolOfGPS.putInt(p, 0, lat, 4);
        ProtocolOfGPS.putInt(p, 4, lon, 4);
        setC(CMD_HOME, p);
    }

    /** Orbit: height (m), radius (m), speed (m/s), latitude, longitude. */
    public void setGpsCircular(int height, int radius, int speed, int lat, int lon) {
        byte[] p = new byte[11];
        p[0] = (byte) height;
        p[1] = (byte) radius;
        p[2] = (byte) speed;
        ProtocolOfGPS.putInt(p, 3, lat, 4);
        ProtocolOfGPS.putInt(p, 7, lon, 4);
        setC(CMD_CIRCULAR, p);
    }

    /** One waypoint: index and count, latitude, longitude, height (m), hover time (s), speed (m/s). */
    public void setWaypoint(int lat, int lon, int height, int time, int speed, int index, int count) {
        byte[] p = new byte[13];
        p[0] = (byte) index;
        p[1] = (byte) count;
        ProtocolOfGPS.putInt(p, 2, lat, 4);
        ProtocolOfGPS.putInt(p, 6, lon, 4);
        p[10] = (byte) height;
        p[11] = (byte) time;
        p[12] = (byte) speed;
        setC(CMD_WAYPOINT, p);
    }

    /** The phone's position for follow: latitude, longitude, mode, direction (2), satellites. */
    public void setGpsFollowData(int lat, int lon, int mode, int direction, int satellites) {
        ProtocolOfGPS.putInt(follow, 0, lat, 4);
        ProtocolOfGPS.putInt(follow, 4, lon, 4);
        follow[8] = (byte) mode;
        ProtocolOfGPS.putInt(follow, 9, direction, 2);
        follow[11] = (byte) satellites;
    }

    /**
     * Decodes the drone's flight data (payload from byte 4): latitude, longitude (4 each), height
     * (dm, 2), distance (m, 2), speed (dm/s, 2), yaw (2), satellites, battery (V x 10), flight
     * mode, sign, navigation state, state bits (0 motors unlocked, 1 IMU and 2 compass
     * calibration needed, 3 altitude failure, 4 accelerometer calibration needed, 5 low voltage,
     * 6 second low-voltage level), compass calibration state, event, waypoint index. Returns the
     * event (0 stop video, 1 photo, 2 video, 3 waypoint accepted, 4 takeoff, 5 land, 6 return,
     * 8 orbit, 9 unlock, 10/11 navigation stop/start, 12 waypoints deleted, 13 home set); -1 for
     * a short frame.
     */
    public int setPlaneData(byte[] b) {
        if (b == null || b.length < 30) return -1;
        GpsInfo g = mgpsInfo;
        g.latitudePlane = ProtocolOfGPS.getInt(b, 4) / 1e7;
        g.longitudePlane = ProtocolOfGPS.getInt(b, 8) / 1e7;
        g.heigthGps = ProtocolOfGPS.getShort(b, 12) / 10f;
        g.distanceGps = ProtocolOfGPS.getShort(b, 14) & 0xffff;
        g.speedGpsH = ProtocolOfGPS.getShort(b, 16) / 10f;
        g.yawGps = ProtocolOfGPS.getShort(b, 18);
        g.planeGpsNum = b[20] & 0xff;
        g.planeBatVal = (b[21] & 0xff) / 10f;
        g.planeFlyMode = b[22] & 0xff;
        g.planeSign = b[23] & 0xff;
        g.navState = b[24] & 0xff;
        byte[] s = BufChangeHex.getBooleanArray(b[25]);
        g.IsMotoUnlock = s[0];
        g.IsImuCalReq = s[1];
        g.IsMagCalReq = s[2];
        g.IsAltFailed = s[3];
        g.IsAccCalReq = s[4];
        g.IsLowVoltage = s[5];
        g.IsLowVtg2 = s[6];
        g.MagCalState = b[26] & 0xff;
        int event = b[27] & 0xff;
        if (event == 3) waypointNum = (b[28] & 0xff) + 1;
        return event;
    }
}
