package com.fh.util;

/**
 * Byte, bit and hex helpers for the flight frames. Bit arrays are indexed by bit position:
 * index 0 is the lowest bit (0x01), index 7 the highest (0x80). Multi-byte helpers take the
 * bytes in the order the callers pass them: byteToInt(high, low), bytesToInt(big-endian array),
 * convertFoutUnsignLong(lowest, ..., highest).
 */
public class BufChangeHex {

    /** The eight bits of b, index i holding bit i (0 or 1). */
    public static byte[] getBooleanArray(byte b) {
        byte[] array = new byte[8];
        for (int i = 0; i < 8; i++) {
            array[i] = (byte) ((b >> i) & 1);
        }
        return array;
    }

    /** Packs eight bits, b0 the lowest, into a byte; any non-zero argument counts as 1. */
    public static byte getByteFromBit(byte b0, byte b1, byte b2, byte b3,
                                      byte b4, byte b5, byte b6, byte b7) {
        byte[] bits = {b0, b1, b2, b3, b4, b5, b6, b7};
        int value = 0;
        for (int i = 0; i < 8; i++) {
            if (bits[i] != 0) value |= 1 << i;
        }
        return (byte) value;
    }

    /** A string of '0'/'1' characters, most significant first (e.g. "00000101" gives 5). */
    public static byte bitsToByte(String bits) {
        int value = 0;
        for (int i = 0; i < bits.length(); i++) {
            value = (value << 1) | (bits.charAt(i) == '1' ? 1 : 0);
        }
        return (byte) value;
    }

    /** The unsigned value of b (0..255). */
    public static int byteToInt(byte b) {
        return b & 0xFF;
    }

    /** The unsigned 16-bit value of high and low. */
    public static int byteToInt(byte high, byte low) {
        return ((high & 0xFF) << 8) | (low & 0xFF);
    }

    /** The unsigned value of a big-endian byte array (first byte highest), up to four bytes. */
    public static int bytesToInt(byte[] bytes) {
        int value = 0;
        for (byte b : bytes) {
            value = (value << 8) | (b & 0xFF);
        }
        return value;
    }

    /** The unsigned 32-bit value of four little-endian bytes (b0 lowest). */
    public static long convertFoutUnsignLong(byte b0, byte b1, byte b2, byte b3) {
        return (b0 & 0xFFL) | ((b1 & 0xFFL) << 8) | ((b2 & 0xFFL) << 16) | ((b3 & 0xFFL) << 24);
    }

    /** Upper-case hex, two digits a byte, no separators; "" for null. */
    public static String toHex(byte[] bytes) {
        if (bytes == null) return "";
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xF, 16)));
            sb.append(Character.toUpperCase(Character.forDigit(b & 0xF, 16)));
        }
        return sb.toString();
    }
}
