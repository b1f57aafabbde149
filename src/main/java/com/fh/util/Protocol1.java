/*
 * Builds the fixed-layout control packets from four stick channel bytes and two flag bytes. Trim
 * setters recentre a channel and record an offset, which the byte-direction channel setters then
 * add. setSpeed records a mode that picks the clamp range for those setters and also writes mode
 * bits into flag2. Command methods set or clear single elements of flag1 or flag2 through
 * BufChangeHex, and a set element stays set until a clear method, setCmd or setFunction1
 * overwrites it. packaging and packageOf8 read that state and add XOR checksums and framing bytes.
 */
package com.fh.util;

import com.fh.hdutil.AppUtils;

public class Protocol1 {

    /**
     * Framing bytes: head opens both packet forms, tail1 closes the first 8-byte half, and tail
     * closes the 13-byte form.
     */
    private static final byte head = 0x66;
    private final byte tail1 = (byte) 0x99;
    private static final byte tail = (byte) 0xA5;
    /**
     * Length of the full packet; length() reports this value even though packageOf8 returns 8
     * bytes.
     */
    private static final int PKG_LEN = 13;

    /**
     * Channel bytes start at 0x80, the midpoint of 0..255, and the trim setters reset them around
     * that midpoint.
     */
    private byte channel1 = (byte) 0x80;
    private byte channel2 = (byte) 0x80;
    private byte channel3 = (byte) 0x80;
    private byte channel4 = (byte) 0x80;

    private byte data_h = 0;
    private byte data_l = 0;
    /**
     * flag1 travels in byte 5 of both packet forms; flag2 travels in byte 10 of the full form
     * only.
     */
    private byte flag1 = 0;
    private byte flag2 = 0;
    /**
     * Hold the last computed checksums, which every packaging or packageOf8 call recomputes and
     * overwrites.
     */
    private byte checkSum1 = 0;
    private byte checkSum2 = 0;
    /**
     * Trim values use 0x80 as zero offset: trim2 offsets channel1, trim4 offsets channel2, and
     * trim1 offsets channel4.
     */
    private int trim1 = 0x80;
    private int trim2 = 0x80;
    private int trim4 = 0x80;
    /**
     * Mode set by setSpeed. Values 0, 1 and 2 pick the clamp range in the byte-direction channel
     * setters; any other value applies no clamp.
     */
    private int speed;

    public Protocol1() {
    }

    /**
     * Layout: 0 head, 1-4 channels, 5 flag1, 6 XOR of bytes 1-5, 7 tail1, 8 data_h, 9 data_l, 10
     * flag2, 11 XOR of bytes 8-10, 12 tail. For example, channels 80 80 80 80 with flag1 04 give
     * checksum 04, because the four equal channel bytes cancel in pairs.
     */
    public byte[] packaging() {
        byte[] packageData = new byte[PKG_LEN];
        packageData[0] = head;
        packageData[1] = channel1;
        packageData[2] = channel2;
        packageData[3] = channel3;
        packageData[4] = channel4;
        packageData[5] = flag1;

        checkSum1 = 0;
        checkSum1 = (byte) (packageData[1] ^ packageData[2] ^ packageData[3]
                ^ packageData[4] ^ packageData[5]);
        packageData[6] = (byte) (checkSum1 & 0xff);

        packageData[7] = tail1;
        packageData[8] = data_h;
        packageData[9] = data_l;

        packageData[10] = flag2;
        checkSum2 = 0;
        checkSum2 = (byte) ((packageData[8]) ^ (packageData[9]) ^ packageData[10]);
        packageData[11] = (byte) (checkSum2 & 0xff);
        packageData[12] = tail;
        return packageData;
    }

    /**
     * Same first eight bytes as packaging(): the channel block closed by tail1, without the data
     * bytes, flag2 or the second checksum.
     */
    public byte[] packageOf8() {
        byte[] pkg = new byte[8];
        pkg[0] = head;
        pkg[1] = channel1;
        pkg[2] = channel2;
        pkg[3] = channel3;
        pkg[4] = channel4;
        pkg[5] = flag1;
        checkSum1 = 0;
        checkSum1 = (byte) (pkg[1] ^ pkg[2] ^ pkg[3] ^ pkg[4] ^ pkg[5]);
        pkg[6] = (byte) (checkSum1 & 0xff);
        pkg[7] = tail1;

        return pkg;
    }

    /**
     * Takes the channel bytes from the arguments, which shadow the fields, so channel1..channel4
     * of this object are left untouched. flag1, data_h, data_l and flag2 still come from this
     * object's state.
     */
    public byte[] packaging(byte channel1, byte channel2, byte channel3,
                            byte channel4) {
        byte[] packageData = new byte[PKG_LEN];

        packageData[0] = head;
        packageData[1] = channel1;
        packageData[2] = channel2;
        packageData[3] = channel3;
        packageData[4] = channel4;
        packageData[5] = flag1;

        checkSum1 = 0;
        checkSum1 = (byte) (packageData[1] ^ packageData[2] ^ packageData[3]
                ^ packageData[4] ^ packageData[5]);
        packageData[6] = (byte) (checkSum1 & 0xff);

        packageData[7] = tail1;
        packageData[8] = data_h;
        packageData[9] = data_l;

        packageData[10] = flag2;
        checkSum2 = 0;
        checkSum2 = (byte) (packageData[8] ^ packageData[9] ^ packageData[10]);
        packageData[11] = (byte) (checkSum2 & 0xff);
        packageData[12] = tail;

        return packageData;
    }

    /**
     * Eight-byte form with caller-supplied channels; flag1 still comes from this object.
     */
    public byte[] packageOf8(byte channel1, byte channel2, byte channel3,
                             byte channel4) {
        byte[] pkg = new byte[8];
        pkg[0] = head;
        pkg[1] = channel1;
        pkg[2] = channel2;
        pkg[3] = channel3;
        pkg[4] = channel4;
        pkg[5] = flag1;
        checkSum1 = 0;
        checkSum1 = (byte) (pkg[1] ^ pkg[2] ^ pkg[3] ^ pkg[4] ^ pkg[5]);
        pkg[6] = (byte) (checkSum1 & 0xff);
        pkg[7] = tail1;
        return pkg;
    }

    /**
     * Replaces all of flag1, so elements set by calibration, roll, noHead and the other flag1
     * methods are lost.
     */
    public void setCmd(byte flag1) {
        this.flag1 = flag1;
    }

    /**
     * The speed parameter shadows the field and goes only to AppUtils.changeXonSpeedB, so the
     * stored mode is unchanged.
     */
    public void setChannel1(int speed, double speedMax) {
        channel1 = AppUtils.changeXonSpeedB(speed, speedMax);
    }

    public void setChannel2(int speed, double speedMax) {
        channel2 = AppUtils.changeXonSpeedB(speed, speedMax);
    }

    public void setChannel3(int speed, double speedMax) {
        channel3 = AppUtils.changeXonSpeedB(speed, speedMax);
    }

    public void setChannel4(int speed, double speedMax) {
        channel4 = AppUtils.changeXonSpeedB(speed, speedMax);
    }

    /**
     * Adds the trim2 offset using the signed byte, so the raw result can wrap. The checks below
     * redo the sum on the unsigned value and clamp it by mode: 0..255 for speed 2, 50..206 for
     * speed 1, and 90..166 for speed 0. Example: trim2 0x90 gives offset 16, and direction 0xF8
     * sums to 264, so speed 2 yields 0xFF and speed 1 yields 0xCE instead of the wrapped 8.
     */
    public void setChannel1(byte direction) {
        channel1 = (byte) ((trim2 - 0x80) + direction);
        if (speed == 2 && ((direction & 0xff) + (trim2 - 0x80))>255) {
            channel1 = (byte) 0xff;
        }
        if (speed == 2 && ((direction & 0xff) + (trim2 - 0x80))<0) {
            channel1 = (byte) 0x00;
        }
        if(speed==1){
            if (((direction & 0xff) + (trim2 - 0x80))>206){
                channel1=(byte)0xce;
            }
            if (((direction & 0xff) + (trim2 - 0x80))<50){
                channel1=(byte)50;
            }
        }

        if(speed==0){
            int additionalDegree=(direction & 0xff) + (trim2 - 0x80);
            if (additionalDegree>166){
                channel1=(byte)0xa6;
            }
            if (additionalDegree<90){
                channel1=90;
            }
        }
    }

    /**
     * Same scheme as setChannel1 but with the trim4 offset, except that in speed 2 a sum of zero
     * or less gives 1 rather than 0.
     */
    public void setChannel2(byte direction) {
        channel2 = (byte) ((trim4 - 0x80) + direction);
        if (speed == 2 && ((direction & 0xff) + (trim4 - 0x80))>255) {

            channel2 = (byte) 0xff;
        }
        if (speed == 2 && ((direction & 0xff) + (trim4 - 0x80))<=0) {

            channel2 = (byte) 0x01;
        }
        if(speed==1){
            if (((direction & 0xff) + (trim4 - 0x80))>206){
                channel2=(byte)0xce;
            }
            if (((direction & 0xff) + (trim4 - 0x80))<50){
                channel2=(byte)50;
            }
        }

        if(speed==0){
            int additionalDegree=(direction & 0xff) + (trim4 - 0x80);
            if (additionalDegree>166){
                channel2=(byte)0xa6;
            }
            if (additionalDegree<90){
                channel2=90;
            }
        }
    }

    /**
     * Channel 3 takes the byte unchanged, with no trim offset and no clamp.
     */
    public void setChannel3(byte direction) {
        channel3 = direction;
    }

    /**
     * Same clamping as setChannel1, using the trim1 offset.
     */
    public void setChannel4(byte direction) {
        channel4 = (byte) ((trim1 - 0x80) + direction);
        if (speed == 2 && ((direction & 0xff) + (trim1 - 0x80))>255) {
            channel4 = (byte) 0xff;
        }
        if (speed == 2 && ((direction & 0xff) + (trim1 - 0x80))<0) {
            channel4 = (byte) 0x00;
        }
        if(speed==1){
            if (((direction & 0xff) + (trim1 - 0x80))>206){
                channel4=(byte)0xce;
            }
            if (((direction & 0xff) + (trim1 - 0x80))<50){
                channel4=(byte)(50);
            }
        }

        if(speed==0){
            int additionalDegree=(direction & 0xff) + (trim1 - 0x80);
            if (additionalDegree>166){
                channel4=(byte)0xa6;
            }
            if (additionalDegree<90){
                channel4=90;
            }
        }
    }

    /**
     * The low byte of altSet goes to data_h and the high byte to data_l, so 0x1234 gives data_h
     * 0x34 and data_l 0x12. Bits above the low 16 are dropped.
     */
    public void setData(int altSet) {
        data_h = (byte) (altSet & (0xFF));
        data_l = (byte) ((altSet >> 8) & (0xFF));
    }

    /**
     * 设置锁定
     * 00000100
     */
    public void setLock(boolean mSetLock) {

        // Either branch writes 0x04 over all of flag1, clearing every other flag1 element.
        if (mSetLock) {
            setCmd((byte) 0x04);
        } else {
            setCmd((byte) 0x04);
        }

    }

    /**
     * 设置跟随按钮
     */
    public void setFollow(boolean bFollow) {

        // Read-modify-write of element 2 of flag2 through BufChangeHex, leaving the other seven
        // elements as they were.
        if (bFollow) {
            byte[] buf = BufChangeHex.getBooleanArray(flag2);
            buf[2] = 1;
            flag2 = BufChangeHex.getByteFromBit(buf[0], buf[1], buf[2], buf[3],
                    buf[4], buf[5], buf[6], buf[7]);
        } else {
            byte[] buf = BufChangeHex.getBooleanArray(flag2);
            buf[2] = 0;
            flag2 = BufChangeHex.getByteFromBit(buf[0], buf[1], buf[2], buf[3],
                    buf[4], buf[5], buf[6], buf[7]);
        }
    }

    /**
     * 设置手掌跟随
     */
    public void setPalmFollow(boolean mPalmFollow) {

        // Element 3 of flag2 is the same element that stop(boolean) writes, so whichever of the
        // two runs later decides its value.
        if (mPalmFollow) {
            byte[] buf = BufChangeHex.getBooleanArray(flag2);
            buf[3] = 1;
            flag2 = BufChangeHex.getByteFromBit(buf[0], buf[1], buf[2], buf[3],
                    buf[4], buf[5], buf[6], buf[7]);
        } else {
            byte[] buf = BufChangeHex.getBooleanArray(flag2);
            buf[3] = 0;
            flag2 = BufChangeHex.getByteFromBit(buf[0], buf[1], buf[2], buf[3],
                    buf[4], buf[5], buf[6], buf[7]);
        }
    }

    /**
     * 设置停服
     */
    public void stop(boolean mStopService) {

        // Writes element 3 of flag2 straight from the argument; setPalmFollow shares that element.
        byte[] buf = BufChangeHex.getBooleanArray(flag2);
        buf[3] = (byte) (mStopService ? 1 : 0);
        flag2 = BufChangeHex.getByteFromBit(buf[0], buf[1], buf[2], buf[3],
                buf[4], buf[5], buf[6], buf[7]);
    }

    /**
     * 设置按钮一键起飞
     * 10000000
     */
    public void setOneKeyFly(boolean mSetOneKeyFly) {
        // Element 7 of flag1 is set whatever the argument is, and it stays set in every later
        // packet until clearFlag1 runs.
        byte[] buf = BufChangeHex.getBooleanArray(flag1);
        buf[7] = 1;
        flag1 = BufChangeHex.getByteFromBit(buf[0], buf[1], buf[2], buf[3],
                buf[4], buf[5], buf[6], buf[7]);
    }

    /**
     * 设置返航标志
     */
    public void rth() {
        // Element 7 of flag2 stays set in every later packet until clearFlag2 runs.
        byte[] buf = BufChangeHex.getBooleanArray(flag2);
        buf[7] = 1;
        flag2 = BufChangeHex.getByteFromBit(buf[0], buf[1], buf[2], buf[3],
                buf[4], buf[5], buf[6], buf[7]);
    }

    /**
     * Clears every flag1 element except element 3, so the headless state from noHead survives. The
     * elements set by calibration, roll, stop, setOneKeyFly, setOneKeyDown and noHead_old are
     * reset.
     */
    public void clearFlag1() {
        byte[] buf = BufChangeHex.getBooleanArray(flag1);
        buf[0] = 0;
        buf[1] = 0;
        buf[2] = 0;
        buf[4] = 0;
        buf[5] = 0;
        buf[6] = 0;
        buf[7] = 0;
        flag1 = BufChangeHex.getByteFromBit(buf[0], buf[1], buf[2], buf[3],
                buf[4], buf[5], buf[6], buf[7]);
    }

    /**
     * Clears only element 7, the one rth sets; the follow, palm-follow and speed elements are
     * kept.
     */
    public void clearFlag2() {
        byte[] buf = BufChangeHex.getBooleanArray(flag2);
        buf[7] = 0;
        flag2 = BufChangeHex.getByteFromBit(buf[0], buf[1], buf[2], buf[3],
                buf[4], buf[5], buf[6], buf[7]);
    }

    /**
     * Stores the mode for the channel clamps and encodes it in elements 4 and 5 of flag2: 0 gives
     * 5=0 and 4=1, 1 gives 5=1 and 4=0, and 2 sets both. Any other value updates the field but
     * leaves the flag2 elements as they were.
     */
    public void setSpeed(int newMode) {
        byte[] buf = BufChangeHex.getBooleanArray(flag2);
        speed = newMode;
        switch (speed) {
            case 0:
                buf[5] = 0;
                buf[4] = 1;
                break;
            case 1:
                buf[5] = 1;
                buf[4] = 0;
                break;
            case 2:
                buf[5] = 1;
                buf[4] = 1;
                break;

        }
        flag2 = BufChangeHex.getByteFromBit(buf[0], buf[1], buf[2], buf[3],
                buf[4], buf[5], buf[6], buf[7]);
    }

    /**
     * 设置按钮一键降落
     * 01000000
     */
    public void setOneKeyDown(boolean mSetOneKeyDown) {
        // Element 6 of flag1 is set whatever the argument is, and only clearFlag1 or an overwrite
        // of flag1 resets it.
        byte[] buf = BufChangeHex.getBooleanArray(flag1);
        buf[6] = 1;
        flag1 = BufChangeHex.getByteFromBit(buf[0], buf[1], buf[2], buf[3],
                buf[4], buf[5], buf[6], buf[7]);
    }

    /**
     * 设置校准
     */
    public void calibration() {
        // Sets element 0 of flag1, which stays set until clearFlag1 runs.
        byte[] buf = BufChangeHex.getBooleanArray(flag1);
        buf[0] = 1;
        flag1 = BufChangeHex.getByteFromBit(buf[0], buf[1], buf[2], buf[3],
                buf[4], buf[5], buf[6], buf[7]);
    }

    /**
     * 设置停转
     */
    public void stop() {
        // Sets element 5 of flag1; this is separate from stop(boolean), which writes flag2.
        byte[] buf = BufChangeHex.getBooleanArray(flag1);
        buf[5] = 1;
        flag1 = BufChangeHex.getByteFromBit(buf[0], buf[1], buf[2], buf[3],
                buf[4], buf[5], buf[6], buf[7]);
    }

    /**
     * 设置翻转
     */
    public void roll() {
        // Sets element 4 of flag1, which clearFlag1 resets.
        byte[] buf = BufChangeHex.getBooleanArray(flag1);
        buf[4] = 1;
        flag1 = BufChangeHex.getByteFromBit(buf[0], buf[1], buf[2], buf[3],
                buf[4], buf[5], buf[6], buf[7]);
    }

    /**
     * 设置无头模式
     */
    public void noHead_old(boolean mNoHead) {

        // Sets or clears element 2 of flag1, which clearFlag1 also resets; noHead uses element 3
        // instead.
        if (mNoHead) {
            byte[] buf = BufChangeHex.getBooleanArray(flag1);
            buf[2] = 1;
            flag1 = BufChangeHex.getByteFromBit(buf[0], buf[1], buf[2], buf[3],
                    buf[4], buf[5], buf[6], buf[7]);
        } else {
            byte[] buf = BufChangeHex.getBooleanArray(flag1);
            buf[2] = 0;
            flag1 = BufChangeHex.getByteFromBit(buf[0], buf[1], buf[2], buf[3],
                    buf[4], buf[5], buf[6], buf[7]);
        }

    }

    public void noHead(boolean isHeadless) {

        // Element 3 of flag1 is the one clearFlag1 keeps, so this setting persists across clears.
        if (isHeadless) {
            byte[] buf = BufChangeHex.getBooleanArray(flag1);
            buf[3] = 1;
            flag1 = BufChangeHex.getByteFromBit(buf[0], buf[1], buf[2], buf[3],
                    buf[4], buf[5], buf[6], buf[7]);
        } else {
            byte[] buf = BufChangeHex.getBooleanArray(flag1);
            buf[3] = 0;
            flag1 = BufChangeHex.getByteFromBit(buf[0], buf[1], buf[2], buf[3],
                    buf[4], buf[5], buf[6], buf[7]);
        }

    }

    /**
     * Records the trim and recentres channel4 at 40% of the offset: trim 0xA8 is offset 40, which
     * gives 0x80 + 16 = 0x90. Later setChannel4(byte) calls add the full, unscaled offset. The
     * double is narrowed toward zero, so trim 0 gives 76.8 and stores 76.
     */
    public void setTrim1(int _trim1) {
        trim1 = _trim1;
        double trimF = (trim1 - 0x80) * 0.4 + 0x80;
        channel4 = (byte) trimF;
    }


    /**
     * Same rule for trim2, which drives channel1.
     */
    public void setTrim2(int _trim2) {
        trim2 = _trim2;
        double trimF = (trim2 - 0x80) * 0.4 + 0x80;
        channel1 = (byte) trimF;
    }

    /**
     * Same rule for trim4, which drives channel2.
     */
    public void setTrim4(int _trim4) {
        trim4 = _trim4;

        double trimF = (trim4 - 0x80) * 0.4 + 0x80;
        channel2 = (byte) trimF;
    }

    /**
     * Replaces all of flag1 with "0000" followed by the four AppUtils.check1Or0 results as
     * integers, which BufChangeHex.bitsToByte converts. Any element set by the other flag1 methods
     * is lost.
     */
    public void setFunction1(byte flyCommand, byte flyMode, byte headless, byte calibrate) {
        this.flag1 = BufChangeHex.bitsToByte("0000" + (int) AppUtils.check1Or0(flyCommand)
                + (int) AppUtils.check1Or0(flyMode) + (int) AppUtils.check1Or0(headless)
                + (int) AppUtils.check1Or0(calibrate));
    }

    public byte getChannel1() {
        return channel1;
    }

    public byte getChannel2() {
        return channel2;
    }

    public byte getChannel3() {
        return channel3;
    }

    public byte getChannel4() {
        return channel4;
    }

    /**
     * Returns 13 whichever packet form was last built.
     */
    public int length() {
        return PKG_LEN;
    }

}
