package com.dorrofen.rxdrone;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import com.fh.hdutil.IActions;
import com.fh.hdutil.IConstant;
import com.fh.util.BufChangeHex;
import com.fh.util.Dbug;
import com.fh.util.ProtocolOfGPS;
import com.fh.util.ProtocolOfGPSF;
import com.fh.util.ProtocolOfGPSH;
import com.fh.util.ProtocolOfGPSWS;
import com.fh.util.ToastUtils;
import com.task.UDPClientGPS;
import com.videooperate.utils.VideoManager;
import com.dorrofen.dialog.EditDialog;
import com.dorrofen.dialog.GpsStateDialog;
import com.dorrofen.widget.RxMapView;

public class HDIJKGPSManualCtrlActivity extends AppCompatActivity implements SensorEventListener, IConstant, IActions, VideoManager.Callback {
    @Bind(R.id.gps_follow)
    ImageView gps_follow;
    @Bind(R.id.con_follow_gps)
    ImageView con_follow_gps;


    public MainApplication mApplication;
    RxMapView mMapView;

    private Handler workHandler;

    private byte locationGpsBit;//fly  gps info
    private ProtocolOfGPSF protocolGps_F;
    private boolean isRecordPrepared;

    private final Handler mHandler;
    private boolean isGpsFuncRunning;

    public void showGpsState(View view) {
        // The dialog receives the GPS state byte as it is at the moment of the click.
        GpsStateDialog stateDialog = new GpsStateDialog(this, locationGpsBit);
        stateDialog.show();
    }

    /**
     * Resets every map drawing mode. With isHold, line drawing and point drawing each post their
     * own hold, so both active means two holds are sent.
     */
    private void cancelGpsFunc(boolean isHold) {
        mMapView.clear();
        waypoint_layout.setVisibility(View.GONE);
        if (mMapView.isGpsSelf) mMapView.isGpsSelf = false;
        if (mMapView.isDrawLine) {
            mMapView.setScrollGesturesEnabled(true);
            mMapView.setAllGesturesEnabled(true);
            mMapView.isDrawLine = false;
            // Drops the pending message 34 on the work handler so it does not run after line
            // drawing ends.
            workHandler.removeMessages(34);
            gps_drawline_touch.setVisibility(View.GONE);
            if (isHold) setGpsHold();
        }
        if (mMapView.isDrawPoint) {
            mMapView.isDrawPoint = false;
            if (isHold) setGpsHold();
        }
        if (mMapView.isDeletPoint) {
            mMapView.isDeletPoint = false;
        }
        if (isOnPoint) isOnPoint = false;
    }

    private boolean isFGpsVisiable;
    private boolean isGpsFollow;

    /**
     * The hold is sent whether or not follow was active, as long as isHold is set. Protocols 3 and
     * 4 also stop their follow sending.
     */
    private void cancelGpsFollow(boolean isHold) {
        if (isFGpsVisiable) {
            isFGpsVisiable = false;
            gps_follow.setImageResource(R.drawable.btn_follow_gps1);
            con_follow_gps.setImageResource(R.drawable.btn_follow_gps);
            follow_gps.setVisibility(View.GONE);
        }
        Dbug.i("HDIJKGPSManualCtrlActivity", "GpsCaliDialog cancel-   = " + isGpsFollow + " - hold= " + isHold);
        if (isGpsFollow) {
            isGpsFollow = false;
            if (isHold) setGpsHold();
            if (MainApplication.PROTOCOL_PLANE == 3) {
                clientGPS.setSendHeadBuf(false);
                protocolGps_H.cancelGpsFuncHuiYuan(true);
            } else if (MainApplication.PROTOCOL_PLANE == 4) {
                protocolGps_WS.setFollowSend(true);
            } else if (MainApplication.PROTOCOL_PLANE == 6) {
                isGpsFollow = false;
            } else if (MainApplication.PROTOCOL_PLANE == 7) {
                isGpsFollow = false;
            }
        } else {
            if (isHold) setGpsHold();
        }
        // Function number 9 is reset to -1 here and in cancelVisionFunc.
        if (gpsFuncNUm == 9) gpsFuncNUm = -1;
    }

    private void cancelVisionFunc() {
        // Palm video is left running while function number 11 is active.
        if (palmVideo && (gpsFuncNUm != 11)) openPalmVideo(null);
        if (followPalm) setPalmFollow(null);
        if (mDetectionFace && !flyMode) setMode(null);
        if (gpsFuncNUm == 9) gpsFuncNUm = -1;
    }

    /**
     * Sends the hold command 300 ms after the call. Only protocol types 1, 3 and 7 send anything.
     * If the client is gone by then, nothing is sent.
     */
    private void setGpsHold() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null == clientGPS) return;
                if (MainApplication.PROTOCOL_PLANE == 1) {
                    protocolGps.setGpsHold(mGpsIndoorMode);
                    clientGPS.setData(protocolGps.packageGpsSMessage());
                    clientGPS.setStill(true);
                    // Removing the message first leaves a single pending CMD_POINT_SEARCH_OVER,
                    // 400 ms after this send.
                    mHandler.removeMessages(CMD_POINT_SEARCH_OVER);
                    mHandler.sendEmptyMessageDelayed(CMD_POINT_SEARCH_OVER, 400);
                    // For protocol 1, the clear command follows 600 ms after the hold, about 900
                    // ms after setGpsHold was called.
                    cancelGpsCmd();
                } else if (MainApplication.PROTOCOL_PLANE == 3) {
                    protocolGps_H.cancelGpsFuncHuiYuan(true);
                    // Removing first keeps at most one holdRunnable pending when hold is requested
                    // again within 500 ms.
                    mHandler.removeCallbacks(holdRunnable);
                    mHandler.postDelayed(holdRunnable, 500);
                    clientGPS.setSendHeadBuf(false);
                } else if (MainApplication.PROTOCOL_PLANE == 7) {
                    protocolGps_F.setGpsXuanting();
                    clientGPS.setData(protocolGps_F.packageGpsSMessage());
                    clientGPS.setStill(true);
                    mHandler.removeMessages(CMD_POINT_SEARCH_OVER);
                    mHandler.sendEmptyMessageDelayed(CMD_POINT_SEARCH_OVER, 400);
                }
            }
        }, 300);
    }

    Runnable holdRunnable;

    /**
     * Sends the clear command only if a GPS function is still running when the 600 ms delay ends.
     */
    private void cancelGpsCmd() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isGpsFuncRunning) {
                    protocolGps.cleartGpsFunc();
                    clientGPS.setData(protocolGps.packageGpsSMessage());
                    clientGPS.setStill(true);
                    mHandler.removeMessages(CMD_POINT_SEARCH_OVER);
                    mHandler.sendEmptyMessageDelayed(CMD_POINT_SEARCH_OVER, 300);
                }
            }
        }, 600);
    }

    @Bind(R.id.con_follow_gps_menu)
    LinearLayout follow_gps;

    @Bind(R.id.gps_drawline_touch)
    View gps_drawline_touch;

    @Bind(R.id.waypoint_layout)
    LinearLayout waypoint_layout;
    @Bind(R.id.waypoint_time)
    TextView waypoint_time;
    @Bind(R.id.waypoint_heigt)
    TextView waypoint_heigt;
    @Bind(R.id.waypoint_speed)
    TextView waypoint_speed;

    private boolean isOnPoint;

    /**
     * Message code used on mHandler. It must not collide with the other codes sent there, 0x1f and
     * 41.
     */
    private final static int CMD_POINT_SEARCH_OVER = 32;

    boolean batvalVisible;

    private void showEditDialog() {
        EditDialog dialog = new EditDialog(this);
        dialog.setOnclickListener(getString(R.string.cancel), getString(R.string.submit), new EditDialog.OnclickListener() {
            @Override
            public void onNoClick() {
                isPanorama = false;
            }

            @Override
            public void onYesClick(String str) {
                // Empty input counts as 1 and the value is clamped to 1..100 so it fits the byte
                // fields below. A height of up to 120 allowed by the dialog range is stored as
                // 100.
                int type = Integer.parseInt(str.isEmpty() ? "1" : str);
                if (type > 100) type = 100;
                else if (type < 1) type = 1;
                // In self mode the value goes to the surround settings. Otherwise it goes to the
                // waypoint at currentListNum.
                if (mMapView.isGpsSelf) {
                    if (choosekButton == 0) {
                        waypoint_time.setText(mApplication.getString(R.string.gps_surround_radius) + type + "m");
                        mMapView.selfWaypoint.selfR = ((byte) type);
                    } else if (choosekButton == 1) {
                        waypoint_heigt.setText(mApplication.getString(R.string.gps_surround_height) + type + "m");
                        mMapView.selfWaypoint.selfHeight = ((byte) type);
                    } else if (choosekButton == 2) {
                        waypoint_speed.setText(mApplication.getString(R.string.gps_surround_speed) + type + "m/s");
                        mMapView.selfWaypoint.selfSpeed = ((byte) type);
                    }
                } else {
                    if (choosekButton == 0) {
                        waypoint_time.setText(mApplication.getString(R.string.gps_standing_time) + type + "s");
                        mMapView.wayPointList.get(mMapView.currentListNum).setStandTime((byte) type);
                    } else if (choosekButton == 1) {
                        waypoint_heigt.setText(mApplication.getString(R.string.gps_standing_height) + type + "m");
                        mMapView.wayPointList.get(mMapView.currentListNum).setStandHeight((byte) type);
                    } else if (choosekButton == 2) {
                    }
                }
            }
        });
        dialog.setMaxLength(5);
        dialog.setTitle("Input");
        dialog.setMessageVisibility(false);
        dialog.setDefaultNum("1");
        // The range depends on which field is being edited: 0 is speed (0..6), 1 is height
        // (0..120) and 0 is time or radius (0..50).
        if (choosekButton == 2) {
            dialog.setRange(0, 6);
        } else if (choosekButton == 1) {
            dialog.setRange(0, 120);
        } else if (choosekButton == 0) {
            dialog.setRange(0, 50);
        }
        dialog.show();
    }

    private int gpsFuncNUm;
    private boolean mDetectionFace;
    private boolean flyMode;

    private ProtocolOfGPS protocolGps;
    private ProtocolOfGPSWS protocolGps_WS;
    private ProtocolOfGPSH protocolGps_H;
    private byte mGpsIndoorMode;
    private UDPClientGPS clientGPS;

    public double latitudePlanePlace, longitudePlanePlace;
    private boolean isPanorama;
    private boolean followPalm;
    private boolean palmVideo;
    private int choosekButton;

    /**
     * unpack data f200 F200
     */
    private void unpackF200Data(byte[] data) {
        // Bytes 3, 4 and 5 are read without further checks, so shorter packets are dropped here.
        if (data == null || data.length < 6) return;
        Dbug.i("ReceiveDataGps0", "data[4] = " + BufChangeHex.byteToInt(data[4]));
        // Byte 4 selects the message and byte 5 usually carries its sub-code. Unlisted values do
        // nothing here but still reach the trailing-frame check below.
        switch (BufChangeHex.byteToInt(data[4])) {
            case 0x64://100
                Dbug.i("ReceiveDataGps0", "onGpsResult:0x64 100");
                if (BufChangeHex.byteToInt(data[5]) == 1) {
                    ToastUtils.show(R.string.gps_unlock, this);
                } else if (BufChangeHex.byteToInt(data[5]) == 2) {
                    ToastUtils.show(R.string.gps_lock, this);
                } else if (BufChangeHex.byteToInt(data[5]) == 3) {
                    ToastUtils.show(R.string.take_off, this);
                } else if (BufChangeHex.byteToInt(data[5]) == 4) {
                    ToastUtils.show(R.string.con_land, this);
                } else if (BufChangeHex.byteToInt(data[5]) == 5) {
                    ToastUtils.show(R.string.gps_return, this);
                } else if (BufChangeHex.byteToInt(data[5]) == 6) {
                    ToastUtils.show(R.string.gps_hold, this);
                }
                break;
            case 0x65://101 校准
                if (BufChangeHex.byteToInt(data[5]) == 0xf0) {
                    ToastUtils.show(R.string.gps_cali_not, this);
                } else if (BufChangeHex.byteToInt(data[5]) == 0xf1) {
                    ToastUtils.show(R.string.gps_celi_speed, this);
                } else if (BufChangeHex.byteToInt(data[5]) == 0xf2) {
                    ToastUtils.show(R.string.gps_celi_speed_s, this);
                } else if (BufChangeHex.byteToInt(data[5]) == 0xf3) {
                    ToastUtils.show(R.string.gps_celi_failed, this);
                } else if (BufChangeHex.byteToInt(data[5]) == 0xe0) {
                    ToastUtils.show(R.string.gps_cali_not, this);
                } else if (BufChangeHex.byteToInt(data[5]) == 0xe1) {
                    ToastUtils.show(R.string.gps_celi_compass_x, this);
                } else if (BufChangeHex.byteToInt(data[5]) == 0xe2) {
                    ToastUtils.show(R.string.gps_celi_compass_s, this);
                } else if (BufChangeHex.byteToInt(data[5]) == 0xe3) {
                    ToastUtils.show(R.string.gps_celi_failed, this);
                } else if (BufChangeHex.byteToInt(data[5]) == 0xe4) {
                    ToastUtils.show(R.string.gps_celi_compass_x, this);
                } else if (BufChangeHex.byteToInt(data[5]) == 0xe5) {
                    ToastUtils.show(R.string.gps_celi_compass_y, this);
                }
                Dbug.i("ReceiveDataGps0", "onGpsResult:0x65 101");
                break;
            case 0x66://102
                protocolGps_F.setPlaneShowData(data);
                Dbug.i("ReceiveDataGps0", "onGpsResult:0x66 102");
                break;
            case 0x67://103 飞行数据
                protocolGps_F.setPlaneData(data);
                if (mMapView != null) {
                    mMapView.setPlaneState(protocolGps_F.mgpsInfo.latitudePlane, protocolGps_F.mgpsInfo.longitudePlane);
                    // Only a fix where both coordinates are non-zero replaces the stored plane
                    // position, so a zero reading keeps the last known place.
                    if (mMapView.mShowLat != 0.0 && mMapView.mShowLon != 0.0) {
                        latitudePlanePlace = mMapView.mShowLat;
                        longitudePlanePlace = mMapView.mShowLon;
                    }
                    mHandler.sendEmptyMessage(0x1f);//MSG_PLANE_PLACE
                }
                Dbug.i("ReceiveDataGps0", "onGpsResult:0x67 103");
                break;
            case 0x68://104 跟随
                ToastUtils.show(R.string.gps_follow, this);
                Dbug.i("ReceiveDataGps0", "onGpsResult:0x68 ");
                break;
            case 0x69://105 环绕
                ToastUtils.show(R.string.gps_surround, this);
                Dbug.i("ReceiveDataGps0", "onGpsResult:0x69 ");
                break;
            case 0x6a://106 航线
                ToastUtils.show(R.string.gps_waypoint, this);
                Dbug.i("ReceiveDataGps0", "onGpsResult:0x6a ");
                break;
            case 0x6b://107
                Dbug.i("ReceiveDataGps0", "onGpsResult:0x6B ");
                break;
            case 0x6c://108 拍照 录像
                if (BufChangeHex.byteToInt(data[5]) == 1) {
                    // Code 1 calls takeVideo only while not prepared and code 2 only while
                    // prepared, so a repeated command does not call it a second time.
                    if (!isRecordPrepared) takeVideo(null);
                } else if (BufChangeHex.byteToInt(data[5]) == 2) {
                    if (isRecordPrepared) takeVideo(null);
                } else if (BufChangeHex.byteToInt(data[5]) == 3) {
                    takePhoto(null);
                }
                Dbug.i("ReceiveDataGps0", "onGpsResult:0x6C ");
                break;
            case 0x6d://109
                Dbug.i("ReceiveDataGps0", "onGpsResult:0x6D ");
                break;
            case 0x6e://110
                Dbug.i("ReceiveDataGps0", "onGpsResult:0x6E ");
                break;
            case 0x6f://111
                if (BufChangeHex.byteToInt(data[5]) == 0) {
                    ToastUtils.show("取消无头模式", this);
                } else if (BufChangeHex.byteToInt(data[5]) == 1) {
                    ToastUtils.show(R.string.nohead_mode, this);
                }
                Dbug.i("ReceiveDataGps0", "onGpsResult:0x6f ");
                break;
            case 0x70://112
                Dbug.i("ReceiveDataGps0", "onGpsResult:0x70 ");
                break;
            case 0x28:

                int l = protocolGps_F.setPlaneStateData(data);
                if (l == 0) {
                    ToastUtils.show(R.string.gps_celi_compass_x, this);
                } else if (l == 1) {
                    ToastUtils.show(R.string.gps_celi_failed, this);
                } else if (l == 2) {
                    ToastUtils.show(R.string.gps_celi_compass_s, this);
                } else if (l == 4) {
                    ToastUtils.show(R.string.gps_celi_compass_y, this);
                } else if (l == 5) {
                    ToastUtils.show(R.string.gps_celi_speed, this);
                } else if (l == 6) {
                    ToastUtils.show(R.string.gps_celi_failed, this);
                } else if (l == 7) {
                    ToastUtils.show(R.string.gps_celi_speed_s, this);
                }

                // Byte 8 is optional in this message, so it is read only when present.
                if (data.length <= 8) {
                    break;
                } else if (data[8] == 0) {
                    // Message 41 is sent only when the low-battery state changes, so repeated 0
                    // values do not resend it.
                    if (batvalVisible) {
                        batvalVisible = false;
                        mHandler.sendEmptyMessage(41);
                    }
                } else if (data[8] == 1) {
                    ToastUtils.show(R.string.bat_low, HDIJKGPSManualCtrlActivity.this);
                    batvalVisible = true;
                    mHandler.sendEmptyMessage(41);
                } else if (data[8] == 2) {
                    ToastUtils.show(R.string.gps_return, this);
                }

                Dbug.i("ReceiveDataGps0", "onGpsResult:0x28 ");

                break;
        }
        // Another frame may follow this one. It starts at 6 plus the length byte at index 3. For
        // example, data[3] = 10 puts the next frame at index 16, and it is only parsed when bytes
        // 16 and 17 are 0x42 0x54 and byte 19 exists.
        int dist = 6 + (data[3] & 0xff);
        if (data.length > dist + 3 && data[dist] == 66 && data[dist + 1] == 84) {//0x42 0x54
            Dbug.i("HDIJKGPSManualCtrlActivity", "unpack data F200 dataLength= " + dist);
            byte buf[] = new byte[data.length];
            // Stop if the length byte of the following frame, plus its 6 header bytes, would run
            // past the buffer.
            if (((data[dist + 3] & 0xff) + 6) > buf.length) return;
            // The buffer keeps the full length of data, so the tail after the copied bytes stays
            // zero. Each pass moves the content at least 6 bytes forward, so the recursion ends.
            System.arraycopy(data, dist, buf, 0, data.length - dist);
            Dbug.i("ReceiveDataGps0", "onGpsResult:double " + BufChangeHex.toHex(buf));
            unpackF200Data(buf);
        }
    }

}
