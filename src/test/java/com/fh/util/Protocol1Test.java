/*
 * Checks the control frame Protocol1 builds from stick channels, two flag bytes and a data word,
 * and BufChangeHex's byte helpers.
 */
package com.fh.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Protocol1Test {

    @Test
    public void controlFrameCarriesSticksFlagsDataAndChecksums() {
        Protocol1 p = new Protocol1();
        p.setChannel1((byte) 0x90);
        p.setOneKeyFly(true);   // take-off: flag1 0x80
        p.noHead(true);         // headless: flag1 0x08
        p.setFollow(true);      // follow: flag2 0x04
        p.rth();                // return home: flag2 0x80
        p.setData(0x1234);
        // 0x66, channels, flag1, XOR(1..5), 0x99, data_h, data_l, flag2, XOR(8..10), 0xA5
        assertEquals("669080808088989934128" + "4A2A5", BufChangeHex.toHex(p.packaging()));

        Protocol1 land = new Protocol1();
        land.setOneKeyDown(true);
        byte[] frame = land.packaging();
        assertEquals(13, frame.length);
        // With only landing set, flag1 is 0x40, and the XOR of four 0x80 channels with 0x40 is
        // also 0x40.
        assertEquals(0x40, frame[5] & 0xFF);
        assertEquals(0x40, frame[6] & 0xFF);
        // packageOf8 gives the first eight bytes of the same layout.
        assertEquals("6680808080404099", BufChangeHex.toHex(land.packageOf8()));
    }

    @Test
    public void clearFlag1DropsOneShotBitsButKeepsHeadless() {
        Protocol1 p = new Protocol1();
        p.noHead(true);
        p.setFollow(true);
        p.rth();
        p.setOneKeyFly(true);
        p.calibration();
        // clearFlag1 drops take-off and calibration but keeps headless 0x08. flag2 stays 0x84
        // until clearFlag2, which keeps follow 0x04 and drops return home.
        p.clearFlag1();
        byte[] frame = p.packaging();
        assertEquals(0x08, frame[5] & 0xFF);
        assertEquals(0x84, frame[10] & 0xFF);
        p.clearFlag2();
        assertEquals(0x04, p.packaging()[10] & 0xFF);
    }

    @Test
    public void multiByteHelpersUseTheCallersByteOrder() {
        // byteToInt takes the high byte first; convertFoutUnsignLong takes the lowest byte first
        // and does not sign-extend a top byte of 0xF2.
        assertEquals(0x0102, BufChangeHex.byteToInt((byte) 0x01, (byte) 0x02));
        assertEquals(0xFF, BufChangeHex.byteToInt((byte) 0xFF));
        assertEquals(0x0110, BufChangeHex.bytesToInt(new byte[]{0x01, 0x10}));
        assertEquals(0xF2345678L, BufChangeHex.convertFoutUnsignLong((byte) 0x78, (byte) 0x56, (byte) 0x34, (byte) 0xF2));
        assertEquals(0x05, BufChangeHex.bitsToByte("00000101"));
    }
}
