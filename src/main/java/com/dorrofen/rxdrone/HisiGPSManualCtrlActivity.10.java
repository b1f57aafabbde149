package com.dorrofen.rxdrone;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.SensorEventListener;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.Util.FileUtil;
import com.Util.GpsUtil;
import com.Util.SoundPoolUtil;
import com.fh.hdutil.AppUtils;
import com.fh.hdutil.IActions;
import com.fh.hdutil.IConstant;
import com.fh.hdutil.PathUtil;
import com.fh.util.BufChangeHex;
import com.fh.util.Dbug;
import com.fh.util.Protocol1;
import com.fh.util.ProtocolOfGPS;
import com.fh.util.ProtocolOfGPSD;
import com.fh.util.ProtocolOfGPSF;
import com.fh.util.ProtocolOfGPSH;
import com.fh.util.ProtocolOfGPSWS;
import com.fh.util.ToastUtils;
import com.nortavel.OpencvStitcher;
import com.task.UDPClientGPS;
import com.videooperate.activity.AlbumListActivity;
import com.videooperate.utils.VideoManager;
import com.dorrofen.dialog.DeleteDialog;
import com.dorrofen.dialog.SureDialog;
import com.dorrofen.widget.ManualView;
import com.dorrofen.widget.MyProgressBar;
import com.dorrofen.widget.RxMapView;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Hosts manual and GPS flight control. Every action is sent with the protocol chosen by
 * mApplication.PROTOCOL_PLANE, and it also handles camera, panorama, music and map waypoints.
 */
public class HisiGPSManualCtrlActivity extends AppCompatActivity implements SensorEventListener,IConstant,IActions,VideoManager.Callback
        {

    @Bind(R.id.con_layout_warn)RelativeLayout con_layout_warn;
    @Bind(R.id.gps_follow)ImageView gps_follow;
    @Bind(R.id.btn_navigeta_gps)ImageView btn_navigeta_gps;
    @Bind(R.id.btn_uploadmission_gps)ImageView btn_uploadmission_gps;
    @Bind(R.id.btn_deleteall_gps) ImageView btn_deleteall_gps;
    @Bind(R.id.btn_location_gps) ImageView btn_location_gps;
    private OpencvStitcher opencvStitcher;
    @Bind(R.id.gps_yun_up) ImageView gps_yun_up;
    @Bind(R.id.gps_yun_down) ImageView gps_yun_down;
    @Bind(R.id.text_distance) TextView text_distance;
    String[] panoPath;
    @Bind(R.id.con_palm_follow)ImageView palm_follow;
    @Bind(R.id.manualView) ManualView manualView;
    private boolean flyMode;
    @Bind(R.id.gps_views) Button gps_views;
    @Bind(R.id.con_music_select) ImageView con_music_select;
    @Bind(R.id.con_takeoff) ImageView con_takeoff;
    @Bind(R.id.con_land) ImageView con_land;
    @Bind(R.id.con_rthome) ImageView con_rthome;
    @Bind(R.id.con_lock) ImageView con_lock;
    @Bind(R.id.con_rockercon) ImageView con_rockercon;
    @Bind(R.id.con_menu) ImageView con_menu;
    @Bind(R.id.con_file) ImageView con_file;
    @Bind(R.id.text_gps_mode) TextView text_gps_mode;
    @Bind(R.id.con_panorama) ImageView con_panorama;
    private boolean isPanoMode;
    private final Handler mHandler;
    @Bind(R.id.con_return)ImageView con_return;
    @Bind(R.id.con_return_control)ImageView return_control;
    private MediaScannerConnection mMediaScannerConnection;
    @Bind(R.id.con_roll) ImageView rollView;
    @Bind(R.id.test_type)TextView test_type;
    @Bind(R.id.test_wave)TextView test_wave;
    @Bind(R.id.test_panomode)TextView testPanomode;
    @Bind(R.id.con_follow_gps_menu)LinearLayout follow_gps;
    @Bind(R.id.con_follow_gps)ImageView con_follow_gps;
    @Bind(R.id.con_body)ImageView con_body;
    @Bind(R.id.dl_offline) Button dl_offline;
    @Bind(R.id.waitting) TextView waitting;
    @Bind(R.id.waypoint_heigt) TextView waypoint_heigt;
    @Bind(R.id.waypoint_speed) TextView waypoint_speed;
    @Bind(R.id.waypoint_time) TextView waypoint_time;
    private MyProgressBar download_progress;
    RxMapView mMapView;
    public MainApplication mApplication ;
    private Protocol1 protocol1;
    private ProtocolOfGPS protocolGps;
    private ProtocolOfGPSWS protocolGps_WS;
    private ProtocolOfGPSF protocolGps_F;
    private ProtocolOfGPSH protocolGps_H;
    private ProtocolOfGPSD protocolGps_D;
    private UDPClientGPS clientGPS;
    private Handler sendHandler;
/******************GPS模块*********************/
    private boolean isFGpsVisiable;//GPS跟随菜单是否显示
    private boolean onLineHisiDV;//设备是否上线的标志
    private boolean isDraw;//是否已经画航线的标志
    private boolean isRoker;//摇杆布局是否显示的标志
    private boolean drawline; //绘制航线时禁用部分功能
    private boolean baiduFollowMode;//Navigation跟随模式
    private boolean arm;//上锁解锁默认状态
    private boolean isGpsSend;
    private boolean isGpsFollowBtn;
    private boolean isGpsFollow;
    private boolean isOnReturnHome;//Gps返航
    private Runnable rcRunnable;
    Runnable holdRunnable;
    Runnable downloadRunnable;
        /******************无人机状态修改*********************/
        private boolean isVr;
        /**
         * Recording is allowed until set otherwise. The music delete button checks this flag.
         */
        private boolean canRecord = true;
        private boolean isRecordPrepared;
        private boolean menuShow;
        private boolean mDetectionHand;
        private boolean mDetectionFace;
        private boolean followPalm;
        private boolean isTime;
        /**
         * 1 height, 2 speed, 0 hover time, as set by the waypoint buttons.
         */
        private int choosekButton;

        /**
         * panoType and panoWave each cycle through 0, 1 and 2 from the test buttons, and both go
         * to the stitcher.
         */
        int panoType, panoWave, catLength;
        float stitchScale;


    /**
     * Routes each control's click to its flight, camera, panorama, GPS mission or menu action.
     */
    @OnClick({2131230898, 2131230872, 2131230852, 2131231674, 2131230878, 2131230874, 2131230866, 2131230888,
            2131230859, 2131230828, 2131230873, 2131230877, 2131230769, 2131230896, 2131230892, 2131230875, 2131230846,
            2131230868, 2131231208, 2131230864, 2131230880, 2131230856, 2131230793, 2131230794, 2131230795, 2131230796,
            2131230807, 2131230803, 2131230798, 2131230797, 2131231069, 2131230952, 2131230777, 2131230986, 2131231318,
            2131231048, 2131231742, 2131231739, 2131231599, 2131231741, 2131231064, 2131231613, 2131231594, 2131231598,
            2131231071, 2131231073, 2131230884, 2131230861, 2131231577, 2131231578, 2131231574, 2131231575, 2131231576,
            2131231580, 2131231579})
    void onClick(View v) {
        SoundPoolUtil.getInstance(this).play(3);
        int id = v.getId();
        switch (id) {
            case R.id.con_rockercon:
                // The stick layout cannot open while a route is being drawn or on protocol 6.
                if (drawline){
                    ToastUtils.show(R.string.lineMode);
                    return;
                }else if (mApplication.PROTOCOL_PLANE == 6){
                    ToastUtils.show(R.string.nosupport_1080);
                    return;
                }
                SoundPoolUtil.getInstance(this).play(3);
                // Face detection is switched off only outside fly mode. Palm follow is switched
                // off in either mode, and the return button hides with each.
                if (mDetectionFace&&!flyMode) {
                    setMode(null);
                    return_control.setVisibility(View.GONE);
                }
                if (followPalm) {
                    setPalmFollow(null);
                    return_control.setVisibility(View.GONE);
                }
                // The stick layout toggles from its current visibility: visible means hide, hidden
                // means show.
                if (manualView.getVisibility()==View.VISIBLE){
                    isRoker = false;
                }else
                    isRoker = true;
                if (isRoker) {
                    // Removing before posting keeps at most one pending rcRunnable, so repeated
                    // taps restart the 500 ms delay instead of queueing extra runs.
                    sendHandler.removeCallbacks(rcRunnable);
                    sendHandler.postDelayed(rcRunnable, 500);
                    rokerOn();
                } else {
                   rokerOff();
                }
                break;
            case R.id.con_takeoff:
                takeoff(null);
                break;
            case R.id.con_land:
                land(null);
                break;
            case R.id.ptz:
                if (isVr) {
                    ToastUtils.show(R.string.VRMode);
                    return;
                }
                if(followPalm||mDetectionHand||mDetectionFace){
                    ToastUtils.show(R.string.dete_mode);
                    return;
                }
                showPtz();
                break;
            case R.id.con_video:
                takeVideo(null);
                break;
            case R.id.con_takephoto:
                takePhoto(null);
                break;
            case R.id.con_body:
                setMode(null);
                break;
            case R.id.con_panorama:
                startPanoPhoto();
                break;
            case R.id.face_follow:
                startFaceFollow();
                break;
            case R.id.body_follow:
                startBodyFollow();
                break;
            case R.id.palm_follow:
                startPalmFollow();
                break;
            case R.id.con_zhongli:
                setZhongli();
                break;
            case R.id.con_menu:
                // The menu toggles only in fly mode. Outside it, menuShow is forced false so the
                // next tap in fly mode opens the menu.
                if(flyMode){
                    SoundPoolUtil.getInstance(this).play(3);
                    menuShow = !menuShow;
                    if (menuShow) {
                        showMenu();
                    } else {
                       hideMenu();
                    }
                }else{
                    menuShow = false;
                }
                break;
            case R.id.con_rthome:
                // When no return-home is active, the command for the current protocol is sent.
                // Protocols 1 and 7 clear GPS functions and follow first, and protocol 3 clears
                // its popup functions. Any other protocol value sends nothing.
                if (!isOnReturnHome) {
                    if (mApplication.PROTOCOL_PLANE == 1) {
                        cancelGpsFunc(false);
                        cancelGpsFollow(false);
                        protocolGps.setGpsRth();
                        clientGPS.setStill(true);
                        clientGPS.setData(protocolGps.packageGpsSMessage(), 500);
                        mHandler.sendEmptyMessageDelayed(32, 1000);
                    } else if (mApplication.PROTOCOL_PLANE == 3) {
                        cancelPopFun();
                        cancelGpsFollow(false);
                        protocolGps_H.setRth();
                        clientGPS.setRockerData(protocolGps_H.packagingRocker());
                        mHandler.postDelayed(holdRunnable, 1000);
                    }else if (mApplication.PROTOCOL_PLANE == 4) {
                        cancelGpsFollow(false);
                        protocolGps_WS.rth(true);
                        mHandler.postDelayed(holdRunnable, 1000);
                    }else if (mApplication.PROTOCOL_PLANE == 6) {
                        protocolGps_D.setGpsRTH();
                        clientGPS.setData(protocolGps_D.getCData());
                        clientGPS.setStill(true);
                        mHandler.sendEmptyMessageDelayed(32, 502);
                    }else if (mApplication.PROTOCOL_PLANE == 7) {
                        cancelGpsFunc(false);
                        cancelGpsFollow(false);
                        protocolGps_F.setGpsRth();
                        clientGPS.setStill(true);
                        clientGPS.setData(protocolGps_F.packageGpsSMessage(), 500);
                        mHandler.sendEmptyMessageDelayed(32, 1000);
                    }
                } else {
                    if (mApplication.PROTOCOL_PLANE == 1) {
                        setGpsHold();
                    } else if (mApplication.PROTOCOL_PLANE == 3) {
                    }else if (mApplication.PROTOCOL_PLANE == 4) {
                        protocolGps_WS.rth(true);
                        mHandler.postDelayed(holdRunnable, 1000);
                    }
                }
                break;
            case R.id.con_file:
                // A single scanner connection is made on first use and reused on later taps.
                if (mMediaScannerConnection == null) {
                    mMediaScannerConnection = new MediaScannerConnection(getApplicationContext(), null);
                    mMediaScannerConnection.connect();
                }
                // The same DCIM path is scanned twice, once with the flag false and once with it
                // true, before the album opens.
                FileUtil.scanFile(mMediaScannerConnection, PathUtil.DCIM_PATH, false);
                FileUtil.scanFile(mMediaScannerConnection, PathUtil.DCIM_PATH, true);
                AlbumListActivity.start(HisiGPSManualCtrlActivity.this,true);
                break;
            case R.id.con_return_control:
                cancelVisionFunc();
                cancelMusicFunc();
                break;
            case R.id.gps_setting:
                showFuncDialog();
                break;
            case R.id.gps_views:
                toGpsView();
                break;
            case R.id.btn_navigeta_gps:
                //Navigation跟随模式
                baiduFollowMode = !baiduFollowMode;
                // The map's my-location mode follows the navigate toggle, and the icon shows its
                // state.
                if (baiduFollowMode) {
                    btn_navigeta_gps.setImageResource(R.drawable.btn_navigate_gps_pre);
                    mMapView.setMyLocationConfiguration(true);
                } else {
                    btn_navigeta_gps.setImageResource(R.drawable.btn_navigate_gps);
                    mMapView.setMyLocationConfiguration(false);
                }
                break;
            case R.id.gps_yun_up:
                if (mApplication.PROTOCOL_PLANE == 3) {
                    protocolGps_H.setPTZV(2);
                    // Clearing the pending holdRunnable before reposting means quick repeated taps
                    // send only one hold, 70 ms after the last tap.
                    mHandler.removeCallbacks(holdRunnable);
                    mHandler.postDelayed(holdRunnable, 70);
                }
                break;
            case R.id.gps_yun_down:
                if (mApplication.PROTOCOL_PLANE == 3) {
                    protocolGps_H.setPTZV(1);
                    mHandler.removeCallbacks(holdRunnable);
                    mHandler.postDelayed(holdRunnable, 70);
                }
                break;
            case R.id.con_follow_gps:
                // The follow menu stays closed while a route is drawn. Other GPS functions are
                // cancelled before the menu toggles.
                if (isDraw){
                    ToastUtils.show(R.string.gpsline_tip);
                    return;
                }
                cancelGpsFunc(true);
                isFGpsVisiable = !isFGpsVisiable;
                if (isFGpsVisiable){
                    follow_gps.setVisibility(View.VISIBLE);
                }else
                    follow_gps.setVisibility(View.GONE);
                break;
            case R.id.gps_follow:
                if(followPalm||mDetectionHand||mDetectionFace){
                    ToastUtils.show(R.string.dete_mode);
                    return;
                }
                // isGpsFollowBtn is set and hold is sent before isGpsFollow is toggled, so both
                // turning follow on and turning it off start from hold.
                isGpsFollowBtn = true;
                setGpsHold();
                isGpsFollow = !isGpsFollow;
                if (isGpsFollow) {
                    gps_follow.setImageResource(R.drawable.btn_follow_gps1_pre);
                    con_follow_gps.setImageResource(R.drawable.btn_follow_gps_pre);
                    protocolGps_WS.setFollowSend(true);
                    protocolGps_H.startFollowFly();
                    mHandler.postDelayed(holdRunnable, 1000);
                    hideFlyMode();
                } else {
                    gps_follow.setImageResource(R.drawable.btn_follow_gps1);
                    con_follow_gps.setImageResource(R.drawable.btn_follow_gps);
                    protocolGps_WS.setFollowSend(true);
                    protocolGps_H.cancelGpsFuncHuiYuan(true);
                    mHandler.postDelayed(holdRunnable, 1000);
                }
                break;
            case R.id.btn_deleteall_gps://清除所有航点
                // The map points are cleared on every tap. The clear-all command then goes out on
                // the protocol 6 client whatever the protocol.
                mMapView.deleteAllPoint();
                    protocolGps_D.setGpsDelAllWaypoint();
                    clientGPS.setData(protocolGps_D.getCData());
                    clientGPS.setStill(true);
                    mHandler.sendEmptyMessageDelayed(32, 300);
                break;
            case R.id.btn_delet_gps:
                // Other GPS functions are cancelled only when entering delete mode, not when
                // leaving it.
                if (!mMapView.isDeletPoint) {
                    cancelGpsFunc(true);
                }
                mMapView.isDeletPoint = !mMapView.isDeletPoint;
                break;
            case R.id.con_return:
                // Return-home, roll and lock all require a paired device. Without one they only
                // show the pairing hint.
                if(!onLineHisiDV){
                    ToastUtils.show(R.string.pair_txt);
                    return;
                }
                SoundPoolUtil.getInstance(this).play(3);
                protocol1.rth();
                con_return.setImageResource(R.mipmap.btn_return_home);
                // Removing first makes the 1000 ms hold delay start again from this tap.
                mHandler.removeCallbacks(holdRunnable);
                mHandler.postDelayed(holdRunnable, 1000);
                break;
            case R.id.con_roll:
            //翻转
                if(!onLineHisiDV){
                    ToastUtils.show(R.string.pair_txt);
                    return;
                }
                SoundPoolUtil.getInstance(this).play(3);
                protocol1.roll();
                rollView.setImageResource(R.mipmap.bg_roll_press);
                mHandler.postDelayed(holdRunnable, 1000);
                break;
            case R.id.btn_sendmission_gps:
                // 发送航线
                if (!mMapView.isDrawLine && !mMapView.isGpsSelf && !mMapView.isDrawPoint)
                    return;
                if (mApplication.PROTOCOL_PLANE == 1) {
                    cancelGpsFollow(false);
                    protocolGps.startFly();
                    clientGPS.setStill(true);
                    clientGPS.setData(protocolGps.packageGpsSMessage());
                    mHandler.sendEmptyMessageDelayed(32, 500);
                } else if (mApplication.PROTOCOL_PLANE == 3) {
                    //起飞 飞至第一个点
                    protocolGps_H.startPointFly();
                    mHandler.postDelayed(holdRunnable, 1000);
                } else if (mApplication.PROTOCOL_PLANE == 6) {
                    //继续或暂停航线飞行
                    if (isGpsSend) {
                        isGpsSend = false;
                        protocolGps_D.setGpsGo();
                        clientGPS.setData(protocolGps_D.getCData());
                        clientGPS.setStill(true);
                        mHandler.sendEmptyMessageDelayed(32, 500);
                    } else {
                        isGpsSend = true;
                        protocolGps_D.setGpsPause();
                        clientGPS.setData(protocolGps_D.getCData());
                        clientGPS.setStill(true);
                        mHandler.sendEmptyMessageDelayed(32, 500);
                    }
                } else if (mApplication.PROTOCOL_PLANE == 7) {
                    cancelGpsFollow(false);
                    clientGPS.setStill(true);
                    clientGPS.setData(protocolGps_F.packageGpsSMessage());
                    mHandler.sendEmptyMessageDelayed(32, 500);
                }
                break;
            case R.id.btn_uploadmission_gps://上传航线
                boolean point = false;//判断是否画了航线或者航点
                if (mMapView.isDrawLine | mMapView.isGpsSelf | mMapView.isDrawPoint)
                    point = true;
                // The two-point self route wins over any line or point drawing when both flags are
                // set.
                if (mMapView.isGpsSelf) {
                    //只绘制两点
                    sendSelf();
                } else{
                    //绘制航线
                    sendPoints();
                }
                break;
            case R.id.btn_location_gps:
                //返回当前位置
                mMapView.animateMapStatus(true);
                break;
            case R.id.con_lock:
                if(!onLineHisiDV){
                    ToastUtils.show(R.string.pair_txt);
                    return;
                }
                SureDialog deleteDialog = new SureDialog(this,
                        new DeleteDialog.DeleteDialogListener() {
                            @Override
                            public void on_delete_dialog_listener(boolean cancel,
                                                                  boolean sure, boolean unlock, int position) {
                                // With no client, the dialog returns before touching arm, so the
                                // lock state and icon stay unchanged.
                                if (clientGPS == null)
                                    return;
                                if (unlock) {
                                    // arm flips before any packet is built, so each branch below
                                    // sends the state the user just chose. The dialog title was
                                    // picked from the old value when the dialog was built.
                                    arm = !arm;
                                    protocol1.setLock(arm);
                                    if (arm) {
                                        if (mApplication.PROTOCOL_PLANE == 1) {
                                            protocolGps.setGpsUnlock();
                                            clientGPS.setData(protocolGps.packageGpsSMessage());
                                            mHandler.sendEmptyMessageDelayed(32, 300);
                                        } else if (mApplication.PROTOCOL_PLANE == 3) {
                                            protocolGps_H.setLockOn();
                                            clientGPS.setData(protocolGps_H.packagingRocker());
                                            mHandler.postDelayed(holdRunnable, 500);
                                            mHandler.sendEmptyMessageDelayed(32, 1001);
                                        }else if(mApplication.PROTOCOL_PLANE == 4){
                                            protocolGps_WS.setGpsLock();
                                            mHandler.postDelayed(holdRunnable, 1000);
                                        }else if (mApplication.PROTOCOL_PLANE == 6){
                                            protocolGps_D.setGpsUnlock();
                                            clientGPS.setData(protocolGps_D.getCData());
                                            clientGPS.setStill(true);
                                        }else if (mApplication.PROTOCOL_PLANE == 7){
                                            protocolGps_F.setGpsUnlock();
                                            clientGPS.setData(protocolGps_F.packageGpsSMessage());
                                            mHandler.sendEmptyMessageDelayed(32, 300);
                                        }
                                        con_lock.setImageDrawable(getResources().getDrawable(R.drawable.btn_unlock_gps));
                                    } else {
                                        // Follow and other GPS functions are cancelled before the
                                        // lock packet is sent.
                                        cancelGpsFollow(false);
                                        cancelGpsFunc(false);
                                        if (mApplication.PROTOCOL_PLANE == 1) {
                                            protocolGps.setGpsLock();
                                            clientGPS.setData(protocolGps.packageGpsSMessage());
                                            mHandler.sendEmptyMessageDelayed(32, 300);
                                        } else if (mApplication.PROTOCOL_PLANE == 3) {
                                            protocolGps_H.setLockOn();
                                            clientGPS.setData(protocolGps_H.packagingRocker());
                                            mHandler.postDelayed(holdRunnable, 500);
                                            mHandler.sendEmptyMessageDelayed(32, 1001);
                                        }else if(mApplication.PROTOCOL_PLANE == 4){
                                            protocolGps_WS.setGpsLock();
                                            mHandler.postDelayed(holdRunnable, 1000);
                                        }else if (mApplication.PROTOCOL_PLANE == 6){
                                            protocolGps_D.setGpsUnlock();
                                            clientGPS.setData(protocolGps_D.getCData());
                                            clientGPS.setStill(true);
                                        }else if (mApplication.PROTOCOL_PLANE == 7){
                                            protocolGps_F.setGpsLock();
                                            clientGPS.setData(protocolGps_F.packageGpsSMessage());
                                            mHandler.sendEmptyMessageDelayed(32, 300);
                                        }
                                        con_lock.setImageDrawable(getResources().getDrawable(R.drawable.btn_lock_gps));
                                    }
                                }
                            }

                        }, 0);
                // The title reads arm at tap time: an armed craft asks to lock, a locked one asks
                // to unlock.
                if (arm) {
                    deleteDialog.setTitle(mApplication
                            .getString(R.string.gps_lock));
                } else {
                    deleteDialog.setTitle(mApplication
                            .getString(R.string.gps_unlock));
                }
                deleteDialog.setBackground(false);
                deleteDialog.show();
                break;
            case R.id.con_layout_warn:
                con_layout_warn.setVisibility(View.GONE);
                break;
            case R.id.btn_draw_gps://画航点航线
                toDrawPoint();
                break;
            case R.id.btn_edit_gps://圈选画航线
                toDrawPoints();
                break;
            case R.id.con_music_select:
            case R.id.tv_music_name:
                selsectMusic(null);
                break;
            case R.id.iv_music_del:
                if(canRecord){
                    showOrHideSelectedMuisc(false);
                }
                break;
            case R.id.back_gps:
                //返回
                SoundPoolUtil.getInstance(this).play(3);
                // While recording is prepared, back stops recording, closes the stream and defers
                // the rest to message 11 a second later instead of finishing now.
                if(isRecordPrepared){
                    takeVideo(null);
                    closeRTS();
                    mHandler.sendEmptyMessageDelayed(11, 1000);
                    return;
                }else if (waitting.getVisibility() == View.VISIBLE) {
                    ToastUtils.show(R.string.wait_process);
                    return;
                }
                finish();
                break;
            case R.id.waypoint_heigt://修改高度
                // choosekButton picks the field the edit dialog changes: 1 height, 2 speed, 0
                // hover time. isTime marks the hover time case.
                choosekButton = 1;
                isTime = false;
                showEditDialog();//打开修改dialog
                break;
            case R.id.waypoint_speed://修改速度
                choosekButton = 2;
                showEditDialog();//打开修改dialog
                break;
            case R.id.waypoint_time://修改悬停时间
                choosekButton = 0;
                isTime = true;
                showEditDialog();//打开修改dialog
                break;
            case R.id.test_type:
                // panoType cycles 0, 1, 2, 0. Any other value stays unchanged and is shown as is.
                if(panoType == 0) {
                    panoType = 1;
                }else if (panoType == 1) {
                    panoType = 2;
                }else if (panoType == 2){
                    panoType = 0;
                }
                test_type.setText("type:"+  panoType);
                break;
            case R.id.test_wave:
                // panoWave cycles 0, 1, 2, 0, the same way as panoType.
                if(panoWave == 0) {
                    panoWave = 1;
                }else if (panoWave == 1) {
                    panoWave = 2;
                }else if (panoWave == 2){
                    panoWave = 0;
                }
                test_wave.setText("Wave:" + panoWave);
                break;
            case R.id.test_panomode:
                if(isPanoMode){
                    isPanoMode = false;
                }else {isPanoMode = true;}
                testPanomode.setText("" + isPanoMode);
                break;
            case R.id.test_p0:
            case R.id.test_p1:
            case R.id.test_p2:
                getEditDialog(v);
                break;
            case R.id.test_pano:
                //合成图片
                mHandler.removeMessages(35);
                //拍全景照片进度条
                mHandler.sendEmptyMessage(18);
                // One stitcher is created on first use and kept for later runs.
                if(opencvStitcher == null) {
                    opencvStitcher = new OpencvStitcher();
                }
                // Decoding and stitching run off the UI thread. Progress shows through message 18
                // before start and ends with message 17 on both outcomes.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = null;
                        File directory = new File(PathUtil.CACHE_PATH);
                        // All stitching and the closing message 17 happen only when CACHE_PATH is
                        // a directory. Otherwise the thread ends without posting anything.
                        if (directory.isDirectory()) {
                            String[] fileName = directory.list();
                            // directory.list() gives no fixed order, so names are sorted
                            // ascending. This makes the stitch order follow the file names, and
                            // the same cache contents always give the same input sequence.
                            Arrays.sort(fileName, new Comparator<String>() {
                                @Override
                                public int compare(String lhs, String rhs) {
                                    return lhs.compareTo(rhs);
                                }
                            });
                            // panoPath gets one slot per entry in the cache directory, so every
                            // file there becomes stitching input.
                            panoPath = new String[fileName.length];
                            for (int i = 0; i < fileName.length; i++) {

                                panoPath[i] = new File(directory, fileName[i]).getAbsolutePath();
                                Dbug.i("全景", "MergePicture-图片路径: " + panoPath[i]);
                                // In pano mode, each decoded image goes to the stitcher as it is
                                // read, and finishing needs no path list. In the other mode,
                                // nothing is fed in the loop and the whole panoPath array goes to
                                // finishStitcher.
                                if (isPanoMode) {
                                    opencvStitcher.setImage(BitmapFactory.decodeFile(panoPath[i]),stitchScale);
                                }
                            }
                            String name = AppUtils.getQJPhotoName();
                            String path = PathUtil.DCIM_PATH + File.separator + name;
                            Dbug.i("全景", "MergePicture-拍照保存路径: " + path);
                            if (isPanoMode){
                                bitmap = opencvStitcher.finishStitcher(getApplicationContext(),path,name,panoType,panoWave,catLength);
                            }else {
                                bitmap = opencvStitcher.finishStitcher(getApplicationContext(),panoPath,panoType,panoWave,catLength,stitchScale,0.0F,0.0F,path,name);
                            }
                            // A null bitmap means stitching failed. The failure UI changes are
                            // posted to mHandler because this code runs on the worker thread.
                            if (bitmap != null) {
                                Dbug.i("全景", "MergePicture-拍照保存成功: ");
                                ToastUtils.show("全景拍照保存成功", HisiGPSManualCtrlActivity.this);
                                FileUtil.notifyUpdate(HisiGPSManualCtrlActivity.this, new File(path), "image/jpeg");
                                // The bitmap is recycled only after the file is saved and the
                                // gallery notified. Nothing later in this method reads it.
                                panoPath = null;
                                bitmap.recycle();


                            } else {
                                Dbug.i("全景", "MergePicture-拍照合成失败: " + bitmap);
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.show("合成失败");
                                        mHandler.removeCallbacks(downloadRunnable);
                                        download_progress.setVisibility(View.GONE);
                                        waitting.setVisibility(View.GONE);
                                    }
                                });
                                panoPath = null;
                            }
                            mHandler.sendEmptyMessage(17);
                        }
                    }
                }).start();
                break;
            case R.id.text_gps_mode:
                // The GPS mode dialog does not open on protocol 6.
                if (mApplication.PROTOCOL_PLANE == 6)
                    return;
                showGpsMDialog();
                break;
            case R.id.dl_offline:
                startActivity(new Intent(this,OfflineActivity.class));
                break;
            case R.id.text_altitude_h:
                // On protocol 6, this telemetry label also works as a button that clears all
                // waypoints on the craft.
                if (mApplication.PROTOCOL_PLANE == 6) {
                    protocolGps_D.setGpsDelAllWaypoint();
                    clientGPS.setData(protocolGps_D.getCData());
                    clientGPS.setStill(true);
                    mHandler.sendEmptyMessageDelayed(32, 300);
                }
                break;
            case R.id.text_velocity_v:
                // On protocol 6, a tap sets home to the map's current WGS84 position.
                if (mApplication.PROTOCOL_PLANE == 6) {
                    GpsUtil.LocateInfo info = mMapView.getCurrentWGS84();
                    // Degrees become integer units of 1e-7 degree, truncated toward zero. For
                    // example, 22.5431234 becomes 225431234. Longitude reaches at most
                    // 1,800,000,000, so both values fit in an int.
                    int latitude = (int) (info.getLatitude()*10000000);
                    int longitude = (int) (info.getLongitude()*10000000);
                    protocolGps_D.setGpsHome(longitude, latitude);
                    clientGPS.setData(protocolGps_D.getCData());
                    clientGPS.setStill(true);
                    mHandler.sendEmptyMessageDelayed(32, 300);
                }
                break;
            case R.id.text_distance:
                // On protocol 6, a tap sends the settings recovery command.
                if (mApplication.PROTOCOL_PLANE == 6) {
                    protocolGps_D.recoverSetting();
                    clientGPS.setData(protocolGps_D.getCData());
                    clientGPS.setStill(true);
                    mHandler.sendEmptyMessageDelayed(32, 300);
                    Dbug.i("慧源", BufChangeHex.toHex(protocolGps_H.packageGpsSMessage()) + "");
                }
                break;
            case R.id.con_pip_gps:
                break;
        }
    }
}
