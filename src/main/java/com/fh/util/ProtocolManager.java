/*
 * Keeps its own channel and trim state and turns it into a control packet in the wire format
 * chosen by protocolType. Packet layout is delegated to Protocol1 or to one of the GPS or Quanzhi
 * protocol classes. The byte-direction setters add the trim offset, cap at the top and pass the
 * result through AppUtils.changeXonSpeedB before storing it. Flight commands, calibration,
 * waypoints and follow modes go to the ProtocolOfGPS instance whatever type is selected. The
 * update methods build standalone firmware-update frames that do not read that state.
 */
package com.fh.util;

import com.fh.hdutil.AppUtils;
import com.dorrofen.bean.GpsInfo;

public class ProtocolManager {
    /**
     * Selects the format in packaging(). Values 5 to 7 also map to builders there, and any value
     * outside 0..7 falls back to the GPS rocker packet.
     */
    private int protocolType;// type:0 Protocol1截双协议  type:1 下传GPS  type:2 Quanzhi   type:3 下传GPSH type:4 下传GPSWS

    /**
     * These channels are separate from Protocol1's own channel fields; packaging() hands these
     * ones to whichever builder is chosen.
     */
    private byte channel1 = (byte) 0x80;
    private byte channel2 = (byte) 0x80;
    private byte channel3 = (byte) 0x80;
    private byte channel4 = (byte) 0x80;

    /**
     * Trim values where 0x80 means no offset; see setTrim1, setTrim2 and setTrim4.
     */
    private int trim1 = 0x80;
    private int trim2 = 0x80;
    private int trim4 = 0x80;
    /**
     * Passed as the second argument of AppUtils.changeXonSpeedB in the byte-direction channel
     * setters.
     */
    private int speed;

    private Protocol1 protocol1;
    private ProtocolOfQuanzhi protocolHuiYuan;
    private ProtocolOfGPS protocolGps;
    private ProtocolOfGPSH protocolGps_H;
    private ProtocolOfGPSWS protocolGps_WS;
    private ProtocolOfGPSD protocolGps_D;
    private ProtocolOfGPSF protocolGps_F;

    /**
     * All seven builders are created here and live as long as the manager, so any state they hold
     * carries over from one packet to the next.
     */
    public ProtocolManager() {
        super();
        protocol1 = new Protocol1();
        protocolHuiYuan = new ProtocolOfQuanzhi();
        protocolGps = new ProtocolOfGPS();
        protocolGps_H = new ProtocolOfGPSH();
        protocolGps_WS = new ProtocolOfGPSWS();
        protocolGps_D = new ProtocolOfGPSD();
        protocolGps_F = new ProtocolOfGPSF();

    }

    /**
     * Type 5 reuses Protocol1 for its 8-byte form, and type 7 builds from ProtocolOfGPSF's own
     * state without these channels.
     */
    public byte[] packaging() {
        if (protocolType == 0) {
            return protocol1.packaging(channel1, channel2, channel3, channel4);
        } else if (protocolType == 1) {
            return protocolGps.packagingRocker(channel1, channel2, channel3, channel4);

        } else if (protocolType == 2) {
            return protocolHuiYuan.packaging(channel1, channel2, channel3, channel4);

        } else if (protocolType == 3) {
            return protocolGps_H.packagingRocker(channel1, channel2, channel3, channel4);

        } else if (protocolType == 4) {
            return protocolGps_WS.packageRockerWS(channel1, channel2, channel3, channel4);
        } else if (protocolType == 5) {
            return protocol1.packageOf8(channel1, channel2, channel3, channel4);
        } else if (protocolType == 6) {
            return protocolGps_D.pakageRockerData(channel1, channel2, channel3, channel4);
        } else if (protocolType == 7) {
            return protocolGps_F.packagingRocker();
        }
        return protocolGps.packagingRocker(channel1, channel2, channel3, channel4);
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
     * Adds the trim2 offset to the signed byte and caps the result at 0xFF when the unsigned sum
     * exceeds 255. It substitutes 0 when the sum is negative, then scales through
     * AppUtils.changeXonSpeedB with the stored speed. Example: trim2 0x90 (offset 16) with
     * direction 0x40 passes 80. Unlike Protocol1, there is no per-mode lower clamp.
     */
    public void setChannel1(byte direction) {
        byte value = (byte) ((trim2 - 0x80) + direction);
        int angle = direction & 0xff;
        if ((angle + (trim2 - 0x80)) > 255) {
            value = (byte) 0xff;
        }
        channel1 = AppUtils.changeXonSpeedB((angle + (trim2 - 0x80)) < 0 ? 0 : (int) value, speed);
    }

    /**
     * Works like setChannel1 but with the trim4 offset, except that a sum of zero or less becomes
     * 1.
     */
    public void setChannel2(byte direction) {
        byte value = (byte) ((trim4 - 0x80) + direction);
        int angle = direction & 0xff;
        if ((angle + (trim4 - 0x80)) > 255) {
            value = (byte) 0xff;
        }
        channel2 = AppUtils.changeXonSpeedB((angle + (trim4 - 0x80)) <= 0 ? 1 : (int) value, speed);
    }

    /**
     * Stored unchanged, with no trim and no scaling.
     */
    public void setChannel3(byte direction) {
        channel3 = direction;
    }

    /**
     * Works like setChannel1 but with the trim1 offset.
     */
    public void setChannel4(byte direction) {
        byte value = (byte) ((trim1 - 0x80) + direction);
        int angle = direction & 0xff;
        if ((angle + (trim1 - 0x80)) > 255) {
            value = (byte) 0xff;
        }
        channel4 = AppUtils.changeXonSpeedB((angle + (trim1 - 0x80)) < 0 ? 0 : (int) value, speed);
    }

    /**
     * Recentres channel4 at 0x80 plus 40% of the offset. For example, trim 0x58 (offset -40) gives
     * 0x80 - 16 = 0x70. setChannel4(byte) later adds the stored trim unscaled.
     */
    public void setTrim1(int _trim1) {
        trim1 = _trim1;
        double trimF = (trim1 - 0x80) * 0.4 + 0x80;
        channel4 = (byte) trimF;
    }

    /**
     * Same rule, applied to channel1.
     */
    public void setTrim2(int _trim2) {
        trim2 = _trim2;
        double trimF = (trim2 - 0x80) * 0.4 + 0x80;
        channel1 = (byte) trimF;

    }

    /**
     * Same rule, applied to channel2.
     */
    public void setTrim4(int _trim4) {
        trim4 = _trim4;
        double trimF = (trim4 - 0x80) * 0.4 + 0x80;
        channel2 = (byte) trimF;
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

    public void calibration() {
    }

    /**
     * Goes to the GPS builder only; the selected protocolType has no effect on it.
     */
    public void getInformation() {
        //initGpsInfo
        protocolGps.initGpsInfo();
    }

    public void getStatus() {
        //requestGpsInfo
        protocolGps.requestGpsInfo();
    }

    public void setGPSMode(byte mode) {
        //停服定点
        protocolGps.setGpsHold(mode);
    }

    public void setLock(boolean isLock) {
        //锁定/解锁
        if (isLock) {
            // Both lock states go to the GPS builder regardless of protocolType.
            protocolGps.setGpsLock();
        } else {
            protocolGps.setGpsUnlock();
        }

    }

    public void stop() {
        //停转
        protocolGps.setGpsStop();
    }

    public void setOneKeyFly() {
        protocolGps.setGpsTakeoff();
    }


    public void setOneKeyDown() {
        protocolGps.setGpsLand();
    }

    public void rth() {
        protocolGps.setGpsRth();
    }

    public void setSpeed(int newMode) {
        protocolGps.setSpeef(true);
    }

    public void calibrateAccelerometer() {
        protocolGps.calibrateAccelerometer();
    }

    public void calibrateMagnetometer() {
        protocolGps.calibrateMagnetometer();
    }

    public void calibrateGyroscope() {
        protocolGps.calibrateGyroscope();
    }

    public void calibrateDiantiao() {
        protocolGps.calibrateDiantiao();
    }

    public void clearFlag1() {

    }

    public void clearFlag2() {

    }

    public void setLightOn(boolean isLightOn) {
    }

    public void noHead(boolean isHeadless) {
        //相对模式
        protocolGps.setHeadness(isHeadless);

    }


    public void setDataLen(int dataLen) {
    }

    public void setFlightParam(boolean isDefaultParam, int pkgTyp, int quantity, int tailInterval) {

    }

    public void setPTZ(int xOff, int yOff) {
        protocolGps.setYun(xOff, yOff);
    }

    public void setWaypointLen(int wpLen) {
        protocolGps.setWaypointLen(wpLen);

    }

    public void setWaypoint(int pkgNum, int pkgTyp, byte quantity, byte tailInterval, int isHeadless) {
        // Passes every argument straight to the GPS builder.
        protocolGps.setWaypoint(pkgNum, pkgTyp, quantity, tailInterval, isHeadless);
    }

    public void setGpsHome(int xOff, int yOff) {
    }

    public void sendFollow(int xValue, int yValue) {
        //跟随
        protocolGps.sendFollow(xValue, yValue);
    }

    public void sendSelf(byte baseh, byte posiv, byte posih, int widthNum, int heightNum) {
        //自拍
        protocolGps.sendSelf(baseh, posiv, posih, widthNum, heightNum);

    }

    public void startCircleFly() {

    }

    public void startPointFly() {
        //起始点轨迹飞行
        protocolGps.startFly();
    }

    public void startFollowFly() {

    }

    public void setPhotoState(boolean isScreenShot) {
    }

    public void setVideoState(boolean isRecorded) {
    }

    public void delAllGpsWaypoint() {
    }

    public void getWaypointParam() {
    }

    public void recoverSetting() {
    }

    public void roll() {
    }

    //退出动作
    public void cancelGpsFunc() {
        // Delegates to the GPS builder, which holds the function state being exited.
        protocolGps.cleartGpsFunc();
    }

    //飞行参数
    public GpsInfo getGpsInfo() {
        // Returns the reference held in the GPS builder's mgpsInfo field, not a copy.
        return protocolGps.mgpsInfo;
    }

    public byte[] packagingUpdate() {
        // Zero-filled 1032-byte frame with only bytes 1-3 set; byte 0 and every byte from 4 on
        // stay zero.
        byte[] pkg = new byte[1032];
        pkg[1] = (byte) 0xFD;
        pkg[2] = (byte) 0x02;
        pkg[3] = (byte) 0x04;
        return pkg;
    }

    /**
     * 发送升级通知协议
     */
    public byte[] sendUpdateNotify() {
        byte[] pkg = new byte[8];
        pkg[1] = (byte) 0xFB;
        pkg[2] = (byte) 0x02;
        pkg[3] = (byte) 0;
        pkg[4] = (byte) 0xFF;
        pkg[5] = (byte) 0xFF;
        // Byte 6 is the low byte of the sum of bytes 4 and 5. These are signed bytes, so 0xFF +
        // 0xFF adds -1 + -1 = -2, and & 0xff gives 0xFE, the same as the unsigned sum 510 masked.
        pkg[6] = (byte) ((pkg[4] + pkg[5]) & 0xff);
        return pkg;
    }

    public void setWaypointParam(byte uavType, byte fwVer1, byte fwVer2) {


    }

    public void setFollow(boolean isFollow) {


    }

    public void setPalmFollow(boolean isPalmFollow) {

    }

    /**
     * 发送升级数据包协议
     */
    public byte[] sendUpdateMsg() {
        byte[] pkg = new byte[12];
        pkg[1] = (byte) 0xFC;
        pkg[2] = (byte) 0x06;
        pkg[3] = (byte) 0x00;
        pkg[8] = (byte) 0x00;
        pkg[9] = (byte) 0x04;
        // Byte 10 is the low byte of the sum of bytes 4-9. Bytes 4-7 stay zero, byte 8 is 0 and
        // byte 9 is 4, so the value is 4.
        pkg[10] = (byte) ((pkg[4] + pkg[5] + pkg[6] + pkg[7] + pkg[8] + pkg[9]) & 0xff);
        return pkg;
    }
}
