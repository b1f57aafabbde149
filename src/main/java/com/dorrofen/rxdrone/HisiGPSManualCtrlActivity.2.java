package com.dorrofen.rxdrone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.Util.FileUtil;
import com.Util.FlightInfo;
import com.Util.GpsUtil;
import com.fh.hdutil.AppUtils;
import com.fh.hdutil.BitmapUtil;
import com.fh.hdutil.IActions;
import com.fh.hdutil.IConstant;
import com.fh.hdutil.PathUtil;
import com.fh.util.BufChangeHex;
import com.fh.util.ClientManager;
import com.fh.util.Common;
import com.fh.util.Dbug;
import com.fh.util.Protocol1;
import com.fh.util.ProtocolOfGPS;
import com.fh.util.ProtocolOfGPSD;
import com.fh.util.ProtocolOfGPSF;
import com.fh.util.ProtocolOfGPSH;
import com.fh.util.ProtocolOfGPSWS;
import com.fh.util.ToastUtils;
import com.hisilicon.cameralib.utils.GlobalData;
import com.jieli.lib.dv.control.connect.response.SendResponse;
import com.task.IGpsListener;
import com.task.UDPClientGPS;
import com.task.VideoCapture;
import com.videooperate.adapter.DeviceMediaThumbAdapter;
import com.videooperate.bean.Song;
import com.videooperate.utils.VideoManager;
import com.dorrofen.adapter.OnItemClickListener;
import com.dorrofen.bean.GpsInfo;
import com.dorrofen.dialog.SliderDialog;
import com.dorrofen.dialog.TipDialog;
import com.dorrofen.widget.IjkVideoView;
import com.dorrofen.widget.MicroTrimView;
import com.dorrofen.widget.MyCountTimer;
import com.dorrofen.widget.MyProgressBar;
import com.dorrofen.widget.RectView;
import com.dorrofen.widget.RxMapView;
import com.dorrofen.widget.VerticalSeekBar;
import com.dorrofen.widget.media.IMediaController;

import java.io.File;
import java.nio.Buffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.Executors;

/**
 * Flight screen that sends stick and GPS commands over UDP at a fixed rate, shows aircraft
 * telemetry, and drives the camera stream, photos and recordings. Which of the protocol encoders
 * is used follows the header of the last packet received.
 */
public class HisiGPSManualCtrlActivity extends AppCompatActivity implements
        SensorEventListener, IConstant, IActions, VideoManager.Callback {

    @Bind(R.id.text_s)
    TextView text_s;
    @Bind(R.id.text_v)
    TextView text_v;
    @Bind(R.id.text_r)
    TextView text_r;
    @Bind(R.id.text_p)
    TextView text_p;

    @Bind(R.id.gps_yun_pitch)
    VerticalSeekBar gps_yun_pitch;


    @Bind(R.id.waitting)
    TextView waitting;

    @Bind(R.id.batval_msg)
    TextView batvalMsg;

    @Bind(R.id.text_altitude_h)
    TextView text_altitudeH;
    @Bind(R.id.text_distance)
    TextView text_distance;
    @Bind(R.id.text_velocity_v)
    TextView text_velocityV;


    @Bind(R.id.ctrl_progressbar)
    ProgressBar mLoadingView;
    @Bind(R.id.text_satelite)
    TextView text_satelite;
    @Bind(R.id.text_satelite_g)
    TextView text_satelite_g;
    @Bind(R.id.text_voltage)
    TextView text_voltage;
    @Bind(R.id.img_satelite)
    ImageView btn_satellite;

    @Bind(R.id.btn_voltage)
    ImageView btn_voltage;


    @Bind(R.id.text_gps_mode)
    TextView text_gps_mode;

    @Bind(R.id.text_angle)
    TextView text_angle;

    @Bind(R.id.con_lock)
    ImageView con_lock;
    @Bind(R.id.con_return)
    ImageView con_return;
    @Bind(R.id.con_follow_gps)
    ImageView con_follow_gps;
    @Bind(R.id.con_land)
    ImageView con_land;
    @Bind(R.id.gps_follow)
    ImageView gps_follow;
    @Bind(R.id.con_roll)
    ImageView rollView;
    @Bind(R.id.record_flag)
    ImageView record_flag;

    @Bind(R.id.btn_uploadmission_gps)
    ImageView btn_uploadmission_gps;

    RxMapView mMapView;

    private Bitmap bmp;

    @Bind(R.id.change_fix)
    Button change_fix;

    @Bind(R.id.gesture_thum)
    ImageView gesture_thum;
    @Bind(R.id.hd_con_time)
    ImageView tv_time;
    @Bind(R.id.tvRecTime)
    TextView tvRecTime;

    public IjkVideoView mStreamView1;
    public IjkVideoView mStreamViewVr;

    private RectView mRectView;

    private DeviceMediaThumbAdapter mAdapterPhoto;

    public MainApplication mApplication;
    /**
     * Camera command results are ignored.
     */
    private SendResponse sendResponse = new SendResponse() {
        @Override
        public void onResponse(Integer arg0) {
        }
    };

    private UDPClientGPS clientGPS;
    private VideoCapture mVideoCapture;
    private String savePathOfmpeg = "";
    private String savePathOfMedia = "";

    private int pictureWidth = MainApplication.PICTURE_WIDTH;
    private int pictureHeight = MainApplication.PICTURE_HEIGHT;

    private int videoWidth = 1280;
    private int videoHeight = 720;

    /**
     * Size of the frames used for detection. The width and height ratios in the constructor map
     * these to screen coordinates.
     */
    private int dataWidth = 1280;
    private int dataHeight = 720;


    private int gpsPlaneAngle = 0;
    private int gpsPlaneAngleOld = 0;
    private boolean panoOut = false;
    private boolean panoTake = false;

    /**
     * Last seen flag values for protocols 1 and 7. They start at 0, so an initial state of 0 is
     * never handled.
     */
    private int flightBitGps0_last = 0;
    private int flightBitGps1_last = 0;
    private byte locationGpsBit = 0;


    private Double lastX = 0.0;

    int heightMax = 30;
    int distanceMax = 30;
    int returnHeightMax = 30;


    int newerMode = 0xff;
    private int huiyuanStart = 0;

    private double rotationSpeed;


    private boolean aWait = false;


    private int secondCount = 0;

    private boolean canRecord = true;

    private boolean issave;
    private boolean rightmode;


    private SharedPreferences.Editor editor;

    // 人脸
    private final int face_model = 1;
    // 人体
    private final int body_model = 2;

    private int dete_model = face_model;

    // 手掌
    private final int plam_model = 4;

    // 协议
    private Protocol1 protocol1 = new Protocol1();

    /**
     * One encoder per aircraft protocol; PROTOCOL_PLANE chooses which one rcRunnable and message
     * 31 use.
     */
    private ProtocolOfGPS protocolGps = new ProtocolOfGPS();
    private ProtocolOfGPSF protocolGps_F = new ProtocolOfGPSF();
    private ProtocolOfGPSH protocolGps_H = new ProtocolOfGPSH();
    private ProtocolOfGPSWS protocolGps_WS = new ProtocolOfGPSWS();
    private ProtocolOfGPSD protocolGps_D = new ProtocolOfGPSD();


    /**
     * lastParamGps holds the last navState seen from protocol 6.
     */
    private int lastParam = 0;
    private int lastParamGps = 0;
    private int flightC = 0;

    private FlightInfo flightInfo0 = new FlightInfo();

    /**
     * startedFlightTime is taken from the first takeoff only, until the aircraft reports locked
     * again.
     */
    private boolean startedFlight = false;
    private long startedFlightTime = 0;

    public double latitudePlanePlace = 0;
    public double longitudePlanePlace = 0;


    private boolean isManual = true;
    private boolean isGpsFuncRunning = false;

    boolean isTestEncodec = false;

    boolean isStab = true;
    boolean isStabRun = false;

    private int languageMode = 1;

    private boolean isIJKPlayerOpen = false;
    private int mCameraType = 1;
    private boolean isRecordPrepared = false;
    private boolean isCapturePrepared = false;

    private Handler workHandler;
    private Handler sendHandler;
    private Handler mBackgroundHandler;
    private Handler hRecTime;
    private Handler hRecFlag;
    private boolean isFlagShow;
    private boolean isStartGps;
    private boolean onLineHisiDV;

    SliderDialog sliderDialogTakeoff;

    private Bitmap mDeteBitmap;

    Song song;

    private float scaleSelf;
    private int degreeSelf;

    private boolean isSwitchCamera;

    float scaleWidth = 1.0f;
    float scaleWidthOld = 1.0f;

    private int filterNumber = 0;
    private int splitNumber = 0;

    private float videoScale = 1;

    private MyProgressBar download_progress;

    public HisiGPSManualCtrlActivity() {
        videoAngle = 0;
        spotNumber = 0;
        degrees = 0;
        // 延迟语音识别
        waitTime = 5000L;
        // 延迟手机拍照
        awaitTime = 500L;
        latH = 0.0;
        lonH = 0.0;
        isFollowHuiyuan = false;
        isFollowHuiyuan_F = false;

        // 每30ms按当前机型协议发送摇杆或跟随数据
        rcRunnable = new Runnable() {

            @Override
            public void run() {
                if (clientGPS != null) {
                    if (MainApplication.PROTOCOL_PLANE == 1) {
                        if (isGpsFollow) {
                            GpsUtil.LocateInfo info = mMapView.getCurrentWGS84();

                            // Coordinates go out as degrees × 1e7 in an int. For example,
                            // 22.5431234 becomes 225431234 and −113.9876543 becomes −1139876543;
                            // the cast truncates toward zero. ±180° gives ±1.8e9, which stays
                            // inside Integer.MAX_VALUE (2147483647).
                            int iLatitude = (int) (info.getLatitude() * 1e7);
                            int iLongitude = (int) (info.getLongitude() * 1e7);

                            protocolGps.sendFollow(iLatitude, iLongitude);
                            clientGPS.setRockerData(protocolGps.packageGpsLMessage());
                        } else {
                            protocolGps.setChannel1(protocol1.getChannel1());
                            protocolGps.setChannel2(protocol1.getChannel2());
                            protocolGps.setChannel3(protocol1.getChannel3());
                            protocolGps.setChannel4(protocol1.getChannel4());
                            clientGPS.setRockerData(protocolGps.packagingRocker());
                        }
                    } else if (MainApplication.PROTOCOL_PLANE == 7) {
                        if (isGpsFollow) {
                            GpsUtil.LocateInfo info = mMapView.getCurrentWGS84();
                            int iLatitude = (int) (info.getLatitude() * 1e7);
                            int iLongitude = (int) (info.getLongitude() * 1e7);
                            protocolGps_F.sendFollow(iLatitude, iLongitude);
                            clientGPS.setRockerData(protocolGps_F.packageGpsLMessage());
                        } else {
                            protocolGps_F.setChannel1(protocol1.getChannel1());
                            protocolGps_F.setChannel2(protocol1.getChannel2());
                            protocolGps_F.setChannel3(protocol1.getChannel3());
                            protocolGps_F.setChannel4(protocol1.getChannel4());
                            clientGPS.setRockerData(protocolGps_F.packagingRocker());
                        }
                    } else if (MainApplication.PROTOCOL_PLANE == 3) {
                        // For this protocol the rocker packet is queued on every tick. On ticks
                        // that also send follow data, setRockerData is called a second time right
                        // after it with the follow packet.
                        protocolGps_H.setChannel1(protocol1.getChannel1());
                        protocolGps_H.setChannel2(protocol1.getChannel2());
                        protocolGps_H.setChannel3(protocol1.getChannel3());
                        protocolGps_H.setChannel4(protocol1.getChannel4());
                        clientGPS.setRockerData(protocolGps_H.packagingRocker());

                        // isGpsFollow_HuiYuan flips on every tick, so the follow branch runs only
                        // on every second tick, roughly every 60 ms instead of 30 ms.
                        if (isGpsFollow) {
                            if (isGpsFollow_HuiYuan) {
                                isGpsFollow_HuiYuan = false;

                                GpsUtil.LocateInfo info = mMapView.getCurrentWGS84();
                                double iLatitude = info.getLatitude();
                                double iLongitude = info.getLongitude();

                                if (!isFollowHuiyuan) {
                                    protocolGps_H.sendFollow((int) (iLatitude * 1e7), (int) (iLongitude * 1e7));
                                    clientGPS.setRockerData(protocolGps_H.packagingFollow());
                                } else {
                                    double dis = mMapView.getDistanceBD(latH, lonH, iLatitude, iLongitude);
                                    Dbug.i("HisiGPSManualCtrlActivity", "getDistanceBD = " + dis);
                                    // While isFollowHuiyuan is set, a new follow target goes out
                                    // only after the phone has moved at least 0.2 (in
                                    // getDistanceBD's units) from the last position sent.
                                    // latH/lonH start at 0.0, so the first fix is far from them
                                    // and is always sent.
                                    if (dis >= 0.2) {
                                        latH = iLatitude;
                                        lonH = iLongitude;
                                        protocolGps_H.sendFollow((int) (iLatitude * 1e7), (int) (iLongitude * 1e7));
                                        clientGPS.setRockerData(protocolGps_H.packagingFollow());
                                    }
                                }
                            } else {
                                isGpsFollow_HuiYuan = true;
                            }

                        } else {
                            // A pending circle start fires once channel 1 leaves the 128 center
                            // value. The flag is cleared first so this happens once.
                            // removeMessages(40) before the delayed send keeps only one start
                            // pending, and it triggers one second later.
                            if (isGpsSelf_HuiYuan) {
                                if (protocol1.getChannel1() != 128) {
                                    isGpsSelf_HuiYuan = false;
                                    Message m = new Message();
                                    m.what = 40;
                                    m.arg1 = 0;
                                    mHandler.removeMessages(40);
                                    mHandler.sendMessageDelayed(m, 1000);
                                }
                            }
                        }
                    } else if (MainApplication.PROTOCOL_PLANE == 4) {
                        protocolGps_WS.setChannel1(protocol1.getChannel1());
                        protocolGps_WS.setChannel2(protocol1.getChannel2());
                        protocolGps_WS.setChannel3(protocol1.getChannel3());
                        protocolGps_WS.setChannel4(protocol1.getChannel4());

                        // This protocol queues the follow message on every tick, whether or not
                        // follow mode is on, with the fixed arguments 10 and 0. It reads
                        // getCurrentWGS84 twice, so latitude and longitude may come from two
                        // different fixes.
                        int iLatitude = (int) (mMapView.getCurrentWGS84().getLatitude() * 1e7);
                        int iLongitude = (int) (mMapView.getCurrentWGS84().getLongitude() * 1e7);

                        protocolGps_WS.sendFollowWS(iLatitude, iLongitude, 10, 0);
                        clientGPS.setData(protocolGps_WS.packageFollowMessage());
                        clientGPS.setRockerData(protocolGps_WS.packagingRockerWS());
                    } else if (MainApplication.PROTOCOL_PLANE == 6) {
                        protocolGps_D.setChannel1(protocol1.getChannel1());
                        protocolGps_D.setChannel2(protocol1.getChannel2());
                        protocolGps_D.setChannel3(protocol1.getChannel3());
                        protocolGps_D.setChannel4(protocol1.getChannel4());

                        // Priority for this protocol: follow data first, then the circle packet
                        // while isOnSelf is set, otherwise plain stick data.
                        if (isGpsFollow) {
                            //随行
                            int iLatitude = (int) (mMapView.getCurrentWGS84().getLatitude() * 1e7);
                            int iLongitude = (int) (mMapView.getCurrentWGS84().getLongitude() * 1e7);
                            protocolGps_D.setGpsFollowData(iLatitude, iLongitude, 1, mMapView.mCurrentDirection, mMapView.mCurrentSatelliteNum);
                            clientGPS.setRockerData(protocolGps_D.getFollowData());
                        } else if (isOnSelf) {
                            clientGPS.setRockerData(protocolGps_D.getCData());
                        } else {
                            clientGPS.setRockerData(protocolGps_D.pakageRockerData());
                        }
                    }
                }

                // The runnable always reschedules itself, even when clientGPS is null or
                // PROTOCOL_PLANE matches no branch. The loop keeps ticking until it is removed
                // from sendHandler. removeCallbacks first ensures only one pending copy exists, so
                // running it twice never doubles the rate.
                sendHandler.removeCallbacks(rcRunnable);
                sendHandler.postDelayed(rcRunnable, 30);
            }
        };

        // Clears every one-shot command flag in the protocol objects so a pressed function is sent
        // only until this runs, 500 ms after message 40. It also resets the roll and return button
        // images, so it must run on the UI thread; mHandler is what posts it.
        holdRunnable = new Runnable() {
            @Override
            public void run() {
                protocol1.clearFlag1();
                protocol1.clearFlag2();
                protocolGps_H.cleartGpsFunc();
                protocolGps_H.isIndoor = false;
                if (MainApplication.PROTOCOL_PLANE == 3) {
                    // Only protocol 3 uses the gimbal pitch slider; 50 puts it back at its middle
                    // position.
                    gps_yun_pitch.setProgress(50);
                }
                protocolGps_WS.setLightParam(false, false, false);
                protocolGps_WS.clearFlag1();
                protocolGps_WS.clearFlag2();
                protocolGps_WS.calibration(false);
                protocolGps_WS.noHead(false);
                protocolGps_WS.setYunUp(false);
                protocolGps_WS.setYunDown(false);
                protocolGps_WS.rth(false);


                rollView.setImageResource(R.mipmap.bg_roll_nomall);
                con_return.setImageResource(R.mipmap.btn_return_nomall);
            }
        };

        thumRunnable = new Runnable() {
            @Override
            public void run() {
                gesture_thum.setImageBitmap(null);
                gesture_thum.setVisibility(View.GONE);
            }
        };

        rotationSense = true;
        scaleSense = false;

        // Spin effect: every 40 ms the video turns by 2 + 2 × rotationSpeed degrees, in the
        // direction set by rotationSense. It stops after two full turns (±720°) and resets
        // rotation to 0 and scale to 1. At rotationSpeed 0 that is 360 ticks, about 14.4 s; at 1
        // it is 180 ticks, about 7.2 s.
        xuanRunnable = new Runnable() {

            @Override
            public void run() {
                if (rotationSense) {
                    degreeSelf = (int) (degreeSelf + 2 + rotationSpeed * 2);
                } else {
                    degreeSelf = (int) (degreeSelf - 2 - rotationSpeed * 2);
                }
                if (-720 < degreeSelf && degreeSelf < 720) {
                    // The zoom bounces between 0.1 and 1.3 in 0.05 steps. The direction flips only
                    // after a bound is crossed, so the value can pass each bound by one step.
                    if (scaleSelf < 0.1) {
                        scaleSense = true;
                    } else if (scaleSelf > 1.3) {
                        scaleSense = false;
                    }
                    if (scaleSense) {
                        scaleSelf += 0.05;
                    } else {
                        scaleSelf -= 0.05;
                    }
                    setScaleOfIjk(scaleSelf);
                    mStreamView1.setRotation(degreeSelf);
                    videoAngle = degreeSelf;
                    mHandler.postDelayed(xuanRunnable, 40);
                } else if (degreeSelf >= 720) {

                    mHandler.removeCallbacks(xuanRunnable);
                    degreeSelf = 0;

                    videoAngle = degreeSelf;
                    mStreamView1.setRotation(degreeSelf);
                    setScaleOfIjk(1);
                } else if (degreeSelf <= -720) {
                    mHandler.removeCallbacks(xuanRunnable);
                    degreeSelf = 0;

                    videoAngle = degreeSelf;
                    mStreamView1.setRotation(degreeSelf);
                    setScaleOfIjk(1);
                }
            }
        };

        isRegistered = false;

        // 工作线程消息：摇杆回中、结束录像、保存飞行记录、截帧拍照
        handlerCallback = new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                // Worker-thread callback. Messages 19–23 and 36 return stick channels to 0x80, the
                // center value. 25 stops local recording, 44 saves the flight log and 123 turns a
                // rendered frame into a bitmap.
                if (null != msg) {
                    switch (msg.what) {
                        case 20:
                            protocol1.setChannel1((byte) 0x80);
                            break;
                        case 21:
                            protocol1.setChannel2((byte) 0x80);

                            break;
                        case 22:
                            protocol1.setChannel3((byte) 0x80);

                            break;
                        case 23:
                            protocol1.setChannel4((byte) 0x80);

                            break;
                        case 19:
                            protocol1.setChannel1((byte) 0x80);
                            protocol1.setChannel2((byte) 0x80);
                            protocol1.setChannel3((byte) 0x80);
                            protocol1.setChannel4((byte) 0x80);
                            break;
                        case 25:
                            Dbug.i("HisiGPSManualCtrlActivity", "save_video mRecordVideo.close 0: ");
                            stopLocalRecording();
                            waitting.setVisibility(View.GONE);
                            break;
                        case 34:
                            isDAPoint = true;
                            break;
                        case 36:
                            protocol1.setChannel2((byte) 0x80);
                            break;
                        case 44:
                            workHandler.removeMessages(44);
                            // Flights of 10 or less (in FlightInfo's time units) are not written.
                            // After a write the record is reset and restarted, so the next segment
                            // starts from zero.
                            if (flightInfo0.getfTotalTime() > 10) {
                                FileUtil.wtriteTxtData(PathUtil.TXT_PATH, "Flight.txt", flightInfo0, false);
                                flightInfo0.reset();
                                flightInfo0.setfStartTime(System.currentTimeMillis(), true);
                            }
                            break;
                        case 123: {
                            long startTime = System.currentTimeMillis();
                            IntBuffer buffer = (IntBuffer) msg.obj;
                            // The bitmap takes the size of the stream view, so the buffer must
                            // hold at least width × height ints: a 1280×720 view needs 921,600.
                            // copyPixelsFromBuffer throws if it is shorter. It reads from the
                            // buffer's current position, so the buffer is rewound first. The cast
                            // to Buffer binds the call to Buffer.rewind(), present on every
                            // Android level, instead of an IntBuffer override.
                            final Bitmap bitmap = Bitmap.createBitmap(mStreamView1.getWidth(),
                                    mStreamView1.getHeight(), Bitmap.Config.ARGB_8888);
                            ((Buffer) buffer).rewind();
                            bitmap.copyPixelsFromBuffer(buffer);
                            Dbug.i("HisiGPSManualCtrlActivity", "onBuffer \u65f6\u95f41= "
                                    + (System.currentTimeMillis() - startTime));
                            long flipStartTime = System.currentTimeMillis();
                            // Detection gets its own flipped copy of the frame. mRefreshData tells
                            // the detector a new frame is waiting.
                            if (mDetectionHand || mDetectionFace) {
                                mDeteBitmap = BitmapUtil.adjustPhotoFlip(bitmap, mPaint2);
                                mRefreshData = true;
                            }
                            Dbug.i("HisiGPSManualCtrlActivity", "onBuffer \u65f6\u95f42= "
                                    + (System.currentTimeMillis() - flipStartTime));
                            if (isCapturePrepared) {
                                // Cleared before the save thread starts, so frames arriving
                                // meanwhile are not saved again.
                                isCapturePrepared = false;
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Dbug.i("HisiGPSManualCtrlActivity", " \u62cd\u7167 onBuffer");
                                        String localPhotoName = AppUtils.getLocalPhotoName();
                                        String photoPath = AppUtils.getCameraPath() + File.separator + localPhotoName;
                                        savePathOfmpeg = photoPath;
                                        Bitmap adjusted;
                                        if (isFrontCamera) {
                                            adjusted = BitmapUtil.adjustBitmapSizeByC(bitmap,
                                                    MainApplication.PICTURE_WIDTH, MainApplication.PICTURE_HEIGHT,
                                                    -pivotoldX, -pivotoldY, (int) videoAngle, videoScale, null, true);
                                        } else {
                                            adjusted = BitmapUtil.adjustBitmapSizeByC(bitmap, 1280, 720,
                                                    -pivotoldX, -pivotoldY, (int) videoAngle, videoScale, null, true);
                                        }
                                        // The 256×144 thumbnail keeps the 16:9 ratio of the
                                        // 1280×720 output. It goes into bmp for message 46 to
                                        // show.
                                        bmp = BitmapUtil.getBitmapSizeByC(adjusted.copy(Bitmap.Config.RGB_565, true),
                                                256.0f, 144.0f);
                                        // Saved with quality 99. Message 46 then shows the toast
                                        // and thumbnail on the UI thread.
                                        boolean saved = AppUtils.bitmapToFile(getApplicationContext(), adjusted,
                                                photoPath, localPhotoName, 99);
                                        flightInfo0.addfPhotoNum();
                                        if (saved) {
                                            mHandler.sendEmptyMessage(46);
                                            Dbug.i("HisiGPSManualCtrlActivity", "VIDEO_CTRL 11 snapshot_list.size = "
                                                    + mApplication.snapshot_list.size());
                                            FileUtil.notifyUpdate(HisiGPSManualCtrlActivity.this, new File(photoPath),
                                                    "image/jpeg");
                                        }
                                        mHandler.sendEmptyMessage(46);
                                        if (!adjusted.isRecycled()) {
                                            adjusted.recycle();
                                        }
                                        System.gc();
                                        FileUtil.notifyUpdate(mApplication.getApplicationContext(), new File(photoPath),
                                                "image/jpeg");
                                    }
                                }).start();
                            } else if (!bitmap.isRecycled()) {
                                // When no capture is pending, the frame bitmap is recycled here.
                                // When one is pending, the save thread takes it over and this
                                // branch does not run.
                                bitmap.recycle();
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }

                // Returning false lets the Handler run its own handleMessage after this callback.
                return false;
            }
        };

        mDetectionHand = false;
        mDetectionFace = false;
        bFirstFrame_video = true;
        mRefreshData = false;
        // Adding 0.f forces float division. With a 1920-pixel screen, 1920 / 1280 gives 1.5 here,
        // while int division would give 1. The screen size is read once, when the activity object
        // is created.
        mWidthRatio = MainApplication.screenWidth / (dataWidth + 0.f);
        mHeightRatio = MainApplication.screenHeight / (dataHeight + 0.f);

        onRectTouch = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // 查看屏幕触控事件
                rectTouch(view, event);
                return true;
            }
        };

        viewTouch = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // 查看屏幕触控事件
                viewTouch(view, event);
                return true;
            }
        };

        isDAPoint = true;
        isDAPointUp = true;
        preMoveTime = 0;
        mapDistanceX = 0;
        mapDistanceY = 0;

        // 地图触控事件
        gpsLineTouch = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mapDistanceX = (int) event.getX();
                    mapDistanceY = (int) event.getY();
                    event.setAction(MotionEvent.ACTION_DOWN);
                    mMapView.setUpViewEventToMapView(event);
                    preMoveTime = System.currentTimeMillis();
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    double dir = AppUtils.spacingTwoPoint((int) event.getX(), (int) event.getY(), mapDistanceX,
                            mapDistanceY);

                    if (System.currentTimeMillis() - preMoveTime > 250) {
                        Dbug.i("HisiGPSManualCtrlActivity", "getDistance:" + dir);
                        // Both conditions must hold; a long pause with little movement forwards
                        // nothing and does not reset the 250 ms timer.
                        if (dir > 50) {
                            preMoveTime = System.currentTimeMillis();
                            mapDistanceX = (int) event.getX();
                            mapDistanceY = (int) event.getY();
                            event.setAction(MotionEvent.ACTION_DOWN);
                            mMapView.setUpViewEventToMapView(event);
                        }
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    event.setAction(MotionEvent.ACTION_UP);
                    mMapView.setUpViewEventToMapView(event);
                }

                return true;
            }
        };

        downX = 0;
        downY = 0;
        resetRotaton = false;
        point_num = 0;
        pivotX = 0;
        pivotY = 0;
        pivotoldX = 0;
        pivotoldY = 0;
        color = "";
        colorG = "R";
        // Detection work runs on at most two threads at a time.
        faceBodyThreadExecutor = Executors.newFixedThreadPool(2);
        lastData = "";
        mGestureInfos = new ArrayList<>();
        mRects = new ArrayList<>();
        mRect = new Rect();
        candete = true;
        isTaking = false;
        pScreenWidth = MainApplication.screenWidth / 2.0f;
        initHeight = MainApplication.screenHeight / 2.0f;
        stopParam = 0;
        screenMianji = 1497600;
        firstChoose = true;
        firstFollow = true;
        firstCenterW = 0;
        isFirstLoc = true;

        // Ignores broadcasts with a null context or an empty action.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (null == context || TextUtils.isEmpty(action))
                    return;

                switch (action) {
                    case "gesture_take":
                        // The 800 ms double-click guard stops a repeated gesture from starting two
                        // countdowns. Detection (candete) stays paused until time_finish turns it
                        // back on.
                        if (!AppUtils.isFastDoubleClick(800)) {
                            mRectView.clean();
                            candete = false;
                            isTaking = true;
                            // The countdown runs 3050 ms with a 1 s tick, and the TextView shows
                            // it. Finishing sends time_finish or time_finish_video, depending on
                            // the last flag.
                            new MyCountTimer(getApplicationContext(), 3000 + 50, 1000, tv_time, "", true).start();
                        }
                        break;

                    case "gesture_takevideo":

                        if (canRecord && !AppUtils.isFastDoubleClick(800)) {
                            mRectView.clean();
                            candete = false;
                            isTaking = true;
                            new MyCountTimer(getApplicationContext(), 3000 + 50, 1000, tv_time, "", false).start();
                        }
                        break;

                    case "net_lost":
                        net_lost();
                        Dbug.i("HisiGPSManualCtrlActivity", "hisi net Lost");
                        break;

                    case "connect_success":
                        // The GPS link starts on every successful connect. The camera stream is
                        // brought up only when the camera is online: registration after 1 s on the
                        // background handler, then the 103 retry loop 500 ms later.
                        startGpsUdp();
                        Dbug.i("HisiGPSManualCtrlActivity", "hisi net connect_success " + onLineHisiDV);
                        if (onLineHisiDV) {
                            mStreamView1.setVisibility(View.VISIBLE);
                            mBackgroundHandler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    GlobalData.CAMERA_DEVICE.registerClient();
                                    mHandler.sendEmptyMessageDelayed(103, 500);
                                }
                            }, 1000);
                        }
                        break;
                    case "connect_timeout":
                        net_lost();
                        break;


                    case "time_finish":
                        takePhoto(null);
                        tv_time.setVisibility(View.INVISIBLE);
                        candete = true;
                        break;
                    case "time_finish_video":
                        takeVideo(null);

                        tv_time.setVisibility(View.INVISIBLE);
                        candete = true;
                        break;
                    case "stop_record":
                        // Stops the camera's recording and then the local one, and only while a
                        // recording is prepared.
                        if (isRecordPrepared) {
                            Dbug.e("HisiGPSManualCtrlActivity", "takevideo stop");
                            ClientManager.getClient().tryToRecordVideo(false, sendResponse);
                            stopLocalRecording();
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        isAdjustResolution = false;
        rtsSuccess = false;
        batvalVisible = false;

        // A Handler built without an explicit Looper binds to the thread running this constructor.
        // Activities are created on the main thread, so every case below runs on the UI thread and
        // may touch views directly. Slow work such as bitmap saving is pushed onto separate
        // threads.
        mHandler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                if (null != msg) {
                    switch (msg.what) {
                        case 11: {
                            finish();
                            break;
                        }
                        case 17: {
                            waitting.setVisibility(View.GONE);
                            break;
                        }
                        case 18: {
                            waitting.setVisibility(View.VISIBLE);
                            break;
                        }
                        case 24:
                            colorG = "R";
                            initOpencvMode(dete_model);
                            if (onLineHisiDV) {
                                mRectView.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 26: {
                            if (onLineHisiDV) {
                                openRTS();
                            }
                            break;
                        }
                        case 27:
                            if (msg.arg1 == 0) {
                                change_fix.setVisibility(View.GONE);
                            } else {
                                change_fix.setVisibility(View.VISIBLE);
                            }
                            break;
                        // aWait skips exactly one merge request and then resets itself.
                        case 28:
                            if (!aWait) {
                                mergeLocationVideo(song);
                            } else {
                                aWait = false;
                            }
                            break;
                        case 31: {
                            GpsInfo rxInfo = protocolGps.mgpsInfo;
                            int battery;
                            if (MainApplication.PROTOCOL_PLANE == 1 || MainApplication.PROTOCOL_PLANE == 7) {
                                if (MainApplication.PROTOCOL_PLANE == 7) {
                                    rxInfo = protocolGps_F.mgpsInfo;
                                }
                                locationGpsBit = rxInfo.locationGpsBaseData;
                                text_voltage.setText((int) rxInfo.planeBatVal + "%");
                                battery = (int) rxInfo.planeBatVal;

                                // Any of the three low-voltage flags shows the banner. When both 1
                                // and 2 are set, the text for 2 wins because it is set last. Flag
                                // 3 alone keeps whatever text was shown before.
                                if (rxInfo.IsLowVtg1 == 1 || rxInfo.IsLowVtg2 == 1 || rxInfo.IsLowVtg3 == 1) {
                                    if (!batvalVisible) {
                                        batvalVisible = true;
                                        batvalMsg.setVisibility(View.VISIBLE);
                                    }
                                    if (rxInfo.IsLowVtg1 == 1) {
                                        batvalMsg.setText(R.string.bat_low1);
                                    }
                                    if (rxInfo.IsLowVtg2 == 1) {
                                        batvalMsg.setText(R.string.bat_low2);
                                    }
                                } else if (batvalVisible) {
                                    batvalVisible = false;
                                    batvalMsg.setVisibility(View.GONE);
                                }

                                // Each telemetry field is compared with the last value seen, so a
                                // state change is handled once and not on every packet. The *_last
                                // fields start at 0, so a first packet that already reports state
                                // 0 triggers nothing.
                                if (flightBitGps1_last != rxInfo.planeFlagBit1) {
                                    flightBitGps1_last = rxInfo.planeFlagBit1;
                                    switch (rxInfo.planeFlagBit1) {
                                        case 1://GPS定位
                                            isGpsUsable = true;

                                            cancelGpsFunc(false);

                                            text_gps_mode.setText(mApplication
                                                    .getString(R.string.gps_hold));

                                            // mGpsIndoorMode is 4 with GPS hold and 2 without GPS
                                            // (state 8); 2 is also the starting value.
                                            mGpsIndoorMode = 4;

                                            btn_satellite.setImageResource(R.drawable.bg_weixing);
                                            text_satelite_g.setVisibility(View.GONE);
                                            text_satelite.setVisibility(View.VISIBLE);

                                            isOnReturnHome = false;
                                            isGpsFuncRunning = false;

                                            Toast toast = Toast.makeText(HisiGPSManualCtrlActivity.this, "GPS", Toast.LENGTH_LONG);
                                            toast.setGravity(Gravity.CENTER, 0, 0);
                                            toast.show();


                                            // Entering GPS hold clears waypoint and circle state
                                            // and drops any pending flight-log save.
                                            isOnPoint = false;
                                            isOnSelf = false;
                                            isGpsSend = false;
                                            btn_uploadmission_gps.setImageResource(R.drawable.btn_sendmission_gps);
                                            workHandler.removeMessages(44);
                                            break;
                                        case 2://起飞
                                            takeOffView();

                                            text_gps_mode.setText(mApplication
                                                    .getString(R.string.take_off));
                                            isOnReturnHome = false;
                                            isGpsFuncRunning = false;


                                            isGpsSend = false;
                                            btn_uploadmission_gps.setImageResource(R.drawable.btn_sendmission_gps);
                                            flightInfo0.setfStartTime(System.currentTimeMillis(), false);
                                            flightC = 1;
                                            break;
                                        case 3://降落
                                            cancelGpsFunc(false);
                                            conLandView();
                                            text_gps_mode.setText(mApplication
                                                    .getString(R.string.con_land));
                                            isOnReturnHome = false;
                                            isGpsFuncRunning = false;

                                            isGpsSend = false;
                                            btn_uploadmission_gps.setImageResource(R.drawable.btn_sendmission_gps);
                                            break;
                                        case 4://返航
                                            cancelGpsFunc(false);
                                            text_gps_mode.setText(mApplication
                                                    .getString(R.string.gps_return));
                                            isOnReturnHome = true;
                                            isGpsFuncRunning = true;
                                            isGpsSend = false;
                                            btn_uploadmission_gps.setImageResource(R.drawable.btn_sendmission_gps);

                                            break;
                                        case 5://航点
                                            btn_satellite.setImageResource(R.drawable.bg_weixing);
                                            text_satelite_g.setVisibility(View.GONE);
                                            text_satelite.setVisibility(View.VISIBLE);

                                            text_gps_mode.setText(mApplication
                                                    .getString(R.string.gps_waypoint));
                                            isOnReturnHome = false;
                                            isGpsFuncRunning = true;
                                            isOnPoint = true;
                                            isOnSelf = false;

                                            isGpsSend = true;
                                            btn_uploadmission_gps.setImageResource(R.drawable.btn_sendmission_gps_pre);

                                            break;
                                        case 6://跟随
                                            // When palm or face detection is active, the follow
                                            // request is refused with a toast. flightBitGps1_last
                                            // is already updated, so the same state is not retried
                                            // until the aircraft reports a different one.
                                            if (followPalm || mDetectionHand || mDetectionFace) {
                                                ToastUtils.show(R.string.dete_mode);
                                                break;
                                            }

                                            btn_satellite.setImageResource(R.drawable.bg_weixing);
                                            text_satelite_g.setVisibility(View.GONE);
                                            text_satelite.setVisibility(View.VISIBLE);

                                            // isGpsFollowBtn means the user just pressed follow
                                            // locally; the aircraft's echo of that press is then
                                            // ignored for one second instead of toggling follow
                                            // back.
                                            if (!isGpsFollowBtn) {
                                                if (!isGpsFollow) {
                                                    mHandler.sendEmptyMessage(32);

                                                    isGpsFollow = true;
                                                    gps_follow
                                                            .setImageResource(R.drawable.btn_follow_gps1_pre);
                                                    con_follow_gps
                                                            .setImageResource(R.drawable.btn_follow_gps_pre);
                                                } else {
                                                    mHandler.sendEmptyMessage(32);

                                                    isGpsFollow = false;
                                                    setGpsHold();
                                                    gps_follow
                                                            .setImageResource(R.drawable.btn_follow_gps1);
                                                    con_follow_gps
                                                            .setImageResource(R.drawable.btn_follow_gps);
                                                }
                                                // Releases the one-second guard set by a local
                                                // follow press.
                                                mHandler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        isGpsFollowBtn = false;
                                                    }
                                                }, 1000);
                                            }

                                            text_gps_mode.setText(mApplication
                                                    .getString(R.string.gps_follow));
                                            isOnReturnHome = false;
                                            isGpsFuncRunning = true;


                                            isGpsSend = false;
                                            btn_uploadmission_gps.setImageResource(R.drawable.btn_sendmission_gps);
                                            gpsFuncNUm = 9;
                                            break;
                                        case 7://环绕
                                            btn_satellite.setImageResource(R.drawable.bg_weixing);
                                            text_satelite_g.setVisibility(View.GONE);
                                            text_satelite.setVisibility(View.VISIBLE);
                                            text_gps_mode.setText(mApplication
                                                    .getString(R.string.gps_surround));
                                            isOnReturnHome = false;
                                            isGpsFuncRunning = true;
                                            isOnPoint = false;
                                            isOnSelf = true;

                                            isGpsSend = true;
                                            btn_uploadmission_gps.setImageResource(R.drawable.btn_sendmission_gps_pre);
                                            break;
                                        // Losing GPS cancels running GPS functions before
                                        // switching the UI to no-GPS mode.
                                        case 8://关闭GPS
                                            cancelGpsFunc(false);
                                            isGpsUsable = false;
                                            text_gps_mode.setText(mApplication
                                                    .getString(R.string.gps_light));

                                            mGpsIndoorMode = 2;
                                            btn_satellite.setImageResource(R.drawable.btn_flyc_gps);
                                            text_satelite_g.setVisibility(View.VISIBLE);
                                            text_satelite.setVisibility(View.GONE);

                                            isOnReturnHome = false;
                                            isGpsFuncRunning = false;

                                            Toast t = Toast.makeText(HisiGPSManualCtrlActivity.this, "Indoor", Toast.LENGTH_LONG);
                                            t.setGravity(Gravity.CENTER, 0, 0);
                                            t.show();

                                            isGpsSend = false;
                                            btn_uploadmission_gps.setImageResource(R.drawable.btn_sendmission_gps);

                                            break;
                                        default:
                                            break;
                                    }

                                }

                                // Arm and flight state for protocols 1 and 7. States 0, 3, 7 and 9
                                // end the flight segment and write the flight record.
                                if (flightBitGps0_last != rxInfo.planeFlagBit0) {
                                    flightBitGps0_last = rxInfo.planeFlagBit0;
                                    switch (rxInfo.planeFlagBit0) {
                                        case 0:
                                            if (startedFlight) {
                                                startedFlight = false;
                                            }
                                            arm = false;
                                            con_lock.setImageDrawable(getResources().getDrawable(R.drawable.btn_lock_gps));

                                            ToastUtils.show(mApplication.getString(R.string.gps_lock));
                                            if (sliderDialogTakeoff != null) {
                                                sliderDialogTakeoff.dismiss();
                                            }

                                            cancelGpsFunc(false);
                                            conLandView();
                                            isOnReturnHome = false;
                                            writeRecord();
                                            break;
                                        case 1:
                                            arm = true;

                                            con_lock.setImageDrawable(getResources().getDrawable(R.drawable.btn_unlock_gps));

                                            ToastUtils.show(mApplication.getString(R.string.gps_unlock));
                                            break;
                                        // startedFlight keeps the first takeoff time, but the
                                        // FlightInfo start time is reset on every takeoff report.
                                        case 2:
                                            // 只有第一次起飞才记录解锁起飞时间
                                            if (!startedFlight) {
                                                startedFlight = true;
                                                startedFlightTime = System.currentTimeMillis();
                                            }

                                            arm = true;
                                            takeOffView();

                                            con_lock.setImageDrawable(getResources().getDrawable(R.drawable.btn_unlock_gps));
                                            ToastUtils.show(mApplication.getString(R.string.gps_unlock_fly));
                                            flightInfo0.setfStartTime(System.currentTimeMillis(), false);
                                            flightC = 1;
                                            break;
                                        case 3:
                                            cancelGpsFunc(false);
                                            cancelGpsFollow(false);
                                            ToastUtils.show(mApplication.getString(R.string.gps_return_nc));
                                            isOnReturnHome = true;
                                            writeRecord();
                                            break;
                                        case 4:
                                            cancelGpsFunc(false);
                                            cancelGpsFollow(false);
                                            ToastUtils.show(mApplication.getString(R.string.gps_return_1c));
                                            isOnReturnHome = true;
                                            break;
                                        case 5:
                                            cancelGpsFunc(false);
                                            cancelGpsFollow(false);
                                            ToastUtils.show(mApplication.getString(R.string.gps_return_2c));
                                            isOnReturnHome = true;
                                            break;
                                        case 6:
                                            cancelGpsFunc(false);
                                            cancelGpsFollow(false);
                                            ToastUtils.show(mApplication.getString(R.string.gps_return_bc));
                                            isOnReturnHome = true;
                                            break;
                                        case 7:
                                            cancelGpsFunc(false);
                                            cancelGpsFollow(false);
                                            conLandView();
                                            ToastUtils.show(mApplication.getString(R.string.gps_low_land));
                                            isOnReturnHome = false;


                                            writeRecord();
                                            break;
                                        case 8:
                                            takeOffView();

                                            isOnReturnHome = false;
                                            flightInfo0.setfStartTime(System.currentTimeMillis(),
                                                    false);
                                            flightC = 1;
                                            break;
                                        case 9:
                                            cancelGpsFunc(false);
                                            cancelGpsFollow(false);
                                            conLandView();

                                            isOnReturnHome = false;

                                            writeRecord();
                                            break;
                                        default:
                                            break;
                                    }

                                }

                            } else if (MainApplication.PROTOCOL_PLANE == 3) {
                                // Protocol 3 shows the raw value; the percentage used for the icon
                                // is derived only when isBatV is set.
                                rxInfo = protocolGps_H.mgpsInfo;

                                text_voltage.setText(rxInfo.planeBatVal + "");
                                battery = (int) rxInfo.planeBatVal;
                                // Without isBatV, planeBatVal is taken as a percentage as it
                                // stands.
                                if (protocolGps_H.isBatV) {
                                    // Voltage is scaled by 10 and truncated before the table
                                    // lookup. For example, 11.7 V becomes 117 and shows 70; 11.49
                                    // V becomes 114 and shows 40.
                                    int bat = (int) (rxInfo.planeBatVal * 10);

                                    // The table maps one voltage band to 100/70/40/20 and repeats
                                    // the 100/70/40 steps for a second, lower band.
                                    if (bat < 130 && bat >= 120) {
                                        battery = 100;
                                    } else if (bat < 120 && bat >= 115) {
                                        battery = 70;
                                    } else if (bat < 115 && bat >= 110) {
                                        battery = 40;
                                    } else if (bat < 110 && bat >= 90) {
                                        battery = 20;
                                    } else if (bat < 90 && bat >= 81) {
                                        battery = 100;
                                    } else if (bat < 81 && bat >= 78) {
                                        battery = 70;
                                    } else if (bat < 78 && bat >= 75) {
                                        battery = 40;
                                    } else if (bat >= 75) {
                                        battery = 0;
                                    } else {
                                        battery = 20;
                                    }
                                }

                                // The last-seen values for protocol 3 live inside mgpsInfo itself,
                                // so replacing that object would re-trigger every transition.
                                if (rxInfo.planeArmed != rxInfo.planeArmed_last) {
                                    rxInfo.planeArmed_last = rxInfo.planeArmed;
                                    switch (rxInfo.planeArmed) {
                                        case 0:
                                            if (startedFlight) {
                                                startedFlight = false;
                                            }
                                            arm = false;
                                            con_lock.setImageDrawable(getResources().getDrawable(R.drawable.btn_lock_gps));
                                            ToastUtils.show(mApplication.getString(R.string.gps_lock));

                                            if (sliderDialogTakeoff != null) {
                                                sliderDialogTakeoff.dismiss();
                                            }
                                            cancelGpsFunc(false);
                                            conLandView();
                                            isOnReturnHome = false;
                                            writeRecord();
                                            break;
                                        case 1:
                                            arm = true;
                                            con_lock.setImageDrawable(getResources().getDrawable(R.drawable.btn_unlock_gps));
                                            ToastUtils.show(mApplication.getString(R.string.gps_unlock));
                                            flightC = 1;
                                            flightInfo0.setfStartTime(System.currentTimeMillis(), false);
                                            break;
                                        default:
                                            break;
                                    }
                                }

                                // Takeoff starts a new flight segment, and landing writes the
                                // record.
                                if (rxInfo.takeoff != rxInfo.lastTakeoff) {
                                    rxInfo.lastTakeoff = rxInfo.takeoff;
                                    if (rxInfo.takeoff == 1) {

                                        flightC = 1;
                                        flightInfo0.setfStartTime(System.currentTimeMillis(), true);
                                    } else {
                                        writeRecord();
                                    }
                                }

                                // Fly-mode changes for protocol 3 set which GPS function the
                                // upload button stands for.
                                if (rxInfo.planeFlyMode != rxInfo.planeFlyMode_last) {
                                    rxInfo.planeFlyMode_last = rxInfo.planeFlyMode;
                                    switch (rxInfo.planeFlyMode) {
                                        case 0:
                                            Dbug.d("huiyuan", "手动操作");
                                            isFollowHuiyuan = false;
                                            text_gps_mode.setText(mApplication
                                                    .getString(R.string.gps_manual));
                                            isOnPoint = false;
                                            isOnSelf = false;

                                            isGpsSend = false;
                                            btn_uploadmission_gps.setImageResource(R.drawable.btn_sendmission_gps);
                                            // Manual mode drops any pending flight-log save
                                            // (message 44).
                                            workHandler.removeMessages(44);
                                            break;
                                        case 1:
                                            Dbug.d("huiyuan", "返航");

                                            text_gps_mode.setText(mApplication
                                                    .getString(R.string.gps_return));
                                            isOnPoint = false;
                                            isOnSelf = false;

                                            isGpsSend = false;
                                            btn_uploadmission_gps.setImageResource(R.drawable.btn_sendmission_gps);
                                            break;
                                        case 2:
                                            isFollowHuiyuan = true;
                                            Dbug.d("huiyuan", "跟随");

                                            text_gps_mode.setText(mApplication
                                                    .getString(R.string.gps_follow));
                                            isGpsSend = false;

                                            isOnPoint = false;
                                            isOnSelf = false;
                                            btn_uploadmission_gps.setImageResource(R.drawable.btn_sendmission_gps);
                                            gpsFuncNUm = 9;

                                            break;
                                        case 3:
                                            Dbug.d("huiyuan", "环绕");

                                            text_gps_mode.setText(mApplication
                                                    .getString(R.string.gps_surround));
                                            isOnPoint = false;
                                            isOnSelf = true;

                                            isGpsSend = true;
                                            btn_uploadmission_gps.setImageResource(R.drawable.btn_sendmission_gps_pre);
                                            ToastUtils.show(mApplication.getString(R.string.self_msg));
                                            break;
                                        case 4:
                                            Dbug.d("huiyuan", "航点");

                                            text_gps_mode.setText(mApplication
                                                    .getString(R.string.gps_waypoint));
                                            isOnSelf = false;
                                            isOnPoint = true;

                                            isGpsSend = true;
                                            btn_uploadmission_gps.setImageResource(R.drawable.btn_sendmission_gps_pre);
                                            break;
                                        default:
                                            break;
                                    }
                                }

                                if (rxInfo.planeGoHomeStatu != rxInfo.planeGoHomeStatu_last) {
                                    rxInfo.planeGoHomeStatu_last = rxInfo.planeGoHomeStatu;
                                    switch (rxInfo.planeGoHomeStatu) {
                                        case 0:
                                            Dbug.d("huiyuan", "掉头1");
                                            ToastUtils.show("Turn around1");
                                            break;
                                        case 1:
                                            Dbug.d("huiyuan", "上升");
                                            ToastUtils.show("Rising");
                                            break;
                                        case 2:
                                            Dbug.d("huiyuan", "回飞");
                                            ToastUtils.show("Return flight");
                                            break;
                                        case 3:
                                            Dbug.d("huiyuan", "掉头2");
                                            ToastUtils.show("Turn around2");
                                            break;
                                        case 4:
                                            Dbug.d("huiyuan", "降落");
                                            ToastUtils.show(mApplication.getString(R.string.con_land));
                                            writeRecord();
                                            break;
                                        default:
                                            break;
                                    }
                                }

                                // Only the bits that changed since the last packet show a toast:
                                // one for a 0→1 edge and another for a 1→0 edge.
                                if (rxInfo.planeFlagBit != rxInfo.planeFlagBit_last) {

                                    byte[] sourceArray = BufChangeHex.getBooleanArray(rxInfo.planeFlagBit_last);
                                    byte[] targetArray = BufChangeHex.getBooleanArray(rxInfo.planeFlagBit);
                                    rxInfo.planeFlagBit_last = rxInfo.planeFlagBit;

                                    if (targetArray[1] != sourceArray[1]) {
                                        if (targetArray[1] == 0) {
                                            ToastUtils.show(R.string.gps_celi_compass_x);
                                        } else {
                                            ToastUtils.show(R.string.gps_celi_compass_y);
                                        }
                                    }

                                    if (targetArray[0] != sourceArray[0]) {
                                        if (targetArray[0] == 0) {
                                            ToastUtils.show(R.string.gps_celi_compass_x);
                                        } else {
                                            ToastUtils.show(R.string.gps_celi_compass_s);
                                        }
                                    }
                                    if (targetArray[2] != sourceArray[2]) {
                                        if (targetArray[2] == 0) {
                                            ToastUtils.show(R.string.gps_celi_speed);
                                        } else {
                                            ToastUtils.show(R.string.gps_celi_speed_s);
                                        }
                                    }
                                }

                                // This switch is not edge-triggered and runs on every packet, so
                                // isOnReturnHome is cleared for as long as planeGpsMode reports 1
                                // or 2.
                                switch (rxInfo.planeGpsMode) {
                                    case 1:
                                        isGpsUsable = true;
                                        btn_satellite.setImageResource(R.drawable.bg_weixing);
                                        isOnReturnHome = false;
                                        break;
                                    case 2:
                                        isGpsUsable = false;
                                        btn_satellite.setImageResource(R.drawable.btn_flyc_gps);
                                        isOnReturnHome = false;
                                        break;
                                    default:
                                        break;
                                }

                            } else if (MainApplication.PROTOCOL_PLANE == 4) {
                                rxInfo = protocolGps_WS.mgpsInfo;
                                text_voltage.setText(rxInfo.planeBatVal + "");
                                // Same voltage-to-percentage table as protocol 3, but always
                                // applied here.
                                int bat = (int) (rxInfo.planeBatVal * 10);

                                if (bat < 130 && bat >= 120) {
                                    battery = 100;
                                } else if (bat < 120 && bat >= 115) {
                                    battery = 70;
                                } else if (bat < 115 && bat >= 110) {
                                    battery = 40;
                                } else if (bat < 110 && bat >= 90) {
                                    battery = 20;
                                } else if (bat < 90 && bat >= 81) {
                                    battery = 100;
                                } else if (bat < 81 && bat >= 78) {
                                    battery = 70;
                                } else if (bat < 78 && bat >= 75) {
                                    battery = 40;
                                } else if (bat >= 75) {
                                    battery = 0;
                                } else {
                                    battery = 20;
                                }
                                locationGpsBit = rxInfo.locationGpsBaseData;

                                // 逐位比较飞控状态标志，变化时提示
                                for (int i = 0; i < 8; i++) {
                                    if (protocolGps_WS.flightBitGps1_ws[i] != protocolGps_WS.flightBitGps1_last_ws[i]) {
                                        protocolGps_WS.flightBitGps1_last_ws[i] = protocolGps_WS.flightBitGps1_ws[i];
                                        showWSMessage(0, i, protocolGps_WS.flightBitGps1_ws[i]);
                                    }
                                    if (protocolGps_WS.flightBitGps2_ws[i] != protocolGps_WS.flightBitGps2_last_ws[i]) {
                                        protocolGps_WS.flightBitGps2_last_ws[i] = protocolGps_WS.flightBitGps2_ws[i];
                                        showWSMessage(1, i, protocolGps_WS.flightBitGps2_ws[i]);
                                    }
                                    if (protocolGps_WS.flightBitGps3_ws[i] != protocolGps_WS.flightBitGps3_last_ws[i]) {
                                        showWSMessage(2, i, protocolGps_WS.flightBitGps3_ws[i]);
                                        protocolGps_WS.flightBitGps3_last_ws[i] = protocolGps_WS.flightBitGps3_ws[i];
                                    }
                                    if (protocolGps_WS.flightBitGps4_ws[i] != protocolGps_WS.flightBitGps4_last_ws[i]) {
                                        protocolGps_WS.flightBitGps4_last_ws[i] = protocolGps_WS.flightBitGps4_ws[i];
                                    }
                                    if (protocolGps_WS.newPro) {
                                        if (protocolGps_WS.flightBitGps5_ws[i] != protocolGps_WS.flightBitGps5_last_ws[i]) {
                                            protocolGps_WS.flightBitGps5_last_ws[i] = protocolGps_WS.flightBitGps5_ws[i];
                                            showWSMessage(4, i, protocolGps_WS.flightBitGps5_ws[i]);
                                        }
                                    }
                                }

                            } else if (MainApplication.PROTOCOL_PLANE == 6) {
                                rxInfo = protocolGps_D.mgpsInfo;
                                text_voltage.setText(rxInfo.planeBatVal + "");
                                int bat = (int) (rxInfo.planeBatVal * 10);

                                if (bat < 130 && bat >= 120) {
                                    battery = 100;
                                } else if (bat < 120 && bat >= 115) {
                                    battery = 70;
                                } else if (bat < 115 && bat >= 110) {
                                    battery = 40;
                                } else if (bat < 110 && bat >= 90) {
                                    battery = 20;
                                } else if (bat < 90 && bat >= 81) {
                                    battery = 100;
                                } else if (bat < 81 && bat >= 78) {
                                    battery = 70;
                                } else if (bat < 78 && bat >= 75) {
                                    battery = 40;
                                } else if (bat >= 75) {
                                    battery = 0;
                                } else {
                                    battery = 20;
                                }

                                String text = "";
                                // The mode text is rebuilt when either the fly mode or the control
                                // signal changes. A lost control signal (planeSign 0) replaces the
                                // mode text.
                                if (rxInfo.planeFlyMode != rxInfo.planeFlyMode_last || rxInfo.planeSign != rxInfo.planeSignLast) {
                                    rxInfo.planeFlyMode_last = rxInfo.planeFlyMode;
                                    switch (rxInfo.planeFlyMode) {
                                        case 0:
                                            Dbug.d("HisiGPSManualCtrlActivity", "dashayu - 手动操作");
                                            text = getApplication().getString(R.string.gps_manual);
                                            isOnSelf = false;
                                            isGpsSend = false;
                                            btn_uploadmission_gps.setImageResource(R.drawable.btn_sendmission_gps);

                                            break;
                                        case 1:
                                            Dbug.d("HisiGPSManualCtrlActivity", "dashayu - 姿态");
                                            text = getApplication().getString(R.string.gps_posture);
                                            break;

                                        case 2:
                                            Dbug.d("HisiGPSManualCtrlActivity", "dashayu - 高度");
                                            text = getApplication().getString(R.string.althold);
                                            break;
                                        case 3:
                                            Dbug.d("HisiGPSManualCtrlActivity", "dashayu - GPS");
                                            text = "GPS";
                                            break;

                                        case 4:
                                            Dbug.d("HisiGPSManualCtrlActivity", "dashayu - 巡航");
                                            text = getApplication().getString(R.string.gps_cruise);
                                            break;
                                        case 5:
                                            Dbug.d("HisiGPSManualCtrlActivity", "dashayu - AOC无头");
                                            text = getApplication().getString(R.string.nohead_mode);
                                            break;
                                        case 6:
                                            Dbug.d("HisiGPSManualCtrlActivity", "dashayu - 环绕");
                                            text = getApplication().getString(R.string.gps_surround);
                                            isOnSelf = true;
                                            isGpsSend = true;
                                            btn_uploadmission_gps.setImageResource(R.drawable.btn_sendmission_gps_pre);
                                            break;
                                        case 7:
                                            Dbug.d("HisiGPSManualCtrlActivity", "dashayu - RTH返航");
                                            text = getApplication().getString(R.string.gps_return);
                                            break;
                                        default:
                                            break;
                                    }

                                    if (rxInfo.planeSign == 0) {
                                        Dbug.d("HisiGPSManualCtrlActivity", "dashayu - 遥控器连接信号");
                                        text_gps_mode.setText(R.string.gps_control_no);
                                    } else {
                                        text_gps_mode.setText(text);
                                    }


                                }

                                // Motor unlock starts a flight segment, and lock writes the
                                // record.
                                if (rxInfo.IsMotoUnlock != rxInfo.lastIsMotoUnlock) {
                                    rxInfo.lastIsMotoUnlock = rxInfo.IsMotoUnlock;
                                    if (rxInfo.IsMotoUnlock == 1) {
                                        flightC = 1;
                                        flightInfo0.setfStartTime(System.currentTimeMillis(), false);
                                    } else {
                                        writeRecord();
                                    }
                                }

                                if (rxInfo.IsImuCalReq == 1) {
                                    Dbug.i("HisiGPSManualCtrlActivity", "dashayu - IMU 校准");
                                }

                                if (rxInfo.IsMagCalReq == 1) {
                                    Dbug.i("HisiGPSManualCtrlActivity", "dashayu - 指南针校准");
                                }

                                // Calibration and voltage checks here are level-triggered, so
                                // their toasts repeat on every telemetry message while the state
                                // holds.
                                if (rxInfo.MagCalState == 1) {
                                    ToastUtils.show(R.string.gps_celi_compass_x);
                                } else if (rxInfo.MagCalState == 2) {

                                    ToastUtils.show(R.string.gps_celi_compass_y);
                                }

                                if (rxInfo.IsAltFailed == 1) {
                                    Dbug.i("HisiGPSManualCtrlActivity", "dashayu - 飞行器高度失控");
                                }

                                if (rxInfo.IsAccCalReq == 1) {
                                    Dbug.i("HisiGPSManualCtrlActivity", "dashayu - 加速度计校准");
                                }

                                // Low voltage sets batvalVisible and lets message 41 show or hide
                                // the banner, so the view update stays in one place.
                                if (rxInfo.IsLowVoltage == 1) {
                                    batvalVisible = true;
                                    mHandler.sendEmptyMessage(41);
                                    ToastUtils.show(mApplication.getString(R.string.bat_low1));
                                } else if (batvalVisible) {
                                    batvalVisible = false;
                                    mHandler.sendEmptyMessage(41);
                                }

                                if (rxInfo.IsLowVtg2 == 1) {
                                    ToastUtils.show(R.string.bat_low2);
                                }


                                // lastParamGps starts at 0, so a first navState of 0 (waypoint)
                                // produces no toast.
                                if (lastParamGps != rxInfo.navState) {
                                    lastParamGps = rxInfo.navState;
                                    if (rxInfo.navState == 3) {
                                        ToastUtils.show(R.string.gps_follow);

                                        isOnPoint = false;


                                        isGpsSend = false;
                                        btn_uploadmission_gps.setImageResource(R.drawable.btn_sendmission_gps);
                                        gpsFuncNUm = 9;
                                    } else if (rxInfo.navState == 0) {
                                        ToastUtils.show(R.string.gps_waypoint);
                                        isOnPoint = true;


                                        isGpsSend = true;
                                        btn_uploadmission_gps.setImageResource(R.drawable.btn_sendmission_gps_pre);
                                    } else if (rxInfo.navState == 1) {
                                        ToastUtils.show("Stop");
                                    } else if (rxInfo.navState == 2) {
                                        ToastUtils.show("No navigation data");
                                    }
                                }
                            } else {
                                // For an unknown protocol, battery stays 0 and the readouts below
                                // show protocolGps.mgpsInfo, the default chosen above.
                                battery = 0;
                            }

                            // Icon bands: above 75 four green bars (100 included), 51–75 three,
                            // 26–50 two, 1–25 red. 0 or below is gray, and the text is forced to
                            // "0".
                            if (battery >= 100) {
                                btn_voltage.setImageResource(R.drawable.bat_green_4);
                            } else if (battery < 100 && battery > 75) {
                                btn_voltage.setImageResource(R.drawable.bat_green_4);
                            } else if (battery <= 75 && battery > 50) {
                                btn_voltage.setImageResource(R.drawable.bat_green_3);
                            } else if (battery <= 50 && battery > 25) {
                                btn_voltage.setImageResource(R.drawable.bat_green_2);
                            } else if (battery <= 25 && battery > 0) {
                                btn_voltage.setImageResource(R.drawable.bat_red_1);
                            } else {
                                text_voltage.setText("0");
                                btn_voltage.setImageResource(R.drawable.bat_gray_4);
                            }

                            text_satelite.setText("" + (int) rxInfo.planeGpsNum);
                            text_satelite_g.setText("" + (int) rxInfo.planeGpsNum);
                            text_angle.setText((int) rxInfo.yawGps + "°");
                            text_distance.setText("D : " + (int) rxInfo.distanceGps + "m");
                            // Distance, height and speed are handed to flightInfo0 on every packet
                            // and truncated to whole units.
                            flightInfo0.setfMaxDistance((int) rxInfo.distanceGps);
                            text_altitudeH.setText("H : " + (int) rxInfo.heigthGps + "m");
                            text_velocityV.setText("V : " + (int) rxInfo.speedGpsH);

                            flightInfo0.setfMaxHeight((int) rxInfo.heigthGps);
                            flightInfo0.setfMaxSpeed((int) rxInfo.speedGpsH);
                            text_s.setText("S: " + rxInfo.latitudePlane);
                            text_v.setText("" + rxInfo.longitudePlane);
                            text_r.setText("R: " + (int) rxInfo.rollGps);
                            text_p.setText("P " + (int) rxInfo.pitchGps);
                            break;
                        }

                        case 32:
                            // Cancels whatever the client is currently sending before queuing the
                            // next request.
                            clientGPS.cancle();
                            clientGPS.setStill(false);
                            if (MainApplication.PROTOCOL_PLANE == 1) {
                                protocolGps.requestGpsInfo();
                                clientGPS.setData(protocolGps.packageGpsSMessage());
                            } else if (MainApplication.PROTOCOL_PLANE == 3) {
                                // Protocol 3 asks for GPS info until GPS has started. After that
                                // it re-sends the current follow or rocker packet without the head
                                // buffer.
                                if (!isStartGps) {
                                    clientGPS.setData(protocolGps_H.packageGpsSMessage());
                                } else {
                                    if (isGpsFollow) {
                                        clientGPS.setSendHeadBuf(false);
                                        clientGPS.setData(protocolGps_H.packagingFollow());
                                    } else {
                                        clientGPS.setSendHeadBuf(false);
                                        clientGPS.setData(protocolGps_H.packagingRocker());
                                    }
                                }

                            } else if (MainApplication.PROTOCOL_PLANE == 7) {
                                clientGPS.setData(protocolGps_F.getRequestGpsData());
                            }
                            break;

                        // Recenters channel 4 and allows the next panorama step only after 800 ms.
                        // removeMessages drops any duplicate 35 still queued.
                        case 35:
                            protocol1.setChannel4((byte) 0x80);
                            mHandler.removeMessages(35);
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    isPanoramaOnce = true;
                                }
                            }, 800);
                            break;

                        case 37:
                            if (TipDialog.canShow) {
                                TipDialog dialog = new TipDialog(HisiGPSManualCtrlActivity.this);
                                dialog.showTip(0);
                                dialog.show();
                            }
                            break;

                        // Starts a one-shot GPS action: arg1 0 is circle and 1 is point.
                        // holdRunnable at 500 ms clears the command flags, then message 32 at 600
                        // ms re-sends the request. The order matters: the flags must be cleared
                        // before 32 packages the next outgoing data.
                        case 40:
                            if (msg.arg1 == 0) {
                                protocolGps_H.startCircleFly();
                                mHandler.postDelayed(holdRunnable, 500);
                                mHandler.sendEmptyMessageDelayed(32, 600);
                            } else if (msg.arg1 == 1) {
                                protocolGps_H.startPointFly();
                                mHandler.postDelayed(holdRunnable, 500);
                                mHandler.sendEmptyMessageDelayed(32, 600);
                            }
                            break;

                        // Applies batvalVisible to the banner, so the flag can be set elsewhere
                        // and the view changed only here.
                        case 41:
                            if (batvalVisible) {
                                batvalMsg.setVisibility(View.VISIBLE);
                            } else {
                                batvalMsg.setVisibility(View.GONE);
                            }
                            break;

                        // The thumbnail is shown only while bmp is still valid, and hidden again
                        // after 2 s by thumRunnable.
                        case 46:
                            ToastUtils.show(R.string.take_photo_success);
                            if (bmp != null && !bmp.isRecycled()) {
                                gesture_thum.setVisibility(View.VISIBLE);
                                gesture_thum.setImageBitmap(bmp);
                                mHandler.removeCallbacks(thumRunnable);
                                mHandler.postDelayed(thumRunnable, 2000);
                            }
                            break;

                        // Handles a photo downloaded from the camera; arg1 1 means success.
                        // Decoding, resizing and saving run on a new thread so the UI thread is
                        // not blocked.
                        case 83:
                            if (msg.arg1 == 1) {
                                final String downloadPath = (String) msg.obj;
                                flightInfo0.addfPhotoNum();
                                Dbug.e("\u4e0b\u8f7d", " RESULT_SUCCESS" + downloadPath);
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // spotNumber counts downloads still being processed; it is
                                        // decremented once the save attempt finishes.
                                        spotNumber++;
                                        String localPhotoName = AppUtils.getLocalPhotoName("dl");
                                        String photoPath = PathUtil.DCIM_PATH + File.separator + localPhotoName;
                                        Bitmap bitmap = BitmapFactory.decodeFile(downloadPath);
                                        if (bitmap == null) {
                                            return;
                                        }
                                        Bitmap adjusted;
                                        // With the front camera the photo is resized to the
                                        // configured picture size, otherwise to 1280×720. The
                                        // current pan offset, rotation and zoom of the preview are
                                        // applied so the saved image matches what was shown.
                                        if (isFrontCamera) {
                                            adjusted = BitmapUtil.adjustBitmapSizeByC(bitmap, pictureWidth, pictureHeight,
                                                    -pivotoldX, -pivotoldY, (int) videoAngle, videoScale, null, false);
                                        } else {
                                            adjusted = BitmapUtil.adjustBitmapSizeByC(bitmap, 1280, 720,
                                                    -pivotoldX, -pivotoldY, (int) videoAngle, videoScale, null, false);
                                        }
                                        // The temporary capture and media files are deleted 3 s
                                        // later on workHandler, and only after the new photo was
                                        // written.
                                        if (AppUtils.bitmapToFile(getApplicationContext(), adjusted, photoPath,
                                                localPhotoName, 100)) {
                                            // 保存成功后删除临时截图与录像文件
                                            workHandler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Dbug.i("HisiGPSManualCtrlActivity", "deleteFileWithPath");
                                                    if (savePathOfmpeg != null && !savePathOfmpeg.isEmpty()
                                                            && !savePathOfmpeg.equals("")
                                                            && new File(savePathOfmpeg).exists()) {
                                                        FileUtil.deleteFileWithPath(savePathOfmpeg);
                                                        FileUtil.deleteVideoInAlbum(HisiGPSManualCtrlActivity.this,
                                                                savePathOfmpeg, false);
                                                        savePathOfmpeg = "";
                                                    }
                                                    if (savePathOfMedia != null && !savePathOfMedia.isEmpty()
                                                            && !savePathOfMedia.equals("")
                                                            && new File(savePathOfMedia).exists()) {
                                                        FileUtil.deleteFileWithPath(savePathOfMedia);
                                                        FileUtil.deleteVideoInAlbum(HisiGPSManualCtrlActivity.this,
                                                                savePathOfMedia, false);
                                                        savePathOfMedia = "";
                                                    }
                                                }
                                            }, 3000);
                                            Dbug.i("HisiGPSManualCtrlActivity", "VIDEO_CTRL 00 snapshot_list.size = "
                                                    + mApplication.snapshot_list.size());
                                            File file = new File(photoPath);
                                            FileUtil.notifyUpdate(HisiGPSManualCtrlActivity.this, file, "image/jpeg");
                                        }
                                        spotNumber--;
                                        // Speeds the progress animation from 750 ms to 200 ms per
                                        // step once a download has been processed: ten steps take
                                        // about 2 s instead of 7.5 s.
                                        downloadSpeed = 200;
                                        // The downloaded source file is deleted once it has been
                                        // re-encoded, whether or not the save succeeded.
                                        FileUtil.deleteFileWithPath(downloadPath);
                                        if (bitmap != null && !bitmap.isRecycled()) {
                                            bitmap.recycle();
                                        }
                                        if (adjusted != null && !adjusted.isRecycled()) {
                                            adjusted.recycle();
                                        }
                                    }
                                }).start();
                            }
                            break;

                        // Connect retry: opens the stream and reads the camera state, then tries
                        // again every second until isPlaying() is true. removeMessages first keeps
                        // a single pending retry, and going offline ends the loop.
                        case 103: {
                            Dbug.i("HisiGPSManualCtrlActivity", "MSG_PLAYER_CONNECT");
                            mHandler.removeMessages(103);
                            if (onLineHisiDV) {
                                openRTS();
                                getDVState();
                                // Checked after openRTS, so the loop ends on the first attempt
                                // that starts playback.
                                if (!isPlaying()) {
                                    mHandler.sendEmptyMessageDelayed(103, 1000);
                                }
                            }
                            break;
                        }
                        case 114: {
                            closeRTS();

                            break;
                        }

                        // Camera status report: arg2 picks the status group and arg1 the detail
                        // inside it.
                        case 122:
                            switch (msg.arg2) {
                                case 0:
                                    if (msg.arg1 == 0) {
                                        ToastUtils.show("\u5f00\u59cb\u5f55\u50cf");
                                    } else if (msg.arg1 == 1) {
                                        ToastUtils.show("\u505c\u6b62\u5f55\u50cf");
                                    } else if (msg.arg1 == 2) {
                                        ToastUtils.show("\u5f00\u59cb\u62cd\u7167");
                                    }
                                    break;
                                case 1:
                                    if (msg.arg1 == 0) {
                                        ToastUtils.show("\u6ca1\u6709SD\u5361");
                                    } else if (msg.arg1 == 1) {
                                        ToastUtils.show("\u505c\u6b62\u5f55\u50cf\u9519\u8bef");
                                    } else if (msg.arg1 == 2) {
                                        ToastUtils.show("\u6ca1\u6709SD\u5361");
                                    }
                                    break;
                                case 2:
                                    if (msg.arg1 == 1) {
                                        ToastUtils.show("\u5f55\u50cf\u65f6\u95f4\u8fc7\u77ed");
                                    } else {
                                        ToastUtils.show("SD\u5361\u5df2\u6ee1");
                                    }
                                    break;
                                case 3:
                                    ToastUtils.show("\u4f4e\u901fSD\u5361");
                                    break;
                                case 4:
                                    ToastUtils.show("SD\u5361\u672a\u51c6\u5907\u597d");
                                    break;
                                default:
                                    break;
                            }
                            break;

                        // Record toggle. A null SD state or state 2 or 3 counts as no card, and
                        // state 1 as a full card; any other state sends the camera command. The
                        // local phone recording toggles separately whenever the stream is playing,
                        // whatever the card check returned.
                        case 2560:
                            if (GlobalData.CAMERA_DEVICE.sdCardInfo != null
                                    && 2 != GlobalData.CAMERA_DEVICE.sdCardInfo.sdState
                                    && 3 != GlobalData.CAMERA_DEVICE.sdCardInfo.sdState) {
                                if (1 == GlobalData.CAMERA_DEVICE.sdCardInfo.sdState) {
                                    ToastUtils.show(R.string.sd_full);
                                } else {
                                    executeVAPCommandAndSendResult(true);
                                }
                            } else {
                                ToastUtils.show(R.string.no_sd_card);
                            }
                            if (isPlaying()) {
                                Dbug.e("HisiGPSManualCtrlActivity", "---is playing " + isPlaying());
                                if (isRecordPrepared) {
                                    stopLocalRecording();
                                } else {
                                    startLocalRecordingGL();
                                }
                            } else {
                                ToastUtils.show(getString(R.string.open_rts_tip));
                            }
                            break;

                        // Photo request. Like 2560, the camera command depends on the SD state
                        // while the local capture depends only on the stream.
                        case 2561:
                            takePho = false;
                            ToastUtils.show("Taking...");
                            if (GlobalData.CAMERA_DEVICE.sdCardInfo != null
                                    && 2 != GlobalData.CAMERA_DEVICE.sdCardInfo.sdState
                                    && 3 != GlobalData.CAMERA_DEVICE.sdCardInfo.sdState) {
                                if (1 == GlobalData.CAMERA_DEVICE.sdCardInfo.sdState) {
                                    ToastUtils.show(R.string.sd_full);
                                } else {
                                    executeVAPCommandAndSendResult(false);
                                }
                            } else {
                                ToastUtils.show(R.string.no_sd_card);
                            }
                            if (isPlaying()) {
                                initVideoViewRecord();
                                // isCapturePrepared must be set before take() so that the next
                                // frame buffer (message 123 on the worker) is saved as a photo. It
                                // is reset when that frame arrives, so one request saves one
                                // frame.
                                isCapturePrepared = true;
                                mStreamView1.take();
                            } else if (!isAdjustResolution && !isSwitchCamera) {
                                ToastUtils.show(getString(R.string.open_rts_tip));
                            } else {
                                Dbug.i("HisiGPSManualCtrlActivity", "photo=isAdjustResolution==");
                            }
                            break;

                        default:
                            break;
                    }
                }

                return false;
            }
        });

        isRtspEnable = true;
        downTIme = 0;
        totalTimeD = 10;
        downloadSpeed = 750;

        // Fake download progress: one step every downloadSpeed ms until downTIme reaches
        // totalTimeD (10), then the bar and thumbnail are hidden. At 750 ms the ten steps take
        // about 7.5 s. In panorama mode it does not reschedule, so each step needs an outside
        // post.
        downloadRunnable = new Runnable() {
            @Override
            public void run() {
                downTIme++;
                if (downTIme >= totalTimeD) {
                    mHandler.removeCallbacks(downloadRunnable);
                    download_progress.setVisibility(View.GONE);
                    if (!isPanorama) {
                        ToastUtils.show(R.string.savesuccess);
                    }
                    mHandler.removeCallbacks(thumRunnable);
                    mHandler.post(thumRunnable);
                } else {
                    download_progress.setProgress(downTIme);
                    if (!isPanorama) {
                        mHandler.postDelayed(downloadRunnable, downloadSpeed);
                    }
                }
            }
        };

        iMediaController = new IMediaController() {
            @Override
            public void setEnabled(boolean enabled) {
                Dbug.i("HisiGPSManualCtrlActivity", "setEnabled : " + enabled);
                // Only the enabled event acts: it hides the loading spinner and lays out the two
                // stream views.
                if (enabled) {
                    if (mLoadingView != null && mLoadingView.getVisibility() != View.GONE) {
                        mLoadingView.setVisibility(View.GONE);
                    }
                    // mHandler may still be null if the player reports before the constructor has
                    // created it.
                    if (mHandler == null) {
                        return;
                    }
                    // The 100 ms delay lets the render views settle before the VR view is shown or
                    // hidden. The VR view is visible only while isMapBig is set.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isMapBig) {
                                mStreamView1.setAspectRatio(3);
                                mStreamViewVr.setVisibility(View.GONE);
                                mStreamViewVr.getRenderView().getView().setVisibility(View.GONE);
                            } else {
                                mStreamView1.setAspectRatio(3);
                                mStreamViewVr.setVisibility(View.VISIBLE);
                                mStreamViewVr.getRenderView().getView().setVisibility(View.VISIBLE);
                            }
                            mStreamViewVr.setAspectRatio(3);
                            mStreamView1.invalidate();
                            mStreamViewVr.invalidate();
                        }
                    }, 100);
                }
            }

            @Override
            public void hide() {
            }

            // Always reports showing, and the other controller calls do nothing; only setEnabled
            // is used.
            @Override
            public boolean isShowing() {
                return true;
            }

            @Override
            public void setAnchorView(View view) {
            }

            @Override
            public void setMediaPlayer(MediaController.MediaPlayerControl player) {
            }

            @Override
            public void show() {
            }

            @Override
            public void show(int timeout) {
            }

            @Override
            public void showOnce(View view) {
            }
        };

        rudderLessX = 0;
        rudderLessY = 0;

        recTimeThread = new Runnable() {
            @Override
            public void run() {
                // Shows the current count and then increments it, so the first display is second
                // 0. It reschedules itself every second until removed from hRecTime.
                String time = Common.intToTime(secondCount++);
                tvRecTime.setText(time);
                hRecTime.postDelayed(recTimeThread, 1000);
            }
        };

        recFlagThread = new Runnable() {
            @Override
            public void run() {
                if (isFlagShow) {
                    record_flag.setBackgroundResource(0);
                } else {
                    record_flag.setBackgroundResource(R.mipmap.time_stamp);
                }
                // 300 ms per phase blinks the record flag with a 600 ms period.
                isFlagShow = !isFlagShow;
                hRecFlag.postDelayed(recFlagThread, 300);
            }
        };

        isVr = false;
        followFaceMode = false;
        palmVideo = false;
        followPalm = false;
        isVga = false;
        menuShow = false;
        canLand = false;
        flyMode = true;
        isFrontCamera = true;
        isFix = false;
        isRoker = false;
        isRecording = false;
        isSpeed = 0;
        channel = 20;

        // In right-hand mode the trim buttons swap: this one writes trim2 instead of trim1. Values
        // are persisted only when issave is set. commit writes synchronously on the calling
        // thread.
        trim1CB = new MicroTrimView.ICallBack() {

            @Override
            public void onClickButton(int btnvalue) {
                if (issave) {
                    if (rightmode) {
                        editor.putInt("trim2", btnvalue);
                    } else {
                        editor.putInt("trim1", btnvalue);
                    }
                    editor.commit();
                }
                if (rightmode) {
                    protocol1.setTrim2(btnvalue);
                } else {
                    protocol1.setTrim1(btnvalue);
                }

            }
        };
        // Mirror of trim1CB: trim1 and trim2 swap in right-hand mode.
        trim2CB = new MicroTrimView.ICallBack() {

            @Override
            public void onClickButton(int btnvalue) {
                if (issave) {
                    if (rightmode) {
                        editor.putInt("trim1", btnvalue);
                    } else {
                        editor.putInt("trim2", btnvalue);
                    }
                    editor.commit();
                }
                if (rightmode) {
                    protocol1.setTrim1(btnvalue);
                } else {
                    protocol1.setTrim2(btnvalue);
                }

            }
        };
        // Both trim3CB and trim4CB write trim4, so these two buttons share one stored value.
        trim3CB = new MicroTrimView.ICallBack() {

            @Override
            public void onClickButton(int btnvalue) {
                if (issave) {
                    editor.putInt("trim4", btnvalue);
                    editor.commit();
                }
                protocol1.setTrim4(btnvalue);

            }
        };
        trim4CB = new MicroTrimView.ICallBack() {

            @Override
            public void onClickButton(int btnvalue) {
                if (issave) {
                    editor.putInt("trim4", btnvalue);
                    editor.commit();
                }
                protocol1.setTrim4(btnvalue);

            }
        };

        KEY_SERVICE_CMD = "service_command";
        selectedList = new ArrayList<>();
        isPanorama = false;
        isPanoramaOnce = false;
        panoN = 0;
        isRotate = false;
        isFilter = false;
        isMVMode = false;
        isShowPtz = false;
        isDraw = false;
        isFGpsVisiable = false;
        baiduFollowMode = false;
        isMapBig = false;
        isGpsFollow = false;
        isGpsFollowBtn = false;
        isGpsDialogFollow = false;
        isGpsFollow_HuiYuan = false;
        isGpsSelf_HuiYuan = false;
        isGpsUsable = false;
        isOnReturnHome = false;
        arm = false;
        isShowPop = false;
        // isGpsSend starts true until the first telemetry state sets it.
        isGpsSend = true;
        isPanoMode = true;
        panoType = 0;
        panoWave = 1;
        panoSpeed = 175;
        panoPicture = 15;
        isOnPoint = false;
        isOnSelf = false;
        firstRotate = true;
        takePho = true;

        iGpsListener = new IGpsListener() {

            // Dispatches each incoming UDP packet by its header bytes and switches the static
            // MainApplication.PROTOCOL_PLANE to match. That switch also changes which encoder
            // rcRunnable uses on its next tick, so one packet from a different aircraft type
            // redirects all outgoing stick data. Indexing assumes at least two bytes for most
            // headers, three for 'f' and five for 'Z'; a shorter array throws
            // ArrayIndexOutOfBoundsException.
            @Override
            public void onGpsResult(byte[] data) {
                // 根据头标识区分是何种飞机
                if (data[0] == (byte) 'F' && data[1] == (byte) 'H') {
                    if (MainApplication.PROTOCOL_PLANE != 1) {
                        MainApplication.PROTOCOL_PLANE = 1;
                    }
                    unpackRXData(data);
                } else if (data[0] == 'X') {
                    if (MainApplication.PROTOCOL_PLANE != 3) {
                        MainApplication.PROTOCOL_PLANE = 3;
                    }
                    unpackHYData(data);
                } else if (data[0] == (byte) 0xff && data[1] == (byte) 0xfe) {
                    if (MainApplication.PROTOCOL_PLANE != 4) {
                        MainApplication.PROTOCOL_PLANE = 4;
                    }
                    unpackWSData(data);
                } else if (data[0] == (byte) 0xA5) {
                    //飞机此处数据不做处理
                    if (data[1] == 90) {
                        // Packets whose second byte is 90 are dropped before PROTOCOL_PLANE is
                        // touched, so they neither switch the protocol nor reach unpackDFSData.
                        return;
                    }
                    if (MainApplication.PROTOCOL_PLANE != 6) {
                        MainApplication.PROTOCOL_PLANE = 6;
                    }
                    unpackDFSData(data);
                } else if (data[0] == 'B' && data[1] == 'T') {
                    if (MainApplication.PROTOCOL_PLANE != 7) {
                        MainApplication.PROTOCOL_PLANE = 7;
                    }
                    unpackF200Data(data);
                } else if (data[0] == 'Z') {
                    // Camera trigger from the aircraft side. 1 takes a photo. 2 starts a video
                    // only when none is running, and 4 stops one only when it is running, so a
                    // repeated packet cannot flip the recording state twice.
                    if (data[4] == 1) {
                        takePhoto(null);
                    } else if (data[4] == 2) {
                        if (!isRecordPrepared)
                            takeVideo(null);
                    } else if (data[4] == 4) {
                        if (isRecordPrepared)
                            takeVideo(null);
                    }
                } else if (data[0] == 'f') {
                    // Unlike the 'Z' branch, value 2 here calls takeVideo without checking
                    // isRecordPrepared, so it acts as a toggle.
                    if (data[2] == 1) {
                        takePhoto(null);
                    } else if (data[2] == 2) {
                        takeVideo(null);
                    }
                }
            }

            @Override
            public void onError(int error, String msg) {

            }

        };

        // Starts in the no-GPS value, the same one state 8 sets.
        mGpsIndoorMode = 2;
        isTime = false;
        choosekButton = 0;
        gpsFuncNUm = -1;
        gpsFuncNumShow = -1;
        stitchScale = 1.0f;
        catLength = 10;
        listPhoto = new LinkedList<>();

        onItemClickListenerPhoto = new OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                Dbug.w("HisiGPSManualCtrlActivity", "全景 onItemClick pos ="
                        + position + ", " + mAdapterPhoto.getItemCount());
                // Tapping a thumbnail while a panorama is running and more than two shots exist
                // ends capture and starts stitching. setPano(false) and the reset counters come
                // first, so no further frame is added during stitching.
                if (mAdapterPhoto != null && mAdapterPhoto.getItemCount() > 2 && isPanorama) {
                    ToastUtils.show("全景拍照保存中...");
                    mVideoCapture.setPano(false);
                    panoN = 0;
                    isPanorama = false;
                    stratStitch();
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        };

        playerReader = true;
        mPaint2 = new Paint();
        MSG_PLACK_MODE = 130;
        MSG_UVC_MODE = 131;
        MSG_USB_STORAGE_MODE = 132;
        MSG_HDMI_MODE = 134;
        MSG_UNLL_MODE = 133;
        deviceAttrLoaded = false;
        remotePreferLoaded = false;
        mTimeLapseInterval = 1.0f;
        sdInfoResId = -1;
    }
}
