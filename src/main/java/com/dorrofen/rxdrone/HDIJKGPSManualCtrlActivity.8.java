package com.dorrofen.rxdrone;

import android.hardware.SensorEventListener;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;
import com.Util.FileUtil;
import com.Util.SoundPoolUtil;
import com.fh.hdutil.AppUtils;
import com.fh.hdutil.IActions;
import com.fh.hdutil.IConstant;
import com.fh.hdutil.PathUtil;
import com.fh.util.ClientManager;
import com.fh.util.Dbug;
import com.fh.util.Protocol1;
import com.fh.util.ProtocolOfGPS;
import com.fh.util.ProtocolOfGPSD;
import com.fh.util.ProtocolOfGPSF;
import com.fh.util.ProtocolOfGPSH;
import com.fh.util.ProtocolOfGPSWS;
import com.fh.util.ToastUtils;
import com.jieli.lib.dv.control.connect.response.SendResponse;
import com.jieli.lib.dv.control.json.bean.RequestCmd;
import com.task.UDPClientGPS;
import com.videooperate.activity.AlbumListActivity;
import com.videooperate.utils.VideoManager;
import com.dorrofen.dialog.EditDialog;
import com.dorrofen.dialog.MasterHelpDialog;
import com.dorrofen.dialog.SliderDialog;
import com.dorrofen.widget.AvcDecoder;
import com.dorrofen.widget.RectView;

public class HDIJKGPSManualCtrlActivity extends AppCompatActivity implements SensorEventListener, IConstant, IActions, VideoManager.Callback {

    @Bind(R.id.hd_ac)
    RelativeLayout hd_ac;

    @Bind(R.id.con_menu)
    ImageView con_menu; //设置

    @Bind(R.id.con_music_select)
    ImageView con_music_select; //列表

    @Bind(R.id.con_takeoff)
    ImageView con_takeoff;

    @Bind(R.id.con_land)
    ImageView con_land;

    @Bind(R.id.palm_follow)
    ImageView palm_followgps;

    @Bind(R.id.body_follow)
    ImageView body_followgps;

    @Bind(R.id.face_follow)
    ImageView face_followgps;

    @Bind(R.id.con_palm_follow)
    ImageView palm_follow;

    @Bind(R.id.con_follow_gps)
    ImageView con_follow_gps;


    @Bind(R.id.con_palm)
    ImageView open_palmVideo;

    @Bind(R.id.tv_music_name)
    TextView tvMusicName;
    /**
     * android调用media库文件用MediaScannerConnection，这个类运行程序扫描一个媒体文件，并告诉调用者该文件的MIME类型是什么
     */
    private MediaScannerConnection mMediaScannerConnection;

    @Bind(R.id.ptz_layout)
    RelativeLayout ptz_layout;


    public MainApplication mApplication;

    private AvcDecoder mAvcDecoder;

    private RectView mRectView;

    private ProtocolOfGPSF protocolGps_F;

    private ProtocolOfGPS protocolGps;

    private ProtocolOfGPSD protocolGps_D;

    private ProtocolOfGPSH protocolGps_H;

    private ProtocolOfGPSWS protocolGps_WS;

    private Protocol1 protocol1;

    private int dete_model;

    private UDPClientGPS clientGPS;

    private boolean arm;

    private boolean isShowPtz;

    private boolean mDetectionHand,mDetectionFace;

    boolean canLand;

    private boolean flyMode,menuShow, followPalm, palmVideo, nohead,isFix,isVr,isRoker;

    private int gpsFuncNUm;

    private SendResponse sendResponse;


    private String colorG;

    private boolean drawline;

    SliderDialog sliderDialogTakeoff;

    private boolean decodecRunning,isVga;

    private boolean isAdjustResolution;

    private boolean clickButton;

    private boolean online;

    private final Handler mHandler;


    Runnable holdRunnable;


    /**
     * Toggles palm follow. Each guard below shows a toast and leaves every flag and view
     * unchanged, so the toggle only happens once all of them pass. A click sound plays once the
     * link check passes, even if a later guard refuses.
     */
    @OnClick(R.id.con_palm_follow)
    void setPalmFollow(View view) {
        if(!online){
            ToastUtils.show(R.string.pair_txt);
            return;
        }
        SoundPoolUtil.getInstance(this).play(3);
        if (MainApplication.STREAM_SIZE == 1920){
            ToastUtils.show(R.string.nosupport);
            return;
        }
        if (drawline) {
            ToastUtils.show(R.string.huaxian);
            return;
        }
        if(isFix){
            ToastUtils.show(R.string.pipNotHbf);
            return;
        }
        if (isVr) {
            ToastUtils.show(R.string.VRMode);
            return;
        }
        if(mApplication.getDeviceSettingInfo().getCameraType() == 2) {
            ToastUtils.show(R.string.isrear);
            return;
        }
        // GPS follow is cancelled and palm video is switched off first, so at most one follow or
        // video mode is active when palm follow starts.
        cancelGpsFollow(true);
        open_palmVideo.setImageResource(R.drawable.bg_palm1);
        palmVideo = false;
        hideFlyMode();
        // followPalm flips on each call, so calling this with a null view while it is set turns
        // palm follow off.
        if ((!followPalm)) {
            followPalm = true;
            protocol1.setPalmFollow(followPalm);

            con_follow_gps.setImageResource(R.drawable.btn_follow_gps_pre);
            mRectView.setLines(false);
            palm_follow.setImageResource(R.drawable.btn_palm_follow_pre);
            palm_followgps.setImageResource(R.drawable.btn_palm_follow_pre);
            mRectView.setVisibility(View.VISIBLE);
            // Decoding and hand detection start only if hand detection is not already running, so
            // a second enable does not start them twice.
            if (!mDetectionHand) {
                startDecode();
                startDetectionHand();
            }
            resetRS();
            if (isShowPtz) {
                showPtz();
            }
            // 9 marks that a follow mode owns the GPS function slot. Turning it off below resets
            // the slot to -1 only if it still holds 9, so another function set meanwhile is kept.
            gpsFuncNUm = 9;
        } else {
            followPalm = false;
            protocol1.setPalmFollow(followPalm);
            con_follow_gps.setImageResource(R.drawable.btn_follow_gps);
            mRectView.setVisibility(View.GONE);
            palm_follow.setImageResource(R.drawable.btn_palm_follow);
            palm_followgps.setImageResource(R.drawable.btn_palm_follow);
            decodecRunning = false;
            mAvcDecoder.stopDecode();
            mDetectionHand = false;
            if (gpsFuncNUm == 9) {
                gpsFuncNUm = -1;
            }
        }
    }


    /**
     * 打开相册
     *
     * @param view
     */
    private void openAlbum(View view) {
        // The scanner connection is created and connected once, then reused for every later album
        // open.
        if (mMediaScannerConnection == null) {
            mMediaScannerConnection = new MediaScannerConnection(this.getApplicationContext(), null);
            mMediaScannerConnection.connect();
        }
        // The DCIM folder is scanned twice, once with each value of the last flag, before the
        // album opens.
        FileUtil.scanFile(mMediaScannerConnection, PathUtil.DCIM_PATH, false);
        FileUtil.scanFile(mMediaScannerConnection, PathUtil.DCIM_PATH, true);
        AlbumListActivity.start(this, true);
    }


    private void visibleMusic(boolean hasFocus) {
        if (hasFocus) {
            if (online) {
                hd_ac.setBackgroundResource(R.mipmap.background_black);
            }
            tvMusicName.setVisibility(View.VISIBLE);
            ptz_layout.setVisibility(View.INVISIBLE);
        } else {
            hd_ac.setBackgroundResource(R.mipmap.background_ctrl);
            if (canLand) {
                con_land.setVisibility(View.VISIBLE);
                con_takeoff.setVisibility(View.GONE);
            } else {
                con_land.setVisibility(View.GONE);
                con_takeoff.setVisibility(View.VISIBLE);
            }
            con_music_select.setVisibility(View.GONE);
            tvMusicName.setVisibility(View.GONE);
        }
    }


    private Runnable switchCameraRunnable;

    private void switchCamera() {
        // Returns at once when WIFI_Name is 1, leaving the background as it is.
        if(MainApplication.WIFI_Name==1){
            return;
        }
        if (online) {
            hd_ac.setBackgroundResource(R.mipmap.background_black);
            if (mHandler != null) {
                // Removing the pending runnable before posting it again means a burst of calls
                // within 300 ms runs the switch only once, 300 ms after the last call.
                mHandler.removeCallbacks(switchCameraRunnable);
                mHandler.postDelayed(switchCameraRunnable, 300);
            }
            if (isAdjustResolution) {

            } else {

            }
        }
    }


    void hdRev(View view) {
        if (!online) {
            ToastUtils.show(R.string.pair_txt);
            return;
        }
        // When the link is up, the VGA check runs before the isFix check. With isFix set, only the
        // picture-in-picture toast shows.
        if ((isVga) && !isFix) {
            ToastUtils.show(R.string.rear_cmarea);
            return;
        }
        if (isFix) {
            ToastUtils.show(R.string.pipNotHbf);
            return;
        }
        requstFlip();
    }

    private void requstFlip() {
        // clickButton is set before the request so the reply through sendResponse can tell it came
        // from a button press.
        clickButton = true;
        RequestCmd rc = new RequestCmd();
        rc.setTopic("FLIGHT_FLIP");
        rc.setOperation("GET");
        ClientManager.getClient().tryToGet(rc, sendResponse);
    }


    /**
     * 无头模式
     *
     * @param view
     */
    void onHead(View view) {
        if (!online) {
            ToastUtils.show(R.string.pair_txt);
            return;
        }
        SoundPoolUtil.getInstance(this).play(3);
        // Both branches send the same headless state. Turning headless off also frees the GPS
        // function slot if it holds 10.
        nohead = !nohead;
        Dbug.i("HDIJKGPSManualCtrlActivity", "nohead=" + nohead);
        if (nohead) {
            protocolGps.setHeadness(nohead);
            protocol1.noHead(nohead);
            sendControlCmd();
        } else {
            protocolGps.setHeadness(nohead);
            protocol1.noHead(nohead);
            sendControlCmd();
            if (gpsFuncNUm == 10) {
                gpsFuncNUm = -1;
            }
        }
        // Each flight protocol gets the new state its own way. Protocols 1 and 7 send a packet
        // through clientGPS and post message 32 later. Other protocols only set their state and
        // run holdRunnable after one second.
        if (MainApplication.PROTOCOL_PLANE == 1) {
            clientGPS.setData(protocolGps.packageGpsSMessage());
            clientGPS.setStill(true);
            // Any pending message 32 is dropped first, so repeated taps leave one pending message,
            // sent 500 ms after the last tap.
            mHandler.removeMessages(32);
            mHandler.sendEmptyMessageDelayed(32, 500);
        } else if (MainApplication.PROTOCOL_PLANE == 7) {
            protocolGps_F.setHeadness(nohead);
            clientGPS.setData(protocolGps_F.packageGpsSMessage());
            clientGPS.setStill(true);
            mHandler.sendEmptyMessageDelayed(32, 300);
        } else {
            protocolGps_H.setNoHead(nohead);
            protocolGps_WS.noHead(true);
            protocolGps_D.setGpsMode(2);
            mHandler.postDelayed(holdRunnable, 1000);
        }
    }


    @OnClick(R.id.con_menu)
    void setMenu(View view) {
        Dbug.i("连接test", "isConnected - " + ClientManager.getClient().isConnected());
        // The menu can only open in fly mode. Outside it, menuShow is forced to false and no sound
        // plays.
        if (!flyMode) {
            menuShow = false;
            return;
        }
        SoundPoolUtil.getInstance(this).play(3);
        menuShow = !menuShow;
        if (menuShow) {
            showMenu();
        } else {
            hideMenu();
        }
    }






    @OnClick(R.id.con_takeoff)//一键起飞
    void takeoff(View view) {
        if (!online) {
            ToastUtils.show(R.string.pair_txt);
            return;
        }
        if (!arm) {
            ToastUtils.show("Locked");
            return;
        }
        // The takeoff dialog and its listener are built once and reused, so its callback must read
        // current state, not values captured when it was made.
        if (sliderDialogTakeoff == null) {
            sliderDialogTakeoff = new SliderDialog(HDIJKGPSManualCtrlActivity.this,
                    new EditDialog.OnclickListener() {
                        @Override
                        public void onYesClick(String name) {

                            SoundPoolUtil.getInstance(HDIJKGPSManualCtrlActivity.this).play(3);
                            // canLand is set before the commands go out, so the land button is the
                            // one shown from here on.
                            canLand = true;
                            if (MainApplication.PROTOCOL_PLANE == 1) {
                                protocolGps.setGpsTakeoff();
                                clientGPS.setStill(true);
                                clientGPS.setData(protocolGps.packageGpsSMessage());
                                mHandler.sendEmptyMessageDelayed(32, 1000);
                            } else if (MainApplication.PROTOCOL_PLANE == 3) {
                                protocolGps_H.setTakeoff();
                            } else if (MainApplication.PROTOCOL_PLANE == 4) {
                                //一键起飞；
                                protocolGps_WS.setOneKeyFly(true);
                            } else if (MainApplication.PROTOCOL_PLANE == 6) {
                                protocolGps_D.setGpsTakeOff();
                                clientGPS.setData(protocolGps_D.getCData());
                                clientGPS.setStill(true);
                                mHandler.sendEmptyMessageDelayed(32, 1000);
                            } else if (MainApplication.PROTOCOL_PLANE == 7) {
                                protocolGps_F.setGpsTakeoff();
                                clientGPS.setStill(true);
                                clientGPS.setData(protocolGps_F.packageGpsSMessage());
                                mHandler.sendEmptyMessageDelayed(32, 500);
                            }
                            // protocol1 gets the takeoff command for every protocol value, as well
                            // as any GPS-specific packet sent above.
                            protocol1.setOneKeyFly(true);
                            sendControlCmd();
                            takeOffView();
                            mHandler.postDelayed(holdRunnable, 1000);

                        }

                        @Override
                        public void onNoClick() {
                        }
                    });
        }

        sliderDialogTakeoff.setTitle(R.string.take_off, R.string.takeoff_msg, R.string.takeoff_detail, R.drawable.btn_rising);

        sliderDialogTakeoff.show();

    }

    private void takeOffView() {
        con_takeoff.setVisibility(View.GONE);
        con_land.setVisibility(View.VISIBLE);
    }


    @OnClick(R.id.con_land)//一键降落
    void land(View view) {
        if (!online) {
            ToastUtils.show(R.string.pair_txt);
            return;
        }
        if (!arm) {
            return;
        }
        SliderDialog sliderDialog = new SliderDialog(HDIJKGPSManualCtrlActivity.this,
                new EditDialog.OnclickListener() {

                    @Override
                    public void onYesClick(String name) {
                        SoundPoolUtil.getInstance(HDIJKGPSManualCtrlActivity.this).play(3);
                        // Follow and GPS functions are cancelled before landing, so no tracking
                        // command competes with the land command.
                        cancelGpsFollow(false);
                        cancelGpsFunc(false);
                        canLand = false;
                        if (MainApplication.PROTOCOL_PLANE == 1) {
                            protocolGps.setGpsLand();
                            clientGPS.setStill(true);
                            clientGPS.setData(protocolGps.packageGpsSMessage());
                            mHandler.sendEmptyMessageDelayed(32, 500);
                        } else if (MainApplication.PROTOCOL_PLANE == 3) {
                            protocolGps_H.setComeLand();
                        } else if (MainApplication.PROTOCOL_PLANE == 4) {
                            //一键降落；
                            protocolGps_WS.setOneKeyDown(true);

                        } else if (MainApplication.PROTOCOL_PLANE == 6) {
                            protocolGps_D.setGpsLand();
                            clientGPS.setData(protocolGps_D.getCData());
                            clientGPS.setStill(true);
                            mHandler.sendEmptyMessageDelayed(32, 500);
                        } else if (MainApplication.PROTOCOL_PLANE == 7) {
                            protocolGps_F.setGpsLand();
                            clientGPS.setStill(true);
                            clientGPS.setData(protocolGps_F.packageGpsSMessage());
                            mHandler.sendEmptyMessageDelayed(32, 500);
                        }
                        protocol1.setOneKeyDown(true);
                        sendControlCmd();
                        conLandView();
                        // The hold runnable waits 1800 ms here, against 1000 ms after takeoff.
                        mHandler.postDelayed(holdRunnable, 1800);

                    }

                    @Override
                    public void onNoClick() {

                    }
                });
        sliderDialog.setTitle(R.string.con_land, R.string.land_msg, R.string.land_detail, R.drawable.btn_landing);
        sliderDialog.show();
    }

    private void conLandView() {
        con_takeoff.setVisibility(View.VISIBLE);
        con_land.setVisibility(View.GONE);
    }


    /**
     * 在普通飞行模式与人脸/人体跟随模式之间切换
     */
    void setMode(View view) {
        if (MainApplication.STREAM_SIZE == 1920) {
            ToastUtils.show(R.string.nosupport);
            return;
        }
        if(isFix){
            ToastUtils.show(R.string.pipNotHbf);
            return;
        }
        if (isVr) {
            ToastUtils.show(R.string.VRMode);
            return;
        }
        if(mApplication.getDeviceSettingInfo().getCameraType() == 2) {
            ToastUtils.show(R.string.isrear);
            return;
        }
        if (drawline) {
            ToastUtils.show(R.string.huaxian);
            return;
        }
        // Palm follow and palm video are toggled off by calling their own handlers while their
        // flags are set, so their views and decoder state are reset the same way as from a button.
        if (followPalm) {
            setPalmFollow(null);
        }
        if (palmVideo) {
            openPalmVideo(null);
        }

        // Taps closer than 1000 ms apart are ignored after the checks and the palm shutdown above
        // have run.
        if (!AppUtils.isFastDoubleClick(1000)) {
            // flyMode flips before the confirm dialog. If the user declines, it is set back to
            // true, leaving fly mode on.
            flyMode = !flyMode;
            colorG = "R";
            if (flyMode) {
                con_follow_gps.setImageResource(R.drawable.btn_follow_gps);
                face_followgps.setImageResource(R.drawable.bg_face);
                body_followgps.setImageResource(R.drawable.bg_body);
                mRectView.setVisibility(View.GONE);
                protocol1.setFollow(false);
                mDetectionFace = false;
                decodecRunning = false;
                mAvcDecoder.stopDecode();
                mDetectionHand = false;
                followPalm = false;
                palmVideo = false;
                showFlyMode();
                // Returning to fly mode stops decoding and every detection flag, and cancels the
                // pending message 24, so no follow update arrives after the switch.
                initOpencvMode(2);
                if (gpsFuncNUm == 9) {
                    gpsFuncNUm = -1;
                }
                mHandler.removeMessages(24);
            } else {
                new MasterHelpDialog(HDIJKGPSManualCtrlActivity.this,
                        new MasterHelpDialog.DeleteDialogListener() {

                            @Override
                            public void on_delete_dialog_listener(boolean true_or_false) {

                                if (true_or_false) {
                                    if (isShowPtz) {
                                        showPtz();
                                    }
                                    cancelGpsFollow(true);
                                    con_follow_gps.setImageResource(R.drawable.btn_follow_gps_pre);
                                    // Only face (1) or body (2) gets its highlighted icon. Any
                                    // other dete_model leaves both icons as they are.
                                    if (dete_model == 1) {
                                        face_followgps.setImageResource(R.drawable.bg_face_pre);
                                    } else if (dete_model == 2) {
                                        body_followgps.setImageResource(R.drawable.bg_body_pre);
                                    }
                                    mRectView.setLines(false);
                                    hideFlyMode();
                                    hideMenu();
                                    menuShow = false;
                                    decodecRunning = false;
                                    // The decoder is stopped before startDecode so face detection
                                    // starts on a fresh decode run.
                                    mAvcDecoder.stopDecode();
                                    mDetectionHand = false;
                                    palmVideo = false;
                                    con_menu.setVisibility(View.INVISIBLE);
                                    initOpencvMode(2);
                                    startDecode();
                                    startDetectionFace();
                                    // Message 24 is sent 1200 ms after detection starts, and is
                                    // removed again when fly mode returns.
                                    mHandler.sendEmptyMessageDelayed(24, 1200);
                                    resetRS();
                                    // Face or body follow takes the same slot value 9 as palm
                                    // follow, so leaving either mode frees the slot.
                                    gpsFuncNUm = 9;
                                } else {
                                    flyMode = true;
                                }
                            }
                        }).show();
            }

        }
    }
}
