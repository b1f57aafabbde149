package com.fh.util;

import com.dorrofen.bean.GpsInfo;

/**
 * Flight protocol 7 ("BT"). A frame is 'B', 'T', a sequence byte, the value count n, the command,
 * n value bytes and the XOR of bytes 2 to the end of the values (n + 6 bytes). Commands sent:
 * 0x64 flight command (1 unlock, 2 lock, 3 takeoff, 4 land, 5 return, 6 hold), 0x65 calibration
 * (0xF0 compass, 0xE0 accelerometer), 0x6F headless, 0x67 data request, 0x63 sticks, 0x68
 * follow, 0x69 orbit, 0x6A waypoints. The drone answers with the same layout (see the set*Data
 * methods). Values little-endian, coordinates degrees x 1e7.
 */
public class ProtocolOfGPSF {
    public static final int CMD_ROCKER = 0x63, CMD_FLIGHT = 0x64, CMD_CALIBRATE = 0x65, CMD_REQUEST = 0x67,
            CMD_FOLLOW = 0x68, CMD_ORBIT = 0x69, CMD_WAYPOINTS = 0x6A, CMD_HEADLESS = 0x6F;

    public GpsInfo mgpsInfo = new GpsInfo();

    private int seq;
    private byte channel1 = (byte) 0x80, channel2 = (byte) 0x80, channel3 = (byte) 0x80, channel4 = (byte) 0x80;
    private int sCmd = CMD_REQUEST;
    private byte[] sValues = new byte[0];
    private int lCmd = CMD_WAYPOINTS;
    private byte[] lValues = new byte[0];
    private byte[] waypoints = new byte[1];

    public byte[] frame(int cmd, byte[] values) {
        byte[] f = new byte[values.length + 6];
        f[0] = 'B';
        f[1] = 'T';
        f[2] = (byte) seq++;
        f[3] = (byte) values.length;
        f[4] = (byte) cmd;
        System.arraycopy(values, 0, f, 5, values.length);
        f[f.length - 1] = ProtocolOfGPS.xor(f, 2, f.length - 1);
        return f;
    }

    private void setS(int cmd, int value) {
        sCmd = cmd;
        sValues = new byte[]{(byte) value};
    }

    public byte[] packageGpsSMessage() {
        return frame(sCmd, sValues);
    }

    public byte[] packageGpsLMessage() {
        return frame(lCmd, lCmd == CMD_WAYPOINTS ? waypoints : lValues);
    }

    public byte[] getRequestGpsData() {
        return frame(CMD_REQUEST, new byte[0]);
    }

    public byte[] packagingRocker() {
        return frame(CMD_ROCKER, new byte[]{channel1, channel2, channel3, channel4});
    }

    public void setChannel1(byte c) { channel1 = c; }

    public void setChannel2(byte c) { channel2 = c; }

    public void setChannel3(byte c) { channel3 = c; }

    public void setChannel4(byte c) { channel4 = c; }

    public void setGpsUnlock() { setS(CMD_FLIGHT, 1); }

    public void setGpsLock() { setS(CMD_FLIGHT, 2); }

    public void setGpsTakeoff() { setS(CMD_FLIGHT, 3); }

    public void setGpsLand() { setS(CMD_FLIGHT, 4); }

    public void setGpsRth() { setS(CMD_FLIGHT, 5); }

    public void setGpsXuanting() { setS(CMD_FLIGHT, 6); }

    public void calibrateMagnetometer() { setS(CMD_CALIBRATE, 0xF0); }

    public void calibrateAccelerometer() { setS(CMD_CALIBRATE, 0xE0); }

    public void setHeadness(boolean headless) { setS(CMD_HEADLESS, headless ? 1 : 0); }

    public void setWaypointLen(int len) {
        waypoints = new byte[1 + 10 * len];
        waypoints[0] = (byte) len;
        lCmd = CMD_WAYPOINTS;
    }

    /** Point index: latitude, longitude, hover height (m), hover time (s). */
    public void setWaypoint(int lat, int lon, int height, int time, int index) {
        int off = 1 + 10 * index;
        if (off + 10 > waypoints.length) return;
        ProtocolOfGPS.putInt(waypoints, off, lat, 4);
        ProtocolOfGPS.putInt(waypoints, off + 4, lon, 4);
        waypoints[off + 8] = (byte) height;
        waypoints[off + 9] = (byte) time;
        lCmd = CMD_WAYPOINTS;
    }

    public void sendSelf(int height, int radius, int speed, int lat, int lon) {
        lValues = new byte[11];
        lValues[0] = (byte) height;
        lValues[1] = (byte) radius;
        lValues[2] = (byte) speed;
        ProtocolOfGPS.putInt(lValues, 3, lat, 4);
        ProtocolOfGPS.putInt(lValues, 7, lon, 4);
        lCmd = CMD_ORBIT;
    }

    public void sendFollow(int lat, int lon) {
        lValues = new byte[8];
        ProtocolOfGPS.putInt(lValues, 0, lat, 4);
        ProtocolOfGPS.putInt(lValues, 4, lon, 4);
        lCmd = CMD_FOLLOW;
    }

    /**
     * 0x67 flight data, values from byte 5: latitude, longitude (4 each), height (dm, 2), distance
     * (m, 2), speed (dm/s, 2), yaw (2), satellites, battery %, arm state, flight mode.
     */
    public void setPlaneData(byte[] b) {
        if (b == null || b.length < 25) return;
        GpsInfo g = mgpsInfo;
        g.latitudePlane = ProtocolOfGPS.getInt(b, 5) / 1e7;
        g.longitudePlane = ProtocolOfGPS.getInt(b, 9) / 1e7;
        g.heigthGps = ProtocolOfGPS.getShort(b, 13) / 10f;
        g.distanceGps = ProtocolOfGPS.getShort(b, 15) & 0xffff;
        g.speedGpsH = ProtocolOfGPS.getShort(b, 17) / 10f;
        g.yawGps = ProtocolOfGPS.getShort(b, 19);
        g.planeGpsNum = b[21] & 0xff;
        g.planeBatVal = b[22] & 0xff;
        g.planeFlagBit0 = b[23] & 0xff;
        g.planeFlagBit1 = b[24] & 0xff;
    }

    /** 0x66 attitude: roll, pitch (deg) and the location base byte. */
    public void setPlaneShowData(byte[] b) {
        if (b == null || b.length < 8) return;
        mgpsInfo.rollGps = b[5];
        mgpsInfo.pitchGps = b[6];
        mgpsInfo.locationGpsBaseData = b[7];
    }

    /** 0x28 state: returns the calibration state (byte 5); byte 8 is the battery state. */
    public int setPlaneStateData(byte[] b) {
        if (b == null || b.length < 9) return -1;
        mgpsInfo.IsLowVtg1 = b[8] == 1 ? 1 : 0;
        return b[5] & 0xff;
    }
}
