/*
 * Builds drone frames byte by byte and checks what four protocol decoders store in mgpsInfo and
 * their own fields. le and cat assemble payloads from little-endian fields. For three of the
 * decoders, frame wraps a payload under a type byte and setPlaneData decodes it again. Coordinates
 * travel as integers scaled by 10^7, and height and battery as scaled integers.
 */
package com.fh.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The drone's frames of protocols 3, 4, 6 and 7 decoded as the flight screens hand them over. */
public class GpsProtocolsTest {

    /**
     * The low n bytes of v, least significant first: le(1250, 2) gives {0xE2, 0x04}.
     */
    private static byte[] le(long v, int n) {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) b[i] = (byte) (v >> (8 * i));
        return b;
    }

    /**
     * Joins the parts, in argument order, into one new array.
     */
    private static byte[] cat(byte[]... parts) {
        int n = 0;
        for (byte[] p : parts) n += p.length;
        byte[] out = new byte[n];
        int o = 0;
        for (byte[] p : parts) {
            System.arraycopy(p, 0, out, o, p.length);
            o += p.length;
        }
        return out;
    }

    @Test
    public void huiyuanPositionAndState() {
        ProtocolOfGPSH h = new ProtocolOfGPSH();
        // type 140 as unpackHYData passes bytes 3..15: degrees + fraction, altitude cm, satellites
        byte[] d = cat(new byte[]{22}, le(5712345, 4), new byte[]{113}, le(8654321, 4), le(1250, 2), new byte[]{11});
        h.setPlaneData(d[0], d[1], d[2], d[3], d[4], d[5], d[6], d[7], d[8], d[9], d[10], d[11], d[12]);
        // 22 degrees plus 5712345 / 10^7 gives 22.5712345; 1250 cm gives 12.5 m.
        assertEquals(22.5712345, h.mgpsInfo.latitudePlane, 1e-7);
        assertEquals(113.8654321, h.mgpsInfo.longitudePlane, 1e-7);
        assertEquals(12.5, h.mgpsInfo.heigthGps, 1e-4);
        assertEquals(11, h.mgpsInfo.planeGpsNum);
        // type 139, 11 bytes: battery in volts x 10, photo request
        int[] r = h.setPlaneFlagBit_1((byte) 1, (byte) 1, (byte) 2, (byte) 0, (byte) 1, (byte) 0, (byte) 9,
                (byte) 117, (byte) 1, (byte) 1, (byte) 0);
        assertArrayEquals(new int[]{1, 0}, r);
        assertEquals(11.7, h.mgpsInfo.planeBatVal, 1e-4);
        assertEquals(1, h.mgpsInfo.planeArmed);
    }

    @Test
    public void wsDataEventAndControlReply() {
        ProtocolOfGPSWS ws = new ProtocolOfGPSWS();
        // Here each coordinate is one integer in 10^-7 degrees, so 225712345 gives 22.5712345;
        // height 250 gives 25, and battery byte 118 gives 11.8.
        byte[] data = cat(le(225712345, 4), le(1138654321, 4), le(250, 2), le(40, 2), le(30, 2), le(90, 2),
                new byte[]{10, 118, 1, 2, 4, 8, 16, 1, 3});
        byte[] frame = ws.frame(0x80, data);
        // setPlaneData returns the frame's type byte.
        assertEquals((byte) 0x80, ws.setPlaneData(frame));
        assertEquals(22.5712345, ws.mgpsInfo.latitudePlane, 1e-7);
        assertEquals(25, ws.mgpsInfo.heigthGps, 1e-4);
        assertEquals(11.8, ws.mgpsInfo.planeBatVal, 1e-4);
        assertEquals(1, ws.flightBitGps2_ws[1]);
        assertEquals(3, ws.mgpsInfo.navState);
        // Type 0x40 carries one byte, kept as takeState.
        ws.setPlaneData(ws.frame(0x40, new byte[]{2}));
        assertEquals(2, ws.takeState);
        // In type 0x10 the second 2-byte field, 500, becomes distanceMax, and the last byte
        // becomes newerMode.
        ws.setPlaneData(ws.frame(0x10, cat(le(120, 2), le(500, 2), le(30, 2), new byte[]{1})));
        assertEquals(500, ws.distanceMax);
        assertEquals(1, ws.newerMode);
    }

    @Test
    public void dfsWaypointAcceptanceMovesToTheNextPoint() {
        ProtocolOfGPSD d = new ProtocolOfGPSD();
        byte[] data = cat(le(225712345, 4), le(1138654321, 4), le(100, 2), le(40, 2), le(30, 2), le(90, 2),
                new byte[]{10, 111, 2, 0, 1, 0x21, 0, 3, 4});
        byte[] frame = d.frame(1, data);
        // Byte 1 of the built frame is replaced before decoding; with it, setPlaneData returns 3.
        frame[1] = 0x5B;
        assertEquals(3, d.setPlaneData(frame));
        assertEquals(5, d.waypointNum);
        assertEquals(1, d.mgpsInfo.IsMotoUnlock);
        assertEquals(1, d.mgpsInfo.IsLowVoltage);
        // Ten zero bytes are not a frame the decoder accepts, so it returns -1.
        assertEquals(-1, d.setPlaneData(new byte[10]));
    }

    @Test
    public void f200FlightDataAndState() {
        ProtocolOfGPSF f = new ProtocolOfGPSF();
        f.setPlaneData(f.frame(0x67, cat(le(225712345, 4), le(1138654321, 4), le(100, 2), le(40, 2), le(30, 2),
                le(90, 2), new byte[]{13, 80, 2, 1})));
        assertEquals(113.8654321, f.mgpsInfo.longitudePlane, 1e-7);
        assertEquals(80, f.mgpsInfo.planeBatVal, 0);
        assertEquals(2, f.mgpsInfo.planeFlagBit0);
        // setPlaneStateData returns the first data byte of a 0x28 frame.
        assertEquals(4, f.setPlaneStateData(f.frame(0x28, new byte[]{4, 0, 0, 1})));
        assertEquals(1, f.mgpsInfo.IsLowVtg1);
    }
}
