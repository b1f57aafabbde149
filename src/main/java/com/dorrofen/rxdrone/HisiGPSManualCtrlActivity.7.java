package com.dorrofen.rxdrone;

import android.content.BroadcastReceiver;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;
import com.Util.SoundPoolUtil;
import com.fh.hdutil.IActions;
import com.fh.hdutil.IConstant;
import com.fh.util.Dbug;
import com.fh.util.Protocol1;
import com.fh.util.ProtocolOfGPS;
import com.fh.util.ProtocolOfGPSD;
import com.fh.util.ProtocolOfGPSF;
import com.fh.util.ProtocolOfGPSH;
import com.fh.util.ProtocolOfGPSWS;
import com.fh.util.ToastUtils;
import com.hisilicon.cameralib.utils.GlobalData;
import com.martin.ads.vrlib.constant.PanoMode;
import com.task.MediaTask;
import com.task.UDPClientGPS;
import com.task.VideoCapture;
import com.videooperate.utils.VideoManager;
import com.dorrofen.bean.FileInfo;
import com.dorrofen.dialog.EditDialog;
import com.dorrofen.dialog.SliderDialog;
import com.dorrofen.widget.IjkVideoView;
import com.dorrofen.widget.ManualView;
import com.dorrofen.widget.MotionView;
import com.dorrofen.widget.MyProgressBar;
import com.dorrofen.widget.Nv21ToBitmap;
import com.dorrofen.widget.RectView;
import com.dorrofen.widget.RxMapView;
import com.yang.camera.TouchRenderHelper;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public class HisiGPSManualCtrlActivity extends AppCompatActivity implements SensorEventListener, IConstant, IActions,
        VideoManager.Callback {

    //是否连上 dv
    private boolean onLineHisiDV;

    @Bind(R.id.hd_ac)
    RelativeLayout hd_ac;   //整个活动的背景
    @Bind(R.id.con_takeoff)
    ImageView con_takeoff;  //控制起飞
    @Bind(R.id.con_land)
    ImageView con_land;     //控制降落
    @Bind(R.id.body_follow)
    ImageView body_followgps;   //人体跟随
    @Bind(R.id.face_follow)
    ImageView face_followgps;   //面部跟随
    @Bind(R.id.con_follow_gps)
    ImageView con_follow_gps;   //gps手势跟随
    @Bind(R.id.con_palm_follow)
    ImageView palm_follow;      //palm控制的跟随
    @Bind(R.id.palm_follow)
    ImageView palm_followgps;   //palm跟随二级菜单
    @Bind(R.id.con_palm)
    ImageView open_palmVideo;   //开启关闭手掌视频
    @Bind(R.id.tv_music_name)
    TextView tvMusicName;       //显示歌曲名字
    @Bind(R.id.con_music_select)
    ImageView con_music_select; //歌曲切换
    @Bind(R.id.manualView)
    ManualView manualView;      //画线
    @Bind(R.id.con_drawline)
    ImageView con_drawline;     //启动画线功能
    @Bind(R.id.ptz_layout)
    RelativeLayout ptz_layout;  //ptz二级菜单
    public MainApplication mApplication;
    private long mExitTime;
    RxMapView mMapView;
    @Bind(R.id.motionView)
    MotionView motionView;      //传感器控制
    @Bind(R.id.waitting)
    TextView waitting;          //录像等待控件
    private VideoCapture mVideoCapture;
    public IjkVideoView mStreamView1;
    private UDPClientGPS clientGPS;
    private MediaTask photoTask;
    private List<FileInfo> selectedList;
    SliderDialog sliderDialogTakeoff;
    private final BroadcastReceiver mReceiver;
    private final Handler mHandler;
    Runnable downloadRunnable;
    private Runnable thumRunnable;

    /**
     * 识别框
     */
    private RectView mRectView;
    private boolean candete; //可以识别
    /**
     * 绘图的bitmap
     */
    private Bitmap mDeteBitmap;
    private Bitmap bmp;

    private ExecutorService faceBodyThreadExecutor;//进行人脸、人体检测的线程池
    private Timer timer;

    private int dete_model;  //识别模式 人脸或者人体
    private String colorG;
    private boolean arm;//飞机是否解锁
    /**
     * 是否drawline
     */
    private boolean drawline;

    /***********数据协议***********/
    private Protocol1 protocol1;
    private ProtocolOfGPS protocolGps;
    private ProtocolOfGPSF protocolGps_F;
    private ProtocolOfGPSH protocolGps_H;
    private ProtocolOfGPSWS protocolGps_WS;
    private ProtocolOfGPSD protocolGps_D;

    public double latitudePlanePlace; //定位飞机的经纬度
    public double longitudePlanePlace;

    private Handler sendHandler;  //HandlerThread
    private HandlerThread sendThread;
    private Handler workHandler;
    private Handler rcHandler;
    private Handler mBackgroundHandler;
    private boolean isRecording;
    private boolean isRecordPrepared;

    private MyProgressBar download_progress;

    /**
     * Code of the function currently holding the drone (9 for palm follow, 10 and 11 are cleared
     * by the no-head and palm-video toggles, -1 for none). Each feature resets it to -1 only while
     * it still holds its own code, so switching one feature off never clears another feature's
     * state.
     */
    private int gpsFuncNUm;//状态甄别

    /*******飞行状态******/
    Runnable holdRunnable;
    //广播是否已注册
    boolean isRegistered;

    private boolean mDetectionHand;
    private boolean mDetectionFace;
    private boolean isVr;
    private boolean menuShow;
    private boolean flyMode;
    private boolean isFix;
    private boolean isRoker;
    private boolean isRotate;
    private boolean isShowPtz;
    private boolean isMapBig;

    public String getCurSysDate() {
        // Timestamp pattern of 15 characters: 8 date digits, an underscore and 6 time digits,
        // which sort in time order.
        return new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Dbug.i("HisiGPSManualCtrlActivity", "onconfiguration");
    }

    @Override
    public void onBackPressed() {
        Dbug.i("HisiGPSManualCtrlActivity", "onBackPressed");
        // Back must be pressed twice within 2000 ms to leave. mExitTime starts at 0, so the first
        // press always shows the hint and only records the time.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            ToastUtils.show((String) getText(R.string.id_doubleClickToExit));
            mExitTime = System.currentTimeMillis();
        } else {
            // The live stream is closed before the activity finishes.
            closeRTS();
            super.onBackPressed();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mMapView.onStop();

    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
        workHandler.sendEmptyMessage(19);
        if (isRecording || isRecordPrepared) {
            stopLocalRecording();
            waitting.setVisibility(View.GONE);
        }
        if (!flyMode) {  //关闭飞行模式
            // setMode(null) is sent only when flyMode is off.
            setMode(null);
        }
        // 关闭实时流
        closeRTS();
        if (mVideoCapture != null) {
            mVideoCapture.destroy();
            mVideoCapture = null;
        }
        //关闭gpsfollow
        protocol1.setFollow(false);
        //重置开启关闭相关视频 及识别人脸 手掌的boolean值
        open_palmVideo.setImageResource(R.drawable.bg_palm1);
        mDetectionFace = false;
        mDetectionHand = false;
        followPalm = false;
        palmVideo = false;
        palm_follow.setImageResource(R.drawable.btn_palm_follow);//重置成默认状态
        // 关闭读像素
        if (mStreamView1.getVideoTextureRenderer() != null) {
            mStreamView1.getVideoTextureRenderer().setReadPixels(false);
        }
        drawline = false;
        manualView.setRight(drawline);
        manualView.setDrawLineEnable(drawline);
        con_drawline.setImageResource(R.drawable.bg_trail);
        // The media task is stopped, its selection cleared, then released and its thread ended
        // before the reference is dropped.
        if (photoTask != null) {
            photoTask.tryToStopTask();
            if (selectedList != null) {
                selectedList.clear();
            }
            photoTask.release();
            photoTask.interrupt();
            photoTask.quit();
            photoTask = null;
        }
        mHandler.removeCallbacks(downloadRunnable);
        download_progress.setVisibility(View.GONE);
        // Any pending thumbnail task is removed before posting again, so at most one copy runs.
        if (bmp != null && !bmp.isRecycled()) {
            mHandler.removeCallbacks(thumRunnable);
            mHandler.post(thumRunnable);
        }
        // The timer is cancelled and dropped here, so it must be non-null each time onPause runs.
        timer.cancel();
        timer = null;
    }

    @Override
    protected void onDestroy() {
        closeGpsUdp();
        Nv21ToBitmap.getInstance().release();
        Nv21ToBitmap.releaseNv21ToBitmap();
        // The last known aircraft position is stored before the map view is destroyed.
        setPlanePlace(latitudePlanePlace, longitudePlanePlace);
        mMapView.onDestroy();
        mMapView = null;
        if (mVideoCapture != null) {
            mVideoCapture.destroy();
            mVideoCapture = null;
        }
        if (motionView != null) {
            motionView.finishSensor();
        }

        releasePlayer();

        if (faceBodyThreadExecutor != null) {
            try {
                faceBodyThreadExecutor.shutdown();
                // Running detection tasks get up to 500 ms to finish before they are interrupted.
                if (!faceBodyThreadExecutor.awaitTermination(500, TimeUnit.MILLISECONDS)) {
                    faceBodyThreadExecutor.shutdownNow();
                }
            } catch (InterruptedException e) {
            }
        }

        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
            bmp = null;
        }
        if (mDeteBitmap != null) {
            mDeteBitmap.recycle();
            mDeteBitmap = null;
        }
        //移除所有已出队的消息
        if (sendHandler != null) {
            // Queued sends are dropped before the send thread's looper quits, so nothing is
            // delivered after teardown.
            sendHandler.removeCallbacksAndMessages(null);
        }
        if (rcHandler != null) {
            rcHandler.removeCallbacksAndMessages(null);
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        if (workHandler != null) {
            workHandler.removeCallbacksAndMessages(null);
            workHandler = null;
        }
        if (isRegistered) {
            unregisterReceiver(mReceiver);
            isRegistered = false;
        }
        // Unregistering the camera client runs on its own thread, so onDestroy does not wait for
        // it.
        new Thread() {
            public void run() {
                GlobalData.CAMERA_DEVICE.unregisterClient();
            }
        }.start();

        sendThread.getLooper().quit();
        sendThread.quit();

        mBackgroundHandler.removeCallbacksAndMessages(null);

        // The camera work state is marked stopped before the framework teardown.
        GlobalData.CAMERA_DEVICE.workState = "STATEMNG_STOP";
        super.onDestroy();
        Dbug.i("HisiGPSManualCtrlActivity", "HD onDestroy");
    }

    /**********************************摄像机控制*****************************************************/

    void vr(View v) {
        if (!onLineHisiDV) {
            ToastUtils.show(R.string.pair_txt);
            return;
        }
        if (isFix) {
            ToastUtils.show(R.string.pipNotHbf);
            return;
        }
        SoundPoolUtil.getInstance(this).play(3);
        //互斥开启其他功能
        cancelVisionFunc();
        if (isMapBig) {
            return;
        }

        if (isRotate) {
            // Rotation is undone before changing the panorama display mode.
            setRotate();
        }
        TouchRenderHelper mTouchRenderHelper = mStreamView1.getVideoTextureRenderer().getTouchRenderHelper();
        if (mTouchRenderHelper == null) {
            return;
        } else {
            // Toggles between dual-screen (VR) and single-screen, and isVr follows the new mode.
            if (mTouchRenderHelper.getPanoDisPlayMode() == PanoMode.DUAL_SCREEN) {
                mTouchRenderHelper.setPanoDisPlayMode(PanoMode.SINGLE_SCREEN);
                isVr = false;
            } else {
                mTouchRenderHelper.setPanoDisPlayMode(PanoMode.DUAL_SCREEN);
                isVr = true;
            }
        }
    }

    @OnClick(R.id.con_follow)
    void chooseMode(View v) {
        if (!onLineHisiDV) {
            ToastUtils.show(R.string.pair_txt);
            return;
        }
        SoundPoolUtil.getInstance(this).play(3);
        // A stream size of 1920 does not support vision-based follow.
        if (mApplication.STREAM_SIZE == 1920) {
            ToastUtils.show(R.string.nosupport);
            return;
        }
        if (isFix) {
            ToastUtils.show(R.string.pipNotHbf);
            return;
        }
        // This flag is toggled on its own and is not derived from dete_model, so the two are kept
        // in step only by always changing together here.
        followFaceMode = !followFaceMode;
        mDetectionHand = false;//关闭手势识别
        // Any value other than 2, including the initial 0, switches to body mode (2), so the first
        // press selects body detection and each later press alternates between 1 and 2.
        if (dete_model == 2) {
            dete_model = 1;//人脸
            face_followgps.setImageResource(R.drawable.bg_face_pre);
            body_followgps.setImageResource(R.drawable.bg_body);
            initOpencvMode(1);
        } else {
            dete_model = 2;//人体
            initOpencvMode(2);
            face_followgps.setImageResource(R.drawable.bg_face);
            body_followgps.setImageResource(R.drawable.bg_body_pre);
        }

        colorG = "R";
        // colorG is set to "R" now and set again after 500 ms on rcHandler.
        rcHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                colorG = "R";
            }
        }, 500);
    }

    /***********************************************识别跟随*****************************************/
    //用于判断是否 在 手势控制模块
    private boolean palmVideo;
    private boolean followPalm;

    @OnClick(R.id.con_palm)
    void openPalmVideo(View v) {
        if (!onLineHisiDV) {
            ToastUtils.show(R.string.pair_txt);
            return;
        }
        SoundPoolUtil.getInstance(this).play(3);
        if (mApplication.STREAM_SIZE == 1920) {
            ToastUtils.show(R.string.nosupport);
            return;
        }
        if (isFix) {
            ToastUtils.show(R.string.pipNotHbf);
            return;
        }
        // 后置摄像头不支持
        if (mApplication.getDeviceSettingInfo().getCameraType() == 2) {
            ToastUtils.show(R.string.isrear);
            return;
        }
        palmVideo = !palmVideo;
        //手掌控制之后 二级菜单恢复
        palm_follow.setImageResource(R.drawable.bg_palm);
        // Opening or closing palm video always drops palm follow and resets its menu icon.
        followPalm = false;
        if (palmVideo) {    //开启
            candete = true;
            mRectView.setLines(true);
            open_palmVideo.setImageResource(R.drawable.bg_palm1_press);
            //设置显示分割线
            mRectView.setVisibility(View.VISIBLE);
            if (!mDetectionHand) {
                startDetectionHand();
            }
        } else {  //关闭
            mRectView.setVisibility(View.GONE);
            open_palmVideo.setImageResource(R.drawable.bg_palm1);
            mDetectionHand = false;
            // 关闭读像素
            if (mStreamView1.getVideoTextureRenderer() != null) {
                mStreamView1.getVideoTextureRenderer().setReadPixels(false);
            }
            if (gpsFuncNUm == 11) {
                gpsFuncNUm = -1;
            }
        }

    }

    /////////////////////////////////////////////////手势跟随*******************************/
    @OnClick(R.id.con_palm_follow)
    void setPalmFollow(View view) {
        if (!onLineHisiDV) {
            ToastUtils.show(R.string.pair_txt);
            return;
        }
        SoundPoolUtil.getInstance(this).play(3);
        if (mApplication.STREAM_SIZE == 1920) {
            ToastUtils.show(R.string.nosupport);
            return;
        }
        if (drawline) {
            ToastUtils.show(R.string.huaxian);
            return;
        }
        if (isFix) {
            ToastUtils.show(R.string.pipNotHbf);
            return;
        }
        if (isVr) {
            ToastUtils.show(R.string.VRMode);
            return;
        }
        if (mApplication.getDeviceSettingInfo().getCameraType() == 2) {
            ToastUtils.show(R.string.isrear);
            return;
        }
        //互斥作用 关闭gps跟随
        cancelGpsFollow(true);
        //改变手势控制视频的状态
        open_palmVideo.setImageResource(R.drawable.bg_palm1);
        palmVideo = false;
        // 高级设置页隐藏
        hideFlyMode();

        boolean isRockerEnable = isRoker;
        followPalm = !followPalm;
        if (followPalm) {    //开启手势跟随
            protocol1.setPalmFollow(true);
            con_follow_gps.setImageResource(R.drawable.btn_follow_gps_pre);
            mRectView.setLines(false);
            palm_follow.setImageResource(R.drawable.btn_palm_follow_pre);//跟随（二级菜单状态变化）
            palm_followgps.setImageResource(R.drawable.btn_palm_follow_pre);
            mRectView.setVisibility(View.VISIBLE);
            if (!mDetectionHand) {
                startDetectionHand();
            }
            resetRS();
            //收起云台摇杆
            if (isShowPtz) {
                // The gimbal joystick panel is collapsed when palm follow starts.
                showPtz();
            }
            gpsFuncNUm = 9;
        } else {
            protocol1.setPalmFollow(false);
            con_follow_gps.setImageResource(R.drawable.btn_follow_gps);
            mRectView.setVisibility(View.GONE);
            palm_follow.setImageResource(R.drawable.btn_palm_follow);
            palm_followgps.setImageResource(R.drawable.btn_palm_follow);
            mDetectionHand = false;
            if (mStreamView1.getVideoTextureRenderer() != null) {
                mStreamView1.getVideoTextureRenderer().setReadPixels(false);
            }
            if (gpsFuncNUm == 9) {
                gpsFuncNUm = -1;
            }
        }
    }



    /*************************************************无头模式控制**************************************/
    private boolean nohead;   //是否进入无头模式

    void onHead(View view) {
        if (!onLineHisiDV) {
            ToastUtils.show(R.string.pair_txt);
            return;
        }
        SoundPoolUtil.getInstance(this).play(3);
        nohead = !nohead;
        Dbug.i("HisiGPSManualCtrlActivity", "nohead=" + nohead);
        if (nohead) {
            protocolGps.setHeadness(nohead);
            protocol1.noHead(nohead);
        } else {
            protocolGps.setHeadness(nohead);
            protocol1.noHead(nohead);
            if (gpsFuncNUm == 10) {
                gpsFuncNUm = -1;
            }
        }
        //判断飞行器协议
        if (mApplication.PROTOCOL_PLANE == 1) {
            clientGPS.setData(protocolGps.packageGpsSMessage());
            // Protocol 1 sends a single packaged GPS message held still, then message 32 after 500
            // ms. Removing a pending 32 first means rapid taps push the single delayed message
            // back instead of queuing several.
            clientGPS.setStill(true);
            mHandler.removeMessages(32);
            mHandler.sendEmptyMessageDelayed(32, 500);
        } else if (mApplication.PROTOCOL_PLANE == 7) {
            //飞行器F的控制协议
            protocolGps_F.setHeadness(this.nohead);
            clientGPS.setData(protocolGps_F.packageGpsSMessage());
            clientGPS.setStill(true);
            // Protocol 7 uses a shorter 300 ms delay and does not remove an earlier pending 32.
            mHandler.sendEmptyMessageDelayed(32, 300);
        } else {
            protocolGps_H.setNoHead(nohead);
            protocolGps_WS.noHead(true);
            protocolGps_D.setGpsMode(2);
            //延迟发送
            mHandler.postDelayed(holdRunnable, 1000);
        }
    }

    /*****************************************音乐模式控制**************************************************/

    /**
     * 显示或者关闭音乐模式
     *
     * @param isShow true 显示，false 关闭
     */
    private void visibleMusic(final boolean isShow) {
        if (isShow) {
            // The black background is used only while the camera is connected.
            if (onLineHisiDV) {
                hd_ac.setBackgroundResource(R.mipmap.background_black);
            }
            tvMusicName.setVisibility(View.VISIBLE);
            // 隐藏摇杆
            ptz_layout.setVisibility(View.INVISIBLE);
        } else {
            // 恢复背景颜色
            hd_ac.setBackgroundResource(R.mipmap.background_ctrl);
            // 起飞 或 降落
            if (canLand) {
                con_land.setVisibility(View.VISIBLE);
                con_takeoff.setVisibility(View.GONE);
            } else {
                con_land.setVisibility(View.GONE);
                con_takeoff.setVisibility(View.VISIBLE);

            }
            // 音乐切歌
            con_music_select.setVisibility(View.GONE);
            // 音乐名字
            tvMusicName.setVisibility(View.GONE);
            boolean isMenuShow = menuShow;
        }
    }

    boolean canLand;


    private boolean followFaceMode;    //人脸跟随还是人体跟随


    void takeoff(View v) {
        if (!onLineHisiDV) {
            ToastUtils.show(R.string.pair_txt);
            return;
        }
        // Take-off is refused until the aircraft reports itself unlocked.
        if (!arm) {
            ToastUtils.show("Locked");
            return;
        }
        // The dialog is built once and reused. Its title and texts are set again on every show.
        if (sliderDialogTakeoff == null) {
            sliderDialogTakeoff = new SliderDialog(this, new EditDialog.OnclickListener() {

                @Override
                public void onYesClick(String message) {
                    SoundPoolUtil.getInstance(HisiGPSManualCtrlActivity.this).play(3);
                    // canLand is set before the protocol dispatch, so the land button shows even
                    // if the plane protocol matches no branch. Protocols 3 and 4 only set flags,
                    // while 1, 6 and 7 also push a held message and schedule message 32 (1000,
                    // 1000 and 500 ms).
                    canLand = true;
                    if (mApplication.PROTOCOL_PLANE == 1) {
                        protocolGps.setGpsTakeoff();
                        clientGPS.setStill(true);
                        clientGPS.setData(protocolGps.packageGpsSMessage());
                        mHandler.sendEmptyMessageDelayed(32, 1000);
                    } else if (mApplication.PROTOCOL_PLANE == 3) {
                        protocolGps_H.setTakeoff();
                    } else if (mApplication.PROTOCOL_PLANE == 4) {
                        protocolGps_WS.setOneKeyFly(true);
                    } else if (mApplication.PROTOCOL_PLANE == 6) {
                        protocolGps_D.setGpsTakeOff();
                        clientGPS.setData(protocolGps_D.getCData());
                        clientGPS.setStill(true);
                        mHandler.sendEmptyMessageDelayed(32, 1000);
                    } else if (mApplication.PROTOCOL_PLANE == 7) {
                        protocolGps_F.setGpsTakeoff();
                        clientGPS.setStill(true);
                        clientGPS.setData(protocolGps_F.packageGpsSMessage());
                        mHandler.sendEmptyMessageDelayed(32, 500);
                    }
                    // protocol1 is told to take off whatever the plane protocol is.
                    protocol1.setOneKeyFly(true);
                    takeOffView();
                    //延迟发送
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

}
