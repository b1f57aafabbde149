package com.fh.util;

import com.dorrofen.bean.GpsInfo;

/**
 * Flight protocol 4 (0xFF 0xFE). A frame is 0xFF, 0xFE, the count of the bytes after it, the
 * type, the payload and the XOR of bytes 3 to the end of the payload. Sent: type 1 sticks (four
 * channels and three flag bytes), type 2 the head message (packageFollowMessage). Flag1 bits:
 * 0 one-key takeoff, 1 one-key land, 2 stop, 3 return, 4 headless, 5 calibration, 6 accelerometer
 * and 7 compass calibration; flag2: bits 0-1 speed, 2 lock, 3 gimbal up, 4 gimbal down, 5 light
 * set, 6 light on, 7 the drone's frames are being received. The drone's frames carry their kind as type bits:
 * 0x80 flight data, 0x40 event (photo/video), 0x10 control reply (limits), see setPlaneData.
 */
public class ProtocolOfGPSWS {
    public GpsInfo mgpsInfo = new GpsInfo();
    public boolean newPro = true;
    public int newerMode;
    public int heightMax;
    public int distanceMax;
    public int returnHeightMax;
    public int takeState;
    public byte[] flightBitGps1_ws = new byte[8], flightBitGps2_ws = new byte[8], flightBitGps3_ws = new byte[8],
            flightBitGps4_ws = new byte[8], flightBitGps5_ws = new byte[8];
    public byte[] flightBitGps1_last_ws = new byte[8], flightBitGps2_last_ws = new byte[8],
            flightBitGps3_last_ws = new byte[8], flightBitGps4_last_ws = new byte[8], flightBitGps5_last_ws = new byte[8];

    private byte channel1 = (byte) 0x80, channel2 = (byte) 0x80, channel3 = (byte) 0x80, channel4 = (byte) 0x80;
    private int flag1;
    private int flag2;
    private boolean followSend, waypointSend, newSend, responseSend;
    private byte[] position = new byte[12];
    private byte[] waypoints = new byte[2];
    private int selfLoops;
    private boolean newer;
    private int paramHeight, paramDistance, paramReturnHeight;

    public byte[] frame(int type, byte[] payload) {
        byte[] f = new byte[payload.length + 5];
        f[0] = (byte) 0xFF;
        f[1] = (byte) 0xFE;
        f[2] = (byte) (payload.length + 2);
        f[3] = (byte) type;
        System.arraycopy(payload, 0, f, 4, payload.length);
        f[f.length - 1] = ProtocolOfGPS.xor(f, 3, f.length - 1);
        return f;
    }

    public byte[] packagingRockerWS() {
        return packageRockerWS(channel1, channel2, channel3, channel4);
    }

    public byte[] packageRockerWS(byte c1, byte c2, byte c3, byte c4) {
        return frame(1, new byte[]{c1, c2, c3, c4, (byte) flag1, (byte) (responseSend ? flag2 | 0x80 : flag2)});
    }

    /**
     * The head message: type 2, a byte of pending parts (bit 0 follow, 1 waypoints or orbit,
     * 2 flight parameters), the phone's position (latitude, longitude, accuracy, direction), then
     * the waypoint list (count, orbit loops, latitude and longitude a point) and the flight
     * parameters (novice, height, distance, return height) when pending. The parts stay pending
     * until the drone's control reply.
     */
    public byte[] packageFollowMessage() {
        int parts = (followSend ? 1 : 0) | (waypointSend ? 2 : 0) | (newSend ? 4 : 0);
        int len = 13 + (waypointSend ? waypoints.length : 0) + (newSend ? 7 : 0);
        byte[] p = new byte[len];
        p[0] = (byte) parts;
        System.arraycopy(position, 0, p, 1, 12);
        int off = 13;
        if (waypointSend) {
            waypoints[1] = (byte) selfLoops;
            System.arraycopy(waypoints, 0, p, off, waypoints.length);
            off += waypoints.length;
        }
        if (newSend) {
            p[off] = (byte) (newer ? 1 : 0);
            ProtocolOfGPS.putInt(p, off + 1, paramHeight, 2);
            ProtocolOfGPS.putInt(p, off + 3, paramDistance, 2);
            ProtocolOfGPS.putInt(p, off + 5, paramReturnHeight, 2);
        }
        return frame(2, p);
    }

    public void setChannel1(byte c) { channel1 = c; }

    public void setChannel2(byte c) { channel2 = c; }

    public void setChannel3(byte c) { channel3 = c; }

    public void setChannel4(byte c) { channel4 = c; }

    private void bit1(int bit, boolean on) { flag1 = on ? flag1 | 1 << bit : flag1 & ~(1 << bit); }

    private void bit2(int bit, boolean on) { flag2 = on ? flag2 | 1 << bit : flag2 & ~(1 << bit); }

    public void setOneKeyFly(boolean on) { bit1(0, on); }

    public void setOneKeyDown(boolean on) { bit1(1, on); }

    public void stop() { bit1(2, true); }

    public void rth(boolean on) { bit1(3, on); }

    public void noHead(boolean on) { bit1(4, on); }

    public void calibration(boolean on) { bit1(5, on); }

    public void calibrateAccelerometer() { bit1(6, true); }

    public void calibrateMagnetometer() { bit1(7, true); }

    /** Speed mode 0..2 in flag2 bits 0-1. */
    public void setSpeed(int speed) { flag2 = (flag2 & ~3) | (speed & 3); }

    public void setGpsLock() { bit2(2, true); }

    public void setYunUp(boolean on) { bit2(3, on); }

    public void setYunDown(boolean on) { bit2(4, on); }

    public void setLightParam(boolean set, boolean reserved, boolean on) {
        bit2(5, set);
        bit2(6, on);
    }

    /** Clears the one-shot flag1 commands (takeoff, land, stop, calibrations). */
    public void clearFlag1() { flag1 &= (1 << 3) | (1 << 4); }

    /** Clears lock and gimbal; speed and light stay. */
    public void clearFlag2() { flag2 &= 3 | 1 << 5 | 1 << 6; }

    public void setSendResponseData(boolean send) { responseSend = send; }

    public void setFollowSend(boolean send) { followSend = send; }

    public void setWaypointSend(boolean send) { waypointSend = send; }

    public void setNewSend(boolean send) { newSend = send; }

    public void sendFollowWS(int lat, int lon, int accuracy, int direction) {
        ProtocolOfGPS.putInt(position, 0, lat, 4);
        ProtocolOfGPS.putInt(position, 4, lon, 4);
        ProtocolOfGPS.putInt(position, 8, accuracy, 2);
        ProtocolOfGPS.putInt(position, 10, direction, 2);
    }

    public void setWaypointLenWS(int len) {
        waypoints = new byte[2 + 8 * len];
        waypoints[0] = (byte) len;
        selfLoops = 0;
    }

    public void setWaypointWS(int lat, int lon, int index) {
        int off = 2 + 8 * index;
        if (off + 8 > waypoints.length) return;
        ProtocolOfGPS.putInt(waypoints, off, lat, 4);
        ProtocolOfGPS.putInt(waypoints, off + 4, lon, 4);
    }

    /** Orbit loops around the single waypoint. */
    public void setSelfWS(int loops) { selfLoops = loops; }

    public void setFlightParam(boolean newer, int height, int distance, int returnHeight) {
        this.newer = newer;
        paramHeight = height;
        paramDistance = distance;
        paramReturnHeight = returnHeight;
    }

    /**
     * Decodes a drone frame and returns its type bits. Flight data (0x80), from byte 4: latitude,
     * longitude (4 each), height (dm, 2), distance (m, 2), speed (dm/s, 2), yaw (2), satellites,
     * battery (V x 10), five flag bytes, location base byte, navigation state. Event (0x40): the
     * photo/video state. Control reply (0x10): height limit, distance limit, return height (2
     * each), novice mode; it ends the pending parts of the head message.
     */
    public byte setPlaneData(byte[] b) {
        if (b == null || b.length < 5) return 0;
        int type = b[3] & 0xff;
        GpsInfo g = mgpsInfo;
        if ((type & 0x80) != 0 && b.length >= 30) {
            g.latitudePlane = ProtocolOfGPS.getInt(b, 4) / 1e7;
            g.longitudePlane = ProtocolOfGPS.getInt(b, 8) / 1e7;
            g.heigthGps = ProtocolOfGPS.getShort(b, 12) / 10f;
            g.distanceGps = ProtocolOfGPS.getShort(b, 14) & 0xffff;
            g.speedGpsH = ProtocolOfGPS.getShort(b, 16) / 10f;
            g.yawGps = ProtocolOfGPS.getShort(b, 18);
            g.planeGpsNum = b[20] & 0xff;
            g.planeBatVal = (b[21] & 0xff) / 10f;
            flightBitGps1_ws = BufChangeHex.getBooleanArray(b[22]);
            flightBitGps2_ws = BufChangeHex.getBooleanArray(b[23]);
            flightBitGps3_ws = BufChangeHex.getBooleanArray(b[24]);
            flightBitGps4_ws = BufChangeHex.getBooleanArray(b[25]);
            flightBitGps5_ws = BufChangeHex.getBooleanArray(b[26]);
            g.locationGpsBaseData = b[27];
            g.navState = b[28] & 0xff;
        } else if ((type & 0x40) != 0) {
            takeState = b[4] & 0xff;
        } else if ((type & 0x10) != 0 && b.length >= 11) {
            heightMax = ProtocolOfGPS.getShort(b, 4);
            distanceMax = ProtocolOfGPS.getShort(b, 6);
            returnHeightMax = ProtocolOfGPS.getShort(b, 8);
            newerMode = b[10];
            followSend = waypointSend = newSend = false;
        }
        return (byte) type;
    }
}
