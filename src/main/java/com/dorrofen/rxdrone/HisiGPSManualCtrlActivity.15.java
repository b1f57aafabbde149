package com.dorrofen.rxdrone;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.Bind;
import com.Util.GpsUtil;
import com.fh.beans.WaypointInfo;
import com.fh.hdutil.AppUtils;
import com.fh.hdutil.IActions;
import com.fh.hdutil.IConstant;
import com.fh.util.BufChangeHex;
import com.fh.util.Dbug;
import com.fh.util.ProtocolOfGPSD;
import com.fh.util.ProtocolOfGPSF;
import com.fh.util.ProtocolOfGPSH;
import com.fh.util.ProtocolOfGPSWS;
import com.fh.util.ToastUtils;
import com.task.UDPClientGPS;
import com.videooperate.utils.VideoManager;
import com.dorrofen.dialog.GpsStateDialog;
import com.dorrofen.widget.RxMapView;

/**
 * HISILICON Chip control drone: Manipulation APP，
 * The GPS button layout and GPS functionality are added
 */
public class HisiGPSManualCtrlActivity extends AppCompatActivity implements SensorEventListener,IConstant,IActions,VideoManager.Callback{
    @Bind(R.id.waypoint_layout)
    LinearLayout waypoint_layout;

    RxMapView mMapView;
    @Bind(R.id.gps_drawline_touch)
    View gps_drawline_touch;
    private UDPClientGPS clientGPS;

    private Handler workHandler;
    private final Handler mHandler;

    boolean batvalVisible;

    /********************
     * GPS
     ******************************/

    private ProtocolOfGPSF protocolGps_F; //F200
    private ProtocolOfGPSH protocolGps_H; //HISI
    private ProtocolOfGPSWS protocolGps_WS; //WS
    private ProtocolOfGPSD protocolGps_D; //DFS

    private boolean isStartGps; //Start GPS

    /**
     * GPS data description
     */
    private byte locationGpsBit = 0;

    public double latitudePlanePlace, longitudePlanePlace;
    private boolean isOnPoint;

    int heightMax, distanceMax, returnHeightMax, newerMode;
    private boolean isRecordPrepared;

    private int lastParam;

    private int flightC;


    /**
     * Parse HY protocol data
     */
    private void unpackHYData(byte[] dataHy) {
        int length = BufChangeHex.byteToInt(dataHy[1]);
        switch (length) {
            case 131:
                ToastUtils.show(R.string.gps_surround, this);
                AppUtils.isFastDoubleClick(400);
                break;
            case 132:
                ToastUtils.show(R.string.gps_waypoint, this);
                int orderNum = dataHy[3] + 1;
                if (orderNum < mMapView.wayPointList.size()) {//The first way point is different
                    mHandler.removeMessages(32);
                    WaypointInfo waypointInfo = mMapView.wayPointList.get(orderNum);
                    GpsUtil.LocateInfo locateInfo = mMapView.getWGS84(waypointInfo.latitude, waypointInfo.longitude);

                    int latitude = (int) (locateInfo.getLatitude() * 10000000);
                    int longitude = (int) (locateInfo.getLongitude() * 10000000);
                    int autoHitHeigth = waypointInfo.getStandHeight() * 10;
                    int hitPauseTime = waypointInfo.getStandTime();
                    int speed = waypointInfo.selfSpeed * 10;
                    protocolGps_H.setWaypoint(latitude, longitude, autoHitHeigth, hitPauseTime, speed, orderNum);
                    clientGPS.setStill(true);
                    clientGPS.setData(protocolGps_H.packageGpsLMessage());
                } else {//End of route
                    clientGPS.setStill(false);
                    mHandler.sendEmptyMessage(32);
                    Message msg = new Message();
                    msg.what = 40;
                    msg.arg1 = 1;
                    mHandler.removeMessages(40);
                    mHandler.sendMessageDelayed(msg, 200);
                }
                break;
            case 138:
                isStartGps = true;
                clientGPS.setSendHeadBuf(false);
                clientGPS.setData(protocolGps_H.packagingRocker());
                clientGPS.setRockerData(protocolGps_H.packagingRocker());
                protocolGps_H.setPlaneBaseData(dataHy[11], dataHy[12], dataHy[13], dataHy[14]);
                heightMax = (int) protocolGps_H.mgpsInfo.heigthMaxGps;
                distanceMax = (int) protocolGps_H.mgpsInfo.distanceMaxGps;
                protocolGps_H.bytes14 = false;
                break;
            case 139:
                isStartGps = true;
                int[] dest = null;
                if (dataHy[2] == 14) {
                    dest = protocolGps_H.setPlaneFlagBit_1(dataHy[3], dataHy[4], dataHy[5], dataHy[6], dataHy[7], dataHy[8], dataHy[9], dataHy[10], dataHy[11], dataHy[12], dataHy[13], dataHy[14], dataHy[15], dataHy[16]);
                } else if (dataHy[2] == 11) {
                    dest = protocolGps_H.setPlaneFlagBit_1(dataHy[3], dataHy[4], dataHy[5], dataHy[6], dataHy[7], dataHy[8], dataHy[9], dataHy[10], dataHy[11], dataHy[12], dataHy[13]);
                } else {
                    return;
                }
                if (dest[0] == 1) {
                    takePhoto(null);
                }
                if (dest[1] == 1) {
                    takeVideo(null);
                }
                mHandler.sendEmptyMessage(31);
                break;
            case 140:
                //The first byte is the unit in degrees (uint8), the last six bytes are the decimals (uint32), and the decimals are stored in proportion to 10,000,000
                //Altitude is the unit of measurement (centimeters)
                //satellites Displays the number of satellites
                protocolGps_H.setPlaneData(dataHy[3], dataHy[4], dataHy[5], dataHy[6], dataHy[7], dataHy[8], dataHy[9], dataHy[10],
                        dataHy[11], dataHy[12], dataHy[13], dataHy[14], dataHy[15]);
                if (mMapView != null) {
                    mMapView.setPlaneState(protocolGps_H.mgpsInfo.latitudePlane, protocolGps_H.mgpsInfo.longitudePlane);
                    if (mMapView.mShowLat != 0L && mMapView.mShowLon != 0L) {
                        latitudePlanePlace = mMapView.mShowLat;
                        longitudePlanePlace = mMapView.mShowLon;
                    }
                    mHandler.sendEmptyMessage(31);
                }
                break;
            case 143:
                protocolGps_H.setPlaneData(dataHy[3], dataHy[4], dataHy[5], dataHy[6], dataHy[7], dataHy[8], dataHy[9], dataHy[10]);
                if (mMapView != null) {
                    mMapView.setPlaneState(protocolGps_H.mgpsInfo.latitudePlane, protocolGps_H.mgpsInfo.longitudePlane);
                    if (mMapView.mShowLat != 0L && mMapView.mShowLon != 0L) {
                        latitudePlanePlace = mMapView.mShowLat;
                        longitudePlanePlace = mMapView.mShowLon;
                    }
                    mHandler.sendEmptyMessage(31);
                }
                break;
            case 142:
                protocolGps_H.setPlaneData8e(dataHy[3], dataHy[4], dataHy[5], dataHy[6]);
                break;
        }

        // a further packet follows in the same buffer
        int dataLength = (dataHy[2] & 0xff) + 4;
        if (dataLength + 2 < dataHy.length && dataHy[dataLength] == 0x58) {
            Dbug.i("HisiGPSManualCtrlActivity", "unpack data HY = " + dataLength);
            byte[] data = new byte[dataHy.length - dataLength];
            System.arraycopy(dataHy, dataLength, data, 0, data.length);
            unpackHYData(data);
        }
    }

    /**
     * Parsing WS protocol data
     */
    private void unpackWSData(byte[] dataWS) {
        byte checkSum = 0;
        for (int i = 0; i < dataWS[2] && i < dataWS.length; i++) {
            checkSum = (byte) (checkSum ^ dataWS[i]);
        }
        protocolGps_WS.setSendResponseData(true);
        byte[] actionCodes = BufChangeHex.getBooleanArray(protocolGps_WS.setPlaneData(dataWS));
        if (actionCodes[7] == 1) {
            if (mMapView != null) {
                mMapView.setPlaneState(protocolGps_WS.mgpsInfo.latitudePlane, protocolGps_WS.mgpsInfo.longitudePlane);
                if (mMapView.mShowLat != 0L && mMapView.mShowLon != 0L) {
                    latitudePlanePlace = mMapView.mShowLat;
                    longitudePlanePlace = mMapView.mShowLon;
                }
                mHandler.sendEmptyMessage(31);
            }
        } else if (actionCodes[6] == 1) {//In addition to the event return
            if (protocolGps_WS.takeState == 1) {
                takePhoto(null);
            } else if (protocolGps_WS.takeState == 2) {
                if (!isRecordPrepared) {
                    takeVideo(null);
                }
            } else if (protocolGps_WS.takeState == 3) {
                if (isRecordPrepared) {
                    takeVideo(null);
                }
            }
        } else if (actionCodes[5] != 1 && actionCodes[4] == 1) {//The control return
            //Altitude, radius, wind return altitude
            heightMax = protocolGps_WS.heightMax;
            distanceMax = protocolGps_WS.distanceMax;
            returnHeightMax = protocolGps_WS.returnHeightMax;
            newerMode = protocolGps_WS.newerMode;
        }

        int dataLength = (dataWS[2] & 0xff) + 3;
        if (dataLength + 2 < dataWS.length && dataWS[dataLength] == -1 && dataWS[dataLength + 1] == -2) {
            Dbug.i("HisiGPSManualCtrlActivity", "unpack data WS dataLength= " + dataLength);
            byte[] data = new byte[dataWS.length - dataLength];
            System.arraycopy(dataWS, dataLength, data, 0, data.length);
            unpackWSData(data);
        }
    }

    private void unpackDFSData(byte[] dataDFS) {

        int param = protocolGps_D.setPlaneData(dataDFS);
        if (mMapView != null) {
            mMapView.setPlaneState(protocolGps_D.mgpsInfo.latitudePlane, protocolGps_D.mgpsInfo.longitudePlane);
            if (mMapView.mShowLat != 0L && mMapView.mShowLon != 0L) {
                latitudePlanePlace = mMapView.mShowLat;
                longitudePlanePlace = mMapView.mShowLon;
            }
            mHandler.sendEmptyMessage(31);
        }
        if (param != lastParam) {//Status change
            lastParam = param;
            switch (param) {
                case 0:
                    if (isRecordPrepared) {
                        takeVideo(null);
                    }
                    break;
                case 1://Take photos
                    takePhoto(null);
                    break;
                case 2://video
                    if (!isRecordPrepared) {
                        takeVideo(null);
                    }
                    break;

                case 3://Waypoint
                    if (protocolGps_D.waypointNum < mMapView.wayPointList.size()) {//配置第一条
                        mHandler.removeMessages(32);
                        WaypointInfo info = mMapView.wayPointList.get(protocolGps_D.waypointNum);
                        GpsUtil.LocateInfo locateInfo = mMapView.getWGS84(info.latitude, info.longitude);

                        int latitude = (int) (locateInfo.getLatitude() * 10000000);
                        int longitude = (int) (locateInfo.getLongitude() * 10000000);
                        int standHeight = info.getStandHeight();
                        int standTime = info.getStandTime();
                        int selfSpeed = info.selfSpeed;

                        protocolGps_D.setWaypoint(latitude, longitude, standHeight, standTime, selfSpeed, protocolGps_D.waypointNum, mMapView.wayPointList.size());
                        clientGPS.setData(protocolGps_D.getCData());
                        clientGPS.setStill(true);
                    } else {//End of route, cancel, end of UDP transmission
                        ToastUtils.show(R.string.gps_waypoint, this);
                        clientGPS.setStill(false);
                        mHandler.sendEmptyMessage(32);
                    }
                    break;
                case 4://takeoff
                    ToastUtils.show(R.string.take_off, this);
                    flightC = 1;
                    break;
                case 5://land
                    ToastUtils.show(R.string.con_land, this);
                    break;

                case 6://back
                    ToastUtils.show(R.string.gps_return, this);
                    //流程返航
                    Dbug.i("HisiGPSManualCtrlActivity", "dfs - 返航");
                    break;

                case 8://Around
                    ToastUtils.show(R.string.gps_surround, this);
                    //流程环绕
                    Dbug.i("HisiGPSManualCtrlActivity", "dfs - 环绕");
                    break;
                case 9://unlock
                    ToastUtils.show(R.string.gps_unlock, this);
                    //解锁
                    Dbug.i("HisiGPSManualCtrlActivity", "dfs - 解锁");
                    break;

                case 10://Stop all navigation commands
                    Toast.makeText(this, "Stop all navigation commands", Toast.LENGTH_SHORT).show();
                    //停止一切导航命令
                    Dbug.i("HisiGPSManualCtrlActivity", "dfs - 停止一切导航命令");
                    break;
                case 11://Start the navigation command
                    Toast.makeText(this, "Start navigation command", Toast.LENGTH_SHORT).show();
                    //开始导航命令
                    Dbug.i("HisiGPSManualCtrlActivity", "dfs - 开始导航命令");
                    break;

                case 12://Delete the waypoint
                    ToastUtils.show("Delete the waypoint", this);
                    //删除航点
                    Dbug.i("HisiGPSManualCtrlActivity", "dfs - 删除航点");
                    break;
                case 13://Set the point of return
                    ToastUtils.show("Set the point of return", this);
                    //设置返航点
                    Dbug.i("HisiGPSManualCtrlActivity", "dfs - 设置返航点");
                    break;

            }
        }
    }

    /**
     * Parsing F200 protocol data
     */
    private void unpackF200Data(byte[] dataF) {
        Dbug.i("ReceiveDataGps0", "data[4] = " + BufChangeHex.byteToInt(dataF[4]));
        switch (BufChangeHex.byteToInt(dataF[4])) {
            case 0x64://100
                /**
                 * 1解锁
                 * 2加锁
                 * 3起飞
                 * 4降落
                 * 5返航
                 * 6悬停
                 */
                Dbug.i("ReceiveDataGps0", "onGpsResult:0x64 100");
                if (BufChangeHex.byteToInt(dataF[5]) == 1) {
                    ToastUtils.show(R.string.gps_unlock, this);
                } else if (BufChangeHex.byteToInt(dataF[5]) == 2) {
                    ToastUtils.show(R.string.gps_lock, this);
                } else if (BufChangeHex.byteToInt(dataF[5]) == 3) {
                    ToastUtils.show(R.string.take_off, this);
                } else if (BufChangeHex.byteToInt(dataF[5]) == 4) {
                    ToastUtils.show(R.string.con_land, this);
                } else if (BufChangeHex.byteToInt(dataF[5]) == 5) {
                    ToastUtils.show(R.string.gps_return, this);
                } else if (BufChangeHex.byteToInt(dataF[5]) == 6) {
                    ToastUtils.show(R.string.gps_hold, this);
                }
                break;
            case 0x65://101
                /**
                 * 0xf0 正在指南针校准
                 f1 指南针校准,请移动机身半圈
                 f2 指南针校准,请移动机身 部分圈
                 f3 指南针校准,指南针校准失败
                 0xe0 正在加速度校准
                 e1 加速度校准, 请转动机身到合适角度<1>
                 e2 加速度校准, 请转动机身到合适角度<2>
                 e3 加速度校准, 加速度校准失败
                 e4 加速度校准, 请转动机身到合适角度<3>
                 e5 加速度校准, 请转动机身到合适角度<4>
                 */
                if (BufChangeHex.byteToInt(dataF[5]) == 0xf0) {
                    ToastUtils.show(R.string.gps_cali_not, this);
                } else if (BufChangeHex.byteToInt(dataF[5]) == 0xf1) {
                    ToastUtils.show(R.string.gps_celi_speed, this);
                } else if (BufChangeHex.byteToInt(dataF[5]) == 0xf2) {
                    ToastUtils.show(R.string.gps_celi_speed_s, this);
                } else if (BufChangeHex.byteToInt(dataF[5]) == 0xf3) {
                    ToastUtils.show(R.string.gps_celi_failed, this);
                } else if (BufChangeHex.byteToInt(dataF[5]) == 0xe0) {
                    ToastUtils.show(R.string.gps_cali_not, this);
                } else if (BufChangeHex.byteToInt(dataF[5]) == 0xe1) {
                    ToastUtils.show(R.string.gps_celi_compass_x, this);
                } else if (BufChangeHex.byteToInt(dataF[5]) == 0xe2) {
                    ToastUtils.show(R.string.gps_celi_compass_s, this);
                } else if (BufChangeHex.byteToInt(dataF[5]) == 0xe3) {
                    ToastUtils.show(R.string.gps_celi_failed, this);
                } else if (BufChangeHex.byteToInt(dataF[5]) == 0xe4) {
                    ToastUtils.show(R.string.gps_celi_compass_x, this);
                } else if (BufChangeHex.byteToInt(dataF[5]) == 0xe5) {
                    ToastUtils.show(R.string.gps_celi_compass_y, this);
                }

                Dbug.i("ReceiveDataGps0", "onGpsResult:0x65 101");
                break;
            case 0x66://102
                protocolGps_F.setPlaneShowData(dataF);
                Dbug.i("ReceiveDataGps0", "onGpsResult:0x66 102");
                break;
            case 0x67://103
                protocolGps_F.setPlaneData(dataF);
                if (mMapView != null) {
                    mMapView.setPlaneState(protocolGps_F.mgpsInfo.latitudePlane, protocolGps_F.mgpsInfo.longitudePlane);
                    if (mMapView.mShowLat != 0L && mMapView.mShowLon != 0L) {
                        latitudePlanePlace = mMapView.mShowLat;
                        longitudePlanePlace = mMapView.mShowLon;
                    }
                    mHandler.sendEmptyMessage(31);
                }
                Dbug.i("ReceiveDataGps0", "onGpsResult:0x67 103");
                break;
            case 0x68://104
                ToastUtils.show(R.string.gps_follow, this);
                Dbug.i("ReceiveDataGps0", "onGpsResult:0x68 ");
                break;
            case 0x69://105
                ToastUtils.show(R.string.gps_surround, this);
                Dbug.i("ReceiveDataGps0", "onGpsResult:0x69 ");
                break;
            case 0x6a://106
                ToastUtils.show(R.string.gps_waypoint, this);
                Dbug.i("ReceiveDataGps0", "onGpsResult:0x6a ");
                break;
            case 0x6B://107
                Dbug.i("ReceiveDataGps0", "onGpsResult:0x6B ");
                break;
            case 0x6C://108
                if (BufChangeHex.byteToInt(dataF[5]) == 1) {//开始录像
                    if (!isRecordPrepared) {
                        takeVideo(null);
                    }
                } else if (BufChangeHex.byteToInt(dataF[5]) == 2) {//结束录像
                    if (isRecordPrepared) {
                        takeVideo(null);
                    }
                } else if (BufChangeHex.byteToInt(dataF[5]) == 3) {//开始拍照
                    takePhoto(null);
                }
                Dbug.i("ReceiveDataGps0", "onGpsResult:0x6C ");
                break;
            case 0x6D://109
                Dbug.i("ReceiveDataGps0", "onGpsResult:0x6D ");
                break;
            case 0x6E://110
                Dbug.i("ReceiveDataGps0", "onGpsResult:0x6E ");
                break;
            case 0x6f://111
                if (BufChangeHex.byteToInt(dataF[5]) == 0) {
                    ToastUtils.show("取消无头模式", this);
                } else if (BufChangeHex.byteToInt(dataF[5]) == 1) {
                    ToastUtils.show(R.string.nohead_mode, this);
                }
                Dbug.i("ReceiveDataGps0", "onGpsResult:0x6f ");
                break;
            case 0x70://112
                Dbug.i("ReceiveDataGps0", "onGpsResult:0x70 ");
                break;
            case 0x28:
                int state = protocolGps_F.setPlaneStateData(dataF);
                if (state == 0) {
                    ToastUtils.show(R.string.gps_celi_compass_x, this);
                } else if (state == 1) {
                    ToastUtils.show(R.string.gps_celi_failed, this);
                } else if (state == 2) {
                    ToastUtils.show(R.string.gps_celi_compass_s, this);
                } else if (state == 4) {
                    ToastUtils.show(R.string.gps_celi_compass_y, this);
                } else if (state == 5) {
                    ToastUtils.show(R.string.gps_celi_speed, this);
                } else if (state == 6) {
                    ToastUtils.show(R.string.gps_celi_failed, this);
                } else if (state == 7) {
                    ToastUtils.show(R.string.gps_celi_speed_s, this);
                }
                if (dataF[8] == 0) {//Battery normal
                    if (batvalVisible) {
                        batvalVisible = false;
                        mHandler.sendEmptyMessage(41);
                    }
                } else if (dataF[8] == 1) {//Low battery
                    ToastUtils.show(R.string.bat_low, this);
                    batvalVisible = true;
                    mHandler.sendEmptyMessage(41);
                } else if (dataF[8] == 2) {//返航
                    ToastUtils.show(R.string.gps_return, this);
                }
                Dbug.i("ReceiveDataGps0", "onGpsResult:0x28 ");
                break;
        }

        // a further packet starting with "BT" follows in the same buffer
        int dataLength = (dataF[3] & 0xff) + 6;
        if (dataLength + 1 < dataF.length && dataF[dataLength] == 0x42 && dataF[dataLength + 1] == 0x54) {
            Dbug.i("HisiGPSManualCtrlActivity", "unpack data F200 dataLength= " + dataLength);
            byte[] data = new byte[dataF.length];
            System.arraycopy(dataF, dataLength, data, 0, dataF.length - dataLength);
            Dbug.i("ReceiveDataGps0", "onGpsResult:double " + BufChangeHex.toHex(data));
            unpackF200Data(data);
        }
    }

    /**
     * Pop up the GPS data description
     */
    public void showGpsState(View view) {
        GpsStateDialog dialog = new GpsStateDialog(this, locationGpsBit);
        dialog.show();
    }


    /**
     * @param isDrawClear whether to switch to GPS hold after cancelling line or point drawing
     */
    private void cancelGpsFunc(boolean isDrawClear) {
        mMapView.clear();
        waypoint_layout.setVisibility(View.GONE);
        if (mMapView.isGpsSelf) {
            mMapView.isGpsSelf = false;
        }
        if (mMapView.isDrawLine) {
            mMapView.setScrollGesturesEnabled(true);
            mMapView.setAllGesturesEnabled(true);
            mMapView.isDrawLine = false;
            workHandler.removeMessages(34);
            gps_drawline_touch.setVisibility(View.GONE);
            if (isDrawClear)
                setGpsHold();
        }
        if (mMapView.isDrawPoint) {
            mMapView.isDrawPoint = false;
            if (isDrawClear)
                setGpsHold();
        }
        if (mMapView.isDeletPoint) {
            mMapView.isDeletPoint = false;
        }
        isOnPoint = false;
    }
}
