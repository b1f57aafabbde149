package com.dorrofen.rxdrone;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import com.Util.GpsUtil;
import com.fh.beans.WaypointInfo;
import com.fh.hdutil.AppUtils;
import com.fh.hdutil.IActions;
import com.fh.hdutil.IConstant;
import com.fh.util.BufChangeHex;
import com.fh.util.Dbug;
import com.fh.util.ProtocolOfGPS;
import com.fh.util.ProtocolOfGPSD;
import com.fh.util.ProtocolOfGPSH;
import com.fh.util.ProtocolOfGPSWS;
import com.fh.util.ToastUtils;
import com.task.UDPClientGPS;
import com.videooperate.utils.VideoManager;
import com.dorrofen.widget.RxMapView;

/**
 * Flight-control screen that parses incoming GPS frames in four protocol formats (RX, HY, WS and
 * D). It updates the map position, drives photo and video capture and handles waypoint uploads
 * from the results.
 */
public class HDIJKGPSManualCtrlActivity extends AppCompatActivity implements SensorEventListener, IConstant, IActions, VideoManager.Callback {
    private UDPClientGPS clientGPS;
    @Bind(R.id.con_takeoff)
    ImageView con_takeoff;
    @Bind(R.id.con_land)
    ImageView con_land;

    RxMapView mMapView;

    private int i;
    private int flightC;
    private int lastParam;
    private ProtocolOfGPS protocolGps;
    private ProtocolOfGPSH protocolGps_H;
    private ProtocolOfGPSWS protocolGps_WS;
    private ProtocolOfGPSD protocolGps_D;

    private boolean isStartGps;
    public double latitudePlanePlace;
    public double longitudePlanePlace;

    private boolean isRecordPrepared;
    private boolean isRecordPreparedFromDevice;

    public MainApplication mApplication;
    private final Handler mHandler;

    private void unpackRXData(byte[] data) {
        int dataLength;
        byte[] temp;
        temp = new byte[2];
        byte[] subData = null;
        // Bytes 0 to 6 hold the header, with the command in byte 3 and a sub-code in byte 6.
        if (data == null || data.length < 7)
            return;
        int value = BufChangeHex.byteToInt(data[3]);
        switch (value) {
            //逻辑遥控数据
            case 0xA0:
                int i = BufChangeHex.byteToInt(data[6]);
                switch (i) {
                    case 1:
                        takePhoto(null);
                        break;
                    case 2:
                        if (!isRecordPrepared)
                            takeVideo(null);
                        break;
                    case 4:
                        if (isRecordPrepared)
                            takeVideo(null);
                        break;
                }
                break;
            case 0x64:
                // Bytes 14 to 17 are read as the receiver ID, so shorter frames are skipped.
                if (data.length < 18)
                    break;
                // Verification depends on byte 4 being 0x10. Any other value clears the verify
                // flag.
                if (data[4] == 0x10) {
                    protocolGps.verify = true;
                    protocolGps.rxID0 = data[14];
                    protocolGps.rxID1 = data[15];
                    protocolGps.rxID2 = data[16];
                    protocolGps.rxID3 = data[17];
                    Dbug.i("ReceiveDataGps0", "onGpsResult:0x64 100  true");
                } else {
                    protocolGps.verify = false;
                    Dbug.i("ReceiveDataGps0", "onGpsResult:0x64 100  false");
                }
                Dbug.i("ReceiveDataGps0", "hw_Version= " + BufChangeHex.byteToInt(data[7], data[6]) + ",checkSum_Version= " + BufChangeHex.byteToInt(data[9], data[8]) + ",sw_devVersion= " + BufChangeHex.byteToInt(data[11], data[10]) + " ,sw= " + BufChangeHex.toHex(new byte[]{data[13], data[12], data[11], data[10]}));
                // Sent after a 100 ms delay rather than at once.
                mHandler.sendEmptyMessageDelayed(32, 100);
                break;
            case 0x65:
                protocolGps.setPlaneData(data);
                if (mMapView != null) {
                    mMapView.setPlaneState(protocolGps.mgpsInfo.latitudePlane, protocolGps.mgpsInfo.longitudePlane);
                    // A zero latitude or longitude is treated as no fix and keeps the last known
                    // place.
                    if (mMapView.mShowLat != 0 && mMapView.mShowLon != 0) {
                        latitudePlanePlace = mMapView.mShowLat;
                        longitudePlanePlace = mMapView.mShowLon;
                    }
                    mHandler.sendEmptyMessage(31);
                }
                break;
            case 0x66:
                dataLength = BufChangeHex.byteToInt(data[6]);
                switch (dataLength) {
                    case 0x40:
                        ToastUtils.show(mApplication.getString(R.string.gps_celi_ele), HDIJKGPSManualCtrlActivity.this);
                        break;
                    case 0x10:
                        ToastUtils.show(mApplication.getString(R.string.gps_celi_speed), HDIJKGPSManualCtrlActivity.this);
                        break;
                    case 0x11:
                        ToastUtils.show(mApplication.getString(R.string.gps_celi_speed_s), HDIJKGPSManualCtrlActivity.this);
                        break;
                    case 0x12:
                        ToastUtils.show(mApplication.getString(R.string.gps_celi_failed), HDIJKGPSManualCtrlActivity.this);
                        break;
                    case 0x20:
                        ToastUtils.show(mApplication.getString(R.string.gps_celi_compass_x), HDIJKGPSManualCtrlActivity.this);
                        break;
                    case 0x21:
                        ToastUtils.show(mApplication.getString(R.string.gps_celi_compass_s), HDIJKGPSManualCtrlActivity.this);
                        break;
                    case 0x22:
                        ToastUtils.show(mApplication.getString(R.string.gps_celi_failed), HDIJKGPSManualCtrlActivity.this);
                        break;
                    case 0x23:
                        ToastUtils.show(mApplication.getString(R.string.gps_celi_compass_y), HDIJKGPSManualCtrlActivity.this);
                        break;
                    case 0x25:
                        ToastUtils.show(mApplication.getString(R.string.gps_celi_compass_x), HDIJKGPSManualCtrlActivity.this);
                        break;
                    case 0x26:
                        ToastUtils.show(mApplication.getString(R.string.gps_celi_compass_y), HDIJKGPSManualCtrlActivity.this);
                        break;
                    case 0x30:
                        ToastUtils.show(mApplication.getString(R.string.gps_celi_gyro), HDIJKGPSManualCtrlActivity.this);
                        break;
                    case 0x31:
                        ToastUtils.show(mApplication.getString(R.string.gps_celi_gyro_s), HDIJKGPSManualCtrlActivity.this);
                        break;
                    case 0x32:
                        ToastUtils.show(mApplication.getString(R.string.gps_celi_failed), HDIJKGPSManualCtrlActivity.this);
                        break;
                    case 0x81:
                        Toast.makeText(HDIJKGPSManualCtrlActivity.this, getString(R.string.error_11), Toast.LENGTH_SHORT).show();
                        break;
                    case 0x83:
                    case 0x84:
                    case 0x85:
                    case 0x86:
                    case 0x87:
                    case 0x88:
                    case 0x89:
                    case 0x8a:
                    case 0x8b:
                        // Returning here instead of breaking also skips any frame chained after
                        // this one in the same buffer. The 600 ms window drops repeated reports
                        // that arrive close together.
                        if (AppUtils.isFastDoubleClick(600))
                            return;
                        break;
                    case 0x91:
                        if (AppUtils.isFastDoubleClick(600))
                            return;
                        ToastUtils.show(getString(R.string.error_4), HDIJKGPSManualCtrlActivity.this);
                        break;
                    case 0x92:
                        if (AppUtils.isFastDoubleClick(600))
                            return;
                        break;
                    case 0x93:
                        if (AppUtils.isFastDoubleClick(600))
                            return;
                        Toast.makeText(HDIJKGPSManualCtrlActivity.this, getString(R.string.error_2), Toast.LENGTH_SHORT).show();
                        break;
                    case 0x94:
                        if (AppUtils.isFastDoubleClick(600))
                            return;
                        break;
                    case 0x95:
                        if (AppUtils.isFastDoubleClick(600))
                            return;
                        break;
                    default:
                        break;
                }
                Dbug.i("ReceiveDataGps0", "onGpsResult:0x66 ");
                break;
            case 0x70:
                mHandler.sendEmptyMessage(32);
                Dbug.i("ReceiveDataGps0", "onGpsResult:0x70 ");
                break;
            case 0x71:
                byte key = data[6];
                switch (BufChangeHex.byteToInt(key)){
                    case 0:
                        ToastUtils.show(mApplication.getString(R.string.gps_waypoint_setfail),HDIJKGPSManualCtrlActivity.this);
                        break;
                    case 1:
                        ToastUtils.show(mApplication.getString(R.string.gps_waypoint_setsucc),HDIJKGPSManualCtrlActivity.this);
                        break;
                }
                break;
            case 0x6B:
                Dbug.i("ReceiveDataGps0", "onGpsResult:0x6B ");
                break;
            case 0x6C:
                ToastUtils.show(mApplication.getString(R.string.gps_waypoint_s), HDIJKGPSManualCtrlActivity.this);
                mHandler.sendEmptyMessage(32);
                Dbug.i("ReceiveDataGps0", "onGpsResult:0x6C ");
                break;
            case 0x6D:
                Dbug.i("ReceiveDataGps0", "onGpsResult:0x6D ");
                break;
            case 0x6E:
                mHandler.sendEmptyMessage(32);
                ToastUtils.show(mApplication.getString(R.string.gps_surround_s));
                Dbug.i("ReceiveDataGps0", "onGpsResult:0x6E ");
                break;
            default:
                break;
        }
        // Frame length comes from bytes 4 and 5, passed high byte first as {data[5], data[4]},
        // plus 7 bytes of header and trailer. A payload of 10 gives a 17-byte frame, so any
        // following frame must start at index 17.
        dataLength = BufChangeHex.bytesToInt(new byte[]{data[5], data[4]}) + 7;
        // Needs data.length >= dataLength + 6 so the next frame's 'F','H' marker and its two
        // length bytes at +4 and +5 can be read.
        if (dataLength < 0 || dataLength + 6 > data.length)
            return;
        if (data[dataLength] == 'F' && data[dataLength + 1] == 'H') {
            Dbug.i("HDIJKGPSManualCtrlActivity", "unpack data RX dataLength = " + dataLength);
            subData = new byte[data.length - dataLength];
            temp[0] = data[dataLength + 5];
            temp[1] = data[dataLength + 4];
            // The chained frame must fit whole in the remaining bytes, or nothing more in this
            // buffer is parsed.
            if (BufChangeHex.bytesToInt(temp) + 7 > subData.length)
                return;
            System.arraycopy(data, dataLength, subData, 0, subData.length);
            // Each call handles one frame and recurses on the rest, so the call depth grows with
            // the number of frames packed into one buffer.
            unpackRXData(subData);
        }
    }

    private void unpackHYData(byte[] data) {
        int dataLength;
        byte[] subData = null;
        // Byte 1 is the command and byte 2 the payload length.
        if (data == null || data.length < 3)
            return;
        int value = BufChangeHex.byteToInt(data[1]);
        switch (value) {
            case 0x8A:
                // setPlaneBaseData reads bytes 11 to 14.
                if (data.length < 15)
                    break;
                // Any 0x8A frame marks GPS as started and switches the client off the head buffer
                // before the rocker data is sent.
                isStartGps = true;
                clientGPS.setSendHeadBuf(false);
                clientGPS.setData(protocolGps_H.packagingRocker());
                clientGPS.setRockerData(protocolGps_H.packagingRocker());
                protocolGps_H.setPlaneBaseData(data[11], data[12], data[13], data[14]);
                // Height and distance limits are cut to ints, so fractional parts are dropped.
                heightMax = (int) protocolGps_H.mgpsInfo.heigthMaxGps;
                distanceMax = (int) protocolGps_H.mgpsInfo.distanceMaxGps;
                protocolGps_H.bytes14 = false;
                break;
            case 0x8B:
                isStartGps = true;
                int[] result;
                // data[2] selects the payload layout. 14 needs bytes up to index 16 and 11 needs
                // bytes up to index 13. Any other value drops this frame and every frame after it.
                if (data[2] == 14) {
                    if (data.length < 17)
                        return;
                    result = protocolGps_H.setPlaneFlagBit_1(data[3], data[4], data[5], data[6], data[7], data[8], data[9], data[10], data[11], data[12], data[13], data[14], data[15], data[16]);
                } else if (data[2] == 11) {
                    if (data.length < 14)
                        return;
                    result = protocolGps_H.setPlaneFlagBit_1(data[3], data[4], data[5], data[6], data[7], data[8], data[9], data[10], data[11], data[12], data[13]);
                } else return;

                if (result[0] == 1) {
                    takePhoto(null);
                }
                Dbug.i("HYParam ", "param[1]= " + (result[1]));
                Dbug.i("HYParam ", "param[2]= " + (result[2]));
                if (result[2] == 1) {
                    // Marks that recording was started from the device, so a later frame without
                    // bit 2 stops only a recording the device started.
                    isRecordPreparedFromDevice = true;
                    if (!isRecordPrepared)
                        takeVideo(null);
                } else if (isRecordPreparedFromDevice) {
                    if (isRecordPrepared)
                        takeVideo(null);
                    isRecordPreparedFromDevice = false;
                }
                else if (result[1] == 1) {
                    takeVideo(null);
                }
                // The visibility checks keep a repeated flag from re-running the same take-off or
                // land transition. View changes are posted to the UI thread.
                if (result[3] == 1 && con_land.getVisibility() != View.VISIBLE) {//start
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            takeOffView();
                            ToastUtils.show(R.string.take_off);
                        }
                    });
                }
                if (result[4] == 1 && con_takeoff.getVisibility() != View.VISIBLE) {//stop
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            conLandView();
                            ToastUtils.show(R.string.con_land);
                        }
                    });

                }
                mHandler.sendEmptyMessage(31);
                break;
            case 0x84:
                if (data.length < 4)
                    break;
                ToastUtils.show(R.string.gps_waypoint, this);
                // data[3] is a signed byte, so curW ranges from -127 to 128. The device reports
                // one waypoint index and the app answers with the next one. Past the end of the
                // list the upload is finished.
                int curW = data[3] + 1;
                if (curW >= 0 && curW < mMapView.wayPointList.size()) {
                    // A pending message 32 is removed while a waypoint is being sent, so it cannot
                    // interleave with the upload.
                    mHandler.removeMessages(32);
                    WaypointInfo info = mMapView.wayPointList.get(curW);
                    GpsUtil.LocateInfo loc = mMapView.getWGS84(info.latitude, info.longitude);
                    // Degrees are scaled by 1e7 into an int, so 22.5431234 becomes 225431234. 180
                    // degrees gives 1.8e9, which still fits below Integer.MAX_VALUE.
                    int lat = (int) (loc.getLatitude() * 10000000);
                    int lng = (int) (loc.getLongitude() * 10000000);
                    // The HY protocol takes height and speed multiplied by 10. The D protocol
                    // below sends them unscaled.
                    protocolGps_H.setWaypoint(lat, lng, info.getStandHeight() * 10, info.getStandTime(), info.selfSpeed * 10, curW);
                    // Stays set until the HY handler reaches the end of the waypoint list.
                    clientGPS.setStill(true);
                    clientGPS.setData(protocolGps_H.packageGpsLMessage());
                } else {
                    clientGPS.setStill(false);
                    mHandler.sendEmptyMessage(32);

                    Message msg = new Message();
                    msg.what = 40;
                    msg.arg1 = 1;
                    // Any pending message 40 is removed first, so only one delayed message is ever
                    // queued.
                    mHandler.removeMessages(40);
                    mHandler.sendMessageDelayed(msg, 200);
                }
                break;
            case 0x83:
                ToastUtils.show(R.string.gps_surround, this);
                break;
            case 0x8e:
                if (data.length < 7)
                    break;
                protocolGps_H.setPlaneData8e(data[3], data[4], data[5], data[6]);
                break;
            case 0x8C:
                if (data.length < 16)
                    break;
                protocolGps_H.setPlaneData(data[3], data[4], data[5], data[6], data[7], data[8], data[9], data[10], data[11], data[12], data[13], data[14], data[15]);
                if (mMapView != null) {
                    mMapView.setPlaneState(protocolGps_H.mgpsInfo.latitudePlane, protocolGps_H.mgpsInfo.longitudePlane);
                    if (mMapView.mShowLat != 0 && mMapView.mShowLon != 0) {
                        latitudePlanePlace = mMapView.mShowLat;
                        longitudePlanePlace = mMapView.mShowLon;
                    }
                    mHandler.sendEmptyMessage(31);
                }
                break;
            case 0x8F:
                if (data.length < 11)
                    break;
                protocolGps_H.setPlaneData(data[3], data[4], data[5], data[6], data[7], data[8], data[9], data[10]);
                if (mMapView != null) {
                    mMapView.setPlaneState(protocolGps_H.mgpsInfo.latitudePlane, protocolGps_H.mgpsInfo.longitudePlane);
                    if (mMapView.mShowLat != 0 && mMapView.mShowLon != 0) {
                        latitudePlanePlace = mMapView.mShowLat;
                        longitudePlanePlace = mMapView.mShowLon;
                    }
                    mHandler.sendEmptyMessage(31);
                }
                break;
            default:
                break;
        }
        // An HY frame is its payload length from byte 2 plus 4 bytes. With data[2] = 11 the frame
        // is 15 bytes, and the next one must start at index 15 with 'X'.
        dataLength = (data[2] & 0xff) + 4;
        // The length check guarantees data[dataLength + 2], the chained frame's length byte,
        // exists before it is read.
        if (data.length > dataLength + 2 && data[dataLength] == 'X') {
            Dbug.i("HDIJKGPSManualCtrlActivity", "unpack data HY = " + dataLength);
            subData = new byte[data.length - dataLength];
            if ((data[dataLength + 2] & 0xff) + 4 > subData.length)
                return;
            System.arraycopy(data, dataLength, subData, 0, subData.length);
            unpackHYData(subData);
        }

    }

    int heightMax;
    int distanceMax;
    int returnHeightMax;
    /**
     * Copied from the WS power-on frame.
     */
    int newerMode; //新手模式

    private void unpackWSData(byte[] data) {
        int dataLength;
        byte[] subData = null;
        byte[] check = new byte[1];
        // Frames shorter than 3 bytes have no length byte and are ignored.
        if (data == null || data.length < 3)
            return;
        for (int i = 0; i < data[2] && i < data.length; i++) {
            check[0] = (byte) (check[0] ^ data[i]);
        }
        // Every frame, whatever its type, sets the client to send a response.
        protocolGps_WS.setSendResponseData(true);
        byte[] param = BufChangeHex.getBooleanArray(protocolGps_WS.setPlaneData(data));
        // Only one flag is handled per frame. The position bit wins over the capture, movement and
        // power-on bits.
        if (param[7] == 1) {
            if (mMapView != null) {
                mMapView.setPlaneState(protocolGps_WS.mgpsInfo.latitudePlane, protocolGps_WS.mgpsInfo.longitudePlane);
                if (mMapView.mShowLat != 0 && mMapView.mShowLon != 0) {
                    latitudePlanePlace = mMapView.mShowLat;
                    longitudePlanePlace = mMapView.mShowLon;
                }
                mHandler.sendEmptyMessage(31);
            }
        } else if (param[6] == 1) {
            //接收到拍照或拍摄录像指令
            if (protocolGps_WS.takeState == 1) {
                takePhoto(null);
            } else if (protocolGps_WS.takeState == 2) {//开始拍摄
                // Start and stop requests are guarded by isRecordPrepared, so a start does nothing
                // while recording and a stop does nothing while idle.
                if (!isRecordPrepared)
                    takeVideo(null);
            } else if (protocolGps_WS.takeState == 3) {//停止拍摄
                if (isRecordPrepared)
                    takeVideo(null);
            }
        } else if (param[5] == 1) {
            //收到飞行移动指令
        } else if (param[4] == 1) {
            //收到开机指令
            heightMax = protocolGps_WS.heightMax;
            distanceMax = protocolGps_WS.distanceMax;
            returnHeightMax = protocolGps_WS.returnHeightMax;
            newerMode = protocolGps_WS.newerMode;
        }

        // A WS frame is its length from byte 2 plus 3 bytes. The next frame must begin with 0xFF
        // 0xFE.
        dataLength = (data[2] & 0xff) + 3;
        if (data.length > dataLength + 2 && data[dataLength] == (byte) 0xff && data[dataLength + 1] == (byte) 0xfe) {
            Dbug.i("HDIJKGPSManualCtrlActivity", "unpack data WS dataLength= " + dataLength);
            subData = new byte[data.length - dataLength];
            if ((data[dataLength + 2] & 0xff) + 3 > subData.length)
                return;
            System.arraycopy(data, dataLength, subData, 0, subData.length);
            unpackWSData(subData);
        }
    }

    private void unpackDFSData(byte[] data) {
        // The whole buffer goes to the D protocol parser. No chained frames are split out here.
        int getData = protocolGps_D.setPlaneData(data);
        if (mMapView != null) {
            mMapView.setPlaneState(protocolGps_D.mgpsInfo.latitudePlane, protocolGps_D.mgpsInfo.longitudePlane);
            if (mMapView.mShowLat != 0 && mMapView.mShowLon != 0) {
                latitudePlanePlace = mMapView.mShowLat;
                longitudePlanePlace = mMapView.mShowLon;
            }
            mHandler.sendEmptyMessage(31);
        }
        // Commands are edge-triggered. A value repeated in consecutive frames acts once, so 1,1,1
        // takes a single photo, and the same command only acts again after a different one
        // arrives.
        if (getData != lastParam) {
            lastParam = getData;
            switch (getData) {
                case 0:
                    if (isRecordPrepared)
                        takeVideo(null);
                    break;
                case 1:
                    takePhoto(null);
                    break;
                case 2:
                    if (!isRecordPrepared)
                        takeVideo(null);
                    break;
                case 3:
                    //收到添加航点的指令(返回数据当前航点数量)
                    if (protocolGps_D.waypointNum < mMapView.wayPointList.size()) {
                        mHandler.removeMessages(32);
                        WaypointInfo info = mMapView.wayPointList.get(protocolGps_D.waypointNum);
                        GpsUtil.LocateInfo loc = mMapView.getWGS84(info.latitude, info.longitude);
                        int lat = (int) (loc.getLatitude() * 10000000);
                        int lng = (int) (loc.getLongitude() * 10000000);
                        // The total waypoint count is sent with each point.
                        protocolGps_D.setWaypoint(lat, lng, info.getStandHeight(), info.getStandTime(), info.selfSpeed, protocolGps_D.waypointNum, mMapView.wayPointList.size());
                        clientGPS.setData(protocolGps_D.getCData());
                        clientGPS.setStill(true);
                    } else {
                        ToastUtils.show(R.string.gps_waypoint, this);
                        clientGPS.setStill(false);
                        mHandler.sendEmptyMessage(32);
                    }

                    break;
                case 4:
                    ToastUtils.show(R.string.take_off, this);
                    flightC = 1;
                    break;
                case 5:
                    ToastUtils.show(R.string.con_land, this);
                    break;
                case 6:
                    ToastUtils.show(R.string.gps_return, this);
                    Dbug.i("HDIJKGPSManualCtrlActivity", "acme - 返航");
                    break;
                case 8:
                    ToastUtils.show(R.string.gps_surround, this);
                    Dbug.i("HDIJKGPSManualCtrlActivity", "acme - 环绕");
                    break;
                case 9:
                    ToastUtils.show(R.string.gps_unlock, this);
                    Dbug.i("HDIJKGPSManualCtrlActivity", "acme - 解锁");
                    break;
                case 10:
                    Toast.makeText(this, "Stop all navigation commands", Toast.LENGTH_SHORT).show();
                    Dbug.i("HDIJKGPSManualCtrlActivity", "acme - 停止一切导航命令");
                    break;
                case 11:
                    Toast.makeText(this, "Start navigation command", Toast.LENGTH_SHORT).show();
                    Dbug.i("HDIJKGPSManualCtrlActivity", "acme - 开始导航命令");
                    break;
                case 12:
                    ToastUtils.show("Delete the waypoint", this);
                    Dbug.i("HDIJKGPSManualCtrlActivity", "acme - 删除航点");
                    break;
                case 13:
                    ToastUtils.show("Set the point of return", this);
                    Dbug.i("HDIJKGPSManualCtrlActivity", "acme - 设置返航点");
                    break;
            }

        }

    }

}
