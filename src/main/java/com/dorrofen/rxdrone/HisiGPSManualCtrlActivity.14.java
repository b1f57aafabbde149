package com.dorrofen.rxdrone;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.Util.FileUtil;
import com.fh.hdutil.AppUtils;
import com.fh.hdutil.IActions;
import com.fh.hdutil.IConstant;
import com.fh.hdutil.PathUtil;
import com.fh.util.BufChangeHex;
import com.fh.util.Dbug;
import com.fh.util.ProtocolOfGPS;
import com.fh.util.TimeFormate;
import com.fh.util.ToastUtils;
import com.videooperate.utils.VideoManager;
import com.dorrofen.widget.RxMapView;

/**
 * Manual control screen that also decodes frames arriving from the aircraft and reflects them in
 * toasts, the map, a debug log and recording.
 */
public class HisiGPSManualCtrlActivity extends AppCompatActivity implements
        SensorEventListener, IConstant, IActions, VideoManager.Callback {

    /**
     * Last non-zero plane position taken from the map. It is updated only by a 0x65 frame while
     * the map view is not null.
     */
    public double latitudePlanePlace;
    public double longitudePlanePlace;

    /**
     * Holds the verify flag and receiver IDs from the 0x64 reply, and the plane data from 0x65.
     */
    private ProtocolOfGPS protocolGps;

    public MainApplication mApplication;

    RxMapView mMapView;
    /**
     * Checked by the 0xA0 handler to choose between its start and stop sub-codes.
     */
    private boolean isRecordPrepared;

    private final Handler mHandler;

    /**
     * Decodes one frame. Byte 3 is the command, bytes 4 and 5 hold the length, and byte 6 is the
     * first payload byte, which most commands use as a sub-code. A null buffer or one shorter than
     * 7 bytes is ignored, which keeps Buf[6] in range for every branch.
     */
    private void unpackRXData(byte[] Buf) {
        if (Buf == null || Buf.length < 7) {
            return;
        }
        switch (BufChangeHex.byteToInt(Buf[3])) {
            case 0xA0://拍照/录像指令
                switch (BufChangeHex.byteToInt(Buf[6])) {
                    case 0x01:
                        // The photo command has no guard, so every 0x01 frame triggers a capture.
                        takePhoto(null);
                        break;
                    case 0x02:
                        // Start (0x02) and stop (0x04) both call takeVideo. isRecordPrepared
                        // decides which one takes effect, so a start while recording, or a stop
                        // while idle, is ignored.
                        if (!isRecordPrepared) {
                            takeVideo(null);
                        }
                        break;
                    case 0x04:
                        if (isRecordPrepared) {
                            takeVideo(null);
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 0x6E://定点环绕
                // Surround and waypoint confirmations both send message 32 at once, without the
                // delay used by the 0x64 reply.
                mHandler.sendEmptyMessage(32);
                ToastUtils.show(mApplication.getString(R.string.gps_surround_s));

                Dbug.i("ReceiveDataGps0", "onGpsResult:0x6E ");
                break;
            case 0x6C://预设航点
                ToastUtils.show(mApplication.getString(R.string.gps_waypoint_s), HisiGPSManualCtrlActivity.this);
                mHandler.sendEmptyMessage(32);

                Dbug.i("ReceiveDataGps0", "onGpsResult:0x6C ");

                break;
            case 0x64://连接确认
                // The link is verified only when Buf[4] equals 16 and the buffer reaches index 17,
                // where the four receiver ID bytes sit. Any other reply clears verify, including
                // one that was set before.
                if (Buf[4] == 16 && Buf.length >= 18) {
                    protocolGps.verify = true;
                    protocolGps.rxID0 = Buf[14];
                    protocolGps.rxID1 = Buf[15];
                    protocolGps.rxID2 = Buf[16];
                    protocolGps.rxID3 = Buf[17];

                    Dbug.i("ReceiveDataGps0", "onGpsResult:0x64 " + "100" + "  " + "true");

                } else {
                    protocolGps.verify = false;
                    Dbug.i("ReceiveDataGps0", "onGpsResult:0x64 " + "100" + "  " + "false");
                }

                // The version fields reach index 13, so they are logged only when the buffer has
                // at least 14 bytes, whether or not verification passed.
                if (Buf.length >= 14) {
                    int hw_Version = BufChangeHex.byteToInt(Buf[7], Buf[6]);
                    int checkSum_Version = BufChangeHex.byteToInt(Buf[9], Buf[8]);
                    int sw_devVersion = BufChangeHex.byteToInt(Buf[11], Buf[10]);

                    Dbug.i("ReceiveDataGps0", "hw_Version= " + hw_Version + ",checkSum_Version=" +
                            " " + checkSum_Version + ",sw_devVersion= " + sw_devVersion + " ," +
                            "sw= " + BufChangeHex.toHex(new byte[]{Buf[13], Buf[12], Buf[11], Buf[10]}));
                }

                // Sent after both the verified and the unverified branches.
                mHandler.sendEmptyMessageDelayed(32, 100);

                break;
            case 0x70:
                mHandler.sendEmptyMessage(32);

                Dbug.i("ReceiveDataGps0", "onGpsResult:0x70 ");
                break;
            case 0x66:

                // Calibration and stop reasons share command 0x66. Each is told apart by Buf[6],
                // and an unknown value falls through to the log line only.
                switch (BufChangeHex.byteToInt(Buf[6])) {
                    case 0x30://陀螺仪校准
                        ToastUtils.show(mApplication.getString(R.string.gps_celi_gyro),
                                HisiGPSManualCtrlActivity.this);

                        break;
                    case 0x31://Gyr_Success
                        ToastUtils.show(mApplication.getString(R.string.gps_celi_gyro_s),
                                HisiGPSManualCtrlActivity.this);
                        FileUtil.writeStringToSD(PathUtil.TXT_PATH, "Debug.txt",
                                TimeFormate.getFormatedDateTime(TimeFormate.yyyyMMddHHmmss,
                                        System.currentTimeMillis()) +
                                        " : 校准陀螺仪成功", false);
                        break;
                    case 0x32://Gyr_Fail
                        ToastUtils.show(mApplication.getString(R.string.gps_celi_failed),
                                HisiGPSManualCtrlActivity.this);
                        FileUtil.writeStringToSD(PathUtil.TXT_PATH, "Debug.txt",
                                TimeFormate.getFormatedDateTime(TimeFormate.yyyyMMddHHmmss,
                                        System.currentTimeMillis()) +
                                        " : 校准陀螺仪失败", false);

                        break;
                    case 0x20://罗盘校准X轴
                    // 0x25 shows the same X-axis prompt as 0x20.
                    case 0x25:
                        ToastUtils.show(mApplication.getString(R.string.gps_celi_compass_x),
                                HisiGPSManualCtrlActivity.this);

                        break;
                    case 0x10://加速度计校准
                        ToastUtils.show(mApplication.getString(R.string.gps_celi_speed),
                                HisiGPSManualCtrlActivity.this);

                        break;
                    case 0x23://罗盘校准Y轴
                    // 0x26 shows the same Y-axis prompt as 0x23.
                    case 0x26:
                        ToastUtils.show(mApplication.getString(R.string.gps_celi_compass_y),
                                HisiGPSManualCtrlActivity.this);

                        break;
                    case 0x11://SpeedS
                        ToastUtils.show(mApplication.getString(R.string.gps_celi_speed_s),
                                HisiGPSManualCtrlActivity.this);
                        FileUtil.writeStringToSD(PathUtil.TXT_PATH, "Debug.txt",
                                TimeFormate.getFormatedDateTime(TimeFormate.yyyyMMddHHmmss,
                                        System.currentTimeMillis()) +
                                        " : 加速度计成功", false);

                        break;
                    case 0x21://CompassS
                        ToastUtils.show(mApplication.getString(R.string.gps_celi_compass_s),
                                HisiGPSManualCtrlActivity.this);
                        FileUtil.writeStringToSD(PathUtil.TXT_PATH, "Debug.txt",
                                TimeFormate.getFormatedDateTime(TimeFormate.yyyyMMddHHmmss,
                                        System.currentTimeMillis()) +
                                        " : 校准罗盘成功", false);

                        break;
                    case 0x22://CompassF
                        ToastUtils.show(mApplication.getString(R.string.gps_celi_failed),
                                HisiGPSManualCtrlActivity.this);
                        FileUtil.writeStringToSD(PathUtil.TXT_PATH, "Debug.txt",
                                TimeFormate.getFormatedDateTime(TimeFormate.yyyyMMddHHmmss,
                                        System.currentTimeMillis()) +
                                        " : 校准罗盘失败", false);

                        break;
                    case 0x12://SpeedF
                        ToastUtils.show(mApplication.getString(R.string.gps_celi_failed),
                                HisiGPSManualCtrlActivity.this);
                        FileUtil.writeStringToSD(PathUtil.TXT_PATH, "Debug.txt",
                                TimeFormate.getFormatedDateTime(TimeFormate.yyyyMMddHHmmss,
                                        System.currentTimeMillis()) +
                                        " : 加速度计失败", false);

                        break;
                    case 0x40://ELE_ERROR
                        ToastUtils.show(mApplication.getString(R.string.gps_celi_ele),
                                HisiGPSManualCtrlActivity.this);

                        break;
                    case 0x81://落地停止
                        // Reports of the same kind within 600 ms are dropped. Returning here
                        // leaves the whole method, so the 0x66 log line and any chained frame in
                        // this buffer are skipped too. The same applies to each sub-code below
                        // that uses this check.
                        if (AppUtils.isFastDoubleClick(600)) {
                            return;
                        }
                        // Unlike the other stop reasons, this one uses the activity as the toast
                        // context directly.
                        Toast.makeText(this, getString(R.string.error_11),
                                Toast.LENGTH_SHORT).show();
                        FileUtil.writeStringToSD(PathUtil.TXT_PATH, "Debug.txt",
                                TimeFormate.getFormatedDateTime(TimeFormate.yyyyMMddHHmmss,
                                        System.currentTimeMillis()) +
                                        " : 落地停止", false);

                        break;
                    case 0x82://Land_noGPS
                        if (AppUtils.isFastDoubleClick(600)) {
                            return;
                        }
                        FileUtil.writeStringToSD(PathUtil.TXT_PATH, "Debug.txt",
                                TimeFormate.getFormatedDateTime(TimeFormate.yyyyMMddHHmmss,
                                        System.currentTimeMillis()) +
                                        " : Land_noGPS", false);
                        break;
                    case 0x83://Land_GPS
                        if (AppUtils.isFastDoubleClick(600)) {
                            return;
                        }
                        FileUtil.writeStringToSD(PathUtil.TXT_PATH, "Debug.txt",
                                TimeFormate.getFormatedDateTime(TimeFormate.yyyyMMddHHmmss,
                                        System.currentTimeMillis()) +
                                        " : Land_GPS", false);
                        break;

                    case 0x94://LOSE_CONTROL_LAND_A
                        if (AppUtils.isFastDoubleClick(600)) {
                            return;
                        }
                        FileUtil.writeStringToSD(PathUtil.TXT_PATH, "Debug.txt",
                                TimeFormate.getFormatedDateTime(TimeFormate.yyyyMMddHHmmss,
                                        System.currentTimeMillis()) +
                                        " : 失控降落A", false);
                        break;
                    case 0x95://LOSE_CONTROL_LAND_B
                        if (AppUtils.isFastDoubleClick(600)) {
                            return;
                        }
                        FileUtil.writeStringToSD(PathUtil.TXT_PATH, "Debug.txt",
                                TimeFormate.getFormatedDateTime(TimeFormate.yyyyMMddHHmmss,
                                        System.currentTimeMillis()) +
                                        " : 失控降落B", false);
                        break;
                    case 0x92://APP降落
                        if (AppUtils.isFastDoubleClick(600)) {
                            return;
                        }
                        FileUtil.writeStringToSD(PathUtil.TXT_PATH, "Debug.txt",
                                TimeFormate.getFormatedDateTime(TimeFormate.yyyyMMddHHmmss,
                                        System.currentTimeMillis()) +
                                        " : APP降落", false);

                        break;
                    case 0x93://低压降落
                        if (AppUtils.isFastDoubleClick(600)) {
                            return;
                        }
                        // Of the landing reasons, only low voltage shows a toast. The others are
                        // written to the debug file only.
                        ToastUtils.show(mApplication.getString(R.string.error_2),
                                HisiGPSManualCtrlActivity.this);
                        FileUtil.writeStringToSD(PathUtil.TXT_PATH, "Debug.txt",
                                TimeFormate.getFormatedDateTime(TimeFormate.yyyyMMddHHmmss,
                                        System.currentTimeMillis()) +
                                        " : 低压降落", false);

                        break;
                    case 0x88://APP_stop_1
                        if (AppUtils.isFastDoubleClick(600)) {
                            return;
                        }
                        FileUtil.writeStringToSD(PathUtil.TXT_PATH, "Debug.txt",
                                TimeFormate.getFormatedDateTime(TimeFormate.yyyyMMddHHmmss,
                                        System.currentTimeMillis()) +
                                        " : APP指令停止 1", false);

                        break;
                    case 0x89://APP_stop_2
                        if (AppUtils.isFastDoubleClick(600)) {
                            return;
                        }
                        FileUtil.writeStringToSD(PathUtil.TXT_PATH, "Debug.txt",
                                TimeFormate.getFormatedDateTime(TimeFormate.yyyyMMddHHmmss,
                                        System.currentTimeMillis()) +
                                        " : APP指令停止 2", false);

                        break;
                    case 0x86://马达卡死停止
                        if (AppUtils.isFastDoubleClick(600)) {
                            return;
                        }
                        FileUtil.writeStringToSD(PathUtil.TXT_PATH, "Debug.txt",
                                TimeFormate.getFormatedDateTime(TimeFormate.yyyyMMddHHmmss,
                                        System.currentTimeMillis()) +
                                        " : 马达卡死停止", false);

                        break;
                    case 0x87://姿态保护停止
                        if (AppUtils.isFastDoubleClick(600)) {
                            return;
                        }
                        FileUtil.writeStringToSD(PathUtil.TXT_PATH, "Debug.txt",
                                TimeFormate.getFormatedDateTime(TimeFormate.yyyyMMddHHmmss,
                                        System.currentTimeMillis()) +
                                        " : 姿态保护停止", false);

                        break;

                    case 0x8B://遥控器停止
                        if (AppUtils.isFastDoubleClick(600)) {
                            return;
                        }
                        FileUtil.writeStringToSD(PathUtil.TXT_PATH, "Debug.txt",
                                TimeFormate.getFormatedDateTime(TimeFormate.yyyyMMddHHmmss,
                                        System.currentTimeMillis()) +
                                        " : 遥控器停止", false);

                        break;
                    case 0x91://遥控器降落
                        if (AppUtils.isFastDoubleClick(600)) {
                            return;
                        }
                        FileUtil.writeStringToSD(PathUtil.TXT_PATH, "Debug.txt",
                                TimeFormate.getFormatedDateTime(TimeFormate.yyyyMMddHHmmss,
                                        System.currentTimeMillis()) +
                                        " : 遥控器降落", false);

                        break;
                    case 0x85://怠速超时停止
                        if (AppUtils.isFastDoubleClick(600)) {
                            return;
                        }
                        FileUtil.writeStringToSD(PathUtil.TXT_PATH, "Debug.txt",
                                TimeFormate.getFormatedDateTime(TimeFormate.yyyyMMddHHmmss,
                                        System.currentTimeMillis()) +
                                        " : 怠速超时停止", false);

                        break;
                    case 0x84://摇杆上锁
                        if (AppUtils.isFastDoubleClick(600)) {
                            return;
                        }
                        FileUtil.writeStringToSD(PathUtil.TXT_PATH, "Debug.txt",
                                TimeFormate.getFormatedDateTime(TimeFormate.yyyyMMddHHmmss,
                                        System.currentTimeMillis()) +
                                        " : 摇杆上锁", false);

                        break;
                    case 0x8A://Rtl land
                        if (AppUtils.isFastDoubleClick(600)) {
                            return;
                        }
                        FileUtil.writeStringToSD(PathUtil.TXT_PATH, "Debug.txt",
                                TimeFormate.getFormatedDateTime(TimeFormate.yyyyMMddHHmmss,
                                        System.currentTimeMillis()) +
                                        " : Rtl land", false);

                        break;
                }


                Dbug.i("ReceiveDataGps0", "onGpsResult:0x66 ");

                break;
            // 0x6B and 0x6D are only logged, with no state change.
            case 0x6B:

                Dbug.i("ReceiveDataGps0", "onGpsResult:0x6B ");
                break;
            case 0x6D:

                Dbug.i("ReceiveDataGps0", "onGpsResult:0x6D ");
                break;


            case 0x71://航点设置结果

                // Waypoint upload result: 0x00 is failure and 0x01 is success. Other values are
                // ignored without a toast.
                switch (BufChangeHex.byteToInt(Buf[6])) {
                    case 0x00://WP_TRANS_FAIL
                        ToastUtils.show(mApplication.getString(R.string.gps_waypoint_setfail),
                                HisiGPSManualCtrlActivity.this);

                        break;
                    case 0x01://WP_TRANS_S
                        ToastUtils.show(mApplication.getString(R.string.gps_waypoint_setsucc),
                                HisiGPSManualCtrlActivity.this);

                        break;
                    default:
                        break;
                }

                break;
            case 0x65://返回飞机信息
                // The whole frame is handed over, not only the payload.
                protocolGps.setPlaneData(Buf);
                if (mMapView != null) {
                    mMapView.setPlaneState(protocolGps.mgpsInfo.latitudePlane, protocolGps
                            .mgpsInfo.longitudePlane);
                    // The shown position is copied only when both coordinates are non-zero. A zero
                    // fix leaves the last non-zero place in latitudePlanePlace and
                    // longitudePlanePlace.
                    if (mMapView.mShowLat != 0 && mMapView.mShowLon != 0) {
                        latitudePlanePlace = mMapView.mShowLat;
                        longitudePlanePlace = mMapView.mShowLon;
                    }

                    // Message 31 is sent only when the map view exists. Plane data is still stored
                    // through setPlaneData when it does not.
                    mHandler.sendEmptyMessage(31);
                }

                break;
            default:
                break;
        }

        // 数据后面还有以 'F''H' 开头的下一帧时继续解析
        int dataBytes2 = Buf[5];
        // This line and the previous one swap the two length bytes before the conversion, putting
        // Buf[5] first.
        int dataBytes1 = Buf[4];
        byte[] dataBytes = new byte[2];
        dataBytes[0] = (byte) dataBytes2;
        dataBytes[1] = (byte) dataBytes1;
        // The declared length is rebuilt from Buf[5] and Buf[4], and 7 is added for the bytes
        // around the payload. A declared length of 16 gives 23, so the next frame is expected to
        // start at index 23.
        int dataLength = BufChangeHex.bytesToInt(dataBytes) + 7;
        // Stops unless both Buf[dataLength] and Buf[dataLength + 1] exist. Because dataLength is
        // at least 1 here, each recursive call gets a strictly shorter array, so the recursion
        // always ends.
        if (dataLength <= 0 || dataLength + 1 >= Buf.length) {
            return;
        }
        if (Buf[dataLength] == 0x46 && Buf[dataLength + 1] == 0x48) {
            Dbug.i("HisiGPSManualCtrlActivity", "unpack data RX" + " dataLength = " + dataLength);
            // The remainder is copied from the 'F' byte onward, so the chained frame keeps the
            // same layout and indices as a frame received on its own.
            byte[] data = new byte[Buf.length - dataLength];
            System.arraycopy(Buf, dataLength, data, 0, data.length);
            // A remainder shorter than 7 bytes returns at the length guard on its first check.
            unpackRXData(data);
        }
    }

}
