package com.dorrofen.rxdrone;

import android.hardware.SensorEventListener;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import com.fh.hdutil.AppUtils;
import com.fh.hdutil.IActions;
import com.fh.hdutil.IConstant;
import com.fh.util.ProtocolOfGPS;
import com.fh.util.ProtocolOfGPSF;
import com.fh.util.ProtocolOfGPSH;
import com.fh.util.ToastUtils;
import com.nortavel.OpencvStitcher;
import com.task.IGpsListener;
import com.task.UDPClientGPS;
import com.task.VideoCapture;
import com.videooperate.utils.VideoManager;
import com.dorrofen.dialog.GpsCaliDialog;
import com.dorrofen.widget.IjkVideoView;
import com.dorrofen.widget.TranRockerBgView;

public class HisiGPSManualCtrlActivity extends AppCompatActivity implements SensorEventListener,
        IConstant, IActions, VideoManager.Callback {

    boolean firstRotate;

    private boolean isMVMode;
    private boolean onLineHisiDV;

    private UDPClientGPS clientGPS;
    private ProtocolOfGPS protocolGps;
    private ProtocolOfGPSH protocolGps_H;
    private ProtocolOfGPSF protocolGps_F;

    int panoType;
    int panoWave;
    private boolean isPanoMode;

    private final Handler mHandler;
    private boolean isRotate;
    private boolean isShowPtz;

    private IGpsListener iGpsListener;

    private Handler sendHandler;

    private boolean isStartGps;


    public IjkVideoView mStreamView1;


    private float rudderLessX;
    private float rudderLessY;

    //是否是摇杆模式
    private boolean isRoker;


    private Runnable xuanRunnable;
    private Runnable rcRunnable;

    //视频旋转角度
    private float videoAngle;
    //视频缩放
    private float videoScale;

    //滤镜的序号
    private int filterNumber;
    //分屏的序号
    private int splitNumber;

    @Bind(R.id.tranRudder)
    TranRockerBgView tranRudder;


    @Bind(R.id.video_pano_photo)
    RecyclerView mRecyclerView;

    @Bind(R.id.text_gps_mode)
    TextView text_gps_mode;


    private int gpsPlaneAngle;

    private int gpsPlaneAngleOld;


    private GpsCaliDialog panoModeDialog;

    /**
     * 全景模式
     */
    private void showPanoDialog(int px) {
        // Opening the dialog while a panorama is running cancels it instead, so the same entry
        // point toggles panorama off.
        if (isPanorama) {
            ToastUtils.show("取消全景拍照");
            stopStitch();
            releaseStitch();
            return;
        }
        // The dialog is built once and reused, so its listener is registered only on the first
        // call.
        if (panoModeDialog == null) {
            panoModeDialog = new GpsCaliDialog(this, new GpsCaliDialog.GpsDialogListener() {
                @Override
                public void on_gps_dialog_listener(int id, int flagF) {

                    // Choice 0 is manual panorama: the user turns the drone and taps the photo
                    // list to start stitching.
                    if (id == 0) {
                        isPanoMode = false;
                        mRecyclerView.setVisibility(View.VISIBLE);
                        panoType = 0;
                        panoWave = 1;
                        isPanorama = true;
                        mVideoCapture.setPano(true);
                        ToastUtils.show("操控无人机旋转到合适方向拍照; 点击照片区域开始合成全景图片");

                    } else if (id == 1) {
                        isPanoMode = true;
                        panoType = 0;
                        panoWave = 1;
                        // Remove before posting so only one rcRunnable is ever queued, even when
                        // this option is chosen again.
                        sendHandler.removeCallbacks(rcRunnable);
                        sendHandler.post(rcRunnable);
                        isPanorama = true;
                        if (isPanorama) {
                            mVideoCapture.setPano(true);
                            // 开始全景
                            panoSpeed = 175;
                            // The heading at the start is kept so the automatic turn can be
                            // measured against it.
                            gpsPlaneAngleOld = gpsPlaneAngle;
                            // Clearing message 35 first leaves exactly one pending message, which
                            // starts the automatic turn.
                            mHandler.removeMessages(35);
                            mHandler.sendEmptyMessage(35);
                            ToastUtils.show("无人机沿水平方向自动转向，请不要操控无人机");
                            showDownload(panoPicture);
                            // 15 marks automatic panorama as the active GPS function.
                            gpsFuncNUm = 15;
                        } else {
                            gpsPlaneAngleOld = gpsPlaneAngle;
                            if (mVideoCapture != null)
                                mVideoCapture.setPano(false);
                            OpencvStitcher.stitchImageRelease();

                            if (gpsFuncNUm == 15)
                                gpsFuncNUm = -1;
                        }
                    } else if (id == 2) {
                        // Choices 2 and 3 only set the panorama type and wave; they do not start a
                        // capture.
                        panoType = 0;
                        panoWave = 2;
                    } else if (id == 3) {
                        panoType = 2;
                        panoWave = 1;
                    }
                }
            }, -1);


        }
        // The state is reset on every show, so no earlier choice stays selected.
        panoModeDialog.setState(-1);


        panoModeDialog.show(px,
                "三合一",
                mApplication.getString(R.string.pano_horizontal),
                mApplication.getString(R.string.pano_vertical),
                mApplication.getString(R.string.pano_stereographic));
    }

    /**
     * 取消音乐
     */
    private void cancelMusicFunc() {

        //取消录像
        if (isRecording || isRecordPrepared) {
            stopLocalRecording();
        }


        if (isRotate) {
            //取消旋转功能
            if (gpsFuncNUm == 14) {

            } else {
                isRotate = false;
                mStreamView1.setSize(1, 1);
                scaleWidth = 1;
                videoScale = scaleWidth;
                mHandler.removeCallbacks(xuanRunnable);
                mStreamView1.setRotation(0);

                videoAngle = 0;
            }

        }


        isMVMode = false;

        //取消显示音乐列表
        showOrHideSelectedMuisc(false);

        visibleMusic(false);

        filterNumber = 0;
        splitNumber = 0;
        mStreamView1.setFilter_(filterNumber);

        // Only functions 12, 13 and 14 are cleared here; 15 (panorama) and any other value remain.
        if (gpsFuncNUm == 13 || gpsFuncNUm == 14 || gpsFuncNUm == 12) {
            gpsFuncNUm = -1;
        }

    }



    /**
     * Ptz 云台
     */
    private void showPtz() {
        isShowPtz = !isShowPtz;
        if (isShowPtz) {
            // Joystick offsets restart at zero each time the gimbal view opens.
            rudderLessX = 0;
            rudderLessY = 0;

            // The gimbal view enlarges the video three times; hiding it restores 1.0.
            setScaleOfIjk(3.0f);
            tranRudder.setVisibility(View.VISIBLE);
        } else {
            setScaleOfIjk(1.0f);
            tranRudder.setVisibility(View.INVISIBLE);
        }
    }

    float scaleWidth;


    /**
     * 视频旋转
     */
    private void setRotate() {
        // resetRS runs before the toggle, so it happens on both enabling and disabling.
        resetRS();
        isRotate = !isRotate;
        if (isRotate) {
            // Rotation and joystick mode cannot both be on; enabling rotation switches the
            // joystick off.
            if (isRoker) {
                isRoker = false;
                rokerOff();
            }

            if (firstRotate) {
                firstRotate = false;
            }

        } else {
            mStreamView1.setSize(1, 1);
            scaleWidth = 1;
            videoScale = scaleWidth;
            mHandler.removeCallbacks(xuanRunnable);
            mStreamView1.setRotation(0);

            videoAngle = 0;

            // Turning rotation off releases function 14 but leaves any other function marker in
            // place.
            if (gpsFuncNUm == 14) {
                gpsFuncNUm = -1;
            }
        }
    }

    private void startGpsUdp() {

        this.isStartGps = true;
        String connectedWifiMacAddress = AppUtils.getConnectedWifiMacAddress(this);

        // onLineHisiDV is set only on this exact match and is never cleared here.
        if (connectedWifiMacAddress.equals("192.168.100.1")) {
            onLineHisiDV = true;
        }

        clientGPS.setUpdate(false);
        clientGPS.startGpsUdp(50, connectedWifiMacAddress);

        // Protocols 4 and 6 start the client without setting any outgoing data.
        if (MainApplication.PROTOCOL_PLANE == 1) {
            protocolGps.initGpsInfo();
            clientGPS.setData(protocolGps.packageGpsSMessage());

        } else if (MainApplication.PROTOCOL_PLANE == 3) {

            clientGPS.setData(protocolGps_H.packageGpsSMessage());
            clientGPS.setRockerData(protocolGps_H.packageGpsSMessage());

        } else if (MainApplication.PROTOCOL_PLANE == 4) {

        } else if (MainApplication.PROTOCOL_PLANE == 6) {

        } else if (MainApplication.PROTOCOL_PLANE == 7) {

            clientGPS.setData(protocolGps_F.getRequestGpsData());
        }


        // The client is resumed only for the matching address; otherwise it stays started but not
        // running.
        if (onLineHisiDV) {
            clientGPS.resume();
            text_gps_mode.setText(mApplication.getString(R.string.connectsucces));
        }
    }

    private void closeGpsUdp() {
        // The null check and the reset to null make a second call do nothing.
        if (clientGPS != null) {
            isStartGps = false;
            clientGPS.setUpdate(false);
            clientGPS.pause();
            // Updates are stopped and the client paused before the listener is removed and the
            // socket closed.
            clientGPS.unregisterGpsUdpListener(iGpsListener);
            clientGPS.disconnectGpsUdp();
            clientGPS = null;
        }
    }

    /**
     * 录像
     */
    private boolean isRecording;
    private boolean isRecordPrepared;

    /**
     * 全景
     */
    private boolean isPanorama;
    private int panoSpeed;
    private int panoPicture;
    private int gpsFuncNUm;


    public MainApplication mApplication;
    /**
     * 照相
     */
    private VideoCapture mVideoCapture;
    private OpencvStitcher opencvStitcher;

}
