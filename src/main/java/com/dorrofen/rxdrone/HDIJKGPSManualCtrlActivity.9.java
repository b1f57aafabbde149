package com.dorrofen.rxdrone;

import android.content.Intent;
import android.graphics.Point;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;
import com.Util.SoundPoolUtil;
import com.fh.hdutil.AppUtils;
import com.fh.hdutil.IActions;
import com.fh.hdutil.IConstant;
import com.fh.util.BufChangeHex;
import com.fh.util.ClientManager;
import com.fh.util.Protocol1;
import com.fh.util.ProtocolOfGPS;
import com.fh.util.ProtocolOfGPSD;
import com.fh.util.ProtocolOfGPSF;
import com.fh.util.ProtocolOfGPSH;
import com.fh.util.ProtocolOfGPSWS;
import com.fh.util.ToastUtils;
import com.jieli.lib.dv.control.json.bean.SettingCmd;
import com.task.UDPClientGPS;
import com.videooperate.utils.VideoManager;
import com.dorrofen.dialog.DeleteDialog;
import com.dorrofen.dialog.GpsCaliDialog;
import com.dorrofen.dialog.SureDialog;
import com.dorrofen.widget.IjkVideoView;
import com.dorrofen.widget.ManualView;
import com.dorrofen.widget.MicroTrimView;
import com.dorrofen.widget.MotionView;

public class HDIJKGPSManualCtrlActivity extends AppCompatActivity implements
        SensorEventListener, IConstant, IActions,
        VideoManager.Callback {
    @Bind(R.id.con_ll_trim)
    RelativeLayout ll_trim;

    @Bind(R.id.con_return_control)
    ImageView return_control;

    @Bind(R.id.con_drawline)
    ImageView con_drawline;

    @Bind(R.id.con_rockercon)
    ImageView con_rockercon;

    @Bind(R.id.motionView)
    MotionView motionView;

    @Bind(R.id.manualView)
    ManualView manualView;
    @Bind(R.id.trim_3)
    MicroTrimView trim3;
    @Bind(R.id.trim_4)
    MicroTrimView trim4;

    @Bind(R.id.waitting)
    TextView waitting;
    private boolean isPanorama;
    @Bind(R.id.con_lock)
    ImageView con_lock;

    @Bind(R.id.con_takeoff)
    ImageView con_takeoff;

    @Bind(R.id.con_land)
    ImageView con_land;


    public IjkVideoView mStreamView1;

    private Handler workHandler, sendHandler;
    private final Handler mHandler;

    private Runnable rcRunnable;
    Runnable holdRunnable;

    private boolean arm;

    private boolean isMapBig;

    private boolean isManual;

    private boolean rightmode;

    private int gpsFuncNUm;

    private Protocol1 protocol1;

    private boolean isRecordPrepared;
    private boolean isCapturePrepared;

    private int downloadSpeed;
    private boolean drawline;

    private GpsCaliDialog gpsCaliDialog;
    private UDPClientGPS clientGPS;
    private ProtocolOfGPS protocolGps;
    private ProtocolOfGPSF protocolGps_F;
    private ProtocolOfGPSH protocolGps_H;

    private ProtocolOfGPSWS protocolGps_WS;
    private ProtocolOfGPSD protocolGps_D;


    private boolean followPalm;

    private boolean mDetectionHand;
    private boolean mDetectionFace;
    private boolean online;

    private boolean isFix;
    private boolean isVr;
    private boolean isFrontCamera;

    private boolean flyMode; // 熟练和新手模式

    private boolean isRoker;
    private boolean chooseFix;

    private int i;

    private boolean isTakeVideo;

    private boolean isMVMode;

    private boolean isTakeOnMediaPhoto;

    private boolean isAdjustResolution;

    private boolean hasFix = false;

    private int timeR;


    public MainApplication mApplication;


    /**
     * The protocol1 frame is hex-encoded into the DRONE_DATA parameter of a FLIGHT_CONTROL PUT
     * command.
     */
    private void sendControlCmd() {
        SettingCmd cmd = new SettingCmd();
        cmd.setTopic("FLIGHT_CONTROL");
        cmd.setOperation("PUT");
        byte[] input = protocol1.packaging();
        cmd.setParams("DRONE_DATA", BufChangeHex.toHex(input));
    }

    /**
     * Calibration needs pairing first. The click sound plays before the connection check, so a
     * paired but disconnected client hears the sound and gets no dialog.
     */
    void calibration(View view) {
        if (!online) {
            ToastUtils.show(R.string.pair_txt);
            return;
        }
        SoundPoolUtil.getInstance(HDIJKGPSManualCtrlActivity.this).play(3);
        if (!ClientManager.getClient().isConnected()) {
            return;
        }
        // The dialog and its listener are built once and then reused. The listener reads the
        // protocol objects and clientGPS when a choice is made, not when the dialog is created.
        if (gpsCaliDialog == null) {
            gpsCaliDialog = new GpsCaliDialog(this, new GpsCaliDialog.GpsDialogListener() {
                @Override
                public void on_gps_dialog_listener(int which, int extra) {
                    // With no GPS client, nothing is sent and nothing is scheduled, not even
                    // holdRunnable.
                    if (clientGPS == null) return;
                    if (which == 0) {
                        // Every protocol object gets the calibration flag, but only the one
                        // matching PROTOCOL_PLANE is packaged and handed to clientGPS. Protocol 6
                        // also sets setStill(true).
                        protocolGps.calibrateAccelerometer();  // 水平校准
                        protocolGps_F.calibrateAccelerometer();
                        protocolGps_H.calibrateLevel();
                        protocolGps_WS.calibrateAccelerometer();
                        protocolGps_D.calibrateImu();
                        if (MainApplication.PROTOCOL_PLANE == 1) {
                            clientGPS.setData(protocolGps.packageGpsSMessage());
                        } else if (MainApplication.PROTOCOL_PLANE == 6){
                            clientGPS.setData(protocolGps_D.getCData());
                            clientGPS.setStill(true);
                        }else if (MainApplication.PROTOCOL_PLANE == 7){
                            clientGPS.setData(protocolGps_F.packageGpsSMessage());
                        }
                    } else if (which == 1) {
                        protocolGps.calibrateMagnetometer(); // 磁力校准
                        protocolGps_F.calibrateMagnetometer();
                        protocolGps_H.calibrateCompass();
                        protocolGps_WS.calibrateMagnetometer();
                        protocolGps_D.calibrateMag();
                        if (MainApplication.PROTOCOL_PLANE == 1) {
                            clientGPS.setData(protocolGps.packageGpsSMessage());
                        } else if (MainApplication.PROTOCOL_PLANE == 6) {
                            clientGPS.setData(protocolGps_D.getCData());
                            clientGPS.setStill(true);
                        }else if (MainApplication.PROTOCOL_PLANE == 7){
                            clientGPS.setData(protocolGps_F.packageGpsSMessage());
                        }

                    } else if (which == 2) {
                        // Gyro and ESC calibration are sent only for protocol 1. Other protocols
                        // only change their state here.
                        protocolGps.calibrateGyroscope(); // 陀螺校准
                        protocolGps_WS.calibration(true);
                        if (MainApplication.PROTOCOL_PLANE == 1) {
                            clientGPS.setData(protocolGps.packageGpsSMessage());
                        }
                    } else if (which == 3) {
                        protocolGps.calibrateDiantiao(); // 电调校准
                        if (MainApplication.PROTOCOL_PLANE == 1) {
                            clientGPS.setData(protocolGps.packageGpsSMessage());
                        }
                    }

                    // Message 32 is scheduled 500 ms later only for protocols 1, 6 and 7.
                    // holdRunnable always runs after 1000 ms.
                    if (MainApplication.PROTOCOL_PLANE == 1) {
                        mHandler.sendEmptyMessageDelayed(32, 500);
                    } else if (MainApplication.PROTOCOL_PLANE == 6){
                        mHandler.sendEmptyMessageDelayed(32, 500);
                    }else if (MainApplication.PROTOCOL_PLANE == 7){
                        mHandler.sendEmptyMessageDelayed(32, 500);
                    }

                    mHandler.postDelayed(holdRunnable, 1000);

                }
            }, -1);
        }

        // Protocol 1 gets value 4; protocols 3, 4, 6 and 7 get 2. Any other protocol keeps the
        // dialog's previous value.
        if (MainApplication.PROTOCOL_PLANE == 1) {
            gpsCaliDialog.setValue(4);
        } else if (MainApplication.PROTOCOL_PLANE == 3) {
            gpsCaliDialog.setValue(2);
        } else if (MainApplication.PROTOCOL_PLANE == 4) {
            gpsCaliDialog.setValue(2);
        }else if (MainApplication.PROTOCOL_PLANE == 6) {
            gpsCaliDialog.setValue(2);
        }else if (MainApplication.PROTOCOL_PLANE == 7){
            gpsCaliDialog.setValue(2);
        }

        // The state is reset to -1 before every show, so an earlier result is not carried over.
        gpsCaliDialog.setState(-1);
        gpsCaliDialog.show();

    }


    @OnClick({R.id.con_fix})
    void changeFix(View view) {
        // This only acts while isFix is set. Each press swaps the camera and restarts the stream
        // at 1280x720. isFrontCamera true maps to camera type 1, false to 2.
        if (isFix) {
            isFrontCamera = !isFrontCamera;
            changeFixRTS(getRtsFormat(), 1280, 720, getVideoRate(1), getSampleRate(1));
            if (isFrontCamera) {
                mApplication.getDeviceSettingInfo().setCameraType(1);
            } else {
                mApplication.getDeviceSettingInfo().setCameraType(2);
            }
        }

    }


    @OnClick({R.id.con_openfix})
    void openFix(View view) {
        // These guards return before the click sound: map enlarged, no rear view, no fix support,
        // or a repeat press within 800 ms.
        if (isMapBig) return;
        if (!mApplication.getDeviceSettingInfo().isExistRearView()) {
            ToastUtils.show(R.string.no_rearCamera);
            return;
        } else if (!hasFix) {
            ToastUtils.show(R.string.nosupport_1080);
            return;
        }else if (AppUtils.isFastDoubleClick(800)) return;

        SoundPoolUtil.getInstance(HDIJKGPSManualCtrlActivity.this).play(3);
        // Vision functions are cancelled before the flyMode and VR checks, so even a rejected
        // press clears them.
        cancelVisionFunc();
        if (!flyMode) {
            ToastUtils.show(R.string.ismastermode);
            return;
        }
        if (isVr) {
            ToastUtils.show(R.string.VRMode);

            // In VR mode, gpsFuncNUm is set to 4 and the stream is left running.
            gpsFuncNUm = 4;
            return;
        }
        // The stream is closed with code 6, timeR restarts at 0, chooseFix toggles, and the front
        // camera is always selected again.
        isAdjustResolution = true;
        closeRTS(6);
        timeR = 0;
        chooseFix = !chooseFix;
        isFrontCamera = true;


    }

    @OnClick(R.id.con_rockercon)
    void rockercon(View view) {
        if (drawline) {
            ToastUtils.show(R.string.lineMode);
            return;
        }
        // Protocol 6 has no rocker mode.
        if (MainApplication.PROTOCOL_PLANE == 6){
            ToastUtils.show(R.string.nosupport_1080);
            return;
        }
        SoundPoolUtil.getInstance(HDIJKGPSManualCtrlActivity.this).play(3);
        // Face detection is cancelled only when flyMode is false. Palm follow is always cancelled.
        if (mDetectionFace && !flyMode) {
            setMode(null);
            return_control.setVisibility(View.GONE);
        }
        if (followPalm) {
            setPalmFollow(null);
            return_control.setVisibility(View.GONE);
        }
        // A visible manualView means this press turns the rocker off.
        if (manualView.getVisibility() == View.VISIBLE) {
            isRoker = false;
        } else {
            isRoker = true;
        }
        if (isRoker) {
            // Removing rcRunnable first keeps at most one run pending. It restarts after 500 ms.
            sendHandler.removeCallbacks(rcRunnable);
            sendHandler.postDelayed(rcRunnable, 500);
            rokerOn();
        } else {
            rokerOff();
        }
    }

    public void rokerOn() {

        if (online) {
            mApplication.getDeviceSettingInfo().isExistRearView();
        }
        showFlyMode();
        con_rockercon.setImageResource(R.drawable.btn_rockeron);
    }

    public void rokerOff() {
        trim3.setVisibility(View.INVISIBLE);
        trim4.setVisibility(View.INVISIBLE);

        ll_trim.setVisibility(View.INVISIBLE);
        hideFlyMode();
        con_rockercon.setImageResource(R.drawable.btn_rockeroff);
    }


    @OnClick(R.id.con_drawline)
    void drawline(View view) {

        if (mDetectionHand || mDetectionFace) {
            ToastUtils.show(R.string.dete_mode);
            return;
        }
        SoundPoolUtil.getInstance(HDIJKGPSManualCtrlActivity.this).play(3);
        drawline = !drawline;

        // Turning line drawing on forces rocker mode, restarts rcRunnable after 50 ms and resets
        // the right rudder point to (128, 128) before the view is shown.
        if (drawline) {
            if (!isRoker) {
                isRoker = true;
                rokerOn();
            }
            sendHandler.removeCallbacks(rcRunnable);
            sendHandler.postDelayed(rcRunnable, 50);
            manualView.setRight(rightmode);
            isManual = true;
            motionView.setVisibility(View.GONE);

            manualView.setRightRudderPoint(new Point(128, 128));

            manualView.setVisibility(View.VISIBLE);

            manualView.setDrawLineEnable(drawline);
            con_drawline.setImageResource(R.drawable.bg_trail_pre);
            manualView.setPosi();

        } else {

            // Turning it off only disables drawing and posts message 19. manualView stays visible.
            manualView.setDrawLineEnable(drawline);
            con_drawline.setImageResource(R.drawable.bg_trail);
            workHandler.sendEmptyMessage(19);
        }
    }


    @OnClick(R.id.back_btn)
    void back(View view) {
        SoundPoolUtil.getInstance(HDIJKGPSManualCtrlActivity.this).play(3);

        // While recording, takeVideo toggles the recording and the stream is closed with code 7.
        // The activity is not finished here; message 11 is posted one second later.
        if (isRecordPrepared) {
            takeVideo(null);
            closeRTS(7);
            mHandler.sendEmptyMessageDelayed(11, 1000);
        } else {
            // While the waiting text is visible, back is refused.
            if (waitting.getVisibility() == View.VISIBLE) {
                ToastUtils.show(R.string.wait_process);
            } else {
                finish();
            }
        }
    }


    @OnClick(R.id.con_stop)
    void stop(View view) {
        if (!online) {
            ToastUtils.show(R.string.pair_txt);
            return;
        }
        SoundPoolUtil.getInstance(HDIJKGPSManualCtrlActivity.this).play(3);

        SureDialog sureDialog = new SureDialog(HDIJKGPSManualCtrlActivity.this, new DeleteDialog.DeleteDialogListener() {
            @Override
            public void on_delete_dialog_listener(boolean first, boolean second, boolean confirmed, int type) {
                // Nothing happens unless the user confirms. Follow, GPS functions and popups are
                // cancelled before any stop command.
                if (confirmed) {
                    cancelGpsFollow(false);
                    cancelGpsFunc(false);
                    cancelPopFun();
                    // Protocols 1 and 6 send through clientGPS and schedule message 32 after 1 s.
                    // Protocols 3 and 4 only set their stop state.
                    if (MainApplication.PROTOCOL_PLANE == 1) {
                        protocolGps.setGpsStop();
                        clientGPS.setData(protocolGps.packageGpsSMessage());
                        mHandler.sendEmptyMessageDelayed(32, 1000);
                    } else if (MainApplication.PROTOCOL_PLANE == 3) {
                        protocolGps_H.setStop();
                    } else if (MainApplication.PROTOCOL_PLANE == 4) {
                        protocolGps_WS.stop();
                    }else if (MainApplication.PROTOCOL_PLANE == 6){
                        protocolGps_D.stop(true);
                        clientGPS.setData(protocolGps_D.getCData());
                        clientGPS.setStill(true);
                        mHandler.sendEmptyMessageDelayed(32, 1000);
                    }

                    // Whatever the protocol, the craft is disarmed, the control stop is packaged,
                    // takeoff is shown and land is hidden.
                    arm = false;
                    con_lock.setImageDrawable(getResources().getDrawable(R.drawable.btn_lock_gps));
                    protocol1.stop();
                    sendControlCmd();
                    con_takeoff.setVisibility(View.VISIBLE);
                    con_land.setVisibility(View.GONE);
                    mHandler.postDelayed(holdRunnable, 1000);
                }
            }
        }, 0);
        sureDialog.setBackground(true);
        sureDialog.show();
    }

    @OnClick(R.id.con_takeVideo)
    void takeVideo(View view) {
        if (!online) {
            ToastUtils.show(R.string.pair_txt);
            return;
        }
        // A 500 ms debounce applies. Removing before sending leaves at most one message 2560
        // queued.
        if (AppUtils.isFastDoubleClick(500)) return;
        SoundPoolUtil.getInstance(HDIJKGPSManualCtrlActivity.this).play(1);

        if (mHandler != null) {
            mHandler.removeMessages(2560);
            mHandler.sendEmptyMessage(2560);
        }

    }

    /**
     * This broadcasts the "gesture_take" action to any registered receiver.
     */
    private void palm_takePhoto() {
        Intent intent = new Intent();
        intent.setAction("gesture_take");
        sendBroadcast(intent);
    }


    /**
     * The shared button records or photographs depending on isTakeVideo.
     */
    void takePV(View view) {
        if (isTakeVideo) {
            takeVideo(view);
        } else {
            takePhoto(view);
        }
    }

    @OnClick(R.id.con_takePhoto)
    void takePhoto(View view) {
        if (!online) {
            ToastUtils.show(R.string.pair_txt);
            return;
        }
        // A 1000 ms debounce applies. MV mode captures from the stream view. Panorama mode only
        // marks a capture as prepared while playing. Otherwise, message 2561 is queued once and
        // progress starts at 10 with a speed of 200.
        if (AppUtils.isFastDoubleClick(1000)) return;
        SoundPoolUtil.getInstance(HDIJKGPSManualCtrlActivity.this).play(2);

        if (isMVMode) {
            ToastUtils.show("Taking...");
            initVideoViewRecord();
            mStreamView1.take();
            isTakeOnMediaPhoto = true;
        } else if (isPanorama) {
            if (isPlaying()) {
                isCapturePrepared = true;
            }
        } else {
            if (mHandler != null) {
                mHandler.removeMessages(2561);
                mHandler.sendEmptyMessage(2561);
            }
            showDownload(10);
            downloadSpeed = 200;

        }
    }



}
