package com.dorrofen.rxdrone;

import android.content.BroadcastReceiver;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;
import com.Util.SoundPoolUtil;
import com.Util.WF_Record;
import com.fh.hdutil.AppUtils;
import com.fh.hdutil.IActions;
import com.fh.hdutil.IConstant;
import com.fh.listener.RudderListener;
import com.fh.util.ClientManager;
import com.fh.util.Dbug;
import com.fh.util.MsgCallback;
import com.fh.util.Protocol1;
import com.fh.util.ToastUtils;
import com.jieli.lib.dv.control.player.OnRealTimeListener;
import com.jieli.lib.dv.control.player.RealtimeStream;
import com.jieli.lib.dv.control.receiver.listener.OnNotifyListener;
import com.martin.ads.vrlib.constant.PanoMode;
import com.task.MediaTask;
import com.task.VideoCapture;
import com.task.VideoRecord;
import com.utility.WF_VCodec;
import com.videooperate.utils.VideoManager;
import com.dorrofen.bean.FileInfo;
import com.dorrofen.widget.AvcDecoder;
import com.dorrofen.widget.AvcEncoder;
import com.dorrofen.widget.IjkVideoView;
import com.dorrofen.widget.ManualView;
import com.dorrofen.widget.MotionView;
import com.dorrofen.widget.MyProgressBar;
import com.dorrofen.widget.Nv21ToBitmap;
import com.dorrofen.widget.RectView;
import com.dorrofen.widget.RxMapView;
import com.dorrofen.widget.TranRockerBgView;
import com.yang.camera.TouchRenderHelper;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Screen for flying by hand. Touch sticks and phone tilt write channel bytes into protocol1, and
 * tranRudder moves a pivot point. Channel bytes are read unsigned, 0..255, with 128 as centre.
 */
public class HDIJKGPSManualCtrlActivity extends AppCompatActivity implements SensorEventListener,
        IConstant, IActions, VideoManager.Callback {
    RxMapView mMapView;
    private RealtimeStream mRealtimeStream;
    private int i, j;
    @Bind(R.id.motionView)
    MotionView motionView;
    @Bind(R.id.manualView)
    ManualView manualView;
    @Bind(R.id.tranRudder)
    TranRockerBgView tranRudder;
    @Bind(R.id.body_follow)
    ImageView body_followgps;
    @Bind(R.id.face_follow)
    ImageView face_followgps;
    private AvcDecoder mAvcDecoder;
    //是否开启遥控
    private boolean isManual;
    private boolean flyMode;
    //是否开启重力感应
    private boolean grayFlag;
    //摇杆速度
    private int isSpeed;
    private DisplayMetrics dm;    //屏幕尺寸
    private float rudderLessX;
    private float rudderLessY;
    //是否开启地图视野
    private boolean isMapBig;
    private boolean isFix;
    public double latitudePlanePlace;
    public double longitudePlanePlace;
    private Protocol1 protocol1;
    private VideoRecord mRecordVideo;//本地录像
    private boolean rightmode; //左右手模式
    private boolean initMotion;
    private MediaTask photoTask;
    WF_Record wf_record;
    private boolean isRecordPrepared;
    private HandlerThread sendThread;
    private Handler sendHandler;
    private MyProgressBar download_progress;
    Runnable holdRunnable;
    private Runnable thumRunnable;
    Runnable downloadRunnable;
    private List<FileInfo> selectedList;
    private VideoCapture mVideoCapture;
    private boolean online;
    private long mExitTime;
    boolean isRegistered;
    private Bitmap bmp;
    private boolean isRotate;

    private boolean mDetectionHand; // 已启动手势检测
    private boolean mDetectionFace;//已启动人脸检测
    int[] m_handleVideoCodec;
    private String colorG; //手势识别状态
    private Handler rcHandler;
    private ExecutorService faceBodyThreadExecutor;//跟随
    @Bind(R.id.hd_ac)
    RelativeLayout hd_ac;
    @Bind(R.id.con_return)
    ImageView con_return;
    @Bind(R.id.con_roll)
    ImageView rollView;
    @Bind(R.id.con_palm)
    ImageView open_palmVideo;
    private boolean palmVideo;//开启手势跟随
    @Bind(R.id.con_palm_follow)
    ImageView palm_follow;
    @Bind(R.id.con_drawline)
    ImageView con_drawline;
    //open handpalm
    private boolean candete;
    /**
     * Queue of H.264 frame buffers; onDestroy empties it.
     */
    private final LinkedBlockingQueue<byte[]> mH264DecodecList;
    private Bitmap mDeteBitmap;
    private boolean decodecRunning;
    private boolean decodecInit;
    private boolean drawline;
    private RectView mRectView;
    private final OnNotifyListener onNotifyListener;
    private boolean isDecodecH264Running;
    private final BroadcastReceiver mReceiver;
    private boolean isVr;
    public MainApplication mApplication;
    public IjkVideoView mStreamView1;
    private final Handler mHandler;
    //重力感应设置
    private SensorManager mSensorManager;
    boolean mRecordingRunning;
    private OnRealTimeListener realtimePlayerListener; //播放器监听

    private AvcEncoder avcCodec;
    private int dete_model;
    private Handler workHandler;
    private boolean isRecording;
    @Bind(R.id.waitting)
    TextView waitting;
    private boolean isOnPause;
    private boolean followFaceMode;//人体跟随
    private boolean followPalm;
    private int gpsFuncNUm;

    /**
     * Marks manual control as active and hides the tilt view. Starting the right stick at (128,
     * 128) puts it at the centre of the 0..255 range.
     */
    public void manualViewInit() {
        isManual = true;
        motionView.setVisibility(View.GONE);
        manualView.setRightRudderPoint(new Point(128, 128));
        manualView.setMsgCallback(new MsgCallback() {
            @Override
            public void onCallback(Message msg) {
                // 手动摇杆数据
                if (msg.what == 131078) {
                    Bundle bundle = msg.getData();
                    // Stick data is forwarded only while the stick view is shown. A hidden view
                    // leaves the last channel values in protocol1.
                    if (manualView.getVisibility() == View.VISIBLE) {
                        protocol1.setChannel1(bundle.getByte("Channel1"));
                        protocol1.setChannel2(bundle.getByte("Channel2"));
                        // The view's Channel4 feeds protocol channel 3, and its Channel3 feeds
                        // channel 4. Keep this crossing if keys or setters change.
                        protocol1.setChannel3(bundle.getByte("Channel4"));
                        protocol1.setChannel4(bundle.getByte("Channel3"));
                    }
                }
            }

            @Override
            public void onReset(Message msg) {
                // (byte) -128 has the bit pattern 0x80, which reads back as 128 unsigned. A reset
                // therefore centres all four channels rather than zeroing them.
                protocol1.setChannel1((byte) -128);
                protocol1.setChannel2((byte) -128);
                protocol1.setChannel3((byte) -128);
                protocol1.setChannel4((byte) -128);
            }
        });
    }

    /**
     * tranRudder nudges the pivot passed to setSelfPivot. The pivot is clamped to 0..screenWidth
     * and 0..screenHeight.
     */
    private void tranRudderInit() {
        tranRudder.setRudderListener(new RudderListener() {
            @Override
            public void onSteeringWheelChanged(int which, Point area) {
                if (tranRudder.getVisibility() == View.VISIBLE) {
                    Dbug.i("ttta", "onSteeringWheelChanged:x- " + area.x + "-y-" + area.y);
                    // Integer division by 4 scales and truncates toward zero. x = 200 moves the
                    // pivot by 18, x = 56 by -18, and anything in 125..131 by 0, so small wobble
                    // near centre does not drift it.
                    float a = rudderLessX + ((area.x - 128) / 4);
                    // Y is subtracted, so a stick above centre (y < 128) increases rudderLessY.
                    float b = rudderLessY - ((area.y - 128) / 4);
                    Dbug.i("lawwingLog", "viewTouch-lessX: " + a + " y:" + b);
                    if (a > MainApplication.screenWidth) {
                        rudderLessX = MainApplication.screenWidth;
                    } else if (a < 0) {
                        rudderLessX = 0;
                    } else {
                        rudderLessX = a;
                    }
                    if (b > MainApplication.screenHeight) {
                        rudderLessY = MainApplication.screenHeight;
                    } else if (b < 0) {
                        rudderLessY = 0;
                    } else {
                        rudderLessY = b;
                    }
                    setSelfPivot(rudderLessX, rudderLessY);
                }
            }
        });
    }

    public void motionViewInit() {
        // Guarded so the sensor is started and the callback attached only once per activity
        // instance.
        if (initMotion)
            return;
        initMotion = true;
        dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        motionView.startSensor();
        motionView.setMsgCallback(new MsgCallback() {
            @Override
            public void onCallback(Message msg) {
                // 重力感应数据
                if (msg.what == 131077) {
                    Bundle bundle = msg.getData();
                    int x = bundle.getByte("Channel1") & 0xff;
                    // Channel2 is flipped, so a raw 16 gives y = 239. The rudder points below flip
                    // it back with 255 - y, so the drawn stick shows the raw value.
                    int y = 255 - (bundle.getByte("Channel2") & 0xff);
                    int degreeCurrent = bundle.getInt("degreeCurrent");
                    boolean step = bundle.getBoolean("step");
                    // Tilt data applies only while grayFlag is on and the touch stick is not in
                    // its motion state, so tilt yields to the touch stick.
                    if ((!manualView.getMotionState()) && grayFlag) {
                        int tmpX = 0;
                        int tmpY = 0;
                        // isSpeed 2 scales with 9.0 and 1 with 5.0. Every other value, including
                        // 0, scales with 3.0.
                        if (isSpeed == 2) {
                            tmpX = AppUtils.changeXonSpeed(x, 9.0);
                            tmpY = AppUtils.changeXonSpeed(y, 9.0);
                        } else if (isSpeed == 1) {
                            tmpX = AppUtils.changeXonSpeed(x, 5.0);
                            tmpY = AppUtils.changeXonSpeed(y, 5.0);
                        } else {
                            tmpX = AppUtils.changeXonSpeed(x, 3.0);
                            tmpY = AppUtils.changeXonSpeed(y, 3.0);
                        }
                        // Both branches send the same channels. rightmode only picks which
                        // on-screen stick mirrors the tilt.
                        if (rightmode) {
                            protocol1.setData(degreeCurrent);
                            protocol1.setChannel1((byte) tmpX);
                            protocol1.setChannel2((byte) tmpY);
                            manualView.setLeftRudderPoint(new Point(x, 255 - y));
                        } else {
                            protocol1.setData(degreeCurrent);
                            protocol1.setChannel1((byte) tmpX);
                            protocol1.setChannel2((byte) tmpY);
                            manualView.setRightRudderPoint(new Point(x, 255 - y));
                        }
                    }
                }
            }

            @Override
            public void onReset(Message msg) {
                protocol1.setChannel1((byte) -128);
                protocol1.setChannel2((byte) -128);
                protocol1.setChannel3((byte) -128);
                protocol1.setChannel4((byte) -128);
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Dbug.i("HDIJKGPSManualCtrlActivity", "onconfiguration");

    }

    public String getCurSysDate() {
        // Stamp in default-locale local time, 15 characters long: eight date digits, an
        // underscore, then six time digits.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
        Date curTime = new Date();
        String str = format.format(curTime);
        return str;
    }


    @Override
    public void onBackPressed() {
        Dbug.i("123456", "onBackPressed");
        // mExitTime starts at 0, so the first press always shows the hint. A second press within
        // 2000 ms calls closeRTS(2) and leaves.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {// 如果两次按键时间间隔大于2秒，则不退出
            ToastUtils.show((String) this.getText(R.string.id_doubleClickToExit));
            mExitTime = System.currentTimeMillis();// 更新mExitTime
        } else {
            // closeRTS gets 2 here, 3 from onPause and 4 from onDestroy, so each caller passes its
            // own value.
            closeRTS(2);
            super.onBackPressed();
        }
    }

    @Override
    protected void onStop() {
        mSensorManager.unregisterListener(this);
        super.onStop();
        mMapView.onStop();
        stopLocalRecording();
        protocol1.setFollow(false);
        mDetectionFace = false;
        decodecRunning = false;
        isDecodecH264Running = false;
        mAvcDecoder.stopDecode();
        mDetectionHand = false;
    }


    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
        dismissPopWindows();
        workHandler.sendEmptyMessage(19);
        i = 0;
        j = 0;
        // Only a running or prepared recording is stopped here, which also hides the waiting
        // label.
        if (isRecording || isRecordPrepared) {
            stopLocalRecording();
            waitting.setVisibility(View.GONE);
        }

        isOnPause = true;

        if (!flyMode) {
            setMode(null);
        }
        closeRTS(3);
        /*********  播放模块释放  *********/
        // 去掉播放器监听
        if (mRealtimeStream != null) {
            mRealtimeStream.unregisterStreamListener(realtimePlayerListener);
            mRealtimeStream.release();
            mRealtimeStream = null;
        }
        // 去掉监听
        ClientManager.getClient().unregisterNotifyListener(onNotifyListener);
        if (mVideoCapture != null) {
            mVideoCapture.destroy();
            mVideoCapture = null;
        }
        open_palmVideo.setImageResource(R.drawable.bg_palm1);
        decodecRunning = false;
        isDecodecH264Running = false;
        mAvcDecoder.stopDecode();
        mDetectionHand = false;
        followPalm = false;
        palmVideo = false;
        palm_follow.setImageResource(R.drawable.btn_palm_follow);
        drawline = false;
        manualView.setRight(drawline);
        manualView.setDrawLineEnable(drawline);
        con_drawline.setImageResource(R.drawable.bg_trail);
        // Teardown order: stop the current job, drop the selection, release, then interrupt() and
        // quit(). photoTask is cleared so the next pause skips it.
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
        // Removing thumRunnable before reposting it keeps exactly one pending run while the bitmap
        // is still usable.
        if (bmp != null && !bmp.isRecycled()) {
            mHandler.removeCallbacks(thumRunnable);
            mHandler.post(thumRunnable);
        }
        // The flag guards unregisterReceiver, which throws IllegalArgumentException for a receiver
        // that is not registered.
        if (isRegistered) {
            unregisterReceiver(mReceiver);//取消注册广播接收器
            isRegistered = false;
        }


    }

    @Override
    protected void onDestroy() {
        if (wf_record != null) {
            wf_record.destroyRecord();
        }
        closeGpsUdp();
        Nv21ToBitmap.getInstance().release();
        Nv21ToBitmap.releaseNv21ToBitmap();
        releasePopWindiws();
        setPlanePlace(latitudePlanePlace, longitudePlanePlace);
        mMapView.onDestroy();
        mMapView = null;
        if (avcCodec != null) {
            avcCodec.StopThread();
        }
        if (mVideoCapture != null) {
            mVideoCapture.destroy();
            mVideoCapture = null;
        }

        if (motionView != null) {
            motionView.finishSensor();
        }
        decodecRunning = false;
        mAvcDecoder.stopDecode();
        mDetectionHand = false;
        mDetectionFace = false;
        followPalm = false;
        palmVideo = false;
        isOnPause = false;

        closeRTS(4);
        releasePlayer();
        isDecodecH264Running = false;
        mH264DecodecList.clear();
        // Waits up to 500 ms for follow tasks to finish before forcing them off with shutdownNow.
        if (faceBodyThreadExecutor != null) {
            try {
                faceBodyThreadExecutor.shutdown();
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
        // Pending messages on every handler are cleared before the send thread quits and the
        // native codec is destroyed, so queued work does not run after teardown.
        if (sendHandler != null) {
            sendHandler.removeCallbacksAndMessages(null);
        }
        if (rcHandler != null) {
            rcHandler.removeCallbacksAndMessages(null);
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        ClientManager.getClient().unregisterNotifyListener(onNotifyListener);
        if (workHandler != null) {
            workHandler.removeCallbacksAndMessages(null);
            workHandler = null;
        }
        if (isRecordPrepared && mRecordVideo != null) {
            mRecordVideo.close();
            mRecordVideo = null;
        }

        mRecordingRunning = false;

        sendThread.getLooper().quit();
        sendThread.quit();

        // The codec handle is destroyed before the codec library is uninitialised. decodecInit
        // then records that it is no longer set up.
        WF_VCodec.WFVC_Destroy(m_handleVideoCodec);
        WF_VCodec.WFVC_Uninit();
        decodecInit = false;
        super.onDestroy();
        Dbug.i("123456", "HD onDestroy");

    }

    /**
     * Checks run in this order: rear camera present, flyMode on, palm follow off, online. Palm
     * follow reuses the ismastermode message.
     */
    void switchCamera(View v) {
        if (!mApplication.getDeviceSettingInfo().isExistRearView()) {
            ToastUtils.show(R.string.no_rearCamera);
            return;
        }
        if (!flyMode) {
            ToastUtils.show(R.string.ismastermode);
            return;
        }
        if (followPalm) {
            ToastUtils.show(R.string.ismastermode);
            return;
        }
        if (!online) {
            ToastUtils.show(R.string.pair_txt);
            return;
        }
        // The background turns black before the 1000 ms double-click filter runs, so an ignored
        // second tap still changes it.
        hd_ac.setBackgroundResource(R.mipmap.background_black);

        if (!AppUtils.isFastDoubleClick(1000)) {

            SoundPoolUtil.getInstance(HDIJKGPSManualCtrlActivity.this).play(3);
            mRectView.setVisibility(View.GONE);
            open_palmVideo.setImageResource(R.drawable.bg_palm1);
            palm_follow.setImageResource(R.mipmap.bg_palm);
            switchCamera();
        }
    }

    /**
     * Toggles the renderer between DUAL_SCREEN and SINGLE_SCREEN. Any mode other than DUAL_SCREEN
     * becomes DUAL_SCREEN.
     */
    void vr(View v) {
        if (!online) {
            ToastUtils.show(R.string.pair_txt);
            return;
        }
        if (isFix) {
            ToastUtils.show(R.string.pipNotHbf);
            return;
        }
        SoundPoolUtil.getInstance(HDIJKGPSManualCtrlActivity.this).play(3);
        // Vision functions are cancelled before the isMapBig check, so they stop even when the
        // toggle is skipped.
        cancelVisionFunc();
        if (isMapBig)
            return;
        if (isRotate)
            setRotate();
        TouchRenderHelper touchHelper = mStreamView1.getVideoTextureRenderer().getTouchRenderHelper();
        // Without a touch helper, the display mode and isVr stay unchanged.
        if (touchHelper == null) {
            return;
        }

        if (touchHelper.getPanoDisPlayMode() == PanoMode.DUAL_SCREEN) {
            touchHelper.setPanoDisPlayMode(PanoMode.SINGLE_SCREEN);
            isVr = false;

        } else {
            touchHelper.setPanoDisPlayMode(PanoMode.DUAL_SCREEN);
            isVr = true;
        }

    }

    @OnClick(R.id.con_roll)
    void roll(View v) {
        if (!online) {
            ToastUtils.show(R.string.pair_txt);
            return;
        }
        SoundPoolUtil.getInstance(HDIJKGPSManualCtrlActivity.this).play(3);
        protocol1.roll();
        rollView.setImageResource(R.mipmap.bg_roll_press);
        mHandler.postDelayed(holdRunnable, 1000);
    }

    @OnClick(R.id.con_return)
    void retrun(View v) {
        if (!online) {
            ToastUtils.show(R.string.pair_txt);
            return;
        }
        SoundPoolUtil.getInstance(HDIJKGPSManualCtrlActivity.this).play(3);
        protocol1.rth();
        con_return.setImageResource(R.mipmap.btn_return_home);
        // Removing a pending holdRunnable first restarts the 1000 ms delay on repeated taps.
        mHandler.removeCallbacks(holdRunnable);
        mHandler.postDelayed(holdRunnable, 1000);

    }

    @OnClick(R.id.body_follow)
    void chooseMode(View v) { //人脸跟踪与人体跟踪的切换

        if (!online) {
            ToastUtils.show(R.string.pair_txt);
            return;
        }
        SoundPoolUtil.getInstance(HDIJKGPSManualCtrlActivity.this).play(3);
        // The sound plays before the 1920 stream-size check, so rejected taps still make a sound.
        if (MainApplication.STREAM_SIZE == 1920) {
            ToastUtils.show(R.string.nosupport);
            return;
        }
        if (isFix) {
            ToastUtils.show(R.string.pipNotHbf);
            return;
        }

        // followFaceMode flips on every accepted tap, independently of dete_model.
        followFaceMode = !followFaceMode;//人体跟随
        mDetectionHand = false;
        // dete_model alternates between 2 and 1. Any other value, including the initial 0, goes to
        // 2.
        if (dete_model == 2) {
            dete_model = 1;
            face_followgps.setImageResource(R.drawable.bg_face_pre);
            body_followgps.setImageResource(R.drawable.bg_body);
            initOpencvMode(1);
        } else {
            dete_model = 2;
            initOpencvMode(2);
            face_followgps.setImageResource(R.drawable.bg_face);
            body_followgps.setImageResource(R.drawable.bg_body_pre);
        }
        // colorG is set to "R" now and again 500 ms later, so a status written in between is
        // overwritten.
        colorG = "R";
        rcHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                colorG = "R";
            }
        }, 500);

    }

    @OnClick(R.id.con_palm)
    void openPalmVideo(View v) {
        if (!online) {
            ToastUtils.show(R.string.pair_txt);
            return;
        }
        SoundPoolUtil.getInstance(HDIJKGPSManualCtrlActivity.this).play(3);
        if (MainApplication.STREAM_SIZE == 1920) {
            ToastUtils.show(R.string.nosupport);
            return;
        }
        if (isFix) {
            ToastUtils.show(R.string.pipNotHbf);
            return;
        }
        // Camera type 2 is rejected with the isrear message.
        if (mApplication.getDeviceSettingInfo().getCameraType() == 2) {
            ToastUtils.show(R.string.isrear);
            return;
        }
        palmVideo = !palmVideo;
        // Each tap resets palm follow and its icon, whichever way palmVideo flips.
        palm_follow.setImageResource(R.drawable.bg_palm);
        followPalm = false;
        if (palmVideo) {
            candete = true;
            mRectView.setLines(true);
            open_palmVideo.setImageResource(R.drawable.bg_palm1_press);
            mRectView.setVisibility(View.VISIBLE);
            // Decoding and hand detection start only if hand detection is not already running.
            if (!mDetectionHand) {
                startDecode();
                startDetectionHand();
            }
        } else {
            mRectView.setVisibility(View.GONE);
            open_palmVideo.setImageResource(R.drawable.bg_palm1);
            decodecRunning = false;
            mAvcDecoder.stopDecode();
            mDetectionHand = false;
            // Turning palm video off resets gpsFuncNUm from 11 to -1. Other values stay as they
            // are.
            if (gpsFuncNUm == 11)
                gpsFuncNUm = -1;
        }


    }

}
