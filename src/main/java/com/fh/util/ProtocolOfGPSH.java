package com.fh.util;

import com.dorrofen.bean.GpsInfo;

/**
 * Flight protocol 3 ('X'). A frame is 'X', the type, the payload length, the payload and the XOR
 * of bytes 1 to the end of the payload. Sent: type 1 sticks (four channels and two command flag
 * bytes), 2 data request, 3 one waypoint, 4 orbit, 5 follow (sticks, flags and the phone's
 * position). Commands are flag bits carried by every stick frame until cleartGpsFunc():
 * flag1 bit 0 takeoff, 1 land, 2 lock/unlock, 3 return, 4 stop, 5 compass and 6 level
 * calibration, 7 headless; flag2 bit 0 high speed, 1 gimbal up, 2 gimbal down, 3 recording,
 * 4 cancel, 5 orbit, 6 follow, 7 waypoint flight. The drone's types 138-143 are decoded by the
 * set*Data methods from the bytes the flight screen passes.
 */
public class ProtocolOfGPSH {
    public static final int TYPE_ROCKER = 1, TYPE_REQUEST = 2, TYPE_WAYPOINT = 3, TYPE_ORBIT = 4, TYPE_FOLLOW = 5;

    public GpsInfo mgpsInfo = new GpsInfo();
    /** Battery reported in volts (x10) rather than percent. */
    public boolean isBatV;
    public boolean isIndoor;
    public boolean bytes14 = true;

    private byte channel1 = (byte) 0x80, channel2 = (byte) 0x80, channel3 = (byte) 0x80, channel4 = (byte) 0x80;
    private int flag1;
    private int flag2;
    private int lType = TYPE_WAYPOINT;
    private byte[] lPayload = new byte[0];
    private byte[] follow = new byte[8];

    public byte[] frame(int type, byte[] payload) {
        byte[] f = new byte[payload.length + 4];
        f[0] = 'X';
        f[1] = (byte) type;
        f[2] = (byte) payload.length;
        System.arraycopy(payload, 0, f, 3, payload.length);
        f[f.length - 1] = ProtocolOfGPS.xor(f, 1, f.length - 1);
        return f;
    }

    public byte[] packagingRocker() {
        return packagingRocker(channel1, channel2, channel3, channel4);
    }

    public byte[] packagingRocker(byte c1, byte c2, byte c3, byte c4) {
        return frame(TYPE_ROCKER, new byte[]{c1, c2, c3, c4, (byte) flag1, (byte) flag2});
    }

    public byte[] packagingFollow() {
        byte[] p = new byte[14];
        p[0] = channel1;
        p[1] = channel2;
        p[2] = channel3;
        p[3] = channel4;
        p[4] = (byte) flag1;
        p[5] = (byte) flag2;
        System.arraycopy(follow, 0, p, 6, 8);
        return frame(TYPE_FOLLOW, p);
    }

    public byte[] packageGpsSMessage() {
        return frame(TYPE_REQUEST, new byte[0]);
    }

    public byte[] packageGpsLMessage() {
        return frame(lType, lPayload);
    }

    public void setChannel1(byte c) { channel1 = c; }

    public void setChannel2(byte c) { channel2 = c; }

    public void setChannel3(byte c) { channel3 = c; }

    public void setChannel4(byte c) { channel4 = c; }

    public void setTakeoff() { flag1 |= 1; }

    public void setComeLand() { flag1 |= 1 << 1; }

    public void setLockOn() { flag1 |= 1 << 2; }

    public void setRth() { flag1 |= 1 << 3; }

    public void setStop() { flag1 |= 1 << 4; }

    public void calibrateCompass() { flag1 |= 1 << 5; }

    public void calibrateLevel() { flag1 |= 1 << 6; }

    public void setNoHead(boolean headless) { flag1 = headless ? flag1 | 0x80 : flag1 & ~0x80; }

    public void setSpeed(boolean high) { flag2 = high ? flag2 | 1 : flag2 & ~1; }

    /** 1 gimbal up, 2 gimbal down. */
    public void setPTZV(int direction) { flag2 |= direction == 1 ? 1 << 1 : 1 << 2; }

    public void setVideoState(boolean recording) { flag2 = recording ? flag2 | 1 << 3 : flag2 & ~(1 << 3); }

    public void cancelGpsFuncHuiYuan(boolean cancel) { flag2 = cancel ? flag2 | 1 << 4 : flag2 & ~(1 << 4); }

    public void startCircleFly() { flag2 |= 1 << 5; }

    public void startFollowFly() { flag2 |= 1 << 6; }

    public void startPointFly() { flag2 |= 1 << 7; }

    /** Clears the one-shot commands; headless, speed and recording stay. */
    public void cleartGpsFunc() {
        flag1 &= 0x80;
        flag2 &= 1 | 1 << 3;
    }

    /** One waypoint: latitude, longitude, height (dm), hover time (s), speed (dm/s), index. */
    public void setWaypoint(int lat, int lon, int height, int time, int speed, int index) {
        lPayload = new byte[13];
        lPayload[0] = (byte) index;
        ProtocolOfGPS.putInt(lPayload, 1, lat, 4);
        ProtocolOfGPS.putInt(lPayload, 5, lon, 4);
        ProtocolOfGPS.putInt(lPayload, 9, height, 2);
        lPayload[11] = (byte) time;
        lPayload[12] = (byte) speed;
        lType = TYPE_WAYPOINT;
    }

    /** Orbit: height (dm), radius (dm), speed (dm/s), direction, latitude, longitude. */
    public void sendSelf(int height, int radius, byte speed, int direction, int lat, int lon) {
        lPayload = new byte[14];
        ProtocolOfGPS.putInt(lPayload, 0, height, 2);
        ProtocolOfGPS.putInt(lPayload, 2, radius, 2);
        lPayload[4] = speed;
        lPayload[5] = (byte) direction;
        ProtocolOfGPS.putInt(lPayload, 6, lat, 4);
        ProtocolOfGPS.putInt(lPayload, 10, lon, 4);
        lType = TYPE_ORBIT;
    }

    public void sendFollow(int lat, int lon) {
        ProtocolOfGPS.putInt(follow, 0, lat, 4);
        ProtocolOfGPS.putInt(follow, 4, lon, 4);
    }

    /** Type 138, bytes 11-14: height limit (m) and distance limit (m), little-endian. */
    public void setPlaneBaseData(byte h0, byte h1, byte d0, byte d1) {
        mgpsInfo.heigthMaxGps = BufChangeHex.byteToInt(h1, h0);
        mgpsInfo.distanceMaxGps = BufChangeHex.byteToInt(d1, d0);
    }

    /**
     * Type 139 state: armed, takeoff, flight mode, return-home state, GPS mode, flag bits,
     * satellites, battery, battery-in-volts, photo, video request; the 14-byte form adds roll,
     * pitch and the location base byte. Returns {photo, video}.
     */
    public int[] setPlaneFlagBit_1(byte... b) {
        GpsInfo g = mgpsInfo;
        g.planeArmed = b[0];
        g.takeoff = b[1];
        g.planeFlyMode = b[2];
        g.planeGoHomeStatu = b[3];
        g.planeGpsMode = b[4];
        g.planeFlagBit = b[5];
        g.planeGpsNum = b[6] & 0xff;
        isBatV = b[8] == 1;
        g.planeBatVal = isBatV ? (b[7] & 0xff) / 10f : b[7] & 0xff;
        if (b.length >= 14) {
            g.rollGps = b[11];
            g.pitchGps = b[12];
            g.locationGpsBaseData = b[13];
        }
        return new int[]{b[9], b[10]};
    }

    /**
     * Type 140 (13 bytes): latitude and longitude each as degrees (1 byte) and fraction x 1e7
     * (4 bytes), altitude (cm, 2), satellites. Type 143 (8 bytes): latitude, longitude x 1e7.
     */
    public void setPlaneData(byte... b) {
        if (b.length == 8) {
            mgpsInfo.latitudePlane = ProtocolOfGPS.getInt(b, 0) / 1e7;
            mgpsInfo.longitudePlane = ProtocolOfGPS.getInt(b, 4) / 1e7;
            return;
        }
        mgpsInfo.latitudePlane = (b[0] & 0xff) + (ProtocolOfGPS.getInt(b, 1) & 0xffffffffL) / 1e7;
        mgpsInfo.longitudePlane = (b[5] & 0xff) + (ProtocolOfGPS.getInt(b, 6) & 0xffffffffL) / 1e7;
        mgpsInfo.heigthGps = ProtocolOfGPS.getShort(b, 10) / 100f;
        mgpsInfo.planeGpsNum = b[12] & 0xff;
    }

    /** Type 142: horizontal speed (dm/s, 2) and yaw (deg, 2). */
    public void setPlaneData8e(byte s0, byte s1, byte y0, byte y1) {
        mgpsInfo.speedGpsH = (short) BufChangeHex.byteToInt(s1, s0) / 10f;
        mgpsInfo.yawGps = (short) BufChangeHex.byteToInt(y1, y0);
    }
}
