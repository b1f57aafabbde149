package com.dorrofen.rxdrone;

import android.content.BroadcastReceiver;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;

import com.Util.DeviceThumbHelper;
import com.Util.FlightInfo;
import com.Util.WF_Record;
import com.fh.beans.StreamInfo;
import com.fh.hdutil.IActions;
import com.fh.hdutil.IConstant;
import com.fh.util.Protocol1;
import com.fh.util.ProtocolOfGPS;
import com.fh.util.ProtocolOfGPSD;
import com.fh.util.ProtocolOfGPSF;
import com.fh.util.ProtocolOfGPSH;
import com.fh.util.ProtocolOfGPSWS;
import com.fh.util.ZoomImageThread;
import com.jieli.lib.dv.control.connect.response.SendResponse;
import com.jieli.lib.dv.control.player.OnRealTimeListener;
import com.jieli.lib.dv.control.player.RealtimeStream;
import com.jieli.lib.dv.control.receiver.listener.OnNotifyListener;
import com.jieli.lib.stream.udp.IActionListener;
import com.kyleduo.switchbutton.SwitchButton;
import com.nortavel.OpencvStitcher;
import com.task.MediaTask;
import com.task.UDPClientGPS;
import com.task.VideoCapture;
import com.task.VideoRecord;
import com.thinkjoy.zhthinkjoygesturedetectlib.GestureInfo;
import com.thinkjoy.zhthinkjoygesturedetectlib.ZHThinkjoyGesture;
import com.videooperate.adapter.DeviceMediaThumbAdapter;
import com.videooperate.bean.Song;
import com.videooperate.utils.VideoManager;
import com.dorrofen.bean.FileInfo;
import com.dorrofen.dialog.GpsCaliDialog;
import com.dorrofen.dialog.GpsFuncDialog_;
import com.dorrofen.dialog.GpsModeDialog;
import com.dorrofen.dialog.GpsNewerDialog;
import com.dorrofen.dialog.SliderDialog;
import com.dorrofen.dialog.WaitingDialog;
import com.dorrofen.widget.AvcDecoder;
import com.dorrofen.widget.AvcEncoder;
import com.dorrofen.widget.IjkVideoView;
import com.dorrofen.widget.ManualView;
import com.dorrofen.widget.MicroTrimView;
import com.dorrofen.widget.MotionView;
import com.dorrofen.widget.MyProgressBar;
import com.dorrofen.widget.RectView;
import com.dorrofen.widget.RxMapView;
import com.dorrofen.widget.TranRockerBgView;
import com.dorrofen.widget.VerticalSeekBar;
import com.dorrofen.widget.media.IMediaController;
import com.dorrofen.widget.media.TextureRenderView;
import com.yang.camera.component.CameraRecordEncoder2;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import org.opencv.core.Mat;

/**
 * Manual GPS control screen: views, media, protocol and state fields.
 */
public class HDIJKGPSManualCtrlActivity extends AppCompatActivity implements SensorEventListener, IConstant, IActions, VideoManager.Callback {
    private static final String TAG = HDIJKGPSManualCtrlActivity.class.getSimpleName();

    /**
     * A 4:2:0 frame stores a full-size luma plane and two quarter-size chroma planes, which is 1.5
     * bytes per pixel: 1920*1080 = 2,073,600 pixels, times 3/2 = 3,110,400 bytes.
     */
    private final static int MAX_FRAMEBUF_1080P = 1920 * 1080 * 3 / 2;                          //设置YUV数据解码缓存的最大值（preview的最大分辨率）
    /**
     * Same layout at 1280x720: 921,600 pixels times 3/2 = 1,382,400 bytes.
     */
    private final static int MAX_FRAMEBUF_720P = 1280 * 720 * 3 / 2;                            //设置YUV数据解码缓存的最大值（preview的最大分辨率）
    /**
     * Buffers sized from this hold one 1280x720 frame in 4:2:0 layout, 1,382,400 bytes. A
     * 1920x1080 frame needs 3,110,400 bytes and would not fit.
     */
    private static final int MAX_FRAMEBUF = MAX_FRAMEBUF_720P;                                  //设置YUV数据解码缓存的最大值（preview的最大分辨率）

    @Bind(R.id.hd_ac)
    RelativeLayout hd_ac;
    @Bind(R.id.con_return)
    ImageView con_return;
    @Bind(R.id.con_land)
    ImageView con_land;
    @Bind(R.id.gps_yun_up)
    ImageView gps_yun_up;
    @Bind(R.id.gps_yun_down)
    ImageView gps_yun_down;
    @Bind(R.id.gps_yun_pitch)
    VerticalSeekBar gps_yun_pitch;
    public IjkVideoView mStreamView;
    public IjkVideoView mStreamView1;
    @Bind(R.id.con_face)
    ImageView con_face;
    @Bind(R.id.con_palm)
    ImageView open_palmVideo;
    @Bind(R.id.trim_1)
    MicroTrimView trim1;
    @Bind(R.id.trim_2)
    MicroTrimView trim2;
    @Bind(R.id.trim_3)
    MicroTrimView trim3;
    @Bind(R.id.trim_4)
    MicroTrimView trim4;
    public TextureRenderView glTextureView;
    @Bind(R.id.waypoint_layout)
    LinearLayout waypoint_layout;
    @Bind(R.id.waypoint_time)
    TextView waypoint_time;
    @Bind(R.id.waypoint_heigt)
    TextView waypoint_heigt;
    @Bind(R.id.waypoint_speed)
    TextView waypoint_speed;
    @Bind(R.id.layout_video_small)
    LinearLayout video_layout_small;
    @Bind(R.id.con_takephoto)
    ImageView takephoto;
    @Bind(R.id.record_flag)
    ImageView record_flag;
    @Bind(R.id.tvRecTime)
    TextView tvRecTime;
    @Bind(R.id.current_time)
    TextView current_time;
    @Bind(R.id.total_time)
    TextView total_time;
    @Bind(R.id.rl_rec_time)
    RelativeLayout rl_rec_time;
    @Bind(R.id.con_video)
    ImageView takevideo;
    @Bind(R.id.con_file)
    ImageView con_file;
    @Bind(R.id.btn_voltage)
    ImageView btn_voltage;
    @Bind(R.id.batval_msg)
    TextView batvalMsg;
    @Bind(R.id.gesture_thum)
    ImageView gesture_thum;
    View toolbar_function_b;
    @Bind(R.id.video_layout)
    LinearLayout video_layout;
    private int videoWidth, videoHeight;
    private ZoomImageThread mZoomImageThread;
    @Bind(R.id.con_zhongli)
    ImageView manualBtn;
    @Bind(R.id.manualView)
    ManualView manualView;
    @Bind(R.id.con_return_control)
    ImageView return_control;

    @Bind(R.id.relativelayout_small)
    RelativeLayout relativelayout_small;
    @Bind(R.id.test_type)
    TextView test_type;
    @Bind(R.id.ptz_layout)
    RelativeLayout ptz_layout;
    private PopupWindow mPopWindowFunction, mPopWindowPhoto, mPopWindowSpeed, mPopWindowMusic;
    private RadioGroup functionGroup, pictureGroup, speedGroup;
    private float scaleSelf;
    private int degreeSelf;
    private RadioButton rockerButton;
    private int dete_model;
    /**
     * These are final with no initializer, so every constructor must assign each of them exactly
     * once, and they cannot change afterwards.
     */
    private final int face_model;
    private final int body_model;
    private final int plam_model;
    private ZHThinkjoyGesture mGesture;
    private SendResponse sendResponse;

    public MainApplication mApplication;

    private BitmapFactory.Options mOptions;
    private Bitmap mDeteBitmap, bmp;

    public int MAX_VID_DURATION = 0;
    private final static int MAX_THUMB_SIZE = 7;

    private static final int MODE_PREVIEW = 0x101;
    private static final int MODE_BROWSE = 0x102;

    private int recordStatus;//录制类型判断

    private long mCurTime;
    int mStep;
    private int videoFPS;
    /**
     * 需要 OpenCV
     */
    private OpencvStitcher opencvStitcher;
    /**
     * OpenCV Mat data lives in native memory outside the Java heap, and release frees that memory
     * without waiting for garbage collection.
     */
    private Mat mMat, mMatGray;

    private DeviceThumbHelper mDeviceThumbHelper;
    private DeviceMediaThumbAdapter mAdapter;
    private DeviceMediaThumbAdapter mAdapterPhoto;
    private ExecutorService faceBodyThreadExecutor;
    private VideoCapture mVideoCapture;
    private VideoRecord mRecordVideo;
    private AvcEncoder avcCodec;
    private AvcDecoder mAvcDecoder;

    String oldVideoUrl;

    /**
     * The codes 0x0A00 through 0x0A04 are all distinct, though they are declared out of numeric
     * order. Any new code must avoid these values and 0x50 to 0x52 below, or a switch on message
     * codes would confuse them.
     */
    private static final int MSG_TAKE_VIDEO = 0x0A00;
    private static final int MSG_TAKE_PHOTO = 0x0A01;
    private static final int MSG_CYC_SAVE_VIDEO = 0x0A04;
    private static final int MSG_RT_VOICE_CONTROL = 0x0A03;
    private static final int MSG_PROJECTION_CONTROL = 0x0A02;
    private CameraRecordEncoder2 mRecordEncoder;
    /**
     * Starts true, so recording is allowed until this flag is cleared.
     */
    private boolean canRecord = true;
    private boolean isRecordPreparedFromDevice;
    private boolean aWait = true;
    private long startTime = 0L;
    private boolean isTakeOnMediaPhoto;
    private int mCount = 0;
    private int secondCount = 0;
    private boolean connectedS;
    private boolean recording;
    /**
     * 0x50 to 0x52 lie far below the 0x0A00 block, so the two groups of codes cannot collide.
     */
    private static final int MSG_ADD_TASK = 0x52;
    private static final int MSG_START_TASK = 0x50;
    private static final int MSG_STOP_TASK = 0x51;
    private Handler workHandler;
    String[] panoPath;
    byte[] out_RGB24;
    byte[] out_RGB565;
    byte[] out_yuv420;
    byte[] temp_yuv420;
    private boolean issave;
    private String savePathOfmpeg;
    private boolean isNeedZoomImg;
    private String savePathOfMedia;
    private boolean panoTake;
    private DisplayMetrics dm;
    private int dataWidth;
    private int dataHeight;
    private int pictureWidth;
    private int pictureHeight;
    private IMediaController iMediaController;
    @Bind(R.id.iv_music_del)
    ImageView ivMusicDel;
    @Bind(R.id.con_music_select)
    ImageView con_music_select;
    @Bind(R.id.tv_music_name)
    TextView tvMusicName;
    private SeekBar musicProgress;
    ImageView con_filter;
    ImageView con_music;
    SwitchButton take_switch;
    private MediaTask photoTask;
    /**
     * The two limits are reciprocals, 1 / 0.2 = 5, so zooming in and zooming out both span the
     * same factor of five from a scale of 1.0.
     */
    public static final float SCALE_MAX = 5.0f;
    private static final float SCALE_MIN = 0.2f;    //缩放范围
    private int i, j;
    private long mExitTime;
    private int filterNumber;
    private int splitNumber;
    private Countdown mCountdown;
    private Handler.Callback handlerCallback;
    private long startedFlightTime;
    private double rotationSpeed;
    Song song;
    //飞控通信协议
    private ProtocolOfGPS protocolGps;
    private ProtocolOfGPSF protocolGps_F;
    private ProtocolOfGPSH protocolGps_H;
    private ProtocolOfGPSWS protocolGps_WS;
    private ProtocolOfGPSD protocolGps_D;
    //UDP协议工具类
    private UDPClientGPS clientGPS;
    //字节流协议
    private Protocol1 protocol1;
    private boolean online;
    private int flightC;
    int distanceMax;
    //返航高度最大值
    int returnHeightMax;
    private int flightBitGps1_last;
    /**
     * Gps参数反馈标志位
     */
    private int lastParam;
    private int lastParamGps;
    //是否已起飞
    private boolean startedFlight;
    //是否打开手动模式手动操作
    private boolean isManual;
    private FlightInfo flightInfo0;

    /**
     * GPS功能页面是否运行
     */
    private boolean isGpsFuncRunning;
    private float cBodyWidth, cPalmWidth;
    private double twoPointDistance, move2CenterDistance, down2CenterDistance;
    boolean isStab;
    boolean isStabRun;
    int heightMax;
    /**
     * Both default to 0.0, which is itself a valid coordinate, so a zero here does not by itself
     * mean that no position has been set.
     */
    public double latitudePlanePlace, longitudePlanePlace;
    private int gpsPlaneAngle;
    @Bind(R.id.con_pip_gps)
    ImageView con_fix;
    @Bind(R.id.btn_navigeta_gps)
    ImageView btn_navigeta_gps;
    @Bind(R.id.btn_uploadmission_gps)
    ImageView btn_uploadmission_gps;
    @Bind(R.id.btn_location_gps)
    ImageView btn_location_gps;
    @Bind(R.id.btn_deleteall_gps)
    ImageView btn_deleteall_gps;
    @Bind(R.id.palm_follow)
    ImageView palm_followgps;
    @Bind(R.id.body_follow)
    ImageView body_followgps;
    @Bind(R.id.face_follow)
    ImageView face_followgps;
    @Bind(R.id.gps_follow)
    ImageView gps_follow;
    @Bind(R.id.con_follow_gps)
    ImageView con_follow_gps;
    @Bind(R.id.con_follow_gps_menu)
    LinearLayout follow_gps;
    private TextView tvFPS;

    @Bind(R.id.text_distance)
    TextView text_distance;
    @Bind(R.id.text_altitude_h)
    TextView text_altitudeH;
    @Bind(R.id.text_angle)
    TextView text_angle;
    @Bind(R.id.text_velocity_v)
    TextView text_velocityV;
    @Bind(R.id.text_satelite)
    TextView text_satelite;
    @Bind(R.id.text_satelite_g)
    TextView text_satelite_g;
    @Bind(R.id.text_p)
    TextView text_p;
    @Bind(R.id.text_r)
    TextView text_r;
    @Bind(R.id.text_v)
    TextView text_v;

    private boolean isGpsUsable;
    private int flightBitGps0_last;
    private boolean rightmode;
    private boolean arm;
    @Bind(R.id.con_layout_warn)
    RelativeLayout con_layout_warn;

    /**
     * A Java byte is signed, with range -128..127. A received value above 0x7F reads as negative
     * unless it is masked with 0xFF.
     */
    private byte locationGpsBit;
    /**
     * 是否开始GPS跟随模式
     */
    private boolean isGpsFollow;
    private boolean isGpsFollow_HuiYuan;
    private boolean isGpsFollow_HuiYuan_1;
    private boolean isGpsSelf_HuiYuan;
    private boolean isGpsDialogFollow;

    @Bind(R.id.video_pano_photo)
    RecyclerView mRecyclerView;
    private Handler sendHandler;
    /**
     * A HandlerThread must be started before its getLooper is used to build a Handler. Its thread
     * keeps running until quit or quitSafely is called.
     */
    private HandlerThread sendThread;
    private boolean grayFlag;

    @Bind(R.id.map_big)
    RelativeLayout map_big;
    @Bind(R.id.send_gps_point)
    LinearLayout send_gps_point;

    private float pScreenWidth;

    @Bind(R.id.img_satelite)
    ImageView btn_satellite;

    private boolean hasFix = false;

    private boolean isGpsFollowBtn;

    private Handler rcHandler;
    private Runnable rcRunnable;

    Runnable holdRunnable;

    /**
     * Final, so it is set once during construction, and messages posted to it reach the same
     * handler for the life of the activity.
     */
    private final Handler mHandler;

    @Bind(R.id.ctrl_progressbar)
    ProgressBar mLoadingView;

    @Bind(R.id.gps_views)
    Button gps_views;

    private boolean rotationSense;
    private boolean scaleSense;

    @Bind(R.id.change_fix)
    Button change_fix;
    @Bind(R.id.back_gps)
    ImageButton con_backc;
    @Bind(R.id.con_body)
    ImageView con_body;
    @Bind(R.id.con_drawline)
    ImageView con_drawline;
    @Bind(R.id.con_lock)
    ImageView con_lock;
    @Bind(R.id.con_menu)
    ImageView con_menu;
    @Bind(R.id.con_panorama)
    ImageView con_panorama;
    @Bind(R.id.con_rockercon)
    ImageView con_rockercon;
    @Bind(R.id.con_rthome)
    ImageView con_rthome;
    @Bind(R.id.con_stab)
    TextView con_stab;
    @Bind(R.id.con_stop)
    TextView con_stop;
    @Bind(R.id.con_takeoff)
    ImageView con_takeoff;
    @Bind(R.id.dl_offline)
    Button dl_offline;
    private String downloadDir;
    private MyProgressBar download_progress;
    private boolean drawline;
    private SharedPreferences.Editor editor;
    private int fileOp;
    private boolean flightMode;
    private long frameTime;
    private GpsCaliDialog gpsCaliDialog;
    private GpsCaliDialog gpsFollowDialog;
    private GpsFuncDialog_ gpsFuncDialog;
    private GpsModeDialog gpsModeDialog;
    private GpsNewerDialog gpsNewerDialog;
    @Bind(R.id.gps_drawline_touch)
    View gps_drawline_touch;
    private Handler hRecFlag;
    private Handler hRecTime;
    private boolean initMotion;
    private boolean isFlagShow;
    private boolean isProjection;
    private boolean isStartGps;
    @Bind(R.id.linear_eye)
    LinearLayout linear_eye;
    @Bind(R.id.con_ll_trim)
    RelativeLayout ll_trim;
    private long mLastTime;
    RxMapView mMapView;
    private MediaScannerConnection mMediaScannerConnection;
    private RealtimeStream mRealtimeStream;
    private RectView mRectView;
    private SensorManager mSensorManager;
    @Bind(R.id.motionView)
    MotionView motionView;
    private String news;
    private boolean nohead;
    private int operationgMode;
    @Bind(R.id.con_palm_follow)
    ImageView palm_follow;
    private GpsCaliDialog panoModeDialog;
    private List<FileInfo> photoInfoList;
    private int playbackMode;
    private int retryNum;
    private int revstate;
    @Bind(R.id.con_roll)
    ImageView rollView;
    @Bind(R.id.scale_num)
    TextView scale_num;
    SliderDialog sliderDialogTakeoff;
    @Bind(R.id.test_panomode)
    TextView testPanomode;
    @Bind(R.id.test_wave)
    TextView test_wave;
    @Bind(R.id.test_p0)
    TextView textP0;
    @Bind(R.id.test_p1)
    TextView textP1;
    @Bind(R.id.test_p2)
    TextView textP2;
    @Bind(R.id.text_s)
    TextView text_s;
    @Bind(R.id.text_voltage)
    TextView text_voltage;
    @Bind(R.id.toolbar_gps)
    LinearLayout toolbar_function_t;
    private List<FileInfo> totalList;
    @Bind(R.id.tranRudder)
    TranRockerBgView tranRudder;
    @Bind(R.id.hd_con_time)
    ImageView tv_time;
    @Bind(R.id.view_bottom)
    View view_bottom;
    private WaitingDialog waitingDialog;
    @Bind(R.id.waitting)
    TextView waitting;
    WF_Record wf_record;
    boolean selectedMusic = false;
    private int gpsPlaneAngleOld;
    private boolean panoOut;
    /**
     * A boxed Double starts as null, so unboxing it into a double before it is assigned throws
     * NullPointerException.
     */
    private Double lastX;
    int newerMode;
    private int huiyuanStart;
    private int languageMode;
    private boolean isIJKPlayerOpen;
    private int mCameraType;
    private boolean isRecordPrepared;
    private boolean recordSrcData;
    private boolean isCapturePrepared;
    float scaleWidth;
    float scaleWidthOld;
    private float videoScale;
    private float videoAngle;
    private int spotNumber;
    /**
     * Final, so both durations are fixed at construction and keep their values for the lifetime of
     * the activity.
     */
    final long waitTime;
    final long awaitTime;
    double latH;
    double lonH;
    boolean isFollowHuiyuan;
    boolean isFollowHuiyuan_F;
    private Runnable thumRunnable;
    private Runnable xuanRunnable;
    boolean isRegistered;
    private boolean clickButton;
    private boolean mDetectionHand;
    private boolean mDetectionFace;
    private boolean bFirstFrame_video;
    private boolean mRefreshData;
    int[] m_handleVideoCodec;
    int[] out_yuv420Size;
    int[] out_RGB24Size;
    int[] out_RGB565Size;
    int[] out_width;
    int[] out_heigh;
    boolean firstDecodec;
    private float mWidthRatio;
    private float mHeightRatio;
    View.OnTouchListener onRectTouch;
    View.OnTouchListener viewTouch;
    private boolean isDAPoint;
    private boolean isDAPointUp;
    private long preMoveTime;
    private int mapDistanceX;
    private int mapDistanceY;
    View.OnTouchListener gpsLineTouch;
    private float downX;
    private float downY;
    private boolean resetRotaton;
    private int point_num;
    private float pivotX;
    private float pivotY;
    private float pivotoldX;
    private float pivotoldY;
    private String color;
    private String colorG;
    private String lastData;
    private List<GestureInfo> mGestureInfos;
    private List<Rect> mRects;
    private Rect mRect;
    private boolean candete;
    /**
     * A LinkedBlockingQueue can be filled and drained from different threads without extra
     * locking, and take blocks while it is empty. Because the field is final, every producer and
     * consumer always works on the same queue.
     */
    private final LinkedBlockingQueue<byte[]> mH264List;
    private final LinkedBlockingQueue<byte[]> mH264DecodecList;
    private boolean decodecRunning;
    private boolean decodecInit;
    private boolean isTaking;
    private float initHeight;
    private float stopParam;
    private int screenMianji;
    private boolean firstChoose;
    private boolean firstFollow;
    private int firstCenterW;
    private boolean isFirstLoc;
    boolean first_init;
    /**
     * Final, so the listener object that gets registered is the same object that is still
     * available later for removal.
     */
    private final OnNotifyListener onNotifyListener;
    /**
     * Android's unregisterReceiver needs the exact instance that was registered, and it throws
     * IllegalArgumentException for a receiver that is not registered. The final field keeps that
     * instance fixed.
     */
    private final BroadcastReceiver mReceiver;
    private boolean isAdjustResolution;
    boolean rtsSuccess;
    boolean batvalVisible;
    private boolean chooseFix;
    private boolean isSentOpenRtsCmd;
    int[] vPort;
    int[] aPort;
    boolean b_createSeocket;
    private boolean rtsOpenFailed;
    private boolean isRtspEnable;
    /**
     * Same hand-off rule as the H.264 queues. The final reference can never be swapped out from
     * under a thread that is using it.
     */
    private final LinkedBlockingQueue<byte[]> mBufList;
    /**
     * Not final, so assigning a new queue here leaves any thread that still holds the previous one
     * working on that old queue.
     */
    private LinkedBlockingQueue<StreamInfo> mBufList_bitmap;
    int type_video;
    boolean mRecordingRunning;
    private Runnable runnable_save_video;
    private IActionListener<StreamInfo> mIActionListener;
    private boolean mFirst;
    private long lastFrame;
    private int timeR;
    private boolean udpMode;
    private long videoTime;
    private OnRealTimeListener realtimePlayerListener;
    int w_h;
    byte[] pY;
    byte[] pU;
    byte[] pV;
    private int frameRateTime;
    private int frameTotalEnd;
    private int frameTotalSave;
    int downTIme;
    int totalTimeD;
    private int downloadSpeed;
    Runnable downloadRunnable;
    private float rudderLessX;
    private float rudderLessY;
    private Runnable recTimeThread;
    Runnable recFlagThread;
    private boolean isOnPause;
    private boolean isVr;
    private boolean followFaceMode;
    private boolean palmVideo;
    private boolean followPalm;
    private boolean isVga;
    private Runnable switchCameraRunnable;
    private boolean isRev;
    private boolean menuShow;
    boolean canLand;
    private boolean flyMode;
    private boolean isFrontCamera;
    private boolean isFix;
    private boolean isRoker;
    private boolean isRecording;
    private boolean isTakeVideo;
    private int isSpeed;
    private int channel;
    private MicroTrimView.ICallBack trim1CB;
    private MicroTrimView.ICallBack trim2CB;
    private MicroTrimView.ICallBack trim3CB;
    private MicroTrimView.ICallBack trim4CB;
    String KEY_SERVICE_CMD;
    private List<FileInfo> selectedList;
    private boolean isPanorama;
    private boolean isPanoramaOnce;
    private int panoN;
    private boolean isRotate;
    private boolean isFilter;
    private boolean isMVMode;
    private boolean isShowPtz;
    private boolean isDraw;
    private boolean isFGpsVisiable;
    private boolean baiduFollowMode;
    private boolean isMapBig;
    private boolean isOnReturnHome;
    private boolean isShowPop;
    private boolean isGpsSend;
    private boolean isPanoMode;
    int panoType;
    int panoWave;
    private int panoSpeed;
    private int panoPicture;
    private boolean isOnPoint;
    private boolean isOnSelf;
    boolean firstRotate;
    boolean takePho;
}
