package com.fh.util;

import com.dorrofen.bean.GpsInfo;

/**
 * Flight protocol 1 ("FH"). Every frame is 'F', 'H', a sequence byte, the command, the payload
 * length (low, high), the payload and the XOR of bytes 2 to the end of the payload, so a frame is
 * payload + 7 bytes long. A command method sets the command that the next packageGpsSMessage()
 * (short commands) or packageGpsLMessage() (waypoints, orbit, follow, gimbal) frame carries; the
 * drone answers with frames of the same layout (0x64 link reply, 0x65 flight data, see
 * setPlaneData). Values are little-endian; coordinates are degrees x 1e7.
 * The firmware upgrade frames (0x99, 0xFB/0xFC/0xFD) follow ProtocolManager's layout.
 */
public class ProtocolOfGPS {
    public static final int CMD_ROCKER = 0x63, CMD_LINK = 0x64, CMD_INFO = 0x65;
    public static final int CMD_UNLOCK = 0x50, CMD_LOCK = 0x51, CMD_TAKEOFF = 0x52, CMD_LAND = 0x53,
            CMD_RTH = 0x54, CMD_STOP = 0x55, CMD_HOLD = 0x56, CMD_HEADLESS = 0x57,
            CMD_CANCEL = 0x59, CMD_START_WAYPOINTS = 0x5A;
    public static final int CMD_CAL_GYRO = 0x30, CMD_CAL_ACC = 0x31, CMD_CAL_MAG = 0x32, CMD_CAL_ESC = 0x33;
    public static final int CMD_GIMBAL = 0x6B, CMD_WAYPOINTS = 0x6C, CMD_ORBIT = 0x6E, CMD_FOLLOW = 0x70;
    private static final int UPDATE_PACK = 1024;

    public GpsInfo mgpsInfo = new GpsInfo();
    public boolean verify;
    public byte rxID0, rxID1, rxID2, rxID3;

    private int seq;
    private byte channel1 = (byte) 0x80, channel2 = (byte) 0x80, channel3 = (byte) 0x80, channel4 = (byte) 0x80;
    private boolean highSpeed;
    private int sCmd = CMD_INFO;
    private byte[] sParam = new byte[0];
    private int lCmd = CMD_WAYPOINTS;
    private byte[] lPayload = new byte[0];
    private byte[] waypoints = new byte[1];
    private int dataLen;
    private byte[] fileData;
    private int packIndex;

    public ProtocolOfGPS() {
    }

    /** An "FH" frame with the given command and payload. */
    public byte[] frame(int cmd, byte[] payload) {
        byte[] f = new byte[payload.length + 7];
        f[0] = 'F';
        f[1] = 'H';
        f[2] = (byte) seq++;
        f[3] = (byte) cmd;
        f[4] = (byte) payload.length;
        f[5] = (byte) (payload.length >> 8);
        System.arraycopy(payload, 0, f, 6, payload.length);
        f[f.length - 1] = xor(f, 2, f.length - 1);
        return f;
    }

    static byte xor(byte[] b, int from, int to) {
        byte x = 0;
        for (int i = from; i < to; i++) x ^= b[i];
        return x;
    }

    static void putInt(byte[] b, int off, int v, int bytes) {
        for (int i = 0; i < bytes; i++) b[off + i] = (byte) (v >> (8 * i));
    }

    static int getInt(byte[] b, int off) {
        return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8 | (b[off + 2] & 0xff) << 16 | b[off + 3] << 24;
    }

    /** Signed 16 bits. */
    static int getShort(byte[] b, int off) {
        return (short) ((b[off] & 0xff) | b[off + 1] << 8);
    }

    private void setS(int cmd, byte... param) {
        sCmd = cmd;
        sParam = param;
    }

    public byte[] packageGpsSMessage() {
        return frame(sCmd, sParam);
    }

    public byte[] packageGpsLMessage() {
        return frame(lCmd, lCmd == CMD_WAYPOINTS ? waypoints : lPayload);
    }

    public byte[] packagingRocker() {
        return packagingRocker(channel1, channel2, channel3, channel4);
    }

    /** The four channels and the speed flag (1 high, 0 normal). */
    public byte[] packagingRocker(byte c1, byte c2, byte c3, byte c4) {
        return frame(CMD_ROCKER, new byte[]{c1, c2, c3, c4, (byte) (highSpeed ? 1 : 0)});
    }

    public void setChannel1(byte c) { channel1 = c; }

    public void setChannel2(byte c) { channel2 = c; }

    public void setChannel3(byte c) { channel3 = c; }

    public void setChannel4(byte c) { channel4 = c; }

    /** Asks for the link reply (0x64: versions and receiver id). */
    public void initGpsInfo() { setS(CMD_LINK); }

    /** Asks for flight data (0x65). */
    public void requestGpsInfo() { setS(CMD_INFO); }

    public void setGpsUnlock() { setS(CMD_UNLOCK); }

    public void setGpsLock() { setS(CMD_LOCK); }

    public void setGpsTakeoff() { setS(CMD_TAKEOFF); }

    public void setGpsLand() { setS(CMD_LAND); }

    public void setGpsRth() { setS(CMD_RTH); }

    public void setGpsStop() { setS(CMD_STOP); }

    /** Position hold mode: 4 with GPS, 2 without. */
    public void setGpsHold(byte mode) { setS(CMD_HOLD, mode); }

    public void setHeadness(boolean headless) { setS(CMD_HEADLESS, (byte) (headless ? 1 : 0)); }

    /** The speed flag that every stick frame carries. */
    public void setSpeef(boolean high) { highSpeed = high; }

    public void cleartGpsFunc() { setS(CMD_CANCEL); }

    /** Starts the uploaded waypoint flight. */
    public void startFly() { setS(CMD_START_WAYPOINTS); }

    public void calibrateGyroscope() { setS(CMD_CAL_GYRO); }

    public void calibrateAccelerometer() { setS(CMD_CAL_ACC); }

    public void calibrateMagnetometer() { setS(CMD_CAL_MAG); }

    public void calibrateDiantiao() { setS(CMD_CAL_ESC); }

    /** Starts a waypoint list of len points: payload count, then 10 bytes a point. */
    public void setWaypointLen(int len) {
        waypoints = new byte[1 + 10 * len];
        waypoints[0] = (byte) len;
        lCmd = CMD_WAYPOINTS;
    }

    /** Point index: latitude, longitude, hover height (m), hover time (s). */
    public void setWaypoint(int lat, int lon, int height, int time, int index) {
        int off = 1 + 10 * index;
        if (off + 10 > waypoints.length) return;
        putInt(waypoints, off, lat, 4);
        putInt(waypoints, off + 4, lon, 4);
        waypoints[off + 8] = (byte) height;
        waypoints[off + 9] = (byte) time;
        lCmd = CMD_WAYPOINTS;
    }

    /** Orbit around a point: height (m), radius (m), speed (m/s), latitude, longitude. */
    public void sendSelf(int height, int radius, int speed, int lat, int lon) {
        lPayload = new byte[11];
        lPayload[0] = (byte) height;
        lPayload[1] = (byte) radius;
        lPayload[2] = (byte) speed;
        putInt(lPayload, 3, lat, 4);
        putInt(lPayload, 7, lon, 4);
        lCmd = CMD_ORBIT;
    }

    /** Follow the phone at this position. */
    public void sendFollow(int lat, int lon) {
        lPayload = new byte[8];
        putInt(lPayload, 0, lat, 4);
        putInt(lPayload, 4, lon, 4);
        lCmd = CMD_FOLLOW;
    }

    /** Gimbal offsets. */
    public void setYun(int x, int y) {
        lPayload = new byte[4];
        putInt(lPayload, 0, x, 2);
        putInt(lPayload, 2, y, 2);
        lCmd = CMD_GIMBAL;
    }

    /**
     * Decodes a 0x65 frame (the whole frame, payload from byte 6): latitude, longitude (4 each),
     * height (dm, 2), distance (m, 2), horizontal speed (dm/s, 2), yaw (deg, 2), roll, pitch (deg,
     * 1 each), satellites, battery %, arm state, flight mode, low-voltage bits (1 each) and the
     * location base byte. Shorter frames are ignored.
     */
    public void setPlaneData(byte[] b) {
        if (b == null || b.length < 30) return;
        GpsInfo g = mgpsInfo;
        g.latitudePlane = getInt(b, 6) / 1e7;
        g.longitudePlane = getInt(b, 10) / 1e7;
        g.heigthGps = getShort(b, 14) / 10f;
        g.distanceGps = getShort(b, 16) & 0xffff;
        g.speedGpsH = getShort(b, 18) / 10f;
        g.yawGps = getShort(b, 20);
        g.rollGps = b[22];
        g.pitchGps = b[23];
        g.planeGpsNum = b[24] & 0xff;
        g.planeBatVal = b[25] & 0xff;
        g.planeFlagBit0 = b[26] & 0xff;
        g.planeFlagBit1 = b[27] & 0xff;
        g.IsLowVtg1 = b[28] & 1;
        g.IsLowVtg2 = (b[28] >> 1) & 1;
        g.IsLowVtg3 = (b[28] >> 2) & 1;
        g.locationGpsBaseData = b[29];
    }

    public void setDataLen(int len) {
        dataLen = len;
    }

    public void setFileData(byte[] data) {
        fileData = data;
    }

    public void setPackIndex(int index) {
        packIndex = index;
    }

    /** Upgrade notice: the device answers 0x99 0xFB with its type and versions. */
    public byte[] sendUpdateNotify() {
        byte[] pkg = {(byte) 0x99, (byte) 0xFB, 2, 0, (byte) 0xFF, (byte) 0xFF, 0, 0};
        pkg[6] = (byte) ((pkg[4] & 0xff) + (pkg[5] & 0xff));
        return pkg;
    }

    /** Upgrade start: image length (4) and packet size (2), additive checksum. */
    public byte[] sendUpdateMsg() {
        byte[] pkg = new byte[12];
        pkg[0] = (byte) 0x99;
        pkg[1] = (byte) 0xFC;
        pkg[2] = 6;
        putInt(pkg, 4, dataLen, 4);
        putInt(pkg, 8, UPDATE_PACK, 2);
        pkg[10] = sum(pkg, 4, 10);
        return pkg;
    }

    /** Packet packIndex of the image: index (2), 1024 data bytes, additive checksum. */
    public byte[] packagingUpdate() {
        byte[] pkg = new byte[UPDATE_PACK + 8];
        pkg[0] = (byte) 0x99;
        pkg[1] = (byte) 0xFD;
        putInt(pkg, 2, UPDATE_PACK + 2, 2);
        putInt(pkg, 4, packIndex, 2);
        int from = packIndex * UPDATE_PACK;
        if (fileData != null && from < Math.min(dataLen, fileData.length)) {
            System.arraycopy(fileData, from, pkg, 6, Math.min(UPDATE_PACK, Math.min(dataLen, fileData.length) - from));
        }
        pkg[UPDATE_PACK + 6] = sum(pkg, 4, UPDATE_PACK + 6);
        return pkg;
    }

    private static byte sum(byte[] b, int from, int to) {
        int s = 0;
        for (int i = from; i < to; i++) s += b[i] & 0xff;
        return (byte) s;
    }
}
