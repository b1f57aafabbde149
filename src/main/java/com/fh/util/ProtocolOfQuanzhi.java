package com.fh.util;

/**
 * The stick frame for the Quanzhi camera module's flight link, sent as DRONE_DATA text in place
 * of Protocol1's: 0x66, the four channels, the flag byte, the XOR of bytes 1-5, 0x99. Flag bit 0
 * asks for calibration.
 */
public class ProtocolOfQuanzhi {
    private static final byte HEAD = 0x66;
    private static final byte TAIL = (byte) 0x99;

    private byte channel1 = (byte) 0x80, channel2 = (byte) 0x80, channel3 = (byte) 0x80, channel4 = (byte) 0x80;
    private byte flag1;

    public byte[] packaging() {
        return packaging(channel1, channel2, channel3, channel4);
    }

    public byte[] packaging(byte c1, byte c2, byte c3, byte c4) {
        byte[] pkg = {HEAD, c1, c2, c3, c4, flag1, 0, TAIL};
        pkg[6] = ProtocolOfGPS.xor(pkg, 1, 6);
        return pkg;
    }

    public void calibration() {
        flag1 |= 1;
    }

    public void clearFlag1() {
        flag1 = 0;
    }
}
