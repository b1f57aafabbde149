package com.dorrofen.rxdrone;

import android.content.BroadcastReceiver;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.SensorEventListener;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import butterknife.Bind;
import com.Util.FlightInfo;
import com.fh.hdutil.IActions;
import com.fh.hdutil.IConstant;
import com.fh.util.Protocol1;
import com.fh.util.ProtocolOfGPS;
import com.fh.util.ProtocolOfGPSD;
import com.fh.util.ProtocolOfGPSF;
import com.fh.util.ProtocolOfGPSH;
import com.fh.util.ProtocolOfGPSWS;
import com.jieli.lib.dv.control.connect.response.SendResponse;
import com.kyleduo.switchbutton.SwitchButton;
import com.nortavel.OpencvStitcher;
import com.task.IGpsListener;
import com.task.MediaTask;
import com.task.UDPClientGPS;
import com.task.VideoCapture;
import com.task.OnVideoCaptureListener;
import com.task.VideoRecord;
import com.thinkjoy.zhthinkjoygesturedetectlib.GestureInfo;
import com.thinkjoy.zhthinkjoygesturedetectlib.ZHThinkjoyGesture;
import com.videooperate.adapter.DeviceMediaThumbAdapter;
import com.videooperate.bean.Song;
import com.videooperate.utils.VideoManager;
import com.dorrofen.adapter.OnItemClickListener;
import com.dorrofen.bean.FileInfo;
import com.dorrofen.dialog.GpsCaliDialog;
import com.dorrofen.dialog.GpsFuncDialog_;
import com.dorrofen.dialog.GpsModeDialog;
import com.dorrofen.dialog.GpsNewerDialog;
import com.dorrofen.dialog.SliderDialog;
import com.dorrofen.dialog.WaitingDialog;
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
import com.yang.camera.component.CameraRecordEncoder2;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import org.opencv.core.Mat;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.MediaController;
import android.widget.Toast;
import com.Util.FileUtil;
import com.Util.GpsUtil;
import com.fh.hdutil.AppUtils;
import com.fh.hdutil.BitmapUtil;
import com.fh.hdutil.PathUtil;
import com.fh.util.BufChangeHex;
import com.fh.util.ClientManager;
import com.fh.util.Common;
import com.fh.util.Dbug;
import com.fh.util.ToastUtils;
import com.hisilicon.cameralib.utils.GlobalData;
import com.dorrofen.bean.GpsInfo;
import com.dorrofen.dialog.TipDialog;
import com.dorrofen.widget.MyCountTimer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.Buffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.Executors;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Window;
import android.view.WindowManager;
import butterknife.ButterKnife;
import com.hisilicon.cameralib.service.MessageService;
import com.nortavel.openCVJni;
import com.dorrofen.widget.Nv21ToBitmap;
import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.imgproc.Imgproc;
import android.content.IntentFilter;
import android.hardware.SensorEvent;
import android.net.Uri;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import com.dorrofen.widget.SpacesItemDecoration;
import java.util.Date;
import java.util.TimerTask;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import android.graphics.Point;
import com.fh.listener.RudderListener;
import com.fh.util.MsgCallback;
import com.task.OnRecordStateListener;
import com.videooperate.utils.MusicControlUtils;
import com.dorrofen.bean.DeviceSettingInfo;
import android.content.res.Configuration;
import butterknife.OnClick;
import com.Util.SoundPoolUtil;
import com.martin.ads.vrlib.constant.PanoMode;
import com.dorrofen.dialog.EditDialog;
import com.yang.camera.TouchRenderHelper;
import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;
import com.dorrofen.dialog.MasterHelpDialog;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import com.fh.util.TimeFormate;
import com.videooperate.activity.MusicLibraryActivity;
import com.dorrofen.dialog.DeleteDialog;
import com.dorrofen.dialog.SureDialog;
import io.microshow.rxffmpeg.VideoUitls;
import java.util.Locale;
import com.videooperate.activity.AlbumListActivity;
import java.util.Arrays;
import java.util.Comparator;
import com.fh.beans.WaypointInfo;
import com.dorrofen.dialog.RenderDialog;
import com.dorrofen.dialog.GpsStateDialog;
import com.dorrofen.widget.media.VideoTextureRenderer;
import com.yang.camera.RecordOpenGLCallback;
import android.media.Image;
import com.hisilicon.cameralib.struct.SyncStateMessage;
import com.jieli.lib.stream.udp.IActionListener;
import java.nio.ByteBuffer;
import android.hardware.Sensor;
import android.os.CountDownTimer;
import com.videooperate.utils.DateUtil;

/**
 * Activity for a camera stream with GPS flight control. It is also the sensor listener and the
 * VideoManager callback, so those callbacks arrive on this instance and need no separate listener
 * objects.
 */
public class HisiGPSManualCtrlActivity extends AppCompatActivity implements SensorEventListener, IConstant, IActions,
		VideoManager.Callback
{
	/**
	 * DELAY_TIME shares its value 100 with MSG_COMMAND_RESULT. It is not a message code, so the
	 * two values may match without any clash.
	 */
	private static final int DELAY_TIME = 100;
	/**
	 * These handler message codes are all different from one another. A new code must not reuse
	 * any of them, or two message kinds could no longer be told apart.
	 */
	private static final int MSG_BLACK_SURFACE = 115;
	private static final int MSG_BUFFER_RESULT = 123;
	private static final int MSG_COMMAND_RESULT = 100;
	private static final int MSG_COMMAND_RESULT_STR = 122;
	private static final int MSG_CONFIGURATION_CHANGED = 108;
	private static final int MSG_DESTROY_PLAYER = 114;
	private static final int MSG_DLAY_PHOTO_HIDE = 120;
	private static final int MSG_DLAY_PHOTO_SHOW = 118;
	private static final int MSG_DLAY_PHOTO_STOP = 119;
	private static final int MSG_ENABLE_BUTTONS = 113;
	private static final int MSG_HIDE_SAVED = 102;
	private static final int MSG_PLAYER_CONNECT = 103;
	private static final int MSG_PREFERENCE_LOADED = 107;
	private static final int MSG_SETTING_CHANGED = 104;
	private static final int MSG_SHOW_LOG_INFO = 1000;
	private static final int MSG_SHOW_REC = 116;
	private static final int MSG_SING_PHOTO = 117;
	private static final int MSG_STATE_INFO = 101;
	private static final int MSG_STOP_TIMER = 105;
	/**
	 * MSG_TAKE_VIDEO and MSG_TAKE_PHOTO are adjacent (2560, 2561) and sit apart from the 100–123
	 * and 1000 codes.
	 */
	private static final int MSG_TAKE_PHOTO = 2561;
	private static final int MSG_TAKE_VIDEO = 2560;
	public static final float SCALE_MAX = 5.0f;// 视频放大的时候的最大比例
	/**
	 * Both scale limits are reciprocals: 5.0 × 0.2 = 1, so zooming in and zooming out go equally
	 * far from 1:1. For example, a 1920 px wide view stays between 384 px and 9600 px. Only
	 * SCALE_MAX is public, so other classes can read the upper limit but not this one.
	 */
	private static final float SCALE_MIN = 0.2f;// 视频缩小的时候的最小比例
	private static final String TAG = "HisiGPSManualCtrlActivity";
	@Bind(R.id.batval_msg)
	TextView batvalMsg;
	private Bitmap bmp;
	@Bind(R.id.body_follow)
	ImageView body_followgps;
	@Bind(R.id.btn_deleteall_gps)
	ImageView btn_deleteall_gps;
	@Bind(R.id.btn_location_gps)
	ImageView btn_location_gps;
	@Bind(R.id.btn_navigeta_gps)
	ImageView btn_navigeta_gps;
	@Bind(R.id.img_satelite)
	ImageView btn_satellite;
	@Bind(R.id.btn_uploadmission_gps)
	ImageView btn_uploadmission_gps;
	@Bind(R.id.btn_voltage)
	ImageView btn_voltage;
	private float cBodyWidth;
	private float cPalmWidth;
	@Bind(R.id.change_fix)
	Button change_fix;
	private UDPClientGPS clientGPS;
	@Bind(R.id.back_gps)
	ImageButton con_backc;
	@Bind(R.id.con_body)
	ImageView con_body;
	@Bind(R.id.con_drawline)
	ImageView con_drawline;
	@Bind(R.id.con_face)
	ImageView con_face;
	@Bind(R.id.con_file)
	ImageView con_file;
	ImageView con_filter;
	@Bind(R.id.con_pip_gps)
	ImageView con_fix;
	@Bind(R.id.con_follow_gps)
	ImageView con_follow_gps;
	@Bind(R.id.con_land)
	ImageView con_land;
	@Bind(R.id.con_layout_warn)
	RelativeLayout con_layout_warn;
	@Bind(R.id.con_lock)
	ImageView con_lock;
	@Bind(R.id.con_menu)
	ImageView con_menu;
	ImageView con_music;
	@Bind(R.id.con_music_select)
	ImageView con_music_select;
	@Bind(R.id.con_panorama)
	ImageView con_panorama;
	@Bind(R.id.con_return)
	ImageView con_return;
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
	@Bind(R.id.current_time)
	TextView current_time;
	private int degreeSelf;
	@Bind(R.id.dl_offline)
	Button dl_offline;
	private DisplayMetrics dm;
	private double down2CenterDistance;
	private String downloadDir;
	private MyProgressBar download_progress;
	private boolean drawline;
	/**
	 * Edits made through this editor reach the stored preferences only after apply() or commit()
	 * is called on it.
	 */
	private SharedPreferences.Editor editor;
	@Bind(R.id.face_follow)
	ImageView face_followgps;
	private boolean flightMode;
	@Bind(R.id.con_follow_gps_menu)
	LinearLayout follow_gps;
	@Bind(R.id.gesture_thum)
	ImageView gesture_thum;
	private GpsCaliDialog gpsCaliDialog;
	private GpsCaliDialog gpsFollowDialog;
	private GpsFuncDialog_ gpsFuncDialog;
	private GpsModeDialog gpsModeDialog;
	private GpsNewerDialog gpsNewerDialog;
	@Bind(R.id.gps_drawline_touch)
	View gps_drawline_touch;
	@Bind(R.id.gps_follow)
	ImageView gps_follow;
	@Bind(R.id.gps_views)
	Button gps_views;
	@Bind(R.id.gps_yun_down)
	ImageView gps_yun_down;
	@Bind(R.id.gps_yun_pitch)
	VerticalSeekBar gps_yun_pitch;
	@Bind(R.id.gps_yun_up)
	ImageView gps_yun_up;
	private boolean grayFlag;
	private Handler hRecFlag;
	private Handler hRecTime;
	@Bind(R.id.hd_ac)
	RelativeLayout hd_ac;
	private boolean initMotion;
	private boolean isFlagShow;
	private boolean isProjection;
	private boolean isStartGps;
	private boolean isSwitchCamera;
	private boolean issave;
	@Bind(R.id.iv_music_del)
	ImageView ivMusicDel;
	@Bind(R.id.con_ll_trim)
	RelativeLayout ll_trim;
	private DeviceMediaThumbAdapter mAdapterPhoto;
	public MainApplication mApplication;
	private Handler mBackgroundHandler;
	private Countdown mCountdown;
	private long mCurTime;
	private Bitmap mDeteBitmap;
	private long mExitTime;
	private ZHThinkjoyGesture mGesture;
	private long mLastTime;
	@Bind(R.id.ctrl_progressbar)
	ProgressBar mLoadingView;
	RxMapView mMapView;
	/**
	 * Each OpenCV Mat holds native memory outside the Java heap. The memory is freed by release(),
	 * not by the garbage collector, so every Mat replaced or dropped here needs a release() first.
	 */
	private Mat mMat;
	private Mat mMatGray;
	/**
	 * A MediaScannerConnection must be connected before scanFile() is called on it, and
	 * disconnected once scanning is done.
	 */
	private MediaScannerConnection mMediaScannerConnection;
	private CameraRecordEncoder2 mRecordEncoder;
	private VideoRecord mRecordVideo;//录像
	private RectView mRectView;
	@Bind(R.id.video_pano_photo)
	RecyclerView mRecyclerView;
	int mStep;
	public IjkVideoView mStreamView1;
	public IjkVideoView mStreamViewVr;
	private VideoCapture mVideoCapture;
	private IjkVideoView mVideoViewReader;
	@Bind(R.id.con_zhongli)
	ImageView manualBtn;
	@Bind(R.id.manualView)
	ManualView manualView;
	@Bind(R.id.map_big)
	RelativeLayout map_big;
	@Bind(R.id.motionView)
	MotionView motionView;
	private double move2CenterDistance;
	private SeekBar musicProgress;
	private String news;
	private boolean nohead;
	String oldVideoUrl;
	private boolean onLineHisiDV;
	@Bind(R.id.con_palm)
	ImageView open_palmVideo;
	private OpencvStitcher opencvStitcher;
	private int operationgMode;
	private String outputFilePath;
	@Bind(R.id.con_palm_follow)
	ImageView palm_follow;
	@Bind(R.id.palm_follow)
	ImageView palm_followgps;
	private GpsCaliDialog panoModeDialog;
	String[] panoPath;
	private MediaTask photoTask;
	@Bind(R.id.ptz_layout)
	RelativeLayout ptz_layout;
	private Handler rcHandler;
	private int recordStatus;
	@Bind(R.id.record_flag)
	ImageView record_flag;
	private boolean recording;
	@Bind(R.id.relativelayout_small)
	RelativeLayout relativelayout_small;
	@Bind(R.id.con_return_control)
	ImageView return_control;
	private boolean rightmode;
	@Bind(R.id.rl_rec_time)
	RelativeLayout rl_rec_time;
	@Bind(R.id.con_roll)
	ImageView rollView;
	private double rotationSpeed;
	private float scaleSelf;
	@Bind(R.id.scale_num)
	TextView scale_num;
	private Handler sendHandler;
	/**
	 * The HandlerThread must be started before a Handler is built on its looper. It keeps running
	 * until quit() or quitSafely() is called, so it must be stopped when the activity goes away.
	 */
	private HandlerThread sendThread;
	@Bind(R.id.send_gps_point)
	LinearLayout send_gps_point;
	SliderDialog sliderDialogTakeoff;
	Song song;
	SwitchButton take_switch;
	@Bind(R.id.con_takephoto)
	ImageView takephoto;
	@Bind(R.id.con_video)
	ImageView takevideo;
	@Bind(R.id.test_panomode)
	TextView testPanomode;
	@Bind(R.id.test_type)
	TextView test_type;
	@Bind(R.id.test_wave)
	TextView test_wave;
	@Bind(R.id.test_p0)
	TextView textP0;
	@Bind(R.id.test_p1)
	TextView textP1;
	@Bind(R.id.test_p2)
	TextView textP2;
	@Bind(R.id.text_altitude_h)
	TextView text_altitudeH;
	@Bind(R.id.text_angle)
	TextView text_angle;
	@Bind(R.id.text_distance)
	TextView text_distance;
	@Bind(R.id.text_gps_mode)
	TextView text_gps_mode;
	@Bind(R.id.text_p)
	TextView text_p;
	@Bind(R.id.text_r)
	TextView text_r;
	@Bind(R.id.text_s)
	TextView text_s;
	@Bind(R.id.text_satelite)
	TextView text_satelite;
	@Bind(R.id.text_satelite_g)
	TextView text_satelite_g;
	@Bind(R.id.text_v)
	TextView text_v;
	@Bind(R.id.text_velocity_v)
	TextView text_velocityV;
	@Bind(R.id.text_voltage)
	TextView text_voltage;
	/**
	 * A java.util.Timer keeps its own background thread alive until cancel() is called. Its tasks
	 * run off the UI thread, so any view change from them has to be posted to the main thread.
	 */
	private Timer timer;
	View toolbar_function_b;
	@Bind(R.id.toolbar_gps)
	LinearLayout toolbar_function_t;
	@Bind(R.id.total_time)
	TextView total_time;
	@Bind(R.id.tranRudder)
	TranRockerBgView tranRudder;
	@Bind(R.id.trim_1)
	MicroTrimView trim1;
	@Bind(R.id.trim_2)
	MicroTrimView trim2;
	@Bind(R.id.trim_3)
	MicroTrimView trim3;
	@Bind(R.id.trim_4)
	MicroTrimView trim4;
	private TextView tvFPS;
	@Bind(R.id.tv_music_name)
	TextView tvMusicName;
	@Bind(R.id.tvRecTime)
	TextView tvRecTime;
	@Bind(R.id.hd_con_time)
	ImageView tv_time;
	private double twoPointDistance;
	private int videoFPS;
	@Bind(R.id.video_layout)
	LinearLayout video_layout;
	@Bind(R.id.layout_video_small)
	LinearLayout video_layout_small;
	@Bind(R.id.view_bottom)
	View view_bottom;
	private WaitingDialog waitingDialog;
	@Bind(R.id.waitting)
	TextView waitting;
	@Bind(R.id.waypoint_heigt)
	TextView waypoint_heigt;
	@Bind(R.id.waypoint_layout)
	LinearLayout waypoint_layout;
	@Bind(R.id.waypoint_speed)
	TextView waypoint_speed;
	@Bind(R.id.waypoint_time)
	TextView waypoint_time;
	private Handler workHandler;
	/**
	 * Of the fields with explicit initial values, only canRecord starts true. The rest repeat the
	 * Java defaults of false and 0, so removing those initializers would change nothing.
	 */
	private boolean to1080P = false;
	private boolean canRecord = true;
	private boolean aWait = false;
	private boolean hasFix = false;
	public int MAX_VID_DURATION = 0;
	boolean selectedMusic = false;
	private int mCount = 0;
	private int secondCount = 0;

    // 人脸
    private final int face_model = 1;
    // 人体
    private final int body_model = 2;

    private int dete_model = face_model;

    // 手掌
    private final int plam_model = 4;
    /**
     * Camera command results are ignored.
     */
    private SendResponse sendResponse = new SendResponse() {
        @Override
        public void onResponse(Integer arg0) {
        }
    };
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

    // 协议
    private Protocol1 protocol1 = new Protocol1();
    private int huiyuanStart = 0;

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

    float scaleWidth = 1.0f;
    float scaleWidthOld = 1.0f;

    private int filterNumber = 0;
    private int splitNumber = 0;

    private float videoScale = 1;
	private float videoAngle;
	private int spotNumber;
	private int degrees;
	final long waitTime;
	final long awaitTime;
	double latH;
	double lonH;
	boolean isFollowHuiyuan;
	boolean isFollowHuiyuan_F;
	private Runnable rcRunnable;
	Runnable holdRunnable;
	private Runnable thumRunnable;
	private boolean rotationSense;
	private boolean scaleSense;
	private Runnable xuanRunnable;
	boolean isRegistered;
	private Handler.Callback handlerCallback;
	private boolean mDetectionHand;
	private boolean mDetectionFace;
	private boolean bFirstFrame_video;
	private boolean mRefreshData;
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
	/**
	 * An ExecutorService keeps its worker threads until shutdown() or shutdownNow() is called.
	 * Tasks still queued at teardown may otherwise run after the activity is gone.
	 */
	private ExecutorService faceBodyThreadExecutor;
	private String lastData;
	private List<GestureInfo> mGestureInfos;
	private List<Rect> mRects;
	private Rect mRect;
	private boolean candete;
	private boolean isTaking;
	private float pScreenWidth;
	private float initHeight;
	private float stopParam;
	private int screenMianji;
	private boolean firstChoose;
	private boolean firstFollow;
	private int firstCenterW;
	private boolean isFirstLoc;
	/**
	 * mReceiver is final, so the same receiver object is used for registering and for
	 * unregistering. Unregistering a receiver that is not currently registered throws
	 * IllegalArgumentException, which is what the isRegistered flag can guard against.
	 */
	private final BroadcastReceiver mReceiver;
	private boolean isAdjustResolution;
	boolean rtsSuccess;
	boolean batvalVisible;
	private final Handler mHandler;
	boolean isRtspEnable;
	int downTIme;
	int totalTimeD;
	private int downloadSpeed;
	Runnable downloadRunnable;
	private IMediaController iMediaController;
	private float rudderLessX;
	private float rudderLessY;
	private Runnable recTimeThread;
	Runnable recFlagThread;
	private boolean isVr;
	private boolean followFaceMode;
	private boolean palmVideo;
	private boolean followPalm;
	private boolean isVga;
	private boolean menuShow;
	boolean canLand;
	private boolean flyMode;
	private boolean isFrontCamera;
	private boolean isFix;
	private boolean isRoker;
	private boolean isRecording;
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
	private boolean isGpsFollow;
	private boolean isGpsFollowBtn;
	private boolean isGpsDialogFollow;
	private boolean isGpsFollow_HuiYuan;
	private boolean isGpsSelf_HuiYuan;
	private boolean isGpsUsable;
	private boolean isOnReturnHome;
	private boolean arm;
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
	private IGpsListener iGpsListener;
	private byte mGpsIndoorMode;
	private boolean isTime;
	private int choosekButton;
	private int gpsFuncNUm;
	private int gpsFuncNumShow;
	float stitchScale;
	int catLength;
	List<FileInfo> listPhoto;
	private OnItemClickListener onItemClickListenerPhoto;
	private boolean playerReader;
	Paint mPaint2;
	/**
	 * These mode message codes are instance finals rather than static constants. Their values come
	 * from the constructor, and they must not collide with the static MSG_* codes above when they
	 * share one handler.
	 */
	private final int MSG_PLACK_MODE;
	private final int MSG_UVC_MODE;
	private final int MSG_USB_STORAGE_MODE;
	private final int MSG_HDMI_MODE;
	private final int MSG_UNLL_MODE;
	private boolean deviceAttrLoaded;
	private boolean remotePreferLoaded;
	private float mTimeLapseInterval;
	private int sdInfoResId;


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
                            // While a panorama runs, its capture takes pictures from the frames.
                            VideoCapture capture = mVideoCapture;
                            if (isPanorama && capture != null) {
                                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
                                capture.write(jpeg.toByteArray(), 0, 0);
                            }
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


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        getWindow().setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        getEditor();
        setContentView(R.layout.activity_hdgpsmanual_ctrl);
        getWindow().setBackgroundDrawable(null);
        mApplication = (MainApplication) getApplication();
        // Binding has to follow setContentView so that the @Bind views exist.
        ButterKnife.bind(this);
        onLineHisiDV = getIntent().getBooleanExtra("online", false);
        initView(savedInstanceState);
        setTrim();
        registerBroadcast();
        if (MainApplication.isGuangJiao) {
            // Derived sizes, e.g. on a 1920 px wide screen: wide-angle gives body 512 and palm
            // 142; otherwise body 520 and palm 192.
            cBodyWidth = MainApplication.screenWidth / 3.0f - MainApplication.screenWidth / 15.0f;
            cPalmWidth = MainApplication.screenWidth / 10.0f - 50.0f;
        } else {
            cBodyWidth = MainApplication.screenWidth / 3.0f - MainApplication.screenWidth / 16.0f;
            cPalmWidth = MainApplication.screenWidth / 10.0f;
        }
        if (MainApplication.APP_BAIDU_MAP) {
            Toast.makeText(this, R.string.map_msg, Toast.LENGTH_SHORT).show();
        }
        tranRudderInit();
        manualViewInit();
        Nv21ToBitmap.getInstance().initNv21ToBitmap(this);
        // Rows come from the height and columns from the width. The detection loop replaces this
        // Mat with one sized to the first bitmap.
        mMatGray = new Mat(dataHeight, dataWidth, CvType.CV_8UC1);
        setSpeed(1);
        // Registers the GPS listener only once per instance.
        if (null == clientGPS) {
            clientGPS = UDPClientGPS.getInstance();
            clientGPS.registerGpsUdpListener(iGpsListener);
        }
        sendThread = new HandlerThread("workThread");
        sendThread.start();
        // Both handlers share one looper, so messages and posted tasks run in order on the work
        // thread, off the UI thread.
        workHandler = new Handler(sendThread.getLooper(), handlerCallback);
        mBackgroundHandler = new Handler(sendThread.getLooper());

        /*启动Message订阅服务*/
        Intent startIntent = new Intent(this, MessageService.class);
        startService(startIntent);
        if (onLineHisiDV) {
            mBackgroundHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The phone IP must be set before registerClient runs.
                    GlobalData.CAMERA_DEVICE.clientIP = mApplication.phoneIP;
                    GlobalData.CAMERA_DEVICE.registerClient();
                    /*同步Camera设备时间*/
                    GlobalData.CAMERA_DEVICE.setPhoneTime2Camera();
                }
            });
        }
        Dbug.i("HisiGPSManualCtrlActivity", "onLineHisiDV = " + onLineHisiDV);
    }

    public void initOpencvMode(int mode) {
        firstChoose = true;
        openCVJni.SetModel(mode);
    }

    private boolean rectTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!flyMode) {
                    // Touch points are divided by the ratios to turn view coordinates into frame
                    // coordinates, the inverse of how detected rects are drawn.
                    openCVJni.SetInixy((int) (event.getX() * 1.0 / mWidthRatio), (int) (event.getY() * 1.0 / mHeightRatio));
                }
                break;
        }
        return true;
    }

    private boolean viewTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {

            case MotionEvent.ACTION_MOVE: {
                Dbug.i("HisiGPSManualCtrlActivity", "实时位置L：(" + event.getX() + "," + event.getY());
                if (point_num == 1) {
                    if (isRotate) {
                        move2CenterDistance = AppUtils.spacingCenter(event);
                        // Moving away from the screen centre grows the video. The change is scaled
                        // to screen width times 6, e.g. 100 px further out on a 1200 px wide
                        // screen adds 0.5.
                        videoScale = (float) (scaleWidth + (move2CenterDistance - down2CenterDistance) / MainApplication.screenWidth * 6.0);
                        setScaleOfIjk(videoScale);
                        int angle = AppUtils.computeCurrentAngle(event.getRawX(), event.getRawY(), MainApplication.screenWidth / 2.0f, MainApplication.screenHeight / 2.0f);
                        mStreamView1.setRotation(angle);
                        videoAngle = angle;
                    } else {
                        // Down position minus current position, so the offset moves opposite to
                        // the finger.
                        float lessX = downX - event.getX();
                        float lessY = downY - event.getY();
                        Dbug.i("lawwingLog", "viewTouch-lessX: " + lessX + " y:" + lessY);
                        setSelfPivot(lessX, lessY);
                    }
                } else if (point_num == 2) {
                    if (isVr) {
                        return false;
                    }
                    if (isRotate || isRoker) {
                        break;
                    }
                    scale_num.setVisibility(View.VISIBLE);
                    double newDist = AppUtils.spacing(event);
                    // Pinch scale is relative to the view width times 3, e.g. spreading 400 px
                    // more on a 1200 px view adds 1.0 to the starting scale.
                    float scale_value = (float) (scaleWidth + 3 * (newDist - twoPointDistance) / mStreamView1.getWidth());
                    // Values below 1.0 are ignored, so a pinch can shrink the view back toward 1x
                    // but never below it.
                    if (scale_value >= 1.0f) {
                        // The label is capped at 5.0x and truncated to one decimal, e.g. 2.37
                        // shows 2.3x.
                        int scale = (int) (scale_value * 10);
                        if (scale > 50) {
                            scale = 50;
                        }
                        scale_num.setText((float) (scale / 10f) + "x");
                        setScaleOfIjk(scale_value);
                    }
                }
            }
            break;
            case MotionEvent.ACTION_DOWN:
                // A new press stops any spin still running from an earlier fling.
                mHandler.removeCallbacks(xuanRunnable);
                point_num = 1;
                downX = event.getX();
                downY = event.getY();
                mLastTime = mCurTime;
                down2CenterDistance = AppUtils.spacingCenter(event);
                mCurTime = System.currentTimeMillis();
                resetRotaton = false;
                // mLastTime holds the previous press time (copied at 217 before mCurTime is
                // refreshed), so two presses under 300 ms apart count as a double tap. point_num
                // was just set to 1, so only the time gap decides it.
                if (mCurTime - mLastTime < 300 && point_num == 1) {
                    //判断为一次双击
                    mHandler.removeCallbacks(xuanRunnable);
                    resetRS();
                    return true;
                }
                Dbug.i("HisiGPSManualCtrlActivity", "rudderLTouch_D: x:" + event.getX() + ",y:" + event.getY());
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                twoPointDistance = AppUtils.spacing(event);
                // Each new finger restarts the pinch from the last applied scale.
                scaleWidth = scaleWidthOld;
                videoScale = scaleWidth;
                point_num++;
                break;

            case MotionEvent.ACTION_POINTER_UP:
                point_num--;
                scaleWidth = scaleWidthOld;
                videoScale = scaleWidth;
                scale_num.setVisibility(View.GONE);
                break;

            case MotionEvent.ACTION_UP:
                long dTime = System.currentTimeMillis() - mCurTime;
                double slide = AppUtils.getDistance(event.getY(), downY);
                if (isRotate) {
                    // A fling only counts while rotating: released within 200 ms after travelling
                    // vertically more than a third of the screen height.
                    if (dTime < 200 && slide > MainApplication.screenHeight / 3.0f) {
                        // Spin direction depends on the side pressed: downward on the right half
                        // gives rotationSense true, downward on the left half gives false, and
                        // upward is the reverse.
                        if (downX > MainApplication.screenWidth / 2.0f) {
                            if (event.getY() > downY) {
                                rotationSense = true;
                            } else {
                                rotationSense = false;
                            }
                        } else {
                            if (event.getY() > downY) {
                                rotationSense = false;
                            } else {
                                rotationSense = true;
                            }
                        }
                        // Speed is in pixels per millisecond, e.g. 600 px in 150 ms gives 4.0.
                        rotationSpeed = slide / dTime;
                        Dbug.i("rrrrr", "viewTouch: " + rotationSpeed);

                        degreeSelf = AppUtils.computeCurrentAngle(event.getX(), event.getY(), MainApplication.screenWidth / 2.0f, MainApplication.screenHeight / 2.0f);
                        mHandler.removeCallbacks(xuanRunnable);
                        mHandler.post(xuanRunnable);
                    } else {
                        // resetRotaton is true only when this gesture began with a double tap. The
                        // view then snaps to 0 degrees if pressed on the right half or 180 on the
                        // left, and returns to 1x.
                        if (resetRotaton) {
                            if (downX >= MainApplication.screenWidth / 2.0f) {
                                mStreamView1.setRotation(0);
                                videoAngle = 0;
                            } else {
                                mStreamView1.setRotation(180);
                                videoAngle = 180;
                            }
                            mStreamView1.setSize(1.0f,1.0f);
                            scaleWidth = 1.0f;
                            videoScale = scaleWidth;
                            mHandler.removeCallbacks(xuanRunnable);
                        }
                    }
                }
                point_num = 0;
                downX = 0;
                downY = 0;
                scaleWidth = scaleWidthOld;
                videoScale = scaleWidth;
                // Commits the pan offset clamped by setSelfPivot, so the next drag starts from
                // where this one ended.
                pivotX = pivotoldX;
                pivotY = pivotoldY;
                break;
            default:
                break;
        }
        return true;
    }



    /**
     * Restores identity rotation, position and 1x scale. resetRotaton lets the release that
     * follows snap the rotation as well.
     */
    private void resetRS() {
        mStreamView1.setRotation(0);
        mStreamView1.setRS(0.0f,1.0f,0.0f,0.0f);
        mStreamView1.setXY(mStreamView1.getPivotX(),mStreamView1.getPivotY());
        pivotX = 0.0f;
        pivotY = 0.0f;
        pivotoldX = 0.0f;
        pivotoldY = 0.0f;
        resetRotaton = true;
        mStreamView1.setSize(1.0f,1.0f);
        scaleWidth = 1.0f;
        scaleWidthOld = 1.0f;
        videoScale = scaleWidth;
    }

    private void setScaleOfIjk(float videoScale) {
        // Clamps to the range 0.2 to 5. The final branch runs only when videoScale is NaN, since
        // every number passes one of the other tests.
        if(videoScale >= 0.2f && videoScale <= 5){
            mStreamView1.setSize(videoScale, videoScale);
        } else if(videoScale < 0.2f){
            videoScale = 0.2f;
            mStreamView1.setSize(videoScale, videoScale);
        } else if(videoScale > 5){
            videoScale = 5.0f;
            mStreamView1.setSize(videoScale, videoScale);
        } else {
            mStreamView1.setSize(1.0f, 1.0f);
        }
        // scaleWidthOld is the baseline that pointer-down, pointer-up and release copy back into
        // scaleWidth.
        scaleWidthOld = videoScale;
        this.videoScale = scaleWidthOld;
    }

    /**
     * Offsets accumulate on top of the committed pivotX/pivotY. The target point is clamped to the
     * screen, from 0 to screenWidth and 0 to screenHeight.
     */
    private void setSelfPivot(float lessX, float lessY) {
        float newPivotX = pivotX + lessX;
        float newPivotY = pivotY + lessY;
        float resultX = mStreamView1.getPivotX() + newPivotX;
        float resultY = mStreamView1.getPivotY() + newPivotY;

        if (resultX < 0 && resultY < 0) {
            resultX = 0;
            resultY = 0;
        } else if (resultX > 0 && resultY < 0) {
            if (resultX > MainApplication.screenWidth) {
                resultX = MainApplication.screenWidth;
            }
            resultY = 0;
        } else if (resultX < 0 && resultY > 0) {
            if (resultY > MainApplication.screenHeight) {
                resultY = MainApplication.screenHeight;
            }
            resultX = 0;
        } else {
            if (resultX > MainApplication.screenWidth) {
                resultX = MainApplication.screenWidth;
            } else {
                pivotoldX = newPivotX;
            }
            if (resultY > MainApplication.screenHeight) {
                resultY = MainApplication.screenHeight;
            } else {
                pivotoldY = newPivotY;
            }
        }

        // Stores the offset after clamping, so a drag pushed past an edge resumes from the edge.
        pivotoldX = resultX - mStreamView1.getPivotX();
        pivotoldY = resultY - mStreamView1.getPivotY();

        Dbug.i("lawwingLog", "setSelfPivot00: " + (resultX - mStreamView1.getPivotX()) + "++" + (resultY - mStreamView1.getPivotY()));
        Dbug.i("lawwingLog", "setSelfPivot11: " + resultX + "--" + resultY);
        mStreamView1.setXY(resultX, resultY);
    }

    private void startDetectionFace() {
        // Guard so only one detection loop is started at a time. The loop ends when mDetectionFace
        // turns false.
        if (mDetectionFace == false) {
            firstChoose = true;
            mDetectionFace = true;
            bFirstFrame_video = true;
            protocol1.setFollow(true);
            initVideoViewRecord();
            if (mStreamView1.getVideoTextureRenderer() != null) {
                mStreamView1.getVideoTextureRenderer().setReadPixels(true);
            }
            faceBodyThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    Dbug.i("ggppptime", "线程-DetectionFace: " + Thread.currentThread().getName() + "-" + Thread.currentThread().getId());
                    while (mDetectionFace) {
                        if (mRefreshData && mDeteBitmap != null) {
                            // For camera types other than 1 nothing is detected. The loop waits 3
                            // s and checks again.
                            if (mApplication.getDeviceSettingInfo().getCameraType() != 1) {
                                SystemClock.sleep(3000);
                                continue;
                            }
                            if (mMat != null) {
                                Utils.bitmapToMat(mDeteBitmap, mMat);//转化成Mat
                                Imgproc.cvtColor(mMat, mMatGray, Imgproc.COLOR_RGBA2GRAY);
                                mRefreshData = false;
                                if (mMatGray == null) {
                                    continue;
                                }
                                long timeStart = System.currentTimeMillis();
                                String result = openCVJni.DeteFaceAndPlam(mMatGray.nativeObj);
                                Dbug.i("ggppptime", "耗时: " + (System.currentTimeMillis() - timeStart));
                                if (result == null) {
                                    continue;
                                }
                                mRects.clear();
                                if (!result.isEmpty()) {
                                    // Results are records joined by "---", each with the fields
                                    // x:y:w:h:colour.
                                    String[] array = result.split("---");
                                    for (int i = 0; i < array.length; i++) {
                                        String[] temp = array[i].split(":");
                                        Rect rect = new Rect();
                                        // Converts a frame-space rect to view space, e.g. x 10, w
                                        // 20 with mWidthRatio 2 gives left 20 and right 60.
                                        rect.set((int) (Integer.parseInt(temp[0]) * mWidthRatio), (int) (Integer.parseInt(temp[1]) * mHeightRatio), (int) ((Integer.parseInt(temp[0]) + Integer.parseInt(temp[2])) * mWidthRatio), (int) ((Integer.parseInt(temp[1]) + Integer.parseInt(temp[3])) * mHeightRatio));
                                        //寻找目标
                                        color = temp[4];
                                        if (color.equals("G")) {
                                            // Once a "G" target has been seen, colorG stays "G".
                                            // Later non-G rects are not drawn and message 19 is
                                            // queued after 10 ms instead.
                                            colorG = "G";
                                            mRects.add(rect);
                                            sendFollowData(rect);
                                        } else {
                                            if (!colorG.equals("G")) {
                                                mRects.add(rect);
                                            } else {
                                                workHandler.sendEmptyMessageDelayed(19, 10);
                                            }
                                        }
                                    }
                                } else {
                                    // With no detections, message 19 goes out after 180 ms and an
                                    // empty rect is drawn so the overlay clears.
                                    workHandler.sendEmptyMessageDelayed(19, 180);
                                    mRects.add(new Rect(0, 0, 0, 0));
                                }

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mRectView.setValue(mRects, color);
                                    }
                                });
                            } else {
                                // On the first frame the Mats are sized to the bitmap, and nothing
                                // is detected yet. mRefreshData stays true, so the same frame is
                                // processed on the next pass.
                                mMat = new Mat(mDeteBitmap.getHeight(), mDeteBitmap.getWidth(), CvType.CV_8UC4);
                                mMatGray = new Mat(mDeteBitmap.getHeight(), mDeteBitmap.getWidth(), CvType.CV_8UC1);
                            }

                        }
                    }
                    // When the loop stops, the overlay is cleared on the UI thread.
                    mRect.set(0, 0, 0, 0);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mRectView.setValue(mRect);
                        }
                    });

                }
            });
        }

    }

    /**
     * Sets up the detector once, then starts one worker thread. A second call while mDetectionHand
     * is true does nothing, so only one detection loop runs at a time.
     */
    private void startDetectionHand() {
        if (mGesture == null) {
            mGesture = ZHThinkjoyGesture.getInstance(getApplicationContext());
            mGesture.init();
        }

        if (!mDetectionHand) {
            // 开始渲染
            mDetectionHand = true;
            bFirstFrame_video = true;
            initVideoViewRecord();
            if (mStreamView1.getVideoTextureRenderer() != null) {
                mStreamView1.getVideoTextureRenderer().setReadPixels(true);
            }

            new Thread(new Runnable() {
            	
                // 连续识别次数阈值
                final int YEAH_MAX = 3;
                
                private int palmCount = 0;
                private int okCount = 0;
                private int yeahCount = 0;

                public void run() {
                     Dbug.i("ggppptime", "线程-DetectionHand: " + Thread.currentThread().getName() + "-" + Thread.currentThread().getId());

                    while (mDetectionHand) {
                        if (mRefreshData && mDeteBitmap!=null) {
                            // For any other camera type, or while isTaking, the loop sleeps 4 s
                            // and then clears isTaking. mRefreshData stays set, so the same check
                            // runs again afterwards.
                            if (mApplication.getDeviceSettingInfo().getCameraType() == 1 && !isTaking) {
                                mGestureInfos.clear();
                                // 开始分析此帧
                                long begintime = System.currentTimeMillis();
                                try {
                                    if(mDeteBitmap!=null)
                                    mGesture.gestureDetect(mDeteBitmap, mGestureInfos);
                                } catch (Exception e) {
                                    Dbug.i("ggppptime", "Exception: " + e.getMessage());
                                    // Skips this frame without clearing mRefreshData, so the next
                                    // pass runs detection again on the current bitmap.
                                    continue;
                                }
                                Dbug.i("ggppptime", "耗时: " + (System.currentTimeMillis() - begintime));

                                // Resets the overlay box every frame. Only a case below that sets
                                // it keeps a box on screen.
                                mRect.set(0, 0, 0, 0);
                                if (mGestureInfos.size() > 0) {
                                    GestureInfo gInfo = mGestureInfos.get(0);
                                    
                                    if (!candete) {
                                        mRect.set(0, 0, 0, 0);
                                    }

                                    // The counters track consecutive frames of one gesture type,
                                    // and any other type resets them. The check comes before the
                                    // increment, so an action fires on the 5th consecutive frame.
                                    // After firing, the counter restarts at 1, so the next action
                                    // needs 4 more frames.
                                    switch (gInfo.type) {
                                        case 0:
                                            yeahCount = 0;
                                            palmCount = 0;
                                            okCount = 0;
                                            break;
                                        case 1:
                                            // Scales the detector's corner points into view
                                            // coordinates using the width and height ratios.
                                            mRect.set((int) (gInfo.gestureRectangle[0].x * mWidthRatio),
                                                    (int) (gInfo.gestureRectangle[0].y * mHeightRatio),
                                                    (int) (gInfo.gestureRectangle[1].x * mWidthRatio),
                                                    (int) (gInfo.gestureRectangle[1].y * mHeightRatio));

                                            Dbug.d("startDetectionHand", "###startDetectionHand###PALM =" + palmVideo);
                                            if(followPalm) {
                                                sendFollowData(mRect);
                                            }

                                            if (palmVideo && palmCount > 3) {
                                                // When candete is false, the counter is not reset.
                                                // The action then fires on the first qualifying
                                                // frame after candete becomes true.
                                                if (candete) {
                                                    Intent intent = new Intent();
                                                    intent.setAction("gesture_takevideo");
                                                    sendBroadcast(intent);
                                                    palmCount = 0;
                                                    mRect.set(0, 0, 0, 0);
                                                } else {
                                                    // 如果有手势发现,但是点击界面无效,则清屏
                                                    mRect.set(0, 0, 0, 0);
                                                }
                                            }
                                            yeahCount = 0;
                                            palmCount++;
                                            okCount = 0;
                                            break;

                                        case 2:
                                            mRect.set((int) (gInfo.gestureRectangle[0].x * mWidthRatio),
                                                    (int) (gInfo.gestureRectangle[0].y * mHeightRatio),
                                                    (int) (gInfo.gestureRectangle[1].x * mWidthRatio),
                                                    (int) (gInfo.gestureRectangle[1].y * mHeightRatio));

                                            Dbug.d("startDetectionHand", "###startDetectionHand###PALM =" + palmVideo);
                                            if(followPalm) {
                                                sendFollowData(mRect);
                                            }

                                            if (palmVideo && okCount > 3) {
                                                if (candete) {
                                                    Intent intent = new Intent();
                                                    intent.setAction("gesture_takevideo");
                                                    sendBroadcast(intent);
                                                    okCount = 0;
                                                    mRect.set(0, 0, 0, 0);
                                                } else {
                                                    // 如果有手势发现,但是点击界面无效,则清屏
                                                    mRect.set(0, 0, 0, 0);
                                                }
                                            }
                                            yeahCount = 0;
                                            palmCount = 0;
                                            okCount++;
                                            break;

                                        case 3:
                                            // 跟随模式下不显示识别框
                                            if(followPalm) {
                                                // In follow mode the box is hidden, but fly mode
                                                // with palmVideo sets it again just below.
                                                mRect.set(0, 0, 0, 0);
                                            }

                                            // 飞行模式下识别到手势则拍照
                                            if(flyMode && palmVideo) {
                                                mRect.set((int) (gInfo.gestureRectangle[0].x * mWidthRatio),
                                                        (int) (gInfo.gestureRectangle[0].y * mHeightRatio),
                                                        (int) (gInfo.gestureRectangle[1].x * mWidthRatio),
                                                        (int) (gInfo.gestureRectangle[1].y * mHeightRatio));

                                                if (yeahCount > YEAH_MAX) {
                                                    if (candete) {
                                                        Intent intent = new Intent();
                                                        intent.setAction("gesture_take");
                                                        sendBroadcast(intent);
                                                        yeahCount = 0;
                                                        mRect.set(0, 0, 0, 0);
                                                    } else {
                                                        // 如果有手势发现,但是点击界面无效,则清屏
                                                        mRect.set(0, 0, 0, 0);
                                                    }

                                                }
                                            }
                                            yeahCount++;
                                            palmCount = 0;
                                            okCount = 0;
                                            break;
                                        case 4:
                                            yeahCount = 0;
                                            palmCount = 0;
                                            okCount = 0;
                                            break;
                                        default:
                                            yeahCount = 0;
                                            palmCount = 0;
                                            okCount = 0;
                                            break;
                                    }
                                } else {
                                    if(followPalm) {
                                        // With no hand found while following, message 19 is posted
                                        // after 80 ms.
                                        workHandler.sendEmptyMessageDelayed(19, 80);
                                    }
                                    mRect.set(0, 0, 0, 0);
                                }

                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        mRectView.setValue(mRect);
                                    }
                                });
                                // Cleared only after a full pass, so each refresh of mDeteBitmap
                                // is analysed at most once.
                                mRefreshData = false;
                            } else {
                                SystemClock.sleep(4000);
                                isTaking = false;
                            }
                        }
                    }

                    // Once detection stops, the overlay is cleared so no stale box remains.
                    mRect.set(0, 0, 0, 0);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mRectView.setValue(mRect);
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Turns a detected box into stick values on protocol1 and posts delayed messages. It returns
     * without sending if there is no handler, the box area exceeds screenMianji, the box is the
     * cleared zero rect, or its height is 0.
     */
    private void sendFollowData(Rect rect) {

        if(workHandler == null) {
            return;
        }

        int left = rect.left, right = rect.right, top = rect.top, bottom = rect.bottom;

        // 矩形的高
        int tH = (bottom - top);
        // 矩形的宽
        int tW = (right - left);

        // 识别区域过大,放弃
        if(tW * tH > screenMianji) {
            return;
        }

        // 如果right 和 left 为初始值 0 , 返回
        if(right == 0 && left == 0) {
            return;
        }

        // 高为 0, 返回
        if(tH== 0) {
            return;
        }

        // 识别区域的中心x坐标
        int centerW = left + tW / 2;

        // The first accepted frame stores its centre as the reference. Nothing is sent until the
        // centre moves at least 80 px from it; after that every frame sends.
        if(firstChoose) {
            // 设置初始参照值
            firstCenterW = centerW;
            firstChoose = false;
            firstFollow = true;
        }

        if(firstFollow) {
            // 判断移动距离是否小于 80
            double distance = AppUtils.getDistance(centerW, firstCenterW);
            if(distance < 80) {
                return;
            }
            firstFollow = false;
        }

        // 识别区域中心的 y 坐标
        float tHeight;

        // 参考宽度
        float refWidth;

        // 当前飞行模式 || 手势控制距离方式
        if(flyMode || dete_model == 1) {
            tHeight = top + tH/2;
            refWidth = cPalmWidth - 4;
        }
        // 当前跟随模式
        else {
             Dbug.i("HisiGPSManualCtrlActivity", "sendFollowData: body");
            tHeight = top + tH/2;
            // In body mode the target point is raised 50 px above the box centre, unless that
            // would go below 0.
            if(tHeight <50) {
                tHeight = top + tH/2;
            }else {
                tHeight = tHeight - 50;
            }
            refWidth = cBodyWidth + 25;
        }

        // 移除尚未发送的控制命令
        workHandler.removeMessages(19);
        workHandler.removeMessages(20);
        workHandler.removeMessages(21);
        workHandler.removeMessages(22);
        workHandler.removeMessages(23);

        // 飞行模式: 转向与高度
        if(flyMode) {
            // 转换成实际分辨率
            int y3 =128;
            if(centerW <pScreenWidth - 50 && centerW >0) {
                // Maps the screen x to 0..256. For example, centreW 480 on a 1920 width gives 64.
                // Centres within 50 of pScreenWidth keep 128, which means no turn.
                y3 = (int) (centerW * 256 / MainApplication.screenWidth);
            } else if(centerW >pScreenWidth + 50) {
                if(centerW < MainApplication.screenWidth) {
                    y3 = (int) (centerW * 256 / MainApplication.screenWidth);
                }
            }
            // Snaps values near centre outward: 103..127 becomes 103 and 129..152 becomes 153. Any
            // turn is therefore at least 25 away from 128, while 128 passes unchanged.
            if(y3 <=127 && y3 >=103) {
                y3 = 103;
            }else if(y3 >=129 && y3 <153) {
                y3 = 153;
            }else if(y3 > 255) {
                y3 = 255;
            }else if(y3 < 0) {
                y3 = 0;
            }

            // 设置转向
            protocol1.setChannel4(y3, 9.0);

            // 延时发送控制命令
            workHandler.sendEmptyMessageDelayed(19, 120);

            // 油门
            int y4 = 128;

            // 手势控制高度
            if(tHeight > initHeight + 30 && tHeight < MainApplication.screenHeight) {
                // Equals 128 at initHeight+30 and falls toward 0 near the screen bottom. For
                // example, height 1080, initHeight 540 and tHeight 600 give 480*128/510 = 120.
                y4 = (int) (((MainApplication.screenHeight - tHeight) * 128)/(MainApplication.screenHeight - initHeight - 30));
            }else if((tHeight < initHeight -30) && tHeight >0) {
                // Equals 128 at initHeight-30 and rises toward 256 as tHeight approaches 0. For
                // example, initHeight 540 and tHeight 255 give 256 - 0.5*128 = 192.
                y4 = (int) (256 - (tHeight/(initHeight-30)) *128 );
            }

            // 设置高度
            protocol1.setChannel3(y4, 5.0);
        } else {
            // 防止超出屏幕,转换成实际分辨率
            int y3;
            if(centerW <pScreenWidth - 50 && centerW >0) {
                y3 = (int) (centerW * 256 / MainApplication.screenWidth);
            } else if(centerW >pScreenWidth + 50) {
                if(centerW < MainApplication.screenWidth) {
                    y3 = (int) (centerW * 256 / MainApplication.screenWidth);
                }else {
                    y3 =128;
                }
            } else {
                y3 = 128;
            }

            if(y3 <=127 && y3 >=103) {
                y3 = 103;
            }else if(y3 >=129 && y3 <153) {
                y3 = 153;
            }else if(y3 > 255) {
                y3 = 255;
            }else if(y3 < 0) {
                y3 = 0;
            }

            // 设置转向
            protocol1.setChannel4(y3, 9.0);
            // stopParam is 0 in the dead band, 1 when the box is narrower than the reference, and
            // 2 when it is wider.
            stopParam =0;
            if(tW < refWidth - 8 && tW >= 20) {
                // Equals 128 at refWidth-8 and 256 at tW 20. For example, refWidth 100 and tW 50
                // give 42*128/72+128 = 202.
                y3 = (int) ((refWidth - 8 - tW) * 128 / (refWidth - 28) + 128);
                stopParam =1;
            }else if(tW > refWidth+8 && tW < 2*refWidth) {
                // Equals 128 at refWidth+8 and 0 at 2*refWidth. For example, refWidth 100 and tW
                // 150 give -42*128/92+128 = 69.
                y3 = (int) ((refWidth+8-tW) *128/(refWidth-8) + 128);
                stopParam = 2;
            } else if(tW <=20) {
                stopParam = 1;
                y3 =255;
            }else if(tW >= 2*refWidth) {
                stopParam =2;
                y3 = 0;
            } else {
                y3 =128;
            }

            // 给前后飞控制最低最高飞行限制(最低60,最高206)
            if(y3 > 206) {
                y3 = 206;
            }else if(y3 < 60) {
                y3 = 60;
            }
            // 设置前后飞
            protocol1.setChannel2(y3, 5.0);

            // 防止超出屏幕,计算高度
            int y4 = 128;
            if(tHeight > initHeight + 80 && tHeight < MainApplication.screenHeight) {
                y4 = (int) (((MainApplication.screenHeight - tHeight) * 128)/(MainApplication.screenHeight - initHeight - 80));
            }else if((tHeight < initHeight -80) && tHeight >0) {
                y4 = (int) (256 - (tHeight/(initHeight-80)) *128 );
            }

            // 设置高度
            protocol1.setChannel3(128, 4.0);

            // 延时发送后续控制命令
            workHandler.sendEmptyMessageDelayed(20, 70);
            // Delayed messages fire in the order 20 at 70 ms, 22 at 80 ms, 23 at 120 ms and 21 at
            // 260 ms.
            workHandler.sendEmptyMessageDelayed(21, 70 + 190);
            workHandler.sendEmptyMessageDelayed(22, 80);
            workHandler.sendEmptyMessageDelayed(23, 120);
        }
    }

    @Override
    protected void onStart() {
        Dbug.i("HisiGPSManualCtrlActivity", "HD onStart");

        super.onStart();
        mMapView.onStart();

    }


    private void registerBroadcast() {

        // The isRegistered guard makes repeated calls no-ops, so mReceiver is registered once.
        if (!isRegistered) {
            IntentFilter filter = new IntentFilter("com.jieli.dv.running2_projection_status");
            filter.addAction("com.jieli.dv.running2_format_sdcard");
            filter.addAction("com.jieli.dv.running2_emergency_video_state");

            filter.addAction("gesture_take");
            filter.addAction("gesture_takevideo");
            filter.addAction("time_finish");
            filter.addAction("time_finish_video");
            filter.addAction("dete_body");

            filter.addAction("net_lost");
            filter.addAction("connect_success");
            filter.addAction("connect_timeout");
            filter.addAction("init_sdp");
            filter.addAction("stop_record");


            filter.addAction("com.hisilicon.CAMERA_DEVICE.MESSAGE_ACTION");
            registerReceiver(mReceiver, filter);
            isRegistered = true;
        }
    }

    @Override
    protected void onResume() {
        Dbug.i("HisiGPSManualCtrlActivity", "hisi onresume");
        mMapView.onResume();
        super.onResume();
        // Handlers are created only when null, so repeated resumes reuse them.
        if (hRecTime == null) {
            hRecTime = new Handler();
        }
        if (hRecFlag == null) {
            hRecFlag = new Handler();
        }
        if (rcHandler == null) {
            rcHandler = new Handler();
        }
        if (sendHandler == null) {
            // sendThread must already be started. HandlerThread.getLooper returns null for a
            // thread that is not alive, and a Handler cannot be built on a null looper.
            sendHandler = new Handler(sendThread.getLooper(), null);
        }
        showMode();
        // A new media task is started only when none exists or the previous one was interrupted.
        if (photoTask == null || photoTask.isInterrupted()) {
            photoTask = new MediaTask(this, "photo_task");
            photoTask.setUIHandler(mHandler);
            photoTask.start();
        }
        // There is a single timer: the first run happens immediately (new Date()), then every 3000
        // ms on a non-daemon thread.
        if (timer == null) {
            timer = new Timer("updateStateTimer", false);
            timer.schedule(new UpdateStateTask(), new Date(), 3 * 1000);
        }
        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Dbug.i("HisiGPSManualCtrlActivity", "ConnectMsg onResume...openRTS");
                    // onLineHisiDV is read when the delayed run executes, not when it is posted.
                    if (onLineHisiDV) {
                        startGpsUdp();
                        openRTS();//开始推流
                        getDVState();//获取相机支持的参数
                    }
                }
            }, 500);
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

    }

    public void openRTS() {

        // This returns early when the main view is already playing. When isRtspEnable is false,
        // isPlaying is false and nothing is started either.
        if (isPlaying()) {
            Dbug.e("HisiGPSManualCtrlActivity", "ConnectMsg It is playing, please stop it first.");

            return;
        }

        Dbug.e("HisiGPSManualCtrlActivity", "ConnectMsg openRTS.");
        if (isRtspEnable) {
            initAndStartPlayer_IJK();
            initAndStartPlayerVR_IJK();
            isSwitchCamera = false;
        }
    }

    /**
     * Both players are torn down whether or not isRtspEnable is set; local recording is stopped
     * after that.
     */
    public void closeRTS() {
        Dbug.i("HisiGPSManualCtrlActivity", "ConnectMsg close rts................");
        deinitPlayer();
        deinitPlayerVR();
        if (isRtspEnable) {
            Dbug.i("HisiGPSManualCtrlActivity", "Rtsp Enable");
        }
        stopLocalRecording();
    }
    private boolean isPlaying() {
        if (isRtspEnable) {
            return mStreamView1 != null && mStreamView1.isPlaying();
        } else {
            return false;
        }
    }
    private void initPlayer(String url) {
        // With a null or empty url, or no view, the method only logs.
        if (mStreamView1 != null && !TextUtils.isEmpty(url)) {
            Dbug.i("HisiGPSManualCtrlActivity", "ConnectMsg Init Player. url=" + url);
            Uri uri = Uri.parse(url);

            // init player
            IjkMediaPlayer.loadLibrariesOnce(null);
            IjkMediaPlayer.native_profileBegin("libijkplayer.so");

            // The flag tells deinitPlayer to pair native_profileEnd with native_profileBegin.
            isIJKPlayerOpen = true;
            mStreamView1.setRealtime(true);
            mStreamView1.setVideoURI(uri);
            mStreamView1.start();
            mStreamView1.setAspectRatio(3);

            // Sizes are computed only after the view is laid out (width > 0); otherwise the
            // previous values stay. The division is integer division before the float assignment.
            // For a width of 1920 in the isGuangJiao branch: body = 640 - 128 = 512 and palm = 192
            // - 50 = 142. In the other branch: body = 640 - 120 = 520 and palm = 192.
            if (mStreamView1.getWidth() > 0) {
                if (MainApplication.isGuangJiao) {
                    cBodyWidth = (mStreamView1.getWidth() / 3 - mStreamView1.getWidth() / 15);
                    cPalmWidth = (mStreamView1.getWidth() / 10 - 50);
                } else {
                    cBodyWidth = (mStreamView1.getWidth() / 3 - mStreamView1.getWidth() / 16);
                    cPalmWidth = (mStreamView1.getWidth() / 10 );
                }
                // For a width of 1920 this gives 960.
                pScreenWidth = mStreamView1.getWidth() / 2;
                Dbug.i("HisiGPSManualCtrlActivity",
                        "cBodyWidth:" + cBodyWidth + " = " + mStreamView1.getHeight() + " cPalmWidth: " + mStreamView1.getWidth() + " = " + cPalmWidth);

                // For 1920 x 1080: 1920 * 1080 * 13 / 18 = 1497600. The product is int arithmetic
                // and truncates.
                screenMianji = mStreamView1.getWidth() * mStreamView1.getHeight() * 13 / 18;
            }
            // The filter is applied only in MV mode.
            if(isMVMode) {
                mStreamView1.setFilter_(filterNumber);
            }
        } else {
            Dbug.e("HisiGPSManualCtrlActivity", "ConnectMsg init player failed");
        }
    }

    /**
     * deinit player and free resource
     */
    private void deinitPlayer() {
        Dbug.w("HisiGPSManualCtrlActivity", "ConnectMsg deinit Player");
        // free resource...
        if (mStreamView1 != null) {
            // The order is stop playback, release, then stop background play.
            mStreamView1.stopPlayback();
            mStreamView1.release(true);
            mStreamView1.stopBackgroundPlay();
        }
        if (isIJKPlayerOpen) {
            IjkMediaPlayer.native_profileEnd();
        }
        // The flag is cleared even when no player was open.
        isIJKPlayerOpen = false;
    }

    private boolean isPlayingVR() {
        if (isRtspEnable) {
            return mStreamViewVr != null && mStreamViewVr.isPlaying();
        } else {
            return false;
        }
    }
    private void initPlayerVR(String url) {
        if (mStreamViewVr != null && !TextUtils.isEmpty(url)) {
            Dbug.i("HisiGPSManualCtrlActivity", "Init PlayerVR. url=" + url);
            Uri uri = Uri.parse(url);
            // init player
            mStreamViewVr.setRealtime(true);

            mStreamViewVr.setVideoURI(uri);
            mStreamViewVr.start();
            // In VR mode visibility is left unchanged; otherwise the view is shown only while the
            // map is big.
            if (!isVr) {
                if (isMapBig) {
                    mStreamViewVr.setVisibility(View.VISIBLE);
                } else {
                    mStreamViewVr.setVisibility(View.GONE);
                }
            }
        } else {
            Dbug.e("HisiGPSManualCtrlActivity", "init playerVR failed");
        }
    }

    /**
     * deinit playerVR and free resource
     */
    private void deinitPlayerVR() {
        Dbug.w("HisiGPSManualCtrlActivity", "deinit PlayerVR");

        // free resource...
        if (mStreamViewVr != null) {
            mStreamViewVr.stopPlayback();
            mStreamViewVr.release(true);
            mStreamViewVr.stopBackgroundPlay();
        }
        if (isIJKPlayerOpen) {
            IjkMediaPlayer.native_profileEnd();
        }
        isIJKPlayerOpen = false;
    }
    private boolean isPlayingReader() {
        if (isRtspEnable) {
            return mVideoViewReader != null && mVideoViewReader.isPlaying();
        } else {
            return false;
        }
    }

    private void initPlayerReader(String url) {
        if (mVideoViewReader != null && !TextUtils.isEmpty(url)) {
            Dbug.i("HisiGPSManualCtrlActivity", "Init PlayerReader. url=" + url);
            Uri uri = Uri.parse(url);

            // init player
            initImageReader();

            mVideoViewReader.setRealtime(true);

            mVideoViewReader.setVideoURI(uri);
            mVideoViewReader.start();



        } else {
            Dbug.e("HisiGPSManualCtrlActivity", "init PlayerReader failed");
        }
    }

    private void initView(Bundle savedInstanceState) {

        mStreamView1 = (IjkVideoView) findViewById(R.id.videoview1);
        mStreamViewVr = (IjkVideoView) findViewById(R.id.videoview);
        mStreamView1.setVisibility(View.VISIBLE);
        mRectView = (RectView) findViewById(R.id.rect_view);
        tvFPS = (TextView) findViewById(R.id.text_view);
        musicProgress = (SeekBar) findViewById(R.id.music_player_progress);
        download_progress = ((MyProgressBar) findViewById(R.id.download_progress));

        mRectView.setOnTouchListener(onRectTouch);
        mStreamView1.setOnTouchListener(viewTouch);
        video_layout.setOnTouchListener(viewTouch);
        gps_drawline_touch.setOnTouchListener(gpsLineTouch);
        // The slider runs from 0 to 100, and 50 is the neutral point for protocol 3.
        gps_yun_pitch.setMax(100);
        gps_yun_pitch.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                gps_yun_pitch.setProgress(progress);
                // For protocol 1 the absolute value is sent on every change. Message 32 is removed
                // and re-posted, so it fires only 500 ms after the last change.
                if (MainApplication.PROTOCOL_PLANE == 1) {

                    protocolGps.setYun(progress, 0);
                    if (clientGPS != null) {
                        clientGPS.setYunData(protocolGps.packageGpsLMessage());
                    }
                    mHandler.removeMessages(32);
                    mHandler.sendEmptyMessageDelayed(32, 500);
                }
                Dbug.i("HisiGPSManualCtrlActivity", "当前的值: " + progress);
                // For protocol 3, below 50 selects PTZV 1 and above 50 selects PTZV 2. Exactly 50
                // sets neither.
                if (progress < 50) {
                    if (MainApplication.PROTOCOL_PLANE == 3) {

                        protocolGps_H.setPTZV(1);
                        // Removing holdRunnable before posting keeps at most one pending run, 5 ms
                        // ahead.
                        mHandler.removeCallbacks(holdRunnable);
                        mHandler.postDelayed(holdRunnable, 5);
                    }
                } else if (progress > 50) {

                    if (MainApplication.PROTOCOL_PLANE == 3) {

                        protocolGps_H.setPTZV(2);
                        mHandler.removeCallbacks(holdRunnable);
                        mHandler.postDelayed(holdRunnable, 5);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Dbug.i("HisiGPSManualCtrlActivity", "当前触摸的值 start: " + seekBar.getProgress());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Dbug.i("HisiGPSManualCtrlActivity", "当前触摸的值 stop: " + seekBar.getProgress());

            }
        });
        if (MainApplication.APP_BAIDU_MAP) {
            dl_offline.setVisibility(View.VISIBLE);
        } else {
            dl_offline.setVisibility(View.GONE);
        }

        mMapView = (RxMapView) findViewById(R.id.rxmap);
        mMapView.initView(savedInstanceState, new RxMapView.RxMapListener() {
            @Override
            public boolean onRxMakerClick(int position) {
                // Protocol 6 consumes marker clicks without touching the waypoint panel.
                if (MainApplication.PROTOCOL_PLANE == 6) {
                    return true;
                }
                // Position 0 shows the self waypoint and position 1 shows wayPointList at
                // currentListNum, which must be a valid index. Values are truncated to int before
                // display.
                if (position == 0) {
                    {

                        waypoint_speed.setVisibility(View.VISIBLE);
                        waypoint_time.setText(mApplication.getString(R.string.gps_surround_radius) + (int) mMapView.selfWaypoint.selfR + "m");
                        waypoint_heigt.setText(mApplication.getString(R.string.gps_surround_height) + (int) mMapView.selfWaypoint.selfHeight + "m");
                        waypoint_speed.setText(mApplication.getString(R.string.gps_surround_speed) + (int) mMapView.selfWaypoint.selfSpeed + "m/s");

                    }
                } else if (position == 1) {
                    {
                        waypoint_time.setText(mApplication.getString(R.string.gps_standing_time) + (int) mMapView.wayPointList.get(mMapView.currentListNum).standTime + "s");
                        waypoint_heigt.setText(mApplication.getString(R.string.gps_standing_height) + (int) mMapView.wayPointList.get(mMapView.currentListNum).standHeight + "m");
                        waypoint_speed.setText(mApplication.getString(R.string.gps_surround_speed) + (int) mMapView.wayPointList.get(mMapView.currentListNum).selfSpeed + "m/s");
                        // The speed row is shown for list waypoints only under protocol 3.
                        if (MainApplication.PROTOCOL_PLANE == 3) {
                            waypoint_speed.setVisibility(View.VISIBLE);
                        } else {
                            waypoint_speed.setVisibility(View.GONE);
                        }
                    }
                } else if (position == 2) {
                    waypoint_layout.setVisibility(View.VISIBLE);
                }
                return true;
            }

            @Override
            public boolean onRxMapTouch() {
                // While the panel is open, a map touch only closes it and returns false.
                if (waypoint_layout.getVisibility() == View.VISIBLE) {
                    waypoint_layout.setVisibility(View.GONE);
                    return false;
                } else {
                    return true;
                }
            }

            @Override
            public boolean onLocationChanged(double lat, double lon) {
                // Only the first location fix is stored as flightInfo0's latitude and longitude;
                // later fixes return false.
                if (isFirstLoc) {
                    isFirstLoc = false;
                    flightInfo0.setfLatitude(lat);
                    flightInfo0.setfLongitude(lon);
                    return true;
                } else {
                    return false;
                }
            }
        });

        // This is a horizontal thumbnail strip with spacing 5. Fixed size lets the list skip
        // relayout when items change.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(5));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setHasFixedSize(true);

        mAdapterPhoto = new DeviceMediaThumbAdapter();
        mAdapterPhoto.setOnItemClickListener(onItemClickListenerPhoto);
        mRecyclerView.setAdapter(mAdapterPhoto);
    }
    @Override
    public void onSensorChanged(SensorEvent event) {
        double x = event.values[0];
        // The heading is updated only when a sample differs from the previous one by more than
        // 1.0. lastX is replaced on every sample, so 10.0, 10.8, 11.6 never triggers, because each
        // step is 0.8.
        if (Math.abs(x - lastX) > 1.0) {
            // The cast truncates, so 359.7 becomes 359.
            mMapView.mCurrentDirection = (int) x;
            Dbug.i("HisiGPSManualCtrlActivity", "onSensorChanged: " + mMapView.mCurrentDirection);
            // Clearing isFirstLoc here means a heading change that arrives before the first
            // location fix stops that fix from being stored in flightInfo0.
            isFirstLoc = false;
            mMapView.setMyLocationData(x);
        }
        lastX = x;
    }

    /**
     * This runs on the timer thread, not the UI thread; UI work is handed off by posting message
     * 101 to mHandler.
     */
    class UpdateStateTask extends TimerTask {
        @Override
        public void run() {
            GlobalData.CAMERA_DEVICE.getSdCardInfo();

            // Device attributes are loaded once, after getDeviceAllAttr returns 0. Until then they
            // are retried on every tick.
            if (!deviceAttrLoaded
                    && GlobalData.CAMERA_DEVICE.getDeviceAllAttr(GlobalData.CAMERA_DEVICE.deviceAttr) == 0) {
                GlobalData.CAMERA_DEVICE.getDeviceAttr(GlobalData.CAMERA_DEVICE.deviceAttr);
                deviceAttrLoaded = true;
            }

            // Remote preferences are loaded once, whatever the call returns.
            if (!remotePreferLoaded) {
                GlobalData.CAMERA_DEVICE.loadRemotePreferences();
                remotePreferLoaded = true;
            }
            mHandler.sendEmptyMessage(101);
        }
    }

    private void deinitPlayerReader()
    {
        Dbug.w("HisiGPSManualCtrlActivity", "deinit PlayerReader");

        if (mVideoViewReader != null)
        {
            mVideoViewReader.stopPlayback();
            mVideoViewReader.release(true);
            mVideoViewReader.stopBackgroundPlay();
        }

        // profileEnd runs only when loadIJK got as far as profileBegin.
        if (isIJKPlayerOpen)
        {
            IjkMediaPlayer.native_profileEnd();
        }

        isIJKPlayerOpen = false;
    }

    private void loadIJK()
    {
        // With neither stream view present, the libraries are not loaded and isIJKPlayerOpen stays
        // false.
        if (mStreamView1 == null && mStreamViewVr == null)
        {
            return;
        }

        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        isIJKPlayerOpen = true;
    }

    /**
     * 全景拍照
     * @param photo
     */
    private void saveMergePicture(final Bitmap photo) {
        // Created lazily and shared between shots, so every photo of one panorama lands in the
        // same stitcher.
        if (opencvStitcher ==null)opencvStitcher = new OpencvStitcher();

        // downTIme takes the count before this photo, so the progress bar lags the saved count by
        // one.
        downTIme = panoN;
        panoN++;
        // Cache names are offset by 10: the first photo is pano_num11.jpg.
        String fileName = "pano_num" + (panoN+10) + ".jpg";
        AppUtils.bitmapToFile(this,photo, PathUtil.CACHE_PATH+File.separator+fileName,fileName,99);
        Dbug.i("全景","全景图片数量"+panoN);
        mHandler.post(downloadRunnable);
        // The last photo goes to the stitcher inside the worker thread, just before
        // finishStitcher. Earlier photos are fed at once in the else branch.
        if(panoN>=panoPicture){
            mHandler.removeMessages(35);
            mHandler.sendEmptyMessage(18);
            workHandler.sendEmptyMessage(19);
            mVideoCapture.setPano(false);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Dbug.i("全景","线程-MergePicture: "+Thread.currentThread().getName()+"-"+Thread.currentThread().getId());
                     String picName = AppUtils.getQJPhotoName();
                     String pictureName = PathUtil.DCIM_PATH + File.separator + picName;
                    Bitmap bitmap = null;
                    try
                    {
                        Dbug.i("全景","MergePicture-pro: ");
                        opencvStitcher.setImage(photo, stitchScale);
                        bitmap = opencvStitcher.finishStitcher(getApplicationContext(),pictureName,picName,panoType,panoWave,catLength);
                        // A null result makes recycle throw. The catch posts 17, and the null
                        // check below then takes the failure branch.
                        bitmap.recycle();
                    } catch (Exception e)
                    {
                        mHandler.sendEmptyMessage(17);
                    }
                    if (bitmap != null)
                    {
                        Dbug.i("全景","MergePicture-拍照保存成功: ");
                        ToastUtils.show("全景拍照保存成功",HisiGPSManualCtrlActivity.this);
                        OpencvStitcher.stitchImageRelease();
                        // Both outcomes release the native stitch images and reset the counter, so
                        // the next panorama starts from zero.
                        isPanorama = false;
                        panoN = 0;
                    } else
                    {
                        Dbug.i("全景","MergePicture-拍照合成失败: ");
                        // View changes for the failure are posted to mHandler rather than run on
                        // this worker thread.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.show("合成失败");
                                mHandler.removeCallbacks(downloadRunnable);
                                download_progress.setVisibility(View.GONE);
                                waitting.setVisibility(View.GONE);
                            }
                        });
                        OpencvStitcher.stitchImageRelease();
                        isPanorama = false;
                        panoN = 0;
                    }
                    mHandler.sendEmptyMessage(17);
                }
            }).start();
        }else
        {
            opencvStitcher.setImage(photo, stitchScale);
        }
    }


    private void saveMergePicture_(final Bitmap photo)
    {
        if (opencvStitcher ==null)opencvStitcher = new OpencvStitcher();
        panoN++;
        String fileName = AppUtils.getLocalPhotoNameJPG("pano_num");
        AppUtils.bitmapToFile(this,photo, PathUtil.CACHE_PATH+File.separator+fileName,fileName,100);
        opencvStitcher.setImage(photo,stitchScale);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mAdapterPhoto.addData(listPhoto);
                mAdapterPhoto.notifyDataSetChanged();
                mRecyclerView.smoothScrollToPosition(mAdapterPhoto.getItemCount() - 1);
            }
        });

        // After the 16th photo, capture is switched off, the counter resets and stitching starts.
        if (panoN>15){
            ToastUtils.show("全景拍照保存中...");
            mVideoCapture.setPano(false);
            panoN =0;
            isPanorama = false;
            stratStitch();
        }
    }
    /**
     * 根据摄像头编号获取录像码率
     */
    private int getVideoRate(int type)
    {
        DeviceSettingInfo deviceSettingInfo = mApplication.getDeviceSettingInfo();
        if (deviceSettingInfo != null)
        {
            if (type == 2)
            {
                return deviceSettingInfo.getRearRate();
            } else
            {
                return deviceSettingInfo.getFrontRate();
            }
        }
        // Falls back to 30 when no device settings are loaded yet. Type 2 selects the rear rate,
        // any other value the front one.
        return 30;
    }


    /**
     * 停止本地录像
     */
    public void stopLocalRecording()
    {
        isRecordPrepared = false;
        if (mRecordVideo != null)
        {
            mRecordVideo.close();
            mRecordVideo = null;
        }
        hideVideoUI();
    }
    /**
     * 开始录像
     */
    private void startLocalRecordingGL()
    {
        // Guards against a second start while a recording is prepared.
        if (isRecordPrepared) return;
        // Any other VIDEO_SIZE leaves the previous width and height in place.
        if (MainApplication.VIDEO_SIZE == 1920)
        {
            videoWidth = 1920;
            videoHeight = 1080;
        }else if (MainApplication.VIDEO_SIZE == 2048)
        {
            videoWidth = 2048;
            videoHeight = 1080;
        }else if (MainApplication.VIDEO_SIZE == 1280)
        {
            videoWidth = 1280;
            videoHeight = 720;
        }else if (MainApplication.VIDEO_SIZE == 640)
        {
            videoWidth = 640;
            videoHeight = 480;
        }

        flightInfo0.addfVideoNum();

        initVideoViewRecord();
        initRecordFBO();
        isRecordPrepared = true;
        videoFPS = 0;
        // The renderer must learn the record state after the FBO exists, or frames are not routed
        // to the recorder.
        if(mStreamView1.getVideoTextureRenderer()!=null){
            mStreamView1.getVideoTextureRenderer().setRecordState(isRecordPrepared);
        }
        showVideoUI();
    }
    private void startRecordJL()
    {
        if (mRecordVideo == null)
        {
            mRecordVideo = new VideoRecord();
        }

        mRecordVideo.setAddMusic(selectedMusic);

        // 2048 wide records at 1920x1080 unless hasReadPixel is set, in which case it falls to the
        // last branch and keeps 2048x1080. 1920 needs VIDEO1080P_SUPPORT or hasReadPixel, else it
        // drops to 1280x720.
        if(videoWidth==2048&&!MainApplication.hasReadPixel){
            mRecordVideo.setResolution(1920, 1080);
        }else if (videoWidth==1920){
            if(MainApplication.VIDEO1080P_SUPPORT || MainApplication.hasReadPixel){
                mRecordVideo.setResolution(videoWidth, videoHeight);
            }else {
                mRecordVideo.setResolution(1280, 720);
            }
        }else {
            mRecordVideo.setResolution(videoWidth, videoHeight);

        }

        mRecordVideo.prepare(new OnRecordStateListener()
        {
            @Override
            public void onPrepared()
            {
                isRecordPrepared = true;
                showVideoUI();
            }

            @Override
            public void onStop(final String path)
            {
                Dbug.i("HisiGPSManualCtrlActivity", "Record onStop path: " + path);
                isRecordPrepared = false;
                // Clears the recorder and hides the recording UI before the file is published.
                stopLocalRecording();
                FileUtil.notifyUpdate(HisiGPSManualCtrlActivity.this, new File(path), "video/mp4");

                oldVideoUrl = path;

                // Music is merged only when music is selected and the song has a path. Every other
                // case pushes the raw recording.
                if(selectedMusic){
                    if (song != null) {
                        if(song.getPath() !=null){
                            mergeLocationVideo(song);
                        }else {
                            pushData(true, path);
                        }
                    }else {
                        pushData(true, path);
                    }
                }else {
                    pushData(true, path);
                }

            }

            @Override
            public void onError(final String error)
            {
                if (!TextUtils.isEmpty(error))
                {
                    Dbug.e("HisiGPSManualCtrlActivity", "Record error:" + error);
                    ToastUtils.show(error);
                }
                // Nulling first means stopLocalRecording skips close() on the failed recorder.
                // hideVideoUI then runs twice, which only removes callbacks again.
                mRecordVideo = null;
                hideVideoUI();
                stopLocalRecording();
            }
        });
    }

    private void showVideoUI() {
        rl_rec_time.setVisibility(View.VISIBLE);
        hRecFlag.post(recFlagThread);
        if (!selectedMusic) {
            hRecTime.post(recTimeThread);
        } else {
            // Needs song to be non-null whenever selectedMusic is set. The bar counts seconds.
            musicProgress.setMax(song.getDuration() / 1000);
            String total = Common.intToTime2(MAX_VID_DURATION / 1000);
            total_time.setText("" + total);
            current_time.setText("00:00");
            musicProgress.setProgress(0);

            startTimer();
            MusicControlUtils.getInstance().cmd_start(this, song.path);
        }
    }

    private void hideVideoUI() {
        rl_rec_time.setVisibility(View.GONE);
        hRecFlag.removeCallbacks(recFlagThread);
        // Resets the elapsed-second counter so the next recording starts at zero.
        secondCount = 0;
        if (!selectedMusic) {
            hRecTime.removeCallbacks(recTimeThread);
        } else {
            cancelTimer();
            MusicControlUtils.getInstance().cmd_stop(this);
        }
    }

    /**
     * 显示进度条，每750ms推进一次
     * @param totalTimeD
     */
    private void showDownload(int totalTimeD){
        this.totalTimeD =   totalTimeD;
        downTIme =0;
        if(isPanorama){
            download_progress.setProText("Waiting  ");
        }else {
            download_progress.setProText(mApplication.getString(R.string.downloading_tip));
        }
        download_progress.setVisibility(View.VISIBLE);
        download_progress.setMax(this.totalTimeD);
        download_progress.setProgress(0);
        downloadSpeed = 750;

        // Removing first keeps at most one progress runnable pending, so repeated calls do not
        // speed the bar up.
        mHandler.removeCallbacks(downloadRunnable);
        mHandler.postDelayed(downloadRunnable,downloadSpeed);
    }

    private void releasePlayer()
    {
        if (mStreamView1 != null)
        {
            mStreamView1.release(true);
            mStreamView1.stopPlayback();
        }
        if (mStreamViewVr != null)
        {
            mStreamViewVr.release(true);
            mStreamViewVr.stopPlayback();
        }
    }

    public void viewInit()
    {
        mStreamView1.setMediaController(iMediaController);

        if (isVr)
        {
            mStreamView1.setAspectRatio(3);
        } else
        {
            mStreamView1.setAspectRatio(3);
        }

        // The rectangle overlay is shown only for an online device outside fly mode.
        if (onLineHisiDV && !flyMode) mRectView.setVisibility(View.VISIBLE);

        rl_rec_time.setVisibility(View.GONE);

        mStreamViewVr.setMediaController(iMediaController);
        mStreamViewVr.setAspectRatio(3);

    }

    public void manualViewInit()
    {
        isManual = true;
        motionView.setVisibility(View.GONE);

        manualView.setRightRudderPoint(new Point(128,128));
        manualView.setMsgCallback(new MsgCallback()
        {
            @Override
            public void onCallback(Message msg)
            {
                if (msg.what == ManualView.MSG_CHANNELS)
                {
                    Bundle bundle = msg.getData();

                    // Stick data is forwarded only while the manual view is shown, so a hidden
                    // view cannot steer.
                    if (manualView.getVisibility() == View.VISIBLE)
                    {
                        protocol1.setChannel1(bundle.getByte("Channel1"));
                        protocol1.setChannel2(bundle.getByte("Channel2"));
                        // The view's Channel4 feeds protocol channel 3 and its Channel3 feeds
                        // channel 4. The crossing is part of the stick mapping.
                        protocol1.setChannel3(bundle.getByte("Channel4"));
                        protocol1.setChannel4(bundle.getByte("Channel3"));
                    }
                }
            }

            @Override
            public void onReset(Message msg)
            {
                // (byte)128 keeps the bit pattern 0x80, the centre of the 0..255 channel range,
                // matching the 128,128 rudder centre.
                protocol1.setChannel1((byte)128);
                protocol1.setChannel2((byte)128);
                protocol1.setChannel3((byte)128);
                protocol1.setChannel4((byte)128);
            }
        });
    }

    private void tranRudderInit()
    {
        tranRudder.setRudderListener(new RudderListener() {
            @Override
            public void onSteeringWheelChanged(int action, Point points) {
                // Events from a hidden rudder are ignored.
                if(tranRudder.getVisibility()==View.VISIBLE) {

                    Dbug.i("ttta","onSteeringWheelChanged:x- " + points.x+"-y-"+points.y );

                    // The integer division truncates toward zero before the float add. x = 133
                    // gives 5/4 = 1, and x = 125 gives -3/4 = 0, so deflections within 3 of centre
                    // never move the pivot. The Y axis is subtracted so pushing up raises the
                    // point.
                    float lessX = rudderLessX + (points.x-128)/4;
                    float lessY = rudderLessY - (points.y-128)/4;


                    Dbug.i("lawwingLog","viewTouch-lessX: " + lessX+" y:"+lessY);

                    // Clamps the accumulated pivot to 0..screenWidth and 0..screenHeight, so
                    // holding the stick cannot drive it off screen.
                    if(lessX > MainApplication.screenWidth){
                        rudderLessX = MainApplication.screenWidth;
                    } else if(lessX <  0){
                        rudderLessX = 0;
                    } else {
                        rudderLessX = lessX;
                    }

                    if(lessY > MainApplication.screenHeight){
                        rudderLessY = MainApplication.screenHeight;
                    } else if(lessY <  0){
                        rudderLessY = 0;
                    } else {
                        rudderLessY = lessY;
                    }


                    setSelfPivot(rudderLessX,rudderLessY);

                }
            }
        });
    }


    public void motionViewInit()
    {
        // Runs once; a second call would start the sensor and register the callback again.
        if (initMotion)
        {
            return;
        }

        initMotion = true;
        dm = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(dm);
        motionView.startSensor();
        motionView.setMsgCallback(new MsgCallback()
        {
            @Override
            public void onCallback(Message msg)
            {//体感移动
                if (msg.what == 131077)
                {
                    Bundle bundle = msg.getData();
                    // Masking turns the signed byte into 0..255, e.g. byte -128 becomes 128.
                    int x = bundle.getByte("Channel1") & 0xFF;
                    // Subtraction binds tighter than the mask, so this is (255 - b) & 0xFF. For
                    // any byte it equals 255 minus the unsigned value: byte -1 (255) gives 0, byte
                    // 0 gives 255, byte -128 (128) gives 127. This inverts the vertical axis.
                    int y = 255-bundle.getByte("Channel2") & 0xFF;
                    int degree = bundle.getInt("degreeCurrent");
                    bundle.getBoolean("step");

                    // Tilt input is used only while the manual view is not in motion state and
                    // grayFlag is set; otherwise the event is dropped.
                    if (!manualView.getMotionState() && grayFlag)
                    {

                        int speensX,speedY;
                        // isSpeed 2, 1 and anything else select factors 9.0, 5.0 and 3.0 for both
                        // axes.
                        if(isSpeed==2){
                            speensX=AppUtils.changeXonSpeed(x,9.0);
                            speedY=AppUtils.changeXonSpeed(y,9.0);
                        } else if(isSpeed==1) {
                            speensX=AppUtils.changeXonSpeed(x,5.0);
                            speedY=AppUtils.changeXonSpeed(y,5.0);
                        } else {
                            speensX = AppUtils.changeXonSpeed(x,3.0);
                            speedY=AppUtils.changeXonSpeed(y,3.0);
                        }

                        // Right-hand mode shows the tilt on the left rudder, the other mode on the
                        // right one. The protocol channels 1 and 2 are the same either way.
                        if(rightmode){
                            protocol1.setData(degree);
                            protocol1.setChannel1((byte)speensX);
                            protocol1.setChannel2((byte)speedY);
                            // Because 255 - y is the unsigned Channel2 again, the rudder shown on
                            // screen gets the raw sensor position, while the protocol gets the
                            // speed-scaled value.
                            manualView.setLeftRudderPoint(new Point(x, 255-y));
                        } else {
                            protocol1.setData(degree);
                            protocol1.setChannel1((byte)speensX);
                            protocol1.setChannel2((byte)speedY);
                            manualView.setRightRudderPoint(new Point(x, 255-y));
                        }

                    }
                }
            }

            @Override
            public void onReset(Message msg)
            {
                protocol1.setChannel1((byte)128);
                protocol1.setChannel2((byte)128);
                protocol1.setChannel3((byte)128);
                protocol1.setChannel4((byte)128);
            }

        });
    }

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
    }   //是否进入无头模式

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
    }    //人脸跟随还是人体跟随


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

	private void conLandView() {
		con_takeoff.setVisibility(View.VISIBLE);
		con_land.setVisibility(View.GONE);
	}

	void land(View view) {
		// Landing needs both a live link and an armed state; an unarmed press returns without any
		// toast.
		if (!onLineHisiDV) {
			ToastUtils.show(R.string.pair_txt);
			return;
		}
		if(!arm){
			return;
		}
		// The slider dialog is the only path to landing; nothing is sent until onYesClick.
		SliderDialog dialog = new SliderDialog(HisiGPSManualCtrlActivity.this, new EditDialog.OnclickListener() {

			@Override
			public void onNoClick() {
			}

			@Override
			public void onYesClick(String name) {
				SoundPoolUtil.getInstance(HisiGPSManualCtrlActivity.this).play(3);
				cancelGpsFollow(false);
				cancelGpsFunc(false);
				canLand = false;
                // Only planes 1, 6 and 7 hand a packet to clientGPS and queue message 32 after 500
                // ms. Planes 3 and 4 only set a flag on their protocol object. Any other value
                // leaves only protocol1 changed.
                if(mApplication.PROTOCOL_PLANE==1){
                    protocolGps.setGpsLand();
                    clientGPS.setStill(true);
                    clientGPS.setData(protocolGps.packageGpsSMessage());
                    mHandler.sendEmptyMessageDelayed(32, 500);
                }else if(mApplication.PROTOCOL_PLANE==3){
					protocolGps_H.setComeLand();
				}else if(mApplication.PROTOCOL_PLANE==4){
					protocolGps_WS.setOneKeyDown(true);
				}else if(mApplication.PROTOCOL_PLANE==6){
                    // Plane 6 calls setData before setStill; planes 1 and 7 call setStill first.
                    // Keep each order as it is unless the client is known not to care.
                    protocolGps_D.setGpsLand();
					clientGPS.setData(protocolGps_D.getCData());
					clientGPS.setStill(true);
                    mHandler.sendEmptyMessageDelayed(32, 500);
                }else if(mApplication.PROTOCOL_PLANE==7){
                    protocolGps_F.setGpsLand();
                    clientGPS.setStill(true);
                    clientGPS.setData(protocolGps_F.packageGpsSMessage());
                    mHandler.sendEmptyMessageDelayed(32, 500);
                }
				// This is set for every plane, including those with no GPS branch above.
				protocol1.setOneKeyDown(true);
				conLandView();
				// holdRunnable runs 1800 ms after a landing and 1000 ms after a calibration.
				mHandler.postDelayed(holdRunnable, 1800);
			}
		});
		dialog.setTitle(R.string.con_land,R.string.land_msg, R.string.land_detail, R.drawable.btn_landing);
		dialog.show();


	}

	void setMode(View view) {

		// The guards run in this order, so only the first failing condition is shown as a toast.
		if (mApplication.STREAM_SIZE == 1920) {
			ToastUtils.show(R.string.nosupport);
			return;
		}
		if (isFix) {
			ToastUtils.show(R.string.pipNotHbf);
			return;
		}
		if(isVr) {
			ToastUtils.show(R.string.VRMode);
			return;
		}
		if(mApplication.getDeviceSettingInfo().getCameraType() == 2){
			ToastUtils.show(R.string.isrear);
			return;
		}
		if(drawline){
			ToastUtils.show(R.string.huaxian);
		    return;
		}

		// Both are called with a null view, so they must not use their View argument.
		if(followPalm){
			setPalmFollow(null);
		}
		if(palmVideo){
			openPalmVideo(null);
		}

		if (!AppUtils.isFastDoubleClick(1000)) {
			// flyMode flips before the dialog answers. A "no" puts it back to true; a "yes" leaves
			// it false.
			flyMode = (!flyMode) ? true:false;
			colorG = "R";
			if(flyMode){
				con_follow_gps.setImageResource(R.drawable.btn_follow_gps);
				face_followgps.setImageResource(R.drawable.bg_face);
				body_followgps.setImageResource(R.drawable.bg_body);
				mRectView.setVisibility(View.GONE);
				protocol1.setFollow(false);
				mDetectionFace = false;
				mDetectionHand = false;
				followPalm=false;
				palmVideo=false;
				if (mStreamView1.getVideoTextureRenderer() != null) {
					mStreamView1.getVideoTextureRenderer().setReadPixels(false);
				}
				showFlyMode();
				initOpencvMode(2);
				// Only the detection value 9 is cleared, so other GPS function numbers survive a
				// return to fly mode.
				if(gpsFuncNUm == 9){
					gpsFuncNUm = -1;
				}
				// Drops any message 24 still pending from the 1200 ms delay set when detection
				// started.
				mHandler.removeMessages(24);
			}else{
				new MasterHelpDialog(this, new MasterHelpDialog.DeleteDialogListener() {
					@Override
					public void on_delete_dialog_listener(boolean flag) {
						if(flag){
							if(isShowPtz){
								showPtz();
							}
							cancelGpsFollow(true);


							con_follow_gps.setImageResource(R.drawable.btn_follow_gps_pre);
							if (dete_model == 1) {
								face_followgps.setImageResource(R.drawable.bg_face_pre);
							}else  if(dete_model == 2){
								body_followgps.setImageResource(R.drawable.bg_body_pre);
							}
							mRectView.setLines(false);

							hideFlyMode();
							boolean b = isRoker;
							hideMenu();
							menuShow = false;
							mDetectionHand = false;
							palmVideo=false;
							con_menu.setVisibility(View.INVISIBLE);
							initOpencvMode(2);
							startDetectionFace();
							mHandler.sendEmptyMessageDelayed(24, 1200);
							resetRS();
							gpsFuncNUm = 9;



						}else{
							flyMode = true;
						}
					}
				}).show();
			}
		}
	}

	void calibration(View view) {
		if (!onLineHisiDV) {
			ToastUtils.show(R.string.pair_txt);
			return;
		}
		SoundPoolUtil.getInstance(HisiGPSManualCtrlActivity.this).play(3);
		// If the client is not connected, the sound still plays but no dialog appears.
		if (ClientManager.getClient().isConnected()) {
			// The dialog and its listener are built once and reused. Only the value and state are
			// refreshed on each show.
			if (gpsCaliDialog == null) {
				gpsCaliDialog = new GpsCaliDialog(this,
						new GpsCaliDialog.GpsDialogListener() {
					@Override
					public void on_gps_dialog_listener(int which, int state) {
						// Returns before any calibration flag is set when there is no GPS client.
						if(clientGPS == null) return;
						// which 0 and 1 set the flag on every protocol object but send only the
						// active plane's packet, for planes 1, 6 and 7. which 2 sends only for
						// plane 1, and which 3 touches only protocolGps.
						if(which == 0){
							protocolGps.calibrateAccelerometer();
							protocolGps_F.calibrateAccelerometer();
							protocolGps_H.calibrateLevel();
							protocolGps_WS.calibrateAccelerometer();
							protocolGps_D.calibrateImu();
							if(mApplication.PROTOCOL_PLANE==1){
								clientGPS.setData(protocolGps.packageGpsSMessage());
							}else if(mApplication.PROTOCOL_PLANE==6){
								clientGPS.setData(protocolGps_D.getCData());
								clientGPS.setStill(true);
							}else if(mApplication.PROTOCOL_PLANE==7){
								clientGPS.setData(protocolGps_F.packageGpsSMessage());
							}
						}else if(which == 1){
							protocolGps.calibrateMagnetometer();
							protocolGps_F.calibrateMagnetometer();
							protocolGps_H.calibrateCompass();
							protocolGps_WS.calibrateMagnetometer();
							protocolGps_D.calibrateMag();
							if(mApplication.PROTOCOL_PLANE==1){
								clientGPS.setData(protocolGps.packageGpsSMessage());
							}else if(mApplication.PROTOCOL_PLANE==6){
								clientGPS.setData(protocolGps_D.getCData());
								clientGPS.setStill(true);
							}else if(mApplication.PROTOCOL_PLANE==7){
								clientGPS.setData(protocolGps_F.packageGpsSMessage());
							}
						}else if(which == 2){
							protocolGps.calibrateGyroscope();
							protocolGps_WS.calibration(true);
							if(mApplication.PROTOCOL_PLANE==1){
								clientGPS.setData(protocolGps.packageGpsSMessage());
							}
						}else if(which == 3){
							protocolGps.calibrateDiantiao();
							if(mApplication.PROTOCOL_PLANE==1){
								clientGPS.setData(protocolGps.packageGpsSMessage());
							}
						}
						if(mApplication.PROTOCOL_PLANE==1){
							mHandler.sendEmptyMessageDelayed(32, 500);
						}else if(mApplication.PROTOCOL_PLANE==6){
							mHandler.sendEmptyMessageDelayed(32, 500);
						}else if(mApplication.PROTOCOL_PLANE==7){
							mHandler.sendEmptyMessageDelayed(32, 500);
						}


						mHandler.postDelayed(holdRunnable, 1000);

					}
				},-1);
			}
			// Plane 1 gets 4 and the others get 2. Any other plane keeps whatever value the dialog
			// already had.
			if (mApplication.PROTOCOL_PLANE == 1) {
				gpsCaliDialog.setValue(4);
			} else if(mApplication.PROTOCOL_PLANE == 3){
				gpsCaliDialog.setValue(2);
			} else if(mApplication.PROTOCOL_PLANE == 4){
				gpsCaliDialog.setValue(2);
			}else if(mApplication.PROTOCOL_PLANE == 6){
				gpsCaliDialog.setValue(2);
			}else if(mApplication.PROTOCOL_PLANE == 7){
				gpsCaliDialog.setValue(2);
			}
			gpsCaliDialog.setState(-1);
			gpsCaliDialog.show();
		}
	}

	public void rokerOn() {
		if (onLineHisiDV) {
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
		// Draw-line mode cannot start or stop while hand or face detection is on.
		if (mDetectionHand || mDetectionFace) {
			ToastUtils.show(R.string.dete_mode);
		} else {
			SoundPoolUtil.getInstance(this).play(3);
			drawline = !drawline;
			if (drawline) {

				// Drawing lines forces the joystick on if it was off.
				if(!isRoker){
					isRoker = true;
					rokerOn();
				}
				// Removing before posting keeps at most one pending rcRunnable, so repeated
				// toggles don't stack sends.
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
				manualView.setDrawLineEnable(drawline);
				con_drawline.setImageResource(R.drawable.bg_trail);
				workHandler.sendEmptyMessage(19);
			}
		}
	}

	@OnClick(R.id.con_stop)
	void stop(View view) {
		if (!onLineHisiDV) {
			ToastUtils.show(R.string.pair_txt);
			return;
		}
		SoundPoolUtil.getInstance(this).play(3);
		SureDialog dialog = new SureDialog(this,
				new DeleteDialog.DeleteDialogListener() {

			@Override
			public void on_delete_dialog_listener(boolean isDelete,
					boolean isDeleteAll, boolean stopAll, int position) {
				// This only runs when stopAll is chosen. Follow, GPS functions and pop-up features
				// are cancelled first, then the protocol in use gets its stop command. Protocols 1
				// and 6 send a packet at once and queue message 32 after one second. Protocols 3
				// and 4 only change their state.
				if (stopAll) {
					cancelGpsFollow(false);
					cancelGpsFunc(false);
					cancelPopFun();
					if (MainApplication.PROTOCOL_PLANE == 1) {
						protocolGps.setGpsStop();
						clientGPS.setData(protocolGps.packageGpsSMessage());
						mHandler.sendEmptyMessageDelayed(32, 1000);
					} else if (MainApplication.PROTOCOL_PLANE == 3) {
						protocolGps_H.setStop();
					} 
					else if (MainApplication.PROTOCOL_PLANE == 4) {
						protocolGps_WS.stop();
					}
					else if (MainApplication.PROTOCOL_PLANE == 6) {
						protocolGps_D.stop(true);
						clientGPS.setData(protocolGps_D.getCData());
						clientGPS.setStill(true);
						mHandler.sendEmptyMessageDelayed(32, 1000);
					}
					arm = false;
					con_lock.setImageDrawable(getResources()
							.getDrawable(R.drawable.btn_lock_gps));
					protocol1.stop();
					// 0 is View.VISIBLE and 8 is View.GONE, so after a stop takeoff is offered
					// again and land is hidden.
					con_takeoff.setVisibility(0);
					con_land.setVisibility(8);
					mHandler.postDelayed(holdRunnable, 1000);
				}
			}
		}, 0);
		dialog.setBackground(true);
		dialog.show();
	}

	void takeVideo(View view) {
		if (!onLineHisiDV) {
			ToastUtils.show(R.string.pair_txt);
			return;
		}
		SoundPoolUtil.getInstance(this).play(1);
		if (mHandler != null) {
			// Removing before re-sending collapses taps within 500 ms into a single 2560 message.
			mHandler.removeMessages(2560);
			mHandler.sendEmptyMessageDelayed(2560, 500);
		}
	}

	void takePhoto(View view) {
		if (!onLineHisiDV) {
			ToastUtils.show(R.string.pair_txt);
			return;
		}
		// Taps less than a second apart are dropped before any sound or message.
		if(AppUtils.isFastDoubleClick(1000))
			return;
		SoundPoolUtil.getInstance(this).play(2);
		if (mHandler != null) {
			ToastUtils.show("Taking...");
			mHandler.removeMessages(2561);
			mHandler.sendEmptyMessage(2561);
			if(isPanorama){
			}
			else {
			}
		}
	}

	void speed(View view) {
		SoundPoolUtil.getInstance(this).play(3);
		// Each tap moves the level 0 → 1 → 2 → 0, with channel 20, 32 and 64 in turn. The GPS and
		// GPS-H speed flags are on for levels 1 and 2 only.
		if (isSpeed == 0) {
			setSpeed(1);
			channel = 32;
			protocolGps_H.setSpeed(true);
			protocolGps.setSpeef(true);
		} 
		else if (isSpeed == 1) {
			setSpeed(2);
			channel = 64;
			protocolGps_H.setSpeed(true);
			protocolGps.setSpeef(true);
		} 
		else if (isSpeed == 2) {
			setSpeed(0);
			channel = 20;
			protocolGps_H.setSpeed(false);
			protocolGps.setSpeef(false);
		}
	}
	
	/**
	 * This keeps the view, both protocols and isSpeed at the same level. speed() branches on
	 * isSpeed.
	 */
	private void setSpeed(int speed){
		manualView.setSpeed(speed);
		protocol1.setSpeed(speed);
		protocolGps_WS.setSpeed(speed);
		isSpeed = speed;
	}
	
	public void net_lost() {
		// The last known plane position is saved before the link is torn down. The client is
		// paused before its UDP socket is disconnected.
		setPlanePlace(
				latitudePlanePlace,
				longitudePlanePlace);
		text_voltage.setText("0");
		btn_voltage.setImageResource(R.drawable.bat_gray_4);
		hd_ac.setBackgroundResource(R.mipmap.background_ctrl);

		clientGPS.pause();
		clientGPS.disconnectGpsUdp();
		cancelVisionFunc();
		closeRTS();
		mStreamView1.setVisibility(View.INVISIBLE);
		onLineHisiDV = false;
	}
	
	private void wifi_scan() {
		news = "unknow";
		WifiManager wifiManager = (WifiManager) getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = null;
		info = wifiManager.getConnectionInfo();
		if (info == null) {
			// The label goes through runOnUiThread, so it reaches the UI thread whichever thread
			// calls this.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					text_gps_mode.setText("未连接");
				}
			});
			onLineHisiDV = false;
			return;
		}
		// Quotes around the SSID are stripped. Whether the device is online depends only on the
		// connected Wi-Fi MAC address, checked below.
		news = info.getSSID().replace("\"", "");
		LocationManager status = (LocationManager) (getSystemService(Context.LOCATION_SERVICE));
		if (news.contains("unknow")) {
			if (status.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			}
		}
		if (AppUtils.ishd(AppUtils.getConnectedWifiMacAddress(this)))
			onLineHisiDV = true;
		else {
			onLineHisiDV = false;
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					text_gps_mode.setText("未连接");
				}
			});
		}
	}
	
	/**
	 * This toggles isManual. When manual mode turns on, the stick that getMotionReady checks is
	 * reset to (128, 128), the same value the trims default to.
	 */
	private void setZhongli() {
		if (isManual) {
			manualBtn.setImageResource(R.mipmap.bg_motion_press);
			grayFlag = true;
			motionView.setGrayFlagr(isManual);
			isManual = false;

			motionViewInit();
		} else {
			grayFlag = false;
			motionView.setGrayFlagr(isManual);
			isManual = true;
			if (rightmode) {
				manualView.setLeftRudderPoint(new Point(128, 128));
			} else {
				manualView.setRightRudderPoint(new Point(128, 128));
			}
			manualBtn.setImageResource(R.mipmap.bg_motion_press);
		}
	}
	
	public void showMode() {
		// Each call restarts the 800 ms delay before rcRunnable, rather than queueing another run.
		sendHandler.removeCallbacks(rcRunnable);
		sendHandler.postDelayed(rcRunnable, 800);
		if(flightMode){
			protocol1.setFollow(false);
			mDetectionFace = false;
			mDetectionHand = false;
			followPalm = false;		
			palmVideo = false;
			// Pixel read-back is switched off only when a renderer exists yet.
			if(mStreamView1.getVideoTextureRenderer()!=null)
			mStreamView1.getVideoTextureRenderer().setReadPixels(false);
			mRectView.setVisibility(View.GONE);
			initOpencvMode(2);
			isManual = true;
			motionView.setVisibility(View.GONE);

			manualView.setRightRudderPoint(new Point(128, 128));
		}
		else{
			menuShow = false;
			hideMenu();
			hideFlyMode();
			mRectView.setLines(false);
			palmVideo = false;
			mDetectionHand = false;
			dete_model = 2;
			initOpencvMode(1);
			mHandler.sendEmptyMessageDelayed(24, 1500);
			startDetectionFace();
		}
    }
	
	/**
	 * Coordinates are stored as ints scaled by 10,000,000, so 22.5431234 becomes 225431234; ±180
	 * degrees still fits in an int. A latitude or longitude of exactly 0 is never written, because
	 * 0 is also what a missing key reads back as.
	 */
	private void setPlanePlace(double lat, double lng) {
		if (lat == 0 || lng == 0)
			return;
		editor.putInt("planelatitude", (int) (lat * 10000000));
		editor.putInt("planelongitude", (int) (lng * 10000000));
		editor.commit();
	}
	
	private void getEditor() {
		SharedPreferences sp = getSharedPreferences("data", 0);
		editor = sp.edit();
		flightMode = sp.getBoolean("flight", true);
		flyMode = flightMode;
		rightmode = sp.getBoolean("right", false);
		operationgMode = sp.getInt("operateMode", 2);
		languageMode = sp.getInt("languageMode", MainApplication.defaultLanguage);
		issave = sp.getBoolean("saveparam", false);
		// This reverses the scaling in setPlanePlace. A missing key gives 0.0, which setPlanePlace
		// then refuses to store again.
		latitudePlanePlace = sp.getInt("planelatitude", 0)/10000000.0;
		longitudePlanePlace = sp.getInt("planelongitude", 0)/10000000.0;
		// Language 0 selects Chinese, and any other value selects English.
		if (languageMode == 0) {
			AppUtils.changeAppLanguage(this, Locale.CHINESE);
		} else {
			AppUtils.changeAppLanguage(this, Locale.ENGLISH);
		}
	}
	
	private void setTrim() {
		trim1.onClickEvent(trim1CB);
		trim2.onClickEvent(trim2CB);
		trim3.onClickEvent(trim3CB);
		trim4.onClickEvent(trim4CB);

		SharedPreferences sp = getSharedPreferences("data", 0);

		// Stored trims are applied only when saving parameters is enabled. Otherwise the views
		// keep their own positions.
		if (issave && trim1 != null) {
			trim1.setPosition(sp.getInt("trim1", 128));
			trim2.setPosition(sp.getInt("trim2", 128));
			trim3.setPosition(sp.getInt("trim4", 128));
			trim4.setPosition(sp.getInt("trim4", 128));
		}
		
		if(rightmode){
			manualView.setRight(true);
		}
	}

	private void showFlyMode() {
		isManual = true;
		motionView.setVisibility(View.GONE);
		manualView.setRightRudderPoint(new Point(128, 128));
		manualView.setRight(rightmode);
		Dbug.i("ModeTest", "显示模式");
		// Modes 0 to 3 map to classical, motion, rocker and hidden. In motion mode, manual control
		// is toggled off after 800 ms if it is still on.
		if (operationgMode == 0) {
			manualView.setClassicalMode(true);
		} else if (operationgMode == 1) {
			manualView.setMotionMode(true);
			mHandler.postDelayed(new Runnable() {				
				@Override
				public void run() {
					if (isManual) {
						setZhongli();
					}
				}
			}, 800);
		} else if (operationgMode == 2) {
			manualView.setRockerMode(true);
		} else if (operationgMode == 3) {
			manualView.setHiddenMode(true);
		}
		manualView.setVisibility(View.VISIBLE);
	}

	/**
	 * This must switch off the same operationgMode that showFlyMode switched on, or the view keeps
	 * the old mode flag.
	 */
	private void hideFlyMode() {
		if (isRoker) {
			isRoker = false;
			rokerOff();
		}
		manualView.setVisibility(View.INVISIBLE);
		if (operationgMode == 0) {
			manualView.setClassicalMode(false);
		} else if (operationgMode == 1) {
			manualView.setMotionMode(false);
		} else if (operationgMode == 2) {
			manualView.setRockerMode(false);
		} else if (operationgMode == 3) {
			manualView.setHiddenMode(false);
		}
	}
	
	/**
	 * Each active feature is toggled off through its own handler. The exception is the feature
	 * that gpsFuncNUm marks as current (11, 10 or 4).
	 */
	private void cancelPopFun(){
		if(isFix){
		}
		if(palmVideo && gpsFuncNUm != 11) {
			openPalmVideo(null);
		}
		if (nohead && gpsFuncNUm != 10) {
			onHead(null);
		}
		if (isVr && gpsFuncNUm != 4) {
			vr(null);
		}
	}
	
	private boolean getMotionReady() {
		if (rightmode)
			return manualView.getLeftMotionReady();
		return manualView.getRightMotionReady();
	}

    //选择背景音乐
	private void selsectMusic(View v) {
		MusicLibraryActivity.startForResult(this, 10086);
	}
	private void pushData(boolean islong, String localPath) {
		// A null path or a path that is not a regular file adds nothing.
		if (localPath == null) {
			return;
		}
		File file = new File(localPath);
		if(!file.isFile()){
			return;
		}
		String assertion = TimeFormate.formatYMD_HMS(file.lastModified());
		FileInfo info = new FileInfo(file.getName(), localPath,
				islong, file.length(), assertion,
				1, false, 1);
		if (islong) {
			// The (int) cast applies before the division, so 12345 becomes 12 by integer division.
			info.setDuration((int) VideoUitls.getDuration(info.getPath()) / 1000);
			mApplication.record_list.add(info);
			Dbug.i("HisiGPSManualCtrlActivity", "VIDEO_CTRL record_list.size = " + mApplication.record_list.size());
		} else {
			mApplication.snapshot_list.add(info);
		}
		FileUtil.notifyUpdate(this, new File(localPath), "video/mp4");
	}

	//根据选择的音频与拍摄的视频，进行拼接合成mp4视频
	private void mergeLocationVideo(Song song) {
		String filePath = PathUtil.DCIM_PATH + "/REC_" + System.currentTimeMillis() + ".mp4";
		waitting.setVisibility(View.VISIBLE);
		// Recording stays blocked until onSuccess or onFailure sets canRecord back to true.
		canRecord = false;//禁止开始录制操作
		VideoManager.getInstance(getApplicationContext(), this).mergeLocationVideo(song, oldVideoUrl, filePath,false);//合成视频操作
	}
    //回调处理
	@Override
	public void onSuccess(String newName, String sourceName) {
		mHandler.sendEmptyMessage(17);
		canRecord = true;
		// The new movie exists.
		if (newName != null && new File(newName).isFile()) {
			FileUtil.deleteFileWithPath(oldVideoUrl);
			pushData(true, newName);
		}
		pushData(true, sourceName);
	}

	@Override
	public void onFailure() {
		mHandler.sendEmptyMessage(17);
		canRecord = true;
		// If merging fails, the unmerged recording is still listed.
		pushData(true, oldVideoUrl);
	}

    private void showOrHideSelectedMuisc(boolean isShow) {
        //正在点击录制不显示音乐图标
        if (isRecordPrepared)
            return;
        if (isShow) {
        	if(song == null)
				return;
            selectedMusic = true;
			MAX_VID_DURATION = song.duration;
			// A song longer than 100 * 1000 has its recording cap cut by 15 * 1000, so 180000
			// becomes 165000. A song of 100000 or less keeps its full length.
			if(MAX_VID_DURATION > 100 * 1000){
				MAX_VID_DURATION  = MAX_VID_DURATION - 15 * 1000;
			}
			tvMusicName.setText(TextUtils.isEmpty(song.songName) ? "" : song.songName);
			tvMusicName.setSelected(true);
            con_music_select.setVisibility(View.GONE);
            ivMusicDel.setVisibility(View.VISIBLE);
            tvMusicName.setVisibility(View.VISIBLE);
        } else {
        	// Clearing the music also clears function 12 if it is the active one.
        	if(gpsFuncNUm == 12)
				gpsFuncNUm = -1;
        	selectedMusic = false;
            tvMusicName.setText(R.string.select_music);
            MAX_VID_DURATION = 0;
            ivMusicDel.setVisibility(View.INVISIBLE);
            tvMusicName.setVisibility(View.INVISIBLE);
        }
    }
    // 开始计时
    private void startTimer() {
        // The countdown is built only when none exists, so it keeps the MAX_VID_DURATION in force
        // at creation. cancelTimer nulls it so the next start uses the current value.
        if (mCountdown == null) {
            mCountdown = new Countdown(MAX_VID_DURATION, 1000);
        }
        musicProgress.setVisibility(View.VISIBLE);
        total_time.setVisibility(View.VISIBLE);
        current_time.setVisibility(View.VISIBLE);
        secondCount = 0;
        mCountdown.start();
    }
    // 停止计时
    private void cancelTimer() {
        if (mCountdown != null) {
            musicProgress.setVisibility(View.GONE);
            total_time.setVisibility(View.GONE);
            current_time.setVisibility(View.GONE);
            mCountdown.cancel();
            mCountdown = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10086 is the request code used by selsectMusic.
        if (resultCode == RESULT_OK && requestCode == 10086) {
            if (data != null && data.getParcelableExtra("data") != null) {
                song = (Song) data.getParcelableExtra("data");

                showOrHideSelectedMuisc(true);
            }
        }
    }
    
    private void showWaitingDialog(final String content) {
		// The dialog is built once. Later calls change its text only when the content is
		// non-empty.
		if (waitingDialog == null) {
			waitingDialog = new WaitingDialog();
			waitingDialog.setCancelable(false);
			waitingDialog.setNotifyContent(content);
			waitingDialog.setOnWaitingDialog(new WaitingDialog.OnWaitingDialog() {
				
				@Override
				public void onCancelDialog() {
				}
			});
		}
		if (!TextUtils.isEmpty(content)) {
			waitingDialog.updateNotifyContent(content);
		}
		if(!waitingDialog.isShowing()){
			waitingDialog.showToastShort("wait_dialog");
		}
	}

	private void cancelLoading() {
		// Only the first selected entry's downloaded file is removed. downloadDir is filled in
		// only when it is empty and a UUID is present.
		if (selectedList!=null&&selectedList.size()>0) {
			FileInfo info = selectedList.get(0);
			if (mApplication.getUUID() != null && TextUtils.isEmpty(downloadDir)) {
				downloadDir = AppUtils.splicingFilePath(PathUtil.PICTURE_PATH, null, null, null);
			}
			String loc = downloadDir + File.separator+AppUtils.getDownloadFilename(info);
			if (AppUtils.checkFileExist(loc)) {
				File file = new File(loc);
				if (file.exists()) {
					file.delete();
				}
			}
		}
	}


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

    private void startPanoPhoto() {
        // Taps within 1000 ms of the last one are ignored, and nothing starts while panoN is
        // positive or a panorama is already running.
        if (!onLineHisiDV || AppUtils.isFastDoubleClick(1000)) {
            return;
        }
        if (isFix || isVr || isVga) {
            return;
        }
        if (panoN > 0) {
            return;
        }
        if (dataHeight == 1080) {
            ToastUtils.show(R.string.only_720);
        }
        if (isPanorama) {
            return;
        }
        isPanorama = !isPanorama;
        if (isPanorama) {
            // The cache is emptied first so frames from an earlier panorama do not stay behind.
            FileUtil.deleteDir(new File(PathUtil.CACHE_PATH));
            initVideoC();
            mVideoCapture.setPano(true);
            //设置飞机
            gpsPlaneAngleOld = gpsPlaneAngle;
            // Removing pending message 35 before sending it keeps only one copy in the queue.
            mHandler.removeMessages(35);
            mHandler.sendEmptyMessage(35);
            ToastUtils.show(R.string.pano_tip);
            showDownload(panoPicture);//设置下载角度
            // 15 marks panorama as the active GPS function.
            gpsFuncNUm = 15;//操作模式
        } else {
            gpsPlaneAngleOld = gpsPlaneAngle;
            if (mVideoCapture != null) {
                mVideoCapture.setPano(false);
            }
            OpencvStitcher.stitchImageRelease();
            // The function is reset only if it is still 15, so a function set in the meantime is
            // kept.
            if (gpsFuncNUm == 15) {
                gpsFuncNUm = -1;
            }
        }
    }

    private void startPanoDialog() {
        if (!onLineHisiDV || AppUtils.isFastDoubleClick(1000)) {
            return;
        }
        if (isFix || isVr || isVga) {
            return;
        }
        if (panoN > 0) {
            return;
        }

        if (dataHeight == 1080) {
            ToastUtils.show(R.string.only_720);
            return;
        }
        if (isPanorama) {
            return;
        }

        EditDialog dialog = new EditDialog(this);
        dialog.setOnclickListener("取消", "确定", new EditDialog.OnclickListener() {
            @Override
            public void onNoClick() {
                isPanorama = false;
            }

            @Override
            public void onYesClick(String message) {
                // Removing before posting leaves at most one rcRunnable queued, even after
                // repeated confirms.
                sendHandler.removeCallbacks(rcRunnable);
                sendHandler.post(rcRunnable);
                isPanorama = true;
                if (isPanorama) {
                    initVideoC();
                    mVideoCapture.setPano(true);

                    // An empty entry falls back to the dialog's default of 25.
                    if(message.isEmpty()){
                        message = "25";
                    }
                    // The speed sent is the dialog number plus 150: the default "25" gives 175,
                    // and the 0 to 50 range maps to 150 to 200. Text that is not a number makes
                    // parseInt throw.
                    panoSpeed = Integer.parseInt(message) + 150;//速度

                    //设置飞机
                    gpsPlaneAngleOld = gpsPlaneAngle;
                    mHandler.removeMessages(35);
                    mHandler.sendEmptyMessage(35);
                    ToastUtils.show("无人机沿水平方向自动转向，请不要操控无人机");
                    showDownload(panoPicture);//设置下载角度
                    gpsFuncNUm = 15;//操作模式
                } else {
                    gpsPlaneAngleOld = gpsPlaneAngle;
                    if (mVideoCapture != null) {
                        mVideoCapture.setPano(false);
                    }
                    OpencvStitcher.stitchImageRelease();
                    if (gpsFuncNUm == 15) {
                        gpsFuncNUm = -1;
                    }
                }
                Dbug.i("ggppptime","onYesClick"+message+" , "+panoSpeed);

            }
        });
        dialog.setTitle("全景拍照");
        dialog.setMessage("选择速度范围 0 - 50");
        dialog.setDefaultNum("25");
        dialog.setRange(0, 50);
        dialog.show();
    }

    private void startBodyFollow() {
        if (isMapBig) {
            return;
        }
        if (isMVMode) {
            return;
        }
        // If hand detection is on, it goes through setPalmFollow before the follow mode changes.
        if (mDetectionHand) {
            setPalmFollow(null);
        }
        gps_follow.setImageResource(R.drawable.btn_follow_gps1);
        con_follow_gps.setImageResource(R.drawable.btn_follow_gps);
        if (mDetectionFace) {
            // Model 2 is used for body follow. If detection already runs with model 2, setMode is
            // called; with any other model, chooseMode is called. If detection is off, the model
            // is set to 2 before setMode.
            if (dete_model == 2) {
                setMode(null);
            } else {
                chooseMode(null);
            }
        } else {
            dete_model = 2;
            setMode(null);
        }
    }

    private void startFaceFollow() {
        if (isMapBig) {
            return;
        }
        if (isMVMode) {
            return;
        }
        if (mDetectionHand) {
            setPalmFollow(null);
        }

        if (mDetectionFace) {
            // Model 1 is used for face follow, with the same choice between setMode and chooseMode
            // as body follow.
            if (dete_model == 1) {
                setMode(null);
            } else {
                chooseMode(null);
            }
        } else {
            dete_model = 1;
            setMode(null);
        }
    }

    private void startPalmFollow() {
        if (isMapBig) {
            return;
        }
        if (isMVMode) {
            return;
        }
        // While face detection is on, this goes through setMode instead of setPalmFollow.
        if (mDetectionFace) {
            setMode(null);
        } else {
            setPalmFollow(null);
        }
    }

    private void toDrawPoint() {
        // The GPS function is cancelled only when entering point mode. Point and line modes never
        // stay on together.
        if(!mMapView.isDrawPoint){
            cancelGpsFunc(true);
        }

        if (mMapView.isDrawLine) {
            mMapView.isDrawLine = false;
        }
        mMapView.isDrawPoint = !mMapView.isDrawPoint;
    }

    private void toDrawPoints() {

        if(!mMapView.isDrawLine){
            cancelGpsFunc(true);
        }

        if (mMapView.isDrawPoint) {
            mMapView.isDrawPoint = false;
        }
        mMapView.isDrawLine = !mMapView.isDrawLine;
        // Map gestures stay off while drawing, and the projection is reset before the touch
        // overlay appears. Message 34 is posted after 5 ms and removed again on exit.
        if (mMapView.isDrawLine) {
            //打点模式下不准移动地图
            mMapView.setScrollGesturesEnabled(false);
            mMapView.setAllGesturesEnabled(false);

            mMapView.resetProjection();
            gps_drawline_touch.setVisibility(View.VISIBLE);
            workHandler.sendEmptyMessageDelayed(34, 5);
        } else {
            //取消打点模式后允许移动地图
            mMapView.setScrollGesturesEnabled(true);
            mMapView.setAllGesturesEnabled(true);
            workHandler.removeMessages(34);
            gps_drawline_touch.setVisibility(View.GONE);
        }
    }

    private void sendPoints() {

        // isOnPoint toggles on each call. Closing acts according to
        // MainApplication.PROTOCOL_PLANE, and opening uploads the drawn waypoints in that
        // protocol's format.
        if (isOnPoint) {
            //-------------关闭点-----------------
            isOnPoint = false;
            if (MainApplication.PROTOCOL_PLANE == 1) {
                setGpsHold();
            }else if(MainApplication.PROTOCOL_PLANE == 3){
                protocolGps_H.cancelGpsFuncHuiYuan(true);
                // Removing before posting keeps only one holdRunnable pending, so it runs 1200 ms
                // after the latest cancel.
                mHandler.removeCallbacks(holdRunnable);
                mHandler.postDelayed(holdRunnable,1200);
            }else if(MainApplication.PROTOCOL_PLANE == 4){
                if(!mMapView.wayPointList.isEmpty()){
                    protocolGps_WS.setWaypointLenWS(mMapView.wayPointList.size());
                    for (int i = 0; i < mMapView.wayPointList.size(); i++) {
                        WaypointInfo info = mMapView.wayPointList.get(i);
                        //将百度坐标系转换成WGS84坐标系
                        GpsUtil.LocateInfo gps = mMapView.getWGS84(info.latitude, info.longitude);
                        //纬度
                        int lat = (int) (gps.getLatitude() * 1E7);
                        //经度
                        int lot = (int) (gps.getLongitude() * 1E7);
                        protocolGps_WS.setWaypointWS(lat, lot, i);
                    }
                }else{
                    //没有航点时发送当前位置
                    protocolGps_WS.setWaypointLenWS(1);

                    GpsUtil.LocateInfo currentGps = mMapView.getCurrentWGS84();
                    int lat_cu = (int) (currentGps.getLatitude() * 1E7);
                    int lot_cu = (int) (currentGps.getLongitude() * 1E7);
                    protocolGps_WS.setWaypointWS(lat_cu, lot_cu, 0);
                }

                protocolGps_WS.setWaypointSend(true);
            }else if(MainApplication.PROTOCOL_PLANE == 6){
                // The pause packet is handed to the client and repeated sending is switched on
                // before message 32 is queued 300 ms later.
                protocolGps_D.setGpsPause();
                clientGPS.setData(protocolGps_D.getCData());
                clientGPS.setStill(true);
                mHandler.sendEmptyMessageDelayed(32, 300L);
            }else if(MainApplication.PROTOCOL_PLANE == 7){
                setGpsHold();
            }
        } else {
            //-------------开启点-----------------
            if (mMapView.wayPointList.isEmpty()) {
                ToastUtils.show(mApplication.getString(R.string.gps_draw_tip));
                return;
            }
            isOnPoint = true;

            if (MainApplication.PROTOCOL_PLANE == 1) {
                protocolGps.setWaypointLen(mMapView.wayPointList.size());
                for (int i = 0; i < mMapView.wayPointList.size(); i++) {
                    WaypointInfo info = mMapView.wayPointList.get(i);
                    //将百度坐标系转换成WGS84坐标系
                    GpsUtil.LocateInfo gps = mMapView.getWGS84(info.latitude, info.longitude);

                    //纬度
                    int lat = (int) (gps.getLatitude() * 1E7);
                    //经度
                    int lot = (int) (gps.getLongitude() * 1E7);

                    protocolGps.setWaypoint(lat, lot, info.getStandHeight(), info.getStandTime(), i);
                }
                clientGPS.setStill(true);
                clientGPS.setData(protocolGps.packageGpsLMessage());
                mHandler.sendEmptyMessageDelayed(32, 300L);
            } else if (MainApplication.PROTOCOL_PLANE == 3) {
                WaypointInfo info = mMapView.wayPointList.get(0);
                //将百度坐标系转换成WGS84坐标系
                GpsUtil.LocateInfo gps = mMapView.getWGS84(info.latitude, info.longitude);
                //纬度
                int lat = (int) (gps.getLatitude() * 1E7);
                //经度
                int lot = (int) (gps.getLongitude() * 1E7);
                // This protocol takes height and speed in tenths, so a height of 5 goes out as 50.
                // Only the first waypoint is sent here.
                protocolGps_H.setWaypoint(lat, lot, info.getStandHeight() * 10, info.getStandTime(), info.selfSpeed * 10, 0);

                clientGPS.setStill(true);
                clientGPS.setData(protocolGps_H.packageGpsLMessage());
                mHandler.sendEmptyMessageDelayed(32, 200L);
            } else if (MainApplication.PROTOCOL_PLANE == 4) {
                protocolGps_WS.setWaypointLenWS(mMapView.wayPointList.size());
                for (int i = 0; i < mMapView.wayPointList.size(); i++) {
                    WaypointInfo info = mMapView.wayPointList.get(i);
                    //将百度坐标系转换成WGS84坐标系
                    GpsUtil.LocateInfo gps = mMapView.getWGS84(info.latitude, info.longitude);
                    //纬度
                    int lat = (int) (gps.getLatitude() * 1E7);
                    //经度
                    int lot = (int) (gps.getLongitude() * 1E7);
                    protocolGps_WS.setWaypointWS(lat, lot, i);
                }
                protocolGps_WS.setWaypointSend(true);
            } else if (MainApplication.PROTOCOL_PLANE == 6) {
                isGpsSend = true;
                btn_uploadmission_gps.setImageResource(R.drawable.btn_sendmission_gps_pre);
                // The waypoint counter restarts at 0 before the first point of a new upload.
                protocolGps_D.waypointNum = 0;
                WaypointInfo info = mMapView.wayPointList.get(0);
                //将百度坐标系转换成WGS84坐标系
                GpsUtil.LocateInfo gps = mMapView.getWGS84(info.latitude, info.longitude);
                //纬度
                int lat = (int) (gps.getLatitude() * 1E7);
                //经度
                int lot = (int) (gps.getLongitude() * 1E7);

                // Only the first waypoint is sent, but the total list size goes with it.
                protocolGps_D.setWaypoint(lat, lot, info.getStandHeight(), info.getStandTime(), info.selfSpeed, 0, mMapView.wayPointList.size());
                clientGPS.setData(protocolGps_D.getCData());
                clientGPS.setStill(true);
                mHandler.sendEmptyMessageDelayed(32, 200L);
            } else if (MainApplication.PROTOCOL_PLANE == 7) {
                protocolGps_F.setWaypointLen(mMapView.wayPointList.size());
                for (int i = 0; i < mMapView.wayPointList.size(); i++) {
                    WaypointInfo info = mMapView.wayPointList.get(i);
                    //将百度坐标系转换成WGS84坐标系
                    GpsUtil.LocateInfo gps = mMapView.getWGS84(info.latitude, info.longitude);

                    //纬度
                    int lat = (int) (gps.getLatitude() * 1E7);
                    //经度
                    int lot = (int) (gps.getLongitude() * 1E7);

                    protocolGps_F.setWaypoint(lat, lot, info.getStandHeight(), info.getStandTime(), i);
                }
                clientGPS.setStill(true);
                clientGPS.setData(protocolGps_F.packageGpsLMessage());
                mHandler.sendEmptyMessageDelayed(32, 300L);
            }
        }
    }

    private void toSelf() {
        // This only acts when the map is enlarged. Every toggle clears all points and cancels
        // following.
        if (!isMapBig) {
            return;
        }
        mMapView.deleteAllPoint();
        cancelGpsFollow(true);
        if(!mMapView.isGpsSelf){
            cancelGpsFunc(true);
        }
        mMapView.isGpsSelf = !mMapView.isGpsSelf;
        if (mMapView.isGpsSelf) {
            mMapView.isDeletPoint = false;
        } else {
            // Leaving self mode clears the map and sends a hold.
            mMapView.clear();
            setGpsHold();
        }

        mMapView.isDrawPoint = false;
        mMapView.isDrawLine = false;
    }

	/**
	 * Toggles the orbit ("self") flight. isOnSelf flips before any command is sent. A
	 * PROTOCOL_PLANE value other than 1, 3, 4, 6 or 7 flips the flag and sends nothing. Returns at
	 * once while there is no UDP client.
	 */
	private void sendSelf() {
		if(clientGPS==null){
			return;
		}
		if (isOnSelf) {
			isOnSelf = false;
			if (MainApplication.PROTOCOL_PLANE == 1) {
				setGpsHold();
			} else if (MainApplication.PROTOCOL_PLANE == 3) {
				//取消自主飞行
				protocolGps_H.cancelGpsFuncHuiYuan(true);
				// Removing before posting keeps a single pending holdRunnable and a single message
				// 32, however often the toggle is pressed.
				mHandler.removeCallbacks(holdRunnable);
				mHandler.postDelayed(holdRunnable, 1000);
				mHandler.removeMessages(32);
				mHandler.sendEmptyMessageDelayed(32, 500);
			} else if (MainApplication.PROTOCOL_PLANE == 4) {
				ToastUtils.show(R.string.gps_surround_stop);
				protocolGps_WS.setSelfWS(4);
				protocolGps_WS.setWaypointSend(true);
			} else if (MainApplication.PROTOCOL_PLANE == 6) {
				clientGPS.setRockerData(protocolGps_D.pakageRockerData());
			} else if (MainApplication.PROTOCOL_PLANE == 7) {
				//定点飞--取消自主飞行
				setGpsHold();
			}
		} else {
			isOnSelf = true;
			if (MainApplication.PROTOCOL_PLANE == 1) {
				if (mMapView.selfWaypoint != null) {
					GpsUtil.LocateInfo selfWGS84 = mMapView.getSelfWGS84();
					//目标经纬度*10^7(上限是180*10^7,下限-180*10^7)
					int flyLatMuBiao = (int) (selfWGS84.getLatitude() * 10000000);
					int flyLngMuBiao = (int) (selfWGS84.getLongitude() * 10000000);
					protocolGps.sendSelf(mMapView.selfWaypoint.selfHeight, mMapView.selfWaypoint.selfR,
							mMapView.selfWaypoint.selfSpeed, flyLatMuBiao, flyLngMuBiao);
					clientGPS.setStill(true);
					clientGPS.setData(protocolGps.packageGpsLMessage());
					mHandler.sendEmptyMessageDelayed(32, 400);
				} else {
					ToastUtils.show(mApplication.getString(R.string.gps_surround_tip));
					GpsUtil.LocateInfo currentWGS84 = mMapView.getCurrentWGS84();
					//目标经纬度*10^7(上限是180*10^7,下限-180*10^7)
					int flyLatMuBiao = (int) (currentWGS84.getLatitude() * 10000000);
					int flyLngMuBiao = (int) (currentWGS84.getLongitude() * 10000000);
					// With no orbit waypoint on the map, the current position becomes the centre,
					// with fixed values of 10, 10 and 1.
					protocolGps.sendSelf((byte) 10, (byte) 10, (byte) 1, flyLatMuBiao, flyLngMuBiao);
					clientGPS.setStill(true);
					clientGPS.setData(protocolGps.packageGpsLMessage());
					mHandler.sendEmptyMessageDelayed(32, 500);
				}
			} else if (MainApplication.PROTOCOL_PLANE == 3) {
				isGpsSelf_HuiYuan = true;
				if (mMapView.selfWaypoint != null) {
					GpsUtil.LocateInfo selfWGS84 = mMapView.getSelfWGS84();
					//目标经纬度*10^7(上限是180*10^7,下限-180*10^7)
					int flyLatMuBiao = (int) (selfWGS84.getLatitude() * 10000000);
					int flyLngMuBiao = (int) (selfWGS84.getLongitude() * 10000000);
					// This format carries height, radius and speed in tenths, so each value is
					// multiplied by 10 before sending.
					protocolGps_H.sendSelf(mMapView.selfWaypoint.selfHeight * 10, mMapView.selfWaypoint.selfR * 10,
							(byte) (mMapView.selfWaypoint.selfSpeed * 10), 0, flyLatMuBiao, flyLngMuBiao);
					mHandler.removeMessages(32);
					clientGPS.setSendHeadBuf(true);
					clientGPS.setData(protocolGps_H.packageGpsLMessage());
					mHandler.sendEmptyMessageDelayed(32, 1000);
				} else {
					GpsUtil.LocateInfo currentWGS84 = mMapView.getCurrentWGS84();
					//目标经纬度*10^7(上限是180*10^7,下限-180*10^7)
					int flyLatMuBiao = (int) (currentWGS84.getLatitude() * 10000000);
					int flyLngMuBiao = (int) (currentWGS84.getLongitude() * 10000000);
					// The same defaults as the other formats (10, 5, 1), already given in tenths.
					protocolGps_H.sendSelf(100, 50, (byte) 10, 0, flyLatMuBiao, flyLngMuBiao);
					mHandler.removeMessages(32);
					clientGPS.setSendHeadBuf(true);
					clientGPS.setData(protocolGps_H.packageGpsLMessage());
				}
			}else if (MainApplication.PROTOCOL_PLANE == 4) {
				// Here isOnSelf is already true before the dialog answers. Only the submit button
				// sends the orbit.
				EditDialog dialog = new EditDialog(this);
				dialog.setOnclickListener(getString(R.string.cancel), getString(R.string.submit), new EditDialog.OnclickListener() {
					@Override public void onYesClick(String turns) {
						// A blank entry uses the value 4.
						int midu = Integer.parseInt(turns == null || turns.isEmpty() ? "4" : turns);
						protocolGps_WS.setSelfWS(midu);
						protocolGps_WS.setWaypointSend(true);
						isOnSelf=true;
						Dbug.i("123456","onYesClick"+midu);
					}

					@Override public void onNoClick() {

					}
				});
				dialog.setTitle(getString(R.string.gps_surround));
				dialog.show();
			} else if (MainApplication.PROTOCOL_PLANE == 6) {
				if (mMapView.selfWaypoint != null) {
					GpsUtil.LocateInfo selfWGS84 = mMapView.getSelfWGS84();
					//目标经纬度*10^7(上限是180*10^7,下限-180*10^7)
					int flyLatMuBiao = (int) (selfWGS84.getLatitude() * 10000000);
					int flyLngMuBiao = (int) (selfWGS84.getLongitude() * 10000000);
					protocolGps_D.setGpsCircular(mMapView.selfWaypoint.selfHeight,
							mMapView.selfWaypoint.selfR, mMapView.selfWaypoint.selfSpeed,
							flyLatMuBiao, flyLngMuBiao);
					clientGPS.setRockerData(protocolGps_D.getCData());
				} else {
					GpsUtil.LocateInfo currentWGS84 = mMapView.getCurrentWGS84();
					//目标经纬度*10^7(上限是180*10^7,下限-180*10^7)
					int flyLatMuBiao = (int) (currentWGS84.getLatitude() * 10000000);
					int flyLngMuBiao = (int) (currentWGS84.getLongitude() * 10000000);
					// Default orbit around the current position when no waypoint is set.
					protocolGps_D.setGpsCircular(10, 5, 2,
							flyLatMuBiao, flyLngMuBiao);
					clientGPS.setRockerData(protocolGps_D.getCData());
				}
			} else if (MainApplication.PROTOCOL_PLANE == 7) {
				if (mMapView.selfWaypoint != null) {
					GpsUtil.LocateInfo selfWGS84 = mMapView.getSelfWGS84();
					//目标经纬度*10^7(上限是180*10^7,下限-180*10^7)
					int flyLatMuBiao = (int) (selfWGS84.getLatitude() * 10000000);
					int flyLngMuBiao = (int) (selfWGS84.getLongitude() * 10000000);
					protocolGps_F.sendSelf(mMapView.selfWaypoint.selfHeight, mMapView.selfWaypoint.selfR,
							mMapView.selfWaypoint.selfSpeed, flyLatMuBiao, flyLngMuBiao);
					clientGPS.setStill(true);
					clientGPS.setData(protocolGps_F.packageGpsLMessage());
					mHandler.sendEmptyMessageDelayed(32, 400);
				} else {
					ToastUtils.show(mApplication.getString(R.string.gps_surround_tip));
					GpsUtil.LocateInfo currentWGS84 = mMapView.getCurrentWGS84();
					//目标经纬度*10^7(上限是180*10^7,下限-180*10^7)
					int flyLatMuBiao = (int) (currentWGS84.getLatitude() * 10000000);
					int flyLngMuBiao = (int) (currentWGS84.getLongitude() * 10000000);
					protocolGps_F.sendSelf((byte) 10, (byte) 10, (byte) 1, flyLatMuBiao, flyLngMuBiao);
					clientGPS.setStill(true);
					clientGPS.setData(protocolGps_F.packageGpsLMessage());
					mHandler.sendEmptyMessageDelayed(32, 500);
				}
			}
		}
	}
	/**
	 * Swaps the map and the video between the large area and the small one. isMapBig true means
	 * the map is in hd_ac and the video is in the small layout.
	 */
	private void toGpsView() {
		isMapBig = !isMapBig;
		if (isMapBig) { // 小图  映射模式
			mMapView.animateMapStatus(false);

			send_gps_point.setVisibility(View.VISIBLE);
			btn_uploadmission_gps.setVisibility(View.GONE);
			mStreamView1.setAspectRatio(3);
			isVr = false;
			isMVMode = false;
			cancelMusicFunc();

			mStreamViewVr.setVisibility(View.VISIBLE);
			mStreamViewVr.getRenderView().getView().setVisibility(View.VISIBLE);
			mStreamViewVr.setAspectRatio(0);
			mStreamViewVr.invalidate();
			mStreamView1.setVisibility(View.INVISIBLE);
			if (drawline) {
				drawline(null);
			}

			// The map is paused while it changes parent and resumed after. Each view is removed
			// from its old parent before it is added to the new one, because Android rejects
			// adding a child that still has a parent.
			mMapView.onPause();

			relativelayout_small.removeView(map_big);
			video_layout.removeView(mStreamViewVr);

			// Index 1 places the map above the first child of hd_ac.
			hd_ac.addView(map_big, 1);
			video_layout_small.addView(mStreamViewVr);

			mMapView.onResume();

			mStreamViewVr.setVisibility(View.VISIBLE);
			mStreamViewVr.invalidate();
			if (!onLineHisiDV) {
				gps_views.setBackgroundResource(R.mipmap.background_black);
			} else {
				gps_views.setBackground(null);
			}
		} else {//大图  飞行模式
			// Going back to the video view cancels any GPS function and clears the waypoints drawn
			// on the map.
			cancelGpsFunc(false);
			mMapView.deleteAllPoint();
			isDraw = false;

			send_gps_point.setVisibility(View.GONE);
			mMapView.onPause();
			video_layout_small.removeView(mStreamViewVr);
			hd_ac.removeView(map_big);

			relativelayout_small.addView(map_big);
			video_layout.addView(mStreamViewVr);
			mMapView.onResume();
			mStreamViewVr.setVisibility(View.GONE);
			mStreamViewVr.getRenderView().getView().setVisibility(View.GONE);
			mStreamView1.setVisibility(View.VISIBLE);
			mStreamView1.setAspectRatio(3);

			mStreamView1.invalidate();
			// The GL surface is resized to the view's present size, since the view has just become
			// visible again.
			mStreamView1.setGLSize(mStreamView1.getWidth(), mStreamView1.getHeight());

			gps_views.setBackground(null);

			// Functions 4, 6, 7 and 8 are cleared on leaving the map view. Other values of
			// gpsFuncNUm are kept.
			if (gpsFuncNUm == 4 || gpsFuncNUm == 6 || gpsFuncNUm == 7 || gpsFuncNUm == 8) {
				gpsFuncNUm = -1;
			}
			if (isRotate) {
				setRotate();
			}
		}
	}

	/**
	 * Toggles MV (music) mode. It is refused for 1920 streams and while a detection, line, VR,
	 * draw, map or recording mode is active. Only the first four of these show a toast.
	 */
	private void toMusic() {
		if (MainApplication.STREAM_SIZE == 1920) {
			ToastUtils.show(R.string.nosupport);
			return;
		}
		if (followPalm || mDetectionHand || mDetectionFace) {
			ToastUtils.show(R.string.dete_mode);
			return;
		} else if (drawline) {
			ToastUtils.show(R.string.lineMode);
			return;
		} else if (isVr) {
			ToastUtils.show(R.string.VRMode);
			return;
		} else if (isDraw) {
			return;
		} else if (isMapBig) {
			return;
		} else if(isRecordPrepared){
			return;
		}
		isMVMode = !isMVMode;
		if (isMVMode) {
			con_music_select.setVisibility(View.VISIBLE);
			visibleMusic(true);
		} else {
			cancelMusicFunc();
		}
	}

	private void showFilterDialog() {
		if (!MainApplication.hasReadPixel) {
			ToastUtils.show(R.string.recordtip);
			return;
		}
		// isFilter flips on every open, whatever the dialog later returns.
		isFilter = !isFilter;
		new RenderDialog(this, filterNumber, splitNumber, new RenderDialog.FilterCallback() {
			@Override public void onFilteSuccess(int flag) {
				filterNumber = flag;
				// A non-zero filter turns on MV mode as function 13. Filter 0 clears it only when
				// rotation is off, so an active rotation keeps MV mode.
				if (filterNumber != 0) {
					isMVMode = true;
					gpsFuncNUm=13;
				} else if (!isRotate) {
					isMVMode = false;
					gpsFuncNUm=-1;
				}
				mStreamView1.setFilter(filterNumber);
			}

			@Override public void onSplitSuccess(int flag) {
				splitNumber = flag;
			}
		}).show();
	}
	/**
	 * The dialog and its listener are built once and reused; the state is reset to -1 on every
	 * show. Flag 0 toggles GPS follow. Flags 1 to 3 cancel GPS functions first, then start face,
	 * body or palm follow.
	 */
	private void showFollowDialog(int type) {
		if(gpsFollowDialog==null) {
			gpsFollowDialog = new GpsCaliDialog(this, new GpsCaliDialog.GpsDialogListener() {
				@Override
				public void on_gps_dialog_listener(int flag, int yuanxin) {
					if (flag == 0) {
						mMapView.animateMapStatus(false);//回到定位 居中

						if (isMapBig) {//小图模式才显示 航点飞行 下发按钮

							send_gps_point.setVisibility(View.VISIBLE);
							btn_uploadmission_gps.setVisibility(View.GONE);
						} else {
							send_gps_point.setVisibility(View.GONE);
						}

						// The icons switch before the detection-mode check, so they change even
						// when follow is refused.
						gps_follow.setImageResource(R.drawable.btn_follow_gps1_pre);

						con_follow_gps.setImageResource(R.drawable.btn_follow_gps_pre);

						if (followPalm || mDetectionHand || mDetectionFace) {
							ToastUtils.show(R.string.dete_mode);
							return;
						}
						isGpsDialogFollow = !isGpsDialogFollow;
						if (isGpsDialogFollow) {
							isGpsFollowBtn = true;
							isGpsFollow = true;
							if (MainApplication.PROTOCOL_PLANE == 3) {//跟随
								//先获取自身位置 然后再发送跟随指令
								GpsUtil.LocateInfo currentWGS84 = mMapView.getCurrentWGS84();
								latH = currentWGS84.getLatitude();
								lonH = currentWGS84.getLongitude();
								// The follow command carries the phone's current position, in
								// degrees times 10^7. Take-off follows 300 ms later, then
								// holdRunnable 1200 ms after that, 1500 ms from the press.
								protocolGps_H.sendFollow((int) (latH * 10000000), (int) (lonH * 10000000));
								clientGPS.setData(protocolGps_H.packagingFollow());
								mHandler.postDelayed(new Runnable() {
									@Override public void run() {
										//1.准备起飞
										protocolGps_H.startFollowFly();

										mHandler.postDelayed(holdRunnable, 1200);
									}
								}, 300);

							} else if (MainApplication.PROTOCOL_PLANE == 4) {
								int flyLatMuBiao = (int) (mMapView.getCurrentWGS84().getLatitude() * 10000000);
								int flyLngMuBiao = (int) (mMapView.getCurrentWGS84().getLongitude() * 10000000);
								// The accuracy is truncated to whole units, and the heading goes
								// with the position.
								protocolGps_WS.sendFollowWS(flyLatMuBiao, flyLngMuBiao, (int) mMapView.mCurrentAccuracy, mMapView.mCurrentDirection);
								clientGPS.setData(protocolGps_WS.packageFollowMessage());
								protocolGps_WS.setFollowSend(true);
							}
							gps_follow.setImageResource(R.drawable.btn_follow_gps1_pre);

							con_follow_gps.setImageResource(R.drawable.btn_follow_gps_pre);
							hideFlyMode();

						} else {
							cancelGpsFollow(true);
						}
						Dbug.i("HisiGPSManualCtrlActivity", "GpsCaliDialog - isGpsDialogFollow = " + isGpsDialogFollow + " ,isGpsFollow = " + isGpsFollow + " " + flag);
					} else if (flag == 1) {
						cancelGpsFunc(true);
						startFaceFollow();
					} else if (flag == 2) {
						cancelGpsFunc(true);
						startBodyFollow();
					} else if (flag == 3) {
						cancelGpsFunc(true);
						startPalmFollow();
					}
				}
			}, -1);
		}
			gpsFollowDialog.setState(-1);
		gpsFollowDialog.show(type, mApplication.getString(R.string.follow_gps), mApplication.getString(R.string.follow_face), mApplication.getString(R.string.follow_body), mApplication.getString(R.string.follow_palm));
	}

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
                        initVideoC();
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
                            initVideoC();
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
     * Decodes one frame. Byte 3 is the command, bytes 4 and 5 hold the length, and byte 6 is the
     * first payload byte, which most commands use as a sub-code. A null buffer or one shorter than
     * 7 bytes is ignored, which keeps Buf[6] in range for every branch.
     */
    private void unpackRXData(byte[] Buf) {
        if (Buf == null || Buf.length < 7) {
            return;
        }
        switch (BufChangeHex.byteToInt(Buf[3])) {
            case 0xA0://拍照/录像指令
                switch (BufChangeHex.byteToInt(Buf[6])) {
                    case 0x01:
                        // The photo command has no guard, so every 0x01 frame triggers a capture.
                        takePhoto(null);
                        break;
                    case 0x02:
                        // Start (0x02) and stop (0x04) both call takeVideo. isRecordPrepared
                        // decides which one takes effect, so a start while recording, or a stop
                        // while idle, is ignored.
                        if (!isRecordPrepared) {
                            takeVideo(null);
                        }
                        break;
                    case 0x04:
                        if (isRecordPrepared) {
                            takeVideo(null);
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 0x6E://定点环绕
                // Surround and waypoint confirmations both send message 32 at once, without the
                // delay used by the 0x64 reply.
                mHandler.sendEmptyMessage(32);
                ToastUtils.show(mApplication.getString(R.string.gps_surround_s));

                Dbug.i("ReceiveDataGps0", "onGpsResult:0x6E ");
                break;
            case 0x6C://预设航点
                ToastUtils.show(mApplication.getString(R.string.gps_waypoint_s), HisiGPSManualCtrlActivity.this);
                mHandler.sendEmptyMessage(32);

                Dbug.i("ReceiveDataGps0", "onGpsResult:0x6C ");

                break;
            case 0x64://连接确认
                // The link is verified only when Buf[4] equals 16 and the buffer reaches index 17,
                // where the four receiver ID bytes sit. Any other reply clears verify, including
                // one that was set before.
                if (Buf[4] == 16 && Buf.length >= 18) {
                    protocolGps.verify = true;
                    protocolGps.rxID0 = Buf[14];
                    protocolGps.rxID1 = Buf[15];
                    protocolGps.rxID2 = Buf[16];
                    protocolGps.rxID3 = Buf[17];

                    Dbug.i("ReceiveDataGps0", "onGpsResult:0x64 " + "100" + "  " + "true");

                } else {
                    protocolGps.verify = false;
                    Dbug.i("ReceiveDataGps0", "onGpsResult:0x64 " + "100" + "  " + "false");
                }

                // The version fields reach index 13, so they are logged only when the buffer has
                // at least 14 bytes, whether or not verification passed.
                if (Buf.length >= 14) {
                    int hw_Version = BufChangeHex.byteToInt(Buf[7], Buf[6]);
                    int checkSum_Version = BufChangeHex.byteToInt(Buf[9], Buf[8]);
                    int sw_devVersion = BufChangeHex.byteToInt(Buf[11], Buf[10]);

                    Dbug.i("ReceiveDataGps0", "hw_Version= " + hw_Version + ",checkSum_Version=" +
                            " " + checkSum_Version + ",sw_devVersion= " + sw_devVersion + " ," +
                            "sw= " + BufChangeHex.toHex(new byte[]{Buf[13], Buf[12], Buf[11], Buf[10]}));
                }

                // Sent after both the verified and the unverified branches.
                mHandler.sendEmptyMessageDelayed(32, 100);

                break;
            case 0x70:
                mHandler.sendEmptyMessage(32);

                Dbug.i("ReceiveDataGps0", "onGpsResult:0x70 ");
                break;
            case 0x66:

                // Calibration and stop reasons share command 0x66. Each is told apart by Buf[6],
                // and an unknown value falls through to the log line only.
                switch (BufChangeHex.byteToInt(Buf[6])) {
                    case 0x30://陀螺仪校准
                        ToastUtils.show(mApplication.getString(R.string.gps_celi_gyro),
                                HisiGPSManualCtrlActivity.this);

                        break;
                    case 0x31://Gyr_Success
                        ToastUtils.show(mApplication.getString(R.string.gps_celi_gyro_s),
                                HisiGPSManualCtrlActivity.this);
                        FileUtil.writeStringToSD(PathUtil.TXT_PATH, "Debug.txt",
                                TimeFormate.getFormatedDateTime(TimeFormate.yyyyMMddHHmmss,
                                        System.currentTimeMillis()) +
                                        " : 校准陀螺仪成功", false);
                        break;
                    case 0x32://Gyr_Fail
                        ToastUtils.show(mApplication.getString(R.string.gps_celi_failed),
                                HisiGPSManualCtrlActivity.this);
                        FileUtil.writeStringToSD(PathUtil.TXT_PATH, "Debug.txt",
                                TimeFormate.getFormatedDateTime(TimeFormate.yyyyMMddHHmmss,
                                        System.currentTimeMillis()) +
                                        " : 校准陀螺仪失败", false);

                        break;
                    case 0x20://罗盘校准X轴
                    // 0x25 shows the same X-axis prompt as 0x20.
                    case 0x25:
                        ToastUtils.show(mApplication.getString(R.string.gps_celi_compass_x),
                                HisiGPSManualCtrlActivity.this);

                        break;
                    case 0x10://加速度计校准
                        ToastUtils.show(mApplication.getString(R.string.gps_celi_speed),
                                HisiGPSManualCtrlActivity.this);

                        break;
                    case 0x23://罗盘校准Y轴
                    // 0x26 shows the same Y-axis prompt as 0x23.
                    case 0x26:
                        ToastUtils.show(mApplication.getString(R.string.gps_celi_compass_y),
                                HisiGPSManualCtrlActivity.this);

                        break;
                    case 0x11://SpeedS
                        ToastUtils.show(mApplication.getString(R.string.gps_celi_speed_s),
                                HisiGPSManualCtrlActivity.this);
                        FileUtil.writeStringToSD(PathUtil.TXT_PATH, "Debug.txt",
                                TimeFormate.getFormatedDateTime(TimeFormate.yyyyMMddHHmmss,
                                        System.currentTimeMillis()) +
                                        " : 加速度计成功", false);

                        break;
                    case 0x21://CompassS
                        ToastUtils.show(mApplication.getString(R.string.gps_celi_compass_s),
                                HisiGPSManualCtrlActivity.this);
                        FileUtil.writeStringToSD(PathUtil.TXT_PATH, "Debug.txt",
                                TimeFormate.getFormatedDateTime(TimeFormate.yyyyMMddHHmmss,
                                        System.currentTimeMillis()) +
                                        " : 校准罗盘成功", false);

                        break;
                    case 0x22://CompassF
                        ToastUtils.show(mApplication.getString(R.string.gps_celi_failed),
                                HisiGPSManualCtrlActivity.this);
                        FileUtil.writeStringToSD(PathUtil.TXT_PATH, "Debug.txt",
                                TimeFormate.getFormatedDateTime(TimeFormate.yyyyMMddHHmmss,
                                        System.currentTimeMillis()) +
                                        " : 校准罗盘失败", false);

                        break;
                    case 0x12://SpeedF
                        ToastUtils.show(mApplication.getString(R.string.gps_celi_failed),
                                HisiGPSManualCtrlActivity.this);
                        FileUtil.writeStringToSD(PathUtil.TXT_PATH, "Debug.txt",
                                TimeFormate.getFormatedDateTime(TimeFormate.yyyyMMddHHmmss,
                                        System.currentTimeMillis()) +
                                        " : 加速度计失败", false);

                        break;
                    case 0x40://ELE_ERROR
                        ToastUtils.show(mApplication.getString(R.string.gps_celi_ele),
                                HisiGPSManualCtrlActivity.this);

                        break;
                    case 0x81://落地停止
                        // Reports of the same kind within 600 ms are dropped. Returning here
                        // leaves the whole method, so the 0x66 log line and any chained frame in
                        // this buffer are skipped too. The same applies to each sub-code below
                        // that uses this check.
                        if (AppUtils.isFastDoubleClick(600)) {
                            return;
                        }
                        // Unlike the other stop reasons, this one uses the activity as the toast
                        // context directly.
                        Toast.makeText(this, getString(R.string.error_11),
                                Toast.LENGTH_SHORT).show();
                        FileUtil.writeStringToSD(PathUtil.TXT_PATH, "Debug.txt",
                                TimeFormate.getFormatedDateTime(TimeFormate.yyyyMMddHHmmss,
                                        System.currentTimeMillis()) +
                                        " : 落地停止", false);

                        break;
                    case 0x82://Land_noGPS
                        if (AppUtils.isFastDoubleClick(600)) {
                            return;
                        }
                        FileUtil.writeStringToSD(PathUtil.TXT_PATH, "Debug.txt",
                                TimeFormate.getFormatedDateTime(TimeFormate.yyyyMMddHHmmss,
                                        System.currentTimeMillis()) +
                                        " : Land_noGPS", false);
                        break;
                    case 0x83://Land_GPS
                        if (AppUtils.isFastDoubleClick(600)) {
                            return;
                        }
                        FileUtil.writeStringToSD(PathUtil.TXT_PATH, "Debug.txt",
                                TimeFormate.getFormatedDateTime(TimeFormate.yyyyMMddHHmmss,
                                        System.currentTimeMillis()) +
                                        " : Land_GPS", false);
                        break;

                    case 0x94://LOSE_CONTROL_LAND_A
                        if (AppUtils.isFastDoubleClick(600)) {
                            return;
                        }
                        FileUtil.writeStringToSD(PathUtil.TXT_PATH, "Debug.txt",
                                TimeFormate.getFormatedDateTime(TimeFormate.yyyyMMddHHmmss,
                                        System.currentTimeMillis()) +
                                        " : 失控降落A", false);
                        break;
                    case 0x95://LOSE_CONTROL_LAND_B
                        if (AppUtils.isFastDoubleClick(600)) {
                            return;
                        }
                        FileUtil.writeStringToSD(PathUtil.TXT_PATH, "Debug.txt",
                                TimeFormate.getFormatedDateTime(TimeFormate.yyyyMMddHHmmss,
                                        System.currentTimeMillis()) +
                                        " : 失控降落B", false);
                        break;
                    case 0x92://APP降落
                        if (AppUtils.isFastDoubleClick(600)) {
                            return;
                        }
                        FileUtil.writeStringToSD(PathUtil.TXT_PATH, "Debug.txt",
                                TimeFormate.getFormatedDateTime(TimeFormate.yyyyMMddHHmmss,
                                        System.currentTimeMillis()) +
                                        " : APP降落", false);

                        break;
                    case 0x93://低压降落
                        if (AppUtils.isFastDoubleClick(600)) {
                            return;
                        }
                        // Of the landing reasons, only low voltage shows a toast. The others are
                        // written to the debug file only.
                        ToastUtils.show(mApplication.getString(R.string.error_2),
                                HisiGPSManualCtrlActivity.this);
                        FileUtil.writeStringToSD(PathUtil.TXT_PATH, "Debug.txt",
                                TimeFormate.getFormatedDateTime(TimeFormate.yyyyMMddHHmmss,
                                        System.currentTimeMillis()) +
                                        " : 低压降落", false);

                        break;
                    case 0x88://APP_stop_1
                        if (AppUtils.isFastDoubleClick(600)) {
                            return;
                        }
                        FileUtil.writeStringToSD(PathUtil.TXT_PATH, "Debug.txt",
                                TimeFormate.getFormatedDateTime(TimeFormate.yyyyMMddHHmmss,
                                        System.currentTimeMillis()) +
                                        " : APP指令停止 1", false);

                        break;
                    case 0x89://APP_stop_2
                        if (AppUtils.isFastDoubleClick(600)) {
                            return;
                        }
                        FileUtil.writeStringToSD(PathUtil.TXT_PATH, "Debug.txt",
                                TimeFormate.getFormatedDateTime(TimeFormate.yyyyMMddHHmmss,
                                        System.currentTimeMillis()) +
                                        " : APP指令停止 2", false);

                        break;
                    case 0x86://马达卡死停止
                        if (AppUtils.isFastDoubleClick(600)) {
                            return;
                        }
                        FileUtil.writeStringToSD(PathUtil.TXT_PATH, "Debug.txt",
                                TimeFormate.getFormatedDateTime(TimeFormate.yyyyMMddHHmmss,
                                        System.currentTimeMillis()) +
                                        " : 马达卡死停止", false);

                        break;
                    case 0x87://姿态保护停止
                        if (AppUtils.isFastDoubleClick(600)) {
                            return;
                        }
                        FileUtil.writeStringToSD(PathUtil.TXT_PATH, "Debug.txt",
                                TimeFormate.getFormatedDateTime(TimeFormate.yyyyMMddHHmmss,
                                        System.currentTimeMillis()) +
                                        " : 姿态保护停止", false);

                        break;

                    case 0x8B://遥控器停止
                        if (AppUtils.isFastDoubleClick(600)) {
                            return;
                        }
                        FileUtil.writeStringToSD(PathUtil.TXT_PATH, "Debug.txt",
                                TimeFormate.getFormatedDateTime(TimeFormate.yyyyMMddHHmmss,
                                        System.currentTimeMillis()) +
                                        " : 遥控器停止", false);

                        break;
                    case 0x91://遥控器降落
                        if (AppUtils.isFastDoubleClick(600)) {
                            return;
                        }
                        FileUtil.writeStringToSD(PathUtil.TXT_PATH, "Debug.txt",
                                TimeFormate.getFormatedDateTime(TimeFormate.yyyyMMddHHmmss,
                                        System.currentTimeMillis()) +
                                        " : 遥控器降落", false);

                        break;
                    case 0x85://怠速超时停止
                        if (AppUtils.isFastDoubleClick(600)) {
                            return;
                        }
                        FileUtil.writeStringToSD(PathUtil.TXT_PATH, "Debug.txt",
                                TimeFormate.getFormatedDateTime(TimeFormate.yyyyMMddHHmmss,
                                        System.currentTimeMillis()) +
                                        " : 怠速超时停止", false);

                        break;
                    case 0x84://摇杆上锁
                        if (AppUtils.isFastDoubleClick(600)) {
                            return;
                        }
                        FileUtil.writeStringToSD(PathUtil.TXT_PATH, "Debug.txt",
                                TimeFormate.getFormatedDateTime(TimeFormate.yyyyMMddHHmmss,
                                        System.currentTimeMillis()) +
                                        " : 摇杆上锁", false);

                        break;
                    case 0x8A://Rtl land
                        if (AppUtils.isFastDoubleClick(600)) {
                            return;
                        }
                        FileUtil.writeStringToSD(PathUtil.TXT_PATH, "Debug.txt",
                                TimeFormate.getFormatedDateTime(TimeFormate.yyyyMMddHHmmss,
                                        System.currentTimeMillis()) +
                                        " : Rtl land", false);

                        break;
                }


                Dbug.i("ReceiveDataGps0", "onGpsResult:0x66 ");

                break;
            // 0x6B and 0x6D are only logged, with no state change.
            case 0x6B:

                Dbug.i("ReceiveDataGps0", "onGpsResult:0x6B ");
                break;
            case 0x6D:

                Dbug.i("ReceiveDataGps0", "onGpsResult:0x6D ");
                break;


            case 0x71://航点设置结果

                // Waypoint upload result: 0x00 is failure and 0x01 is success. Other values are
                // ignored without a toast.
                switch (BufChangeHex.byteToInt(Buf[6])) {
                    case 0x00://WP_TRANS_FAIL
                        ToastUtils.show(mApplication.getString(R.string.gps_waypoint_setfail),
                                HisiGPSManualCtrlActivity.this);

                        break;
                    case 0x01://WP_TRANS_S
                        ToastUtils.show(mApplication.getString(R.string.gps_waypoint_setsucc),
                                HisiGPSManualCtrlActivity.this);

                        break;
                    default:
                        break;
                }

                break;
            case 0x65://返回飞机信息
                // The whole frame is handed over, not only the payload.
                protocolGps.setPlaneData(Buf);
                if (mMapView != null) {
                    mMapView.setPlaneState(protocolGps.mgpsInfo.latitudePlane, protocolGps
                            .mgpsInfo.longitudePlane);
                    // The shown position is copied only when both coordinates are non-zero. A zero
                    // fix leaves the last non-zero place in latitudePlanePlace and
                    // longitudePlanePlace.
                    if (mMapView.mShowLat != 0 && mMapView.mShowLon != 0) {
                        latitudePlanePlace = mMapView.mShowLat;
                        longitudePlanePlace = mMapView.mShowLon;
                    }

                    // Message 31 is sent only when the map view exists. Plane data is still stored
                    // through setPlaneData when it does not.
                    mHandler.sendEmptyMessage(31);
                }

                break;
            default:
                break;
        }

        // 数据后面还有以 'F''H' 开头的下一帧时继续解析
        int dataBytes2 = Buf[5];
        // This line and the previous one swap the two length bytes before the conversion, putting
        // Buf[5] first.
        int dataBytes1 = Buf[4];
        byte[] dataBytes = new byte[2];
        dataBytes[0] = (byte) dataBytes2;
        dataBytes[1] = (byte) dataBytes1;
        // The declared length is rebuilt from Buf[5] and Buf[4], and 7 is added for the bytes
        // around the payload. A declared length of 16 gives 23, so the next frame is expected to
        // start at index 23.
        int dataLength = BufChangeHex.bytesToInt(dataBytes) + 7;
        // Stops unless both Buf[dataLength] and Buf[dataLength + 1] exist. Because dataLength is
        // at least 1 here, each recursive call gets a strictly shorter array, so the recursion
        // always ends.
        if (dataLength <= 0 || dataLength + 1 >= Buf.length) {
            return;
        }
        if (Buf[dataLength] == 0x46 && Buf[dataLength + 1] == 0x48) {
            Dbug.i("HisiGPSManualCtrlActivity", "unpack data RX" + " dataLength = " + dataLength);
            // The remainder is copied from the 'F' byte onward, so the chained frame keeps the
            // same layout and indices as a frame received on its own.
            byte[] data = new byte[Buf.length - dataLength];
            System.arraycopy(Buf, dataLength, data, 0, data.length);
            // A remainder shorter than 7 bytes returns at the length guard on its first check.
            unpackRXData(data);
        }
    }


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
    } //0：时间/半径, 1：高度, 2：速度
    /**
     * 取消GPS功能
     *
     * @param sendhold 是否发送悬停命令
     */
    private void cancelGpsFollow(boolean sendhold) {
        // The follow UI is reset only if it is shown, so repeated cancels do nothing to it.
        if (isFGpsVisiable) {
            isFGpsVisiable = false;
            gps_follow.setImageResource(R.drawable.btn_follow_gps1);
            con_follow_gps.setImageResource(R.drawable.btn_follow_gps);
            follow_gps.setVisibility(View.GONE);
        }
        Dbug.i("HisiGPSManualCtrlActivity", "GpsCaliDialog cancel-   = " + isGpsFollow + " - hold= " + sendhold);
        if (isGpsFollow) {
            isGpsFollow = false; //误操作容错处理
            // The hold is sent whether or not following was active. It depends only on sendhold.
            if (sendhold) this.setGpsHold();
            if(MainApplication.PROTOCOL_PLANE == 3){
                clientGPS.setSendHeadBuf(false);
                protocolGps_H.cancelGpsFuncHuiYuan(true);
            } else if (MainApplication.PROTOCOL_PLANE == 4){
                protocolGps_WS.setFollowSend(true);
            } else if (MainApplication.PROTOCOL_PLANE == 6){
                isGpsFollow = false;
            } else if (MainApplication.PROTOCOL_PLANE == 7){
                isGpsFollow = false;
            }
        } else {
            if (sendhold) this.setGpsHold();
        }
        // Any cancel also ends a running waypoint flight.
        if (gpsFuncNUm == 9) gpsFuncNUm = -1; //航点飞行停止

    }

    private void cancelVisionFunc() {
        // Palm video is left on while gpsFuncNUm is 11.
        if (palmVideo&&gpsFuncNUm!=11)openPalmVideo(null);
        if (followPalm) setPalmFollow(null);
        if (mDetectionFace&&!flyMode) setMode(null);
        if (gpsFuncNUm == 9) gpsFuncNUm = -1; //航点飞行停止
    }

    /**
     * Sends the hold command 300 ms later, in the form used by the current PROTOCOL_PLANE.
     * Protocols other than 1, 3 and 7 send nothing here.
     */
    private void setGpsHold() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //发送指令时,延时一段时间再发，别过快，不然有的设备相应不过来
                if (clientGPS == null) return;
                if(MainApplication.PROTOCOL_PLANE == 1){
                    protocolGps.setGpsHold(mGpsIndoorMode);
                    clientGPS.setData(protocolGps.packageGpsSMessage());
                    clientGPS.setStill(true);
                    // Removing pending message 32 before re-posting it keeps only one queued, so
                    // repeated holds collapse into one follow-up 400 ms later.
                    mHandler.removeMessages(32);
                    mHandler.sendEmptyMessageDelayed(32, 400);
                    // The clear runs 600 ms after this, about 900 ms after setGpsHold was called.
                    // It only happens if a GPS function is still running by then.
                    cancelGpsCmd();
                } else if(MainApplication.PROTOCOL_PLANE == 3){
                    protocolGps_H.cancelGpsFuncHuiYuan(true);
                    // holdRunnable is removed first so that it is never queued twice.
                    mHandler.removeCallbacks(holdRunnable);
                    mHandler.postDelayed(holdRunnable, 500);
                    clientGPS.setSendHeadBuf(false);
                }else if (MainApplication.PROTOCOL_PLANE == 7){
                    protocolGps_F.setGpsXuanting();
                    clientGPS.setData(protocolGps_F.packageGpsSMessage());
                    clientGPS.setStill(true);
                    mHandler.removeMessages(32);
                    mHandler.sendEmptyMessageDelayed(32, 400);
                }
            }
        }, 300);

    }

    private void cancelGpsCmd() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // isGpsFuncRunning is read when the task fires, not when it was posted.
                if (isGpsFuncRunning) {
                    protocolGps.cleartGpsFunc();
                    clientGPS.setData(protocolGps.packageGpsSMessage());
                    clientGPS.setStill(true);
                    mHandler.removeMessages(32);
                    mHandler.sendEmptyMessageDelayed(32, 300);
                }
            }
        }, 600);
    }

    private void showEditDialog() {
        EditDialog dialog = new EditDialog(this);
        dialog.setOnclickListener(getString(R.string.cancel), getString(R.string.submit), new EditDialog.OnclickListener() {
            @Override
            public void onNoClick() {
                isPanorama = false;
            }

            @Override
            public void onYesClick(String result) {
                // Empty input becomes 1, and the value is clamped to 1..100, so the byte casts
                // below never wrap. For example, 250 is stored as 100. With at most 5 digits, the
                // parsed number cannot overflow an int.
                if (result.isEmpty()) result = "1";
                int value = Integer.parseInt(result);
                if (value > 100) value = 100;
                else if (value < 1) value = 1;
                // In self mode the three buttons edit surround radius, height and speed. Otherwise
                // they edit the current waypoint's stand time and height, and button 2 has no
                // effect.
                if (mMapView.isGpsSelf) {
                    if (choosekButton == 0) {
                        waypoint_time.setText(mApplication.getString(R.string.gps_surround_radius) + value + "m");
                        mMapView.selfWaypoint.selfR = (byte) (value);
                    }else if (choosekButton == 1){
                        waypoint_heigt.setText(mApplication.getString(R.string.gps_surround_height) + value + "m");
                        mMapView.selfWaypoint.selfHeight = (byte) (value);
                    }else if (choosekButton == 2){
                        waypoint_speed.setText(mApplication.getString(R.string.gps_surround_speed) + value + "m/s");
                        mMapView.selfWaypoint.selfSpeed = (byte) (value);
                    }
                } else {
                    if (choosekButton == 0) {
                        waypoint_time.setText(mApplication.getString(R.string.gps_standing_time) + value + "s");
                        // currentListNum must be a valid index into wayPointList, or get() throws.
                        mMapView.wayPointList.get(mMapView.currentListNum).setStandTime((byte) (value));
                    } else if (choosekButton == 1){
                        waypoint_heigt.setText(mApplication.getString(R.string.gps_standing_height) + value + "m");
                        mMapView.wayPointList.get(mMapView.currentListNum).setStandHeight((byte) (value));
                    }
                }
            }
        });
        dialog.setMaxLength(5);
        dialog.setTitle("Input");
        dialog.setMessageVisibility(false);
        dialog.setDefaultNum("1");
        // The range follows choosekButton: 2 is speed 0..6, 1 is height 0..120, 0 is time or
        // radius 0..50.
        if (choosekButton == 2){
            dialog.setRange(0, 6);
        }else if (choosekButton == 1){
            dialog.setRange(0, 120);
        }else if (choosekButton == 0 ){
            dialog.setRange(0, 50);
        }
        dialog.show();
    }

    private void showGpsMDialog() {
        if(MainApplication.PROTOCOL_PLANE == 1 || MainApplication.PROTOCOL_PLANE == 6){
            // The dialog and its listener are built once and reused. resetState clears its
            // previous choice before each show.
            if (gpsModeDialog == null) {
                gpsModeDialog = new GpsModeDialog(this, new GpsCaliDialog.GpsDialogListener() {

                    @Override
                    public void on_gps_dialog_listener(int choose, int type) {
                        // Choices 0 and 2 update both protocolGps and protocolGps_D. Choice 1 only
                        // sets the hold on protocolGps.
                        if (choose == 0) {
                            protocolGps.setGpsHold((byte) 2);
                            protocolGps_D.setGpsMode(0);
                        } else if (choose == 1) {
                            protocolGps.setGpsHold((byte) 2);
                        } else if (choose == 2) {
                            protocolGps.setGpsHold((byte) 4);
                            protocolGps_D.setGpsMode(1);
                        }
                        // Only the protocol object matching the current plane is sent, although
                        // both may have been changed above.
                        if(MainApplication.PROTOCOL_PLANE == 1){
                            clientGPS.setData(protocolGps.packageGpsSMessage());
                            clientGPS.setStill(true);
                        } else if (MainApplication.PROTOCOL_PLANE == 6){
                            clientGPS.setData(protocolGps_D.getCData());
                            clientGPS.setStill(true);
                        }
                        // Message 32 is scheduled for every choice, 500 ms after the send.
                        mHandler.sendEmptyMessageDelayed(32, 500);
                    }
                }, 0);
            }
            gpsModeDialog.resetState();
            gpsModeDialog.show();
        } else if (MainApplication.PROTOCOL_PLANE == 4){
            if (gpsNewerDialog == null) {
                gpsNewerDialog = new GpsNewerDialog(this);
                gpsNewerDialog.setListener(new GpsNewerDialog.GpsWSListener() {
                    @Override
                    public void OnNewerParam(boolean newer, int heightlimit, int radiuslimit, int loweight) {
                        protocolGps_WS.setFlightParam(newer, heightlimit, radiuslimit, loweight);
                        protocolGps_WS.setNewSend(true);
                    }

                    @Override
                    public void OnLightState(boolean state) {
                        Dbug.i("onLight", "" + state);
                        protocolGps_WS.setLightParam(true, false, state);
                        mHandler.postDelayed(holdRunnable, 1200); //1.2秒后再发
                    }
                });
            }
            // The limits are pushed into the dialog on every show, so it reflects the latest
            // values.
            gpsNewerDialog.setHuiyuan(false);
            gpsNewerDialog.setData(heightMax, distanceMax, returnHeightMax);
            // Newer mode is on only when newerMode is exactly 0xff. Any other value shows it as
            // off.
            gpsNewerDialog.setNerwer(newerMode == 0xff);
            gpsNewerDialog.show();

        }
    }


    /**
     * Opens the GPS function dialog. The choice made there starts, stops or toggles one function.
     * gpsFuncNUm records which function is active, with -1 for none.
     */
    private void showFuncDialog()
    {

        // Built once and reused. Later calls only refresh its flags and show it again.
        if (gpsFuncDialog == null)
        {
            gpsFuncDialog = new GpsFuncDialog_(HisiGPSManualCtrlActivity.this, new GpsCaliDialog.GpsDialogListener()
            {
                @Override
                public void on_gps_dialog_listener(int dialogType, int value)
                {
                    Dbug.i("HisiGPSManualCtrlActivity", "gpsFuncDialog return= " + dialogType);

                    // -1 means the dialog closed with no choice, so nothing is torn down. Any
                    // other choice first cancels vision, music (only in MV mode) and pop functions
                    // and clears gpsFuncNUm. A case that returns early or never assigns gpsFuncNUm
                    // leaves no function marked active.
                    if (dialogType != -1)
                    {
                        cancelVisionFunc();

                        if (isMVMode)
                        {
                            cancelMusicFunc();
                        }

                        cancelPopFun();

                        gpsFuncNUm = -1;
                    }

                    switch (dialogType)
                    {


                        case 0:    //校准
                            cancelGpsFollow(true);
                            calibration(null);

                            break;
                        case 5:       //速度
                            speed(null);

                            break;

                        case 4:       //VR模式


                            // Returns before gpsFuncNUm is set, so VR stays unmarked while the big
                            // map or fixed body blocks it.
                            if (isMapBig) return;

                            if (isFix)
                            {
                                ToastUtils.show(R.string.pipNotHbf);
                                return;
                            }

                            gpsFuncNUm = 4;
                            // isVr is forced on only when VR was the active function at open,
                            // before vr(null) runs.
                            if (gpsFuncNumShow == gpsFuncNUm)
                            {
                                isVr = true;
                            }
                            vr(null);

                            break;
                        case 2:       //画面翻转
                            if (isFix)
                            {
                                ToastUtils.show(R.string.pipNotHbf);
                                return;
                            }
                            if (onLineHisiDV)
                            {
                                // Only 0 and 180 swap; any other angle is left as it is. The flip
                                // is applied only for an online HiSilicon device with a renderer.
                                if (degrees == 0)
                                {
                                    degrees = 180;
                                }
                                else if (degrees == 180)
                                {
                                    degrees = 0;
                                }

                                if (mStreamView1 != null)
                                {
                                    VideoTextureRenderer vr = mStreamView1.getVideoTextureRenderer();
                                    if (vr != null)
                                    {

                                        vr.setDegrees(degrees, 0, 0, 1);
                                    }
                                }

                            }

                            break;
                        case 6:       //设置点
                            gpsFuncNUm = 6;
                            cancelGpsFollow(true);
                            if (isRotate)
                            {
                                setRotate();
                            }

                            if (gpsFuncNumShow == gpsFuncNUm)//            先停止
                            {

                                gpsFuncNUm = -1;
                                mMapView.isDrawPoint = false;
                                mMapView.clear();
                                mMapView.deleteAllPoint();

                                // Stopping point mode hides the upload button, which is shown only
                                // while drawing.
                                btn_uploadmission_gps.setVisibility(View.GONE);

                            }
                            else//              再开始
                            {

                                if (!isMapBig)
                                {
                                    toGpsView();
                                }

                                // The point-draw flag can already be on even though point mode was
                                // not the shown function. That case is handled as a stop, which
                                // clears the map and hides the upload button.
                                if (mMapView.isDrawPoint)
                                {
                                    gpsFuncNUm = -1;
                                    mMapView.isDrawPoint = false;
                                    mMapView.clear();
                                    mMapView.deleteAllPoint();
                                    btn_uploadmission_gps.setVisibility(View.GONE);
                                }
                                else
                                {
                                    mMapView.clear();
                                    mMapView.deleteAllPoint();
                                    toDrawPoint();
                                    btn_uploadmission_gps.setVisibility(View.VISIBLE);

                                }

                            }

                            break;

                        case 7:       //设置线
                            gpsFuncNUm = 7;
                            cancelGpsFollow(true);
                            if (isRotate)
                            {
                                setRotate();
                            }

                            if (gpsFuncNumShow == gpsFuncNUm)//            先停止
                            {

                                gpsFuncNUm = -1;
                                mMapView.isDrawLine = false;
                                mMapView.clear();
                                mMapView.deleteAllPoint();
                                btn_uploadmission_gps.setVisibility(View.GONE);
                            }
                            else//              再开始
                            {

                                if (!isMapBig)
                                {
                                    toGpsView();
                                }

                                // Same rule as point drawing: an already active line draw is
                                // treated as a stop.
                                if (mMapView.isDrawLine)
                                {
                                    gpsFuncNUm = -1;
                                    mMapView.isDrawLine = false;
                                    mMapView.clear();
                                    mMapView.deleteAllPoint();
                                    btn_uploadmission_gps.setVisibility(View.GONE);
                                }
                                else
                                {
                                    mMapView.clear();
                                    mMapView.deleteAllPoint();
                                    toDrawPoints();
                                    btn_uploadmission_gps.setVisibility(View.VISIBLE);

                                }

                            }

                            break;
                        case 8:       //自由逻辑

                            gpsFuncNUm = 8;
                            cancelGpsFollow(true);
                            if (isRotate)
                            {
                                setRotate();
                            }

                            if (gpsFuncNumShow == gpsFuncNUm)//            先停止
                            {

                                gpsFuncNUm = -1;
                                // Stopping free mode clears the flag and the map only. The point
                                // list and the upload button are left alone here.
                                mMapView.isGpsSelf = false;
                                mMapView.clear();

                            }
                            else//              再开始
                            {

                                if (!isMapBig)
                                {
                                    toGpsView();
                                }

                                toSelf();

                                btn_uploadmission_gps.setVisibility(View.VISIBLE);

                            }

                            break;

                        case 9:       //GPS跟随

                            if (gpsFuncNUm == 8//          退出自由飞行
                                    || gpsFuncNUm == 7//        退出画线
                                    || gpsFuncNUm == 6//        退出画点
                                    )
                            {

                                setGpsHold();
                            }

                            if (gpsFuncNumShow == 9)
                            {
                                gpsFuncNUm = -1;
                                cancelGpsFollow(true);
                            }
                            else//            GPS跟随
                            {
                                // With the big map the follow dialog opens with 0 and the method
                                // returns, so setRotate() is skipped. Otherwise it opens with 4
                                // and rotation is undone.
                                if (isMapBig)
                                {
                                    showFollowDialog(0);
                                    return;
                                }
                                else
                                {
                                    showFollowDialog(4);
                                }
                                if (isRotate)
                                {
                                    setRotate();
                                }

                            }

                            break;
                        case 10:       //无头模式

                            if (gpsFuncNumShow == 10)//            先停止
                            {
                                gpsFuncNUm = -1;
                                if (nohead)
                                {

                                    onHead(null);
                                }

                            }
                            else//              再开始
                            {
                                gpsFuncNUm = 10;
                                cancelGpsFollow(true);
                                onHead(null);
                                if (isRotate)
                                {
                                    setRotate();
                                }

                            }

                            break;

                        case 11:       //掌控视频

                            if (gpsFuncNumShow == 11)//            先停止
                            {
                                gpsFuncNUm = -1;
                                if (palmVideo)
                                {

                                    openPalmVideo(null);
                                }
                            }
                            else//              再开始
                            {
                                gpsFuncNUm = 11;
                                cancelGpsFollow(true);
                                openPalmVideo(null);
                                if (isRotate)
                                {
                                    setRotate();
                                }

                            }

                            break;

                        case 12:       //音乐
                            gpsFuncNUm = 12;
                            cancelGpsFollow(true);
                            selsectMusic(null);
                            if (isRotate)
                            {
                                setRotate();
                            }
                            break;

                        case 13:        //滤镜

                            cancelGpsFollow(true);
                            showFilterDialog();
                            if (isRotate)
                            {
                                setRotate();
                            }
                            break;

                        case 14:        //屏视频

                            cancelGpsFollow(true);
                            // Screen recording needs hasReadPixel. Without it, only follow is
                            // cancelled and nothing is marked active.
                            if (!MainApplication.hasReadPixel)
                            {
                                ToastUtils.show(R.string.recordtip);
                                return;

                            }

                            if (canRecord)
                            {
                                showOrHideSelectedMuisc(false);
                            }
                            gpsFuncNUm = 14;
                            // setRotate() runs before isRotate is read, so isMVMode follows the
                            // rotation state after the flip. When not rotated, MV mode is dropped
                            // only if no filter is set (filterNumber 0).
                            setRotate();
                            if (isRotate)
                            {
                                isMVMode = true;

                            }
                            else
                            {
                                if (filterNumber == 0)
                                {
                                    isMVMode = false;
                                }
                            }
                            break;

                        case 15:        //全景

                            if (isRotate)
                            {
                                setRotate();
                            }

                            showPanoDialog(3);

                            break;

                        case 16:       //云台升降
                            if (gps_yun_pitch != null)
                            {
                                // Hiding the pitch bar also removes its up and down buttons.
                                // Showing it reveals only the bar.
                                if (gps_yun_pitch.getVisibility() == View.VISIBLE)
                                {
                                    gps_yun_pitch.setVisibility(View.INVISIBLE);
                                    gps_yun_down.setVisibility(View.GONE);
                                    gps_yun_up.setVisibility(View.GONE);
                                }
                                else
                                {
                                    gps_yun_pitch.setVisibility(View.VISIBLE);
                                }
                            }
                            break;

                        case 17:            //        显示飞机位置
                            if (gpsFuncNumShow == 17)
                            {
                                gpsFuncNUm = -1;
                                mMapView.clear();
                            }
                            else
                            {
                                gpsFuncNUm = 17;

                                mMapView.isDrawLine = false;
                                mMapView.isDrawPoint = false;
                                mMapView.isGpsSelf = false;
                                mMapView.deleteAllPoint();

                                // 0 in either coordinate counts as no known position and nothing
                                // is drawn. Code 17 is still marked active, and the draw overlays
                                // are already cleared.
                                if (latitudePlanePlace != 0 && longitudePlanePlace != 0)
                                {
                                    if (!isMapBig)
                                    {
                                        toGpsView();
                                    }
                                    mMapView.drawDronePlace(latitudePlanePlace, longitudePlanePlace);
                                }
                            }
                            break;
                    }

                }


            }, 1);
        }

        // Snapshot of the active function taken before the dialog opens. Every toggle case
        // compares against this, because the listener resets gpsFuncNUm to -1 before its switch
        // runs. Picking the same function twice therefore stops it instead of starting it again.
        gpsFuncNumShow = gpsFuncNUm;
        Dbug.i("HisiGPSManualCtrlActivity", "gpsFuncDialog显示gpsFuncNUm = " + gpsFuncNUm);
        // These flags are reset on every open, so state from an earlier show does not carry over.
        gpsFuncDialog.setFishEye(false);
        gpsFuncDialog.setRearExit(false);
        gpsFuncDialog.setPtzExit(false);
        gpsFuncDialog.setPIPExit(false);
        gpsFuncDialog.setSpeed(isSpeed);
        gpsFuncDialog.show(onLineHisiDV, gpsFuncNUm);
    }
    /**
     * Applies one status flag from the flight link: Mode picks the group (0 to 7), ModeNum picks
     * the flag in that group, and only isOpen == 1 counts as on. Unlisted Mode or ModeNum values
     * change nothing.
     */
    private void showWSMessage(int ModeNum, int Mode, int isOpen) {
        boolean isStatus = isOpen == 1;
        switch (Mode) {
            case 0:
                if (ModeNum == 0) {
                    if (!isStatus) {
                        // The flag clearing drops any flight-record message 44 that writeRecord
                        // queued and that has not run yet.
                        workHandler.removeMessages(44);
                    } else {
                        ToastUtils.show(R.string.con_land);
                        text_gps_mode.setText(R.string.con_land);
                        // writeRecord acts only once per arm, because cases 6 and 7 set flightC to
                        // 1 and writeRecord clears it.
                        writeRecord();
                    }
                } else if (ModeNum == 1) {
                    if (isStatus) {
                        ToastUtils.show(R.string.normal);
                    } else {
                        ToastUtils.show(R.string.btn_quit_text);

                    }
                }
                break;
            case 1:
                // Every group 1 report resets the mission-send state and button, whatever ModeNum
                // it carries.
                isGpsSend = false;
                btn_uploadmission_gps.setImageResource(R.drawable.btn_sendmission_gps);
                if (ModeNum == 0) {
                    if (!isStatus) {
                        workHandler.removeMessages(44);
                    } else {
                        ToastUtils.show(R.string.gps_return);
                        text_gps_mode.setText(R.string.gps_return);
                        writeRecord();
                    }
                } else if (ModeNum == 1) { //无头模式
                    if (isStatus) {
                        ToastUtils.show(R.string.nohead_mode);
                    } else {
                        ToastUtils.show(R.string.normal);
                    }
                }
                break;
            case 2:
                if (ModeNum == 0) {
                    if (isStatus) {
                        ToastUtils.show(R.string.gps_waypoint);
                        text_gps_mode.setText(R.string.gps_waypoint);
                        isOnPoint = true;
                        isGpsSend = true;
                        btn_uploadmission_gps.setImageResource(R.drawable.btn_sendmission_gps_pre);
                    } else {
                        ToastUtils.show(R.string.gps_waypoint_stop);
                        text_gps_mode.setText(R.string.gps_waypoint_stop);
                        isOnPoint = false;
                        isGpsSend = false;
                        btn_uploadmission_gps.setImageResource(R.drawable.btn_sendmission_gps);
                    }
                }
                break;
            case 3:
                if (ModeNum == 0) {
                    if (isStatus) {
                        ToastUtils.show(R.string.gps_surround);
                        text_gps_mode.setText(R.string.gps_surround);
                        isOnSelf = true;
                        isGpsSend = true;
                        btn_uploadmission_gps.setImageResource(R.drawable.btn_sendmission_gps_pre);
                    } else {
                        ToastUtils.show(R.string.gps_surround_stop);
                        text_gps_mode.setText(R.string.gps_surround_stop);
                        isOnSelf = false;
                        isGpsSend = false;
                        btn_uploadmission_gps.setImageResource(R.drawable.btn_sendmission_gps);
                    }
                }
                break;
            case 4://GPS 模式
                if (ModeNum == 0) {
                    if (isStatus) {
                        ToastUtils.show(R.string.gps_follow);
                        text_gps_mode.setText(R.string.gps_follow);
                        gpsFuncNUm=9;
                    } else {
                        ToastUtils.show(R.string.gps_follow_stop);
                        text_gps_mode.setText(R.string.gps_follow_stop);
                        isGpsFollow = false;
                        Dbug.i("HisiGPSManualCtrlActivity", "GpsCaliDialog - WSisGpsFollow = " + isGpsFollow);
                        cancelGpsFollow(false);
                    }
                } else if (ModeNum == 1) {
                    if (isStatus) {
                        ToastUtils.show(R.string.gps_control);
                    } else {
                        ToastUtils.show(R.string.gps_control_no);
                    }
                } else if (ModeNum == 4) {//自动定高模式
                    if (isStatus) {
                        ToastUtils.show(R.string.althold);
                        text_gps_mode.setText(R.string.althold);
                        btn_satellite.setImageResource(R.drawable.btn_flyc_gps);
                    } else {
                        ToastUtils.show(R.string.gpsmode);
                        text_gps_mode.setText(R.string.gpsmode);
                        btn_satellite.setImageResource(R.drawable.bg_weixing);
                    }
                }
                break;
            case 5://校准
                if (ModeNum == 0) {
                    if (isStatus) {
                        ToastUtils.show(R.string.gps_location);
                    } else {
                        ToastUtils.show(R.string.gps_location_no);
                    }
                } else if (ModeNum == 1) {
                    if (isStatus) {
                        ToastUtils.show(R.string.gps_celi_compass_y);
                    } else {
                        ToastUtils.show(R.string.gps_celi_compass_s);
                    }
                } else if (ModeNum == 2) {
                    if (isStatus) {
                        ToastUtils.show("Newer Mode");
                    } else {
                        ToastUtils.show(R.string.normal);
                    }
                }
                break;
            case 6:
                if (ModeNum == 0) {
                    if (isStatus) {
                        arm = true;
                        takeOffView();
                        con_lock.setImageDrawable(getResources().getDrawable(R.drawable.btn_unlock_gps));
                        ToastUtils.show(mApplication.getString(R.string.gps_unlock_fly));
                        // Arming here and in case 7 stamps the start time and sets flightC, so the
                        // next land, return or lock event writes one flight record.
                        flightInfo0.setfStartTime(System.currentTimeMillis(), false);
                        flightC = 1;
                    } else {
                        conLandView();
                    }
                } else if (ModeNum == 1) {
                    if (isStatus) {
                        ToastUtils.show(R.string.gps_celi_compass_x);
                    } else {
                        ToastUtils.show(R.string.gps_celi_compass_y);
                    }
                } else if (ModeNum == 2) {
                    if (isStatus) {
                        ToastUtils.show(R.string.bat_low);
                        batvalVisible = true;
                        // Message 41 is sent when the warning turns on, and when it turns off only
                        // if it was shown. Repeated off reports send nothing.
                        mHandler.sendEmptyMessage(41);
                    } else {
                        ToastUtils.show(R.string.normal);
                        if (batvalVisible) {
                            batvalVisible = false;
                            mHandler.sendEmptyMessage(41);
                        }
                    }
                } else if (ModeNum == 4) { //无头
                    if (isStatus) {
                        ToastUtils.show(R.string.nohead_mode);
                    } else {
                        ToastUtils.show(R.string.normal);
                    }

                }
                break;
            case 7:
                if (ModeNum == 0) { //使能解锁
                    if (isStatus) {
                        arm = true;
                        con_lock.setImageDrawable(getResources().getDrawable(R.drawable.btn_unlock_gps));
                        ToastUtils.show(mApplication.getString(R.string.gps_unlock));
                        flightInfo0.setfStartTime(System.currentTimeMillis(), false);
                        flightC = 1;
                    } else { //禁用解锁
                        arm = false;
                        con_lock.setImageDrawable(getResources().getDrawable(R.drawable.btn_lock_gps));
                        ToastUtils.show(mApplication.getString(R.string.gps_lock));
                        // The takeoff slider is null until it has been created, so it is only
                        // dismissed when it exists.
                        if (sliderDialogTakeoff != null) {
                            sliderDialogTakeoff.dismiss();
                        }
                        cancelGpsFunc(false);
                        conLandView();
                        text_gps_mode.setText(mApplication.getString(R.string.con_land));
                        isOnReturnHome = false;
                        // This runs after the land view so the record closes the flight that this
                        // lock ends.
                        writeRecord();
                    }
                } else if (ModeNum == 1) {//陀螺仪不平衡
                    if (isStatus) {
                        ToastUtils.show(R.string.gps_celi_gyro);
                    } else {
                        ToastUtils.show(R.string.gps_celi_gyro_s);
                    }
                } else if (ModeNum == 2) {
                    if (isStatus) {
                        ToastUtils.show(R.string.speed_high1);
                    } else {
                        ToastUtils.show(R.string.speed_low1);
                    }
                }
                break;
            default:
                break;
        }
    }
    /**
     * Closes the current flight record at most once per arm. flightC == 1 is the latch, and it is
     * cleared before anything else so a second land or lock event is ignored. Message 44 follows
     * after 10 000 ms (1000 * 10).
     */
    private void writeRecord() {

        if (flightC == 1) {
            flightC = 0;
            flightInfo0.setfSDate(new Date());
            flightInfo0.setfLatitude(latitudePlanePlace);
            flightInfo0.setfLongitude(longitudePlanePlace);
            flightInfo0.setTotalTime(System.currentTimeMillis());
            Dbug.i("HisiGPSManualCtrlActivity", "GpsRecord - getfTotalTime = " + flightInfo0.getfTotalTime());
            workHandler.sendEmptyMessageDelayed(44, 1000 * 10);
        }

    }
	    private void getEditDialog(View view){
        EditDialog editDialog = new EditDialog(this);
        editDialog.setOnclickListener("取消", "确定", new EditDialog.OnclickListener() {
            @Override
            public void onYesClick(String etStr) {
                boolean isTextView = view instanceof TextView;
                ((TextView) view).setText(etStr);
                // The fields hold whole numbers that are scaled by 100, so "10" gives 0.10 and the
                // 0 to 500 range gives 0.0 to 5.0. Text that is not an integer makes parseInt
                // throw NumberFormatException.
                float p0=Integer.parseInt(textP0.getText().toString())/(float)100;
                float p1=Integer.parseInt(textP1.getText().toString())/(float)100;
                // The third field is kept as a whole-number length for stitching and is not
                // scaled.
                catLength=Integer.parseInt(textP2.getText().toString());
                Dbug.i("全景","参数p0= "+p0+" p1= "+p1+" p2= "+catLength);
                openCVJni.jniInit(p0,p1,0.f);
            }

            @Override
            public void onNoClick() {

            }
        });
        editDialog.setTitle("参数");
        editDialog.setMessage("选择范围 0 - 500");
        editDialog.setDefaultNum("10");
        editDialog.setRange(0, 500);
        editDialog.show();
    }
    /**
     * Without a stitcher, only the cached pano_num files are removed and nothing is merged.
     */
    private void stratStitch() {
        if (opencvStitcher == null) {
            releaseStitch();
            return;
        }
        // Merging runs off the UI thread. Every view and list change goes through mHandler.post so
        // it runs on the handler's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Dbug.i("全景", "线程-MergePicture: " + Thread.currentThread().getName() + "-" + Thread.currentThread().getId());
                //存储全景到SD卡
                String panoName = AppUtils.getQJPhotoName();
                String panoPath = PathUtil.DCIM_PATH + File.separator + panoName;
                Bitmap bmp0 = opencvStitcher.finishStitcher(getApplicationContext(), panoPath, panoName, panoType, panoWave, catLength);

                if (bmp0 != null) {
                    // The saved panorama is reduced to a 256 x 144 RGB_565 copy for the preview,
                    // and then the full result is recycled.
                    bmp = BitmapUtil.getBitmapSizeByC(bmp0.copy(Bitmap.Config.RGB_565, true), 256f, 144f);
                    bmp0.recycle();
                    Dbug.i("全景", "MergePicture-拍照保存成功: ");
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show("全景拍照保存成功");
                            mRecyclerView.setVisibility(View.GONE);
                            listPhoto.clear();
                            mAdapterPhoto.addData(listPhoto);
                            mAdapterPhoto.notifyDataSetChanged();
                            releaseStitch();
                            mHandler.sendEmptyMessage(46);
                        }
                    });

                    // These lines run on the worker thread and can finish before the posted UI
                    // runnable does.
                    opencvStitcher.stitchImageRelease();
                    panoN = 0;

                } else {
                    Dbug.i("全景", "MergePicture-拍照合成失败: ");
                    releaseStitch();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show("合成失败");
                            waitting.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.GONE);
                            listPhoto.clear();
                            mAdapterPhoto.addData(listPhoto);
                            mAdapterPhoto.notifyDataSetChanged();
                        }
                    });
                    opencvStitcher.stitchImageRelease();

                }
                // Message 17 is sent on both the success path and the failure path.
                mHandler.sendEmptyMessage(17);
            }
        }).start();


    }

    private void initVideoC() {
        if (mVideoCapture == null) {
            mVideoCapture = new VideoCapture(getApplicationContext(), mApplication.screenWidth, mApplication.screenHeight);
        }
        // the renderer reads its frames back for the capture, as it does for detection
        initVideoViewRecord();
        if (mStreamView1.getVideoTextureRenderer() != null) {
            mStreamView1.getVideoTextureRenderer().setReadPixels(true);
        }
        mVideoCapture.setOnCaptureListener(new OnVideoCaptureListener() {
            @Override
            public void onSuccess(byte[] data, boolean isMerge) {
                if (isMerge) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 8;
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    bmp = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                    mHandler.sendEmptyMessage(46);
                } else {
                    Bitmap sourceBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    if (isPanoMode) {
                        saveMergePicture(sourceBitmap);
                    } else {
                        saveMergePicture_(sourceBitmap);
                    }
                }
            }

            @Override
            public void onCompleted(String path) {
                isCapturePrepared = false;
                savePathOfmpeg = path;
            }

            @Override
            public void onFailed() {
                isCapturePrepared = false;
                ToastUtils.show(R.string.take_photo_failed);
            }
        });
    }

    /**
     * Cancels a panorama in progress: capture stops feeding frames, the count and flag reset, and
     * the stitcher frees its images. Cache files are left alone.
     */
    private void stopStitch() {
        mVideoCapture.setPano(false);
        panoN = 0;
        isPanorama=false;
        listPhoto.clear();
        mRecyclerView.setVisibility(View.GONE);
        opencvStitcher.stitchImageRelease();
    }

    /**
     * Deletes only the files in the cache directory whose names contain "pano_num". Nothing is
     * done if the directory does not exist.
     */
    private void releaseStitch() {
        File fileDir = new File(PathUtil.CACHE_PATH);
        if (fileDir.exists()) {
            File[] allFiles = fileDir.listFiles();
            for (File file : allFiles) {
                String fileName = file.getName();
                if (fileName.contains("pano_num")) {
                    file.delete();
                }
            }
        }
    }

    /**
     * 录像
     */
    private void initVideoViewRecord() {
        mStreamView1.setVideoSize(mStreamView1.getWidth(), mStreamView1.getHeight(), videoWidth, videoHeight);
        mWidthRatio = MainApplication.screenWidth / mStreamView1.getWidth();
        mHeightRatio = MainApplication.screenHeight / mStreamView1.getHeight();
        // playerReader makes the callback install once. It is cleared right away, so later calls
        // only resize until it is set true again.
        if (playerReader) {
            playerReader = false;
            mStreamView1.setRecordCallback(new VideoTextureRenderer.RecordingCallback() {
                @Override
                public void onBuffer(IntBuffer intBuffer) {
                    Dbug.i("HisiGPSManualCtrlActivity", " onBuffer IntBuffer mStreamView1");
                    // Recording starts lazily on the first frame that arrives after
                    // isRecordPrepared becomes true. Each file is named with the current
                    // millisecond time.
                    if (isRecordPrepared) {
                        if (!recording) {
                            String videoPath = PathUtil.DCIM_PATH + "/REC_" + System.currentTimeMillis() + ".mp4";
                            outputFilePath = videoPath;
                            mRecordEncoder.startRecording(new CameraRecordEncoder2.EncoderConfig(videoPath, mStreamView1.getWidth(), mStreamView1.getHeight(), videoWidth, videoHeight, 12441600, false, null, getApplicationContext()));
                            mRecordEncoder.setTextureId(0);
                            recording = mRecordEncoder.isRecording();
                        }
                        int videoRate = getVideoRate(mApplication.getDeviceSettingInfo().getCameraType());
                        // This is the frame interval in ms, so 25 fps gives 40. A rate of 0 would
                        // throw ArithmeticException.
                        int timestamp = 1000 / videoRate;
                        // duplicate() shares the pixel data but has its own position, so the
                        // encoder can read it without moving the original buffer that is later
                        // passed to workHandler.
                        IntBuffer buffer = intBuffer.duplicate();
                        mRecordEncoder.frameAvailable(timestamp, videoFPS, buffer);
                        videoFPS++;
                        // Catch-up: if fewer frames are written than secondCount * videoRate, the
                        // same frame is written again. With secondCount 3 at 25 fps the target is
                        // 75, so a count of 70 gets a second copy.
                        if (videoFPS < secondCount * videoRate) {
                            mRecordEncoder.frameAvailable(timestamp, videoFPS, buffer);
                            videoFPS++;
                        }
                        Dbug.i("HisiGPSManualCtrlActivity", "handleFrameAvailable: videoFPS= " + videoFPS);
                    } else {
                        // Once isRecordPrepared is cleared, the next frame stops the encoder and
                        // passes the finished file path on. Stopping therefore waits for one more
                        // frame.
                        if (recording) {
                            if (mStreamView1.getVideoTextureRenderer() != null) {
                                mStreamView1.getVideoTextureRenderer().setRecordState(isRecordPrepared);
                            }
                            mRecordEncoder.stopRecording();
                            recording = false;
                            pushData(true, outputFilePath);
                        }
                    }
                    if (isCapturePrepared || mDetectionHand || mDetectionFace || isPanorama) {
                        // The message comes from mHandler, but sendMessage retargets it, so
                        // workHandler handles what 123 with the raw buffer.
                        workHandler.sendMessage(mHandler.obtainMessage(123, 1, 1, intBuffer));
                    }
                }

                @Override
                public void onError(String msg) {
                    // Only messages that contain "failed" show the tip. Every error still sends
                    // message 25.
                    if (msg.contains("failed")) {
                        ToastUtils.show(R.string.recordtip);
                        waitting.setVisibility(View.GONE);
                    }
                    if (isRecordPrepared) {
                        stopLocalRecording();
                    }
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(25);
                    }
                }
            }, true);

        }
    }

    /**
     * 录像
     */
    private void initRecordFBO() {
        // Creates the encoder once. Later calls keep the existing encoder and its callback.
        if (this.mRecordEncoder == null) {
            this.mRecordEncoder = new CameraRecordEncoder2();
            this.mRecordEncoder.setCallback(new RecordOpenGLCallback() {
                @Override
                public void onSuccess(String path) {
                    pushData(true, path);
                }

                @Override
                public void onFailed() {
                }
            });
            recording = mRecordEncoder.isRecording();
        }
    }

    private void initImageReader() {
        mVideoViewReader.setBitmapIActionListener(new IActionListener<Image>() {
            @Override
            public void onSuccess(Image image) {
                // Frames are converted only while hand or face detection is on; otherwise the
                // image is only closed.
                if (mDetectionHand || mDetectionFace) {
                    Image.Plane[] planes = image.getPlanes();
                    ByteBuffer buffer = planes[0].getBuffer();
                    int pixelStride = planes[0].getPixelStride();
                    int rowStride = planes[0].getRowStride();
                    mDeteBitmap = Bitmap
                            .createBitmap(
                                    image.getWidth(),
                                    image.getHeight(), Bitmap.Config.ARGB_8888);
                    mDeteBitmap.copyPixelsFromBuffer(buffer);
                    mRefreshData = true;
                }
                // The image is closed on every callback, including when detection is off, so each
                // frame is handed back whether or not a bitmap was built from it.
                image.close();
            }

            @Override
            public void onError(int i, String s) {
            }
        });
    }

    private void initVRReader() {
        mStreamViewVr.setRecordCallback(new VideoTextureRenderer.RecordingCallback() {
            @Override
            public void onBuffer(IntBuffer intBuffer) {
                Dbug.i("HisiGPSManualCtrlActivity", " onBuffer IntBuffer mStreamViewVr");
                if (mDetectionHand || mDetectionFace) {
                    mWidthRatio = MainApplication.screenWidth / mStreamViewVr.getWidth();
                    mHeightRatio = MainApplication.screenHeight / mStreamViewVr.getHeight();
                    Bitmap bmp = Bitmap.createBitmap(mStreamViewVr.getWidth(), mStreamViewVr.getHeight(), Bitmap.Config.ARGB_8888);
                    // copyPixelsFromBuffer reads from the buffer's current position, so the buffer
                    // is rewound to start at the first pixel.
                    intBuffer.rewind();
                    bmp.copyPixelsFromBuffer(intBuffer);
                    // The flipped result, not bmp, becomes the detection bitmap.
                    mDeteBitmap = BitmapUtil.adjustPhotoFlip(bmp, mPaint2);
                    mRefreshData = true;
                } else {
                    // With detection off, the last detection bitmap is released. The isRecycled
                    // check lets this run on every frame without recycling twice.
                    if (mDeteBitmap != null && !mDeteBitmap.isRecycled()) {
                        mDeteBitmap.recycle();
                    }
                }
            }

            @Override
            public void onError(String s) {

            }
        }, true);
    }

    /**
     * CommandError to string.
     *
     * @param error CommandError.
     * @return string result.
     */
    private String commandError2String(int error) {
        // Codes not listed below leave the result null.
        String errStr = null;
        switch (error) {
            case -1560182784:
                errStr = getString(R.string.error_no_sd);
                break;
            case -1560182783:
                errStr = getString(R.string.error_sd_full);
                break;
            case -1560182782:
                errStr = getString(R.string.error_sd_error);
                break;
            case -1560182778:
                errStr = getString(R.string.error_get_channel_state_fail);
                break;
            case -1560182777:
                errStr = getString(R.string.error_channel_busy);
                break;
            case -1560182776:
                errStr = getString(R.string.error_start_channel_fail);
                break;
            case -1560182775:
                errStr = getString(R.string.error_stop_channel_fail);
                break;
            case -1560182774:
                errStr = getString(R.string.error_snapshot_param_error);
                break;
            case -1560182779:
                errStr = getString(R.string.error_snapshot_no_space);
                break;
            case -1560182780:
                errStr = getString(R.string.error_loop_no_space);
                break;
            // These two device codes share the record-no-space message.
            case -1560182781:
            case -1610579967:
                errStr = getString(R.string.error_record_no_space);
                break;
        }
        return errStr;
    }


    /**
     * Handle action press.
     */
    private void pressCommandButton() {
        // Pick the start or stop command for the current mode and work state.
        int cmd = 0;
        // Each mode sends its first value when the work state is STATEMNG_START and its second
        // otherwise; for example, NORM_REC sends 11 while started and 10 when not. BURST always
        // sends 3, and an unknown mode sends -1, which is still passed on. mode must not be null,
        // since a switch on a null String throws NullPointerException.
        String mode = GlobalData.CAMERA_DEVICE.mode;
        switch (mode) {
            case "SING_PHOTO":
                cmd = "STATEMNG_START".equals(GlobalData.CAMERA_DEVICE.workState) ? 9 : 2;
                break;
            case "DLAY_PHOTO":
                cmd = "STATEMNG_START".equals(GlobalData.CAMERA_DEVICE.workState) ? 7 : 6;
                break;
            case "LPSE_PHOTO":
                cmd = "STATEMNG_START".equals(GlobalData.CAMERA_DEVICE.workState) ? 5 : 4;
                break;
            case "BURST":
                cmd = 3;
                break;
            case "NORM_REC":
                cmd = "STATEMNG_START".equals(GlobalData.CAMERA_DEVICE.workState) ? 11 : 10;
                break;
            case "LOOP_REC":
                cmd = "STATEMNG_START".equals(GlobalData.CAMERA_DEVICE.workState) ? 13 : 12;
                break;
            case "SLOW_REC":
                cmd = "STATEMNG_START".equals(GlobalData.CAMERA_DEVICE.workState) ? 19 : 18;
                break;
            case "LPSE_REC":
                cmd = "STATEMNG_START".equals(GlobalData.CAMERA_DEVICE.workState) ? 15 : 14;
                break;
            case "RECSNAP":
                cmd = "STATEMNG_START".equals(GlobalData.CAMERA_DEVICE.workState) ? 17 : 16;
                break;
            default:
                cmd = -1;
                break;
        }
        executeCommandAndSendResult(cmd);
    }

    /**
     * Execute Command And Send Result.
     *
     * @param cmd command value.
     */
    private void executeCommandAndSendResult(final int cmd) {
        // The device command runs on the background handler. Its Result comes back to mHandler as
        // message 100, with the command in arg1, so the receiver can tell which command it
        // answers.
        mBackgroundHandler.post(new Runnable() {
            @Override
            public void run() {
                com.hisilicon.cameralib.utils.Common.Result result = GlobalData.CAMERA_DEVICE.executeCommand(cmd);
                Message msg = mHandler.obtainMessage();
                msg.what = 100;
                msg.arg1 = cmd;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        });
    }


    /**
     * Execute VAP CommandAnd Send Result.
     *
     * @param takev true to pick state 1 or 0 from the device's running state, false to send state 2.
     */
    private void executeVAPCommandAndSendResult(final boolean takev) {
        mBackgroundHandler.post(new Runnable() {
            @Override
            public void run() {
                int state = -1;
                if (takev) {
                    // When getworkstate reports nonzero, nothing is sent and no message 122
                    // follows. Otherwise running maps to state 1 and stopped to state 0.
                    if (GlobalData.CAMERA_DEVICE.getworkstate(GlobalData.CAMERA_DEVICE.deviceWorkState) != 0) {
                        return;
                    }
                    if (GlobalData.CAMERA_DEVICE.deviceWorkState.running) {
                        state = 1;
                    } else {
                        state = 0;
                    }
                } else {
                    state = 2;
                }
                String res = GlobalData.CAMERA_DEVICE.executeVAPCommand(state);
                Message msg = mHandler.obtainMessage();
                msg.what = 122;
                msg.arg1 = state;
                // arg2 carries the device reply parsed as an int, and arg1 carries the state that
                // was sent.
                msg.arg2 = Integer.valueOf(res);
                mHandler.sendMessage(msg);
            }
        });
    }

    public void startPlayer() {
        Dbug.i("HisiGPSManualCtrlActivity", "startPlayer");
        if (mHandler != null) {
            // Dropping any pending 103 before posting a new one means repeated calls within 500 ms
            // start the player only once, 500 ms after the last call.
            mHandler.removeMessages(103);
            mHandler.sendEmptyMessageDelayed(103, 500);
        }
    }

    private void initAndStartPlayer_IJK() {
        Dbug.i("HisiGPSManualCtrlActivity", "initAndStartPlayer_IJK");
        // Timelapse recording never starts the live player, whatever the playing or RTSP state.
        if ("LPSE_REC".equals(GlobalData.CAMERA_DEVICE.mode)) {
            Dbug.i("HisiGPSManualCtrlActivity", "Surface not ready or Video Timelapse Mode");
            return;
        }
        // A second player is not started; the current one must be stopped first.
        if (isPlaying()) {
            Dbug.e("HisiGPSManualCtrlActivity", "It is playing, please stop it first.");
            return;
        }
        // Nothing starts unless RTSP is enabled, and isSwitchCamera is cleared only once a player
        // has been set up.
        if (isRtspEnable) {
            initPlayer(GlobalData.CAMERA_DEVICE.getVideoRtspURL());
            isSwitchCamera = false;
        }
    }

    private void initAndStartPlayerVR_IJK() {
        Dbug.i("HisiGPSManualCtrlActivity", "initAndStartPlayerVR_IJK");
        if ("LPSE_REC".equals(GlobalData.CAMERA_DEVICE.mode)) {
            Dbug.i("HisiGPSManualCtrlActivity", "Surface not ready or Video Timelapse Mode");
            return;
        }
        if (isPlayingVR()) {
            Dbug.e("HisiGPSManualCtrlActivity", "It is playing, please stop it first.");
            return;
        }
        if (isRtspEnable) {
            initPlayerVR(GlobalData.CAMERA_DEVICE.getVideoRtspURL());
        }
    }

    private void initAndStartPlayerReader_IJK() {
        if ("LPSE_REC".equals(GlobalData.CAMERA_DEVICE.mode)) {
            Dbug.i("HisiGPSManualCtrlActivity", "Surface not ready or Video Timelapse Mode");
            return;
        }
        if (isPlayingReader()) {
            return;
        }
        if (isRtspEnable) {
            initPlayerReader(GlobalData.CAMERA_DEVICE.getVideoRtspURL());
        }
    }

    private void switchWorkState(String mode, String action) {
        Dbug.d("HisiGPSManualCtrlActivity", "switchWorkState");

        // Any action other than STATEMNG_START is recorded as STATEMNG_STOP. This includes
        // STATEMNG_SWITCH_WORKMODE, which is what processMsgSyncState passes in.
        if ("STATEMNG_START".equals(action)) {
            GlobalData.CAMERA_DEVICE.workState = "STATEMNG_START";
        } else {
            GlobalData.CAMERA_DEVICE.workState = "STATEMNG_STOP";
        }
        GlobalData.CAMERA_DEVICE.mode = mode;
        GlobalData.CAMERA_DEVICE.deviceWorkState.workmode = mode;

        // In timelapse recording, a pending player start (103) is cancelled and 114 and 115 are
        // sent at once. In other modes any pending 114 is dropped and the player start is posted
        // after 300 ms.
        if ("LPSE_REC".equals(mode)) {
            mHandler.removeMessages(103);
            mHandler.sendEmptyMessage(114);
            mHandler.sendEmptyMessage(115);
        } else {
            mHandler.removeMessages(114);
            mHandler.sendEmptyMessageDelayed(103, 300);
        }
        Dbug.d("HisiGPSManualCtrlActivity", "switchWorkState updateUIByModeAndWorkState");
    }

    private void processMsgSyncState(SyncStateMessage msg) {
        String mode = msg.arg2;
        String prop = msg.arg1;
        String result = msg.result;
        String action = msg.eventid;
        String value = msg.payload;

        Dbug.i("HisiGPSManualCtrlActivity", "mode = " + mode + ", arg1 = " + prop + ", result = " + result + ", eventid = " + action + ", payload = " + value);

        // Switching to a mode without live preview, or powering off, ends handling here with no
        // state update. The toast is chosen from the stored workmode, not the incoming mode,
        // because nothing has overwritten it yet; a stored mode outside these cases returns
        // silently with no toast.
        if (("STATEMNG_SWITCH_WORKMODE".equals(action) && ("PLAYBACK".equals(mode) || "UVC".equals(mode)
                || "USB_STORAGE".equals(mode) || "HDMI_PREVIEW".equals(mode)
                || "HDMI_PLAYBACK".equals(mode)))
                || "STATEMNG_POWEROFF".equals(action)) {

            switch (GlobalData.CAMERA_DEVICE.deviceWorkState.workmode) {
                case "HDMI_PREVIEW":
                    ToastUtils.show(R.string.hdmi_mode_no_live_play);
                    break;
                case "PLAYBACK":
                case "HDMI_PLAYBACK":
                    ToastUtils.show(R.string.playback_mode_no_live_play);
                    break;
                case "UVC":
                    ToastUtils.show(R.string.uvc_mode_no_live_play);
                    break;
                case "USB_STORAGE":
                    ToastUtils.show(R.string.storage_mode_no_live_play);
                    break;
                default:
                    return;
            }
            return;
        }

        // The work state is updated before dispatch, so only start and stop change it here and
        // other actions keep the previous state.
        if ("STATEMNG_START".equals(action)) {
            GlobalData.CAMERA_DEVICE.workState = "STATEMNG_START";
        } else if ("STATEMNG_STOP".equals(action)) {
            GlobalData.CAMERA_DEVICE.workState = "STATEMNG_STOP";
        }

        switch (action) {
            case "STATEMNG_SWITCH_WORKMODE":
                switchWorkState(mode, action);
                break;
            case "STATEMNG_START":
            case "STATEMNG_STOP":
                GlobalData.CAMERA_DEVICE.deviceWorkState.workmode = mode;
                // Recording modes, LPSE_PHOTO and unlisted modes post 113 after one second.
                // SING_PHOTO reacts only to stop, and DLAY_PHOTO sends 118 on start and 119 on
                // stop.
                switch (mode) {
                    case "NORM_REC":
                    case "LOOP_REC":
                    case "LPSE_REC":
                    case "RECSNAP":
                    case "SLOW_REC":
                    case "LPSE_PHOTO":
                        mHandler.sendEmptyMessageDelayed(113, 1000);
                        break;
                    case "SING_PHOTO":
                        if ("STATEMNG_STOP".equals(action)) {
                            mHandler.sendEmptyMessage(117);
                        }
                        break;

                    case "DLAY_PHOTO":
                        if ("STATEMNG_START".equals(action)) {
                            mHandler.sendEmptyMessage(118);
                        } else if ("STATEMNG_STOP".equals(action)) {
                            mHandler.sendEmptyMessage(119);
                        }
                        break;
                    case "BURST":
                        if ("STATEMNG_STOP".equals(action)) {
                            if (GlobalData.CAMERA_DEVICE.prefer.soundPrompt) {

                            }
                        }
                        // BURST posts 113 after one second on both start and stop.
                        mHandler.sendEmptyMessageDelayed(113, 1000);
                        break;
                    default:
                        mHandler.sendEmptyMessageDelayed(113, 1000);
                        break;
                }
                break;
            case "STATEMNG_SETTING":
                // Settings that arrive without a mode are ignored. MEDIAMODE values are stored
                // whatever the result, while delay time and lapse interval are stored only on
                // SUCCESS.
                if (mode != null) {
                    switch (mode) {
                        case "NORM_REC":
                            if ("MEDIAMODE".equals(prop)) {
                                GlobalData.CAMERA_DEVICE.modeConfig.videoNormalResolution = value;
                            }
                            break;
                        case "LOOP_REC":
                            if ("MEDIAMODE".equals(prop)) {
                                GlobalData.CAMERA_DEVICE.modeConfig.videoLoopResolution = value;
                            }
                            break;
                        case "LPSE_REC":
                            if ("MEDIAMODE".equals(prop)) {
                                GlobalData.CAMERA_DEVICE.modeConfig.videoTimelapseResolution = value;
                            }
                            break;
                        case "RECSNAP":
                            if ("MEDIAMODE".equals(prop)) {
                                GlobalData.CAMERA_DEVICE.modeConfig.videoPhotoMode = value;
                            }
                            break;
                        case "SLOW_REC":
                            if ("MEDIAMODE".equals(prop)) {
                                GlobalData.CAMERA_DEVICE.modeConfig.videoSlowResolution = value;
                            }
                            break;
                        case "SING_PHOTO":
                            if ("MEDIAMODE".equals(prop)) {
                                GlobalData.CAMERA_DEVICE.modeConfig.photoSingleResolution = value;
                            }
                            break;
                        case "DLAY_PHOTO":
                            if ("MEDIAMODE".equals(prop)) {
                                GlobalData.CAMERA_DEVICE.modeConfig.photoTimerResolution = value;
                            }
                            if ("DELAY_TIME".equals(prop) && "SUCCESS".equals(result)) {
                                GlobalData.CAMERA_DEVICE.prefer.timerCountDown = value;
                            }
                            break;
                        case "BURST":
                            if ("MEDIAMODE".equals(prop)) {
                                GlobalData.CAMERA_DEVICE.modeConfig.multiBurstResolution = value;
                            }
                            break;
                        case "LPSE_PHOTO":
                            if ("MEDIAMODE".equals(prop)) {
                                GlobalData.CAMERA_DEVICE.modeConfig.multiTimelapseResolution = value;
                            }

                            if ("LAPSE_INTERVAL".equals(prop) && "SUCCESS".equals(result)) {
                                GlobalData.CAMERA_DEVICE.prefer.timelapseInterval = value;
                            }
                            break;
                    }
                }
                break;

            // Unplug and every failure event clear the cached SD card info; mounting and checking
            // events leave it as it is.
            case "STORAGEMNG_DEV_UNPLUGED":
                GlobalData.CAMERA_DEVICE.sdCardInfo = null;
                break;
            case "STORAGEMNG_DEV_ERROR":
            case "STORAGEMNG_FS_CHECK_FAILED":
            case "STORAGEMNG_FS_EXCEPTION":
            case "STORAGEMNG_MOUNT_FAILED":
                GlobalData.CAMERA_DEVICE.sdCardInfo = null;
                break;
            case "STORAGEMNG_MOUNTED":
            case "STORAGEMNG_DEV_CONNECTING":
            case "STORAGEMNG_FS_CHECKING":
            default:
                break;
        }

        // Any STORAGE event, or any action ending in AVAILABLE, refreshes the SD prompt. Message
        // 102 is sent after every such event, whether or not the prompt changed.
        if (action != null && (action.startsWith("STORAGE") || action.endsWith("AVAILABLE"))) {
            // Unknown prompts keep the previous SD info text.
            switch (value) {
                case "SDPROMPT_OUT":
                    sdInfoResId = R.string.sd_prompt_out;
                    break;
                case "SDPROMPT_SPEED_LOW":
                    sdInfoResId = R.string.sd_prompt_speed_low;
                    break;
                case "SDPROMPT_PREPARING":
                    sdInfoResId = R.string.sd_prompt_preparing;
                    break;
                case "SDPROMPT_ERROR_PLUG":
                    sdInfoResId = R.string.sd_prompt_error_plug;
                    break;
                case "SDPROMPT_DAMAGED_CHANGE":
                    sdInfoResId = R.string.sd_prompt_damaged_change;
                    break;
                case "SDPROMPT_NEED_FORMAT":
                    sdInfoResId = R.string.sd_prompt_need_format;
                    break;
                case "SDPROMPT_BUTT":
                    sdInfoResId = R.string.sd_prompt_butt;
                    break;
                case "SDPROMPT_FULL":
                    sdInfoResId = R.string.sd_prompt_full;
                    break;
                case "SDPROMPT_ERROR":
                    sdInfoResId = R.string.sd_prompt_error;
                    break;
                case "SDPROMPT_PLUG":
                    sdInfoResId = R.string.sd_prompt_plug;
                    break;
                case "SDPROMPT_AVAILABLE":
                    // -1 takes the place of a string resource when the card is available.
                    sdInfoResId = -1;
                    break;
                default:
                    break;
            }

            Message msg1 = mHandler.obtainMessage();
            msg1.what = 102;
            mHandler.sendMessage(msg1);
        }
    }

    /**
     * Device queries run on a new thread and report back only through mHandler messages, so they
     * do not block the caller.
     */
    private void getDVState() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String promptInfo = GlobalData.CAMERA_DEVICE.getSdPromptInfo();
                Dbug.d("HisiGPSManualCtrlActivity", "content sdpromptinfo = " + promptInfo);
                // A null prompt skips message 102; an unknown prompt string keeps the previous
                // sdInfoResId but still sends 102.
                if(promptInfo!=null) {

                    switch (promptInfo) {
                        case "SDPROMPT_ERROR":
                            sdInfoResId = R.string.sd_prompt_error;
                            break;
                        case "SDPROMPT_NEED_FORMAT":
                            sdInfoResId = R.string.sd_prompt_need_format;
                            break;
                        case "SDPROMPT_OUT":
                            sdInfoResId = R.string.sd_prompt_out;
                            break;
                        case "SDPROMPT_PLUG":
                            sdInfoResId = R.string.sd_prompt_plug;
                            break;
                        case "SDPROMPT_PREPARING":
                            sdInfoResId = R.string.sd_prompt_preparing;
                            break;
                        case "SDPROMPT_SPEED_LOW":
                            sdInfoResId = R.string.sd_prompt_speed_low;
                            break;
                        case "SDPROMPT_BUTT":
                            sdInfoResId = R.string.sd_prompt_butt;
                            break;
                        case "SDPROMPT_FULL":
                            sdInfoResId = R.string.sd_prompt_full;
                            break;
                        case "SDPROMPT_ERROR_PLUG":
                            sdInfoResId = R.string.sd_prompt_error_plug;
                            break;
                        case "SDPROMPT_DAMAGED_CHANGE":
                            sdInfoResId = R.string.sd_prompt_damaged_change;
                            break;
                        case "SDPROMPT_AVAILABLE":
                            // -1 means there is no SD card prompt to show.
                            sdInfoResId = -1;
                            break;
                    }

                    Message message = HisiGPSManualCtrlActivity.this.mHandler.obtainMessage();
                    message.what = 102;
                    HisiGPSManualCtrlActivity.this.mHandler.sendMessage(message);
                }
                // getworkstate fills deviceWorkState in place; only a result of 0 is treated as
                // success.
                int res = GlobalData.CAMERA_DEVICE.getworkstate(GlobalData.CAMERA_DEVICE.deviceWorkState);
                Dbug.d("HisiGPSManualCtrlActivity", "deviceWorkState = " + GlobalData.CAMERA_DEVICE.deviceWorkState.workmode);
                if (res == 0) {
                    // In these modes live play is refused with a toast and the thread returns, so
                    // neither the workState update nor message 113 happens.
                    if ("PLAYBACK".equals(GlobalData.CAMERA_DEVICE.deviceWorkState.workmode)
                            || "UVC".equals(GlobalData.CAMERA_DEVICE.deviceWorkState.workmode)
                            || "USB_STORAGE".equals(GlobalData.CAMERA_DEVICE.deviceWorkState.workmode)
                            || "HDMI_PREVIEW".equals(GlobalData.CAMERA_DEVICE.deviceWorkState.workmode)
                            || "HDMI_PLAYBACK".equals(GlobalData.CAMERA_DEVICE.deviceWorkState.workmode)) {
                        switch (GlobalData.CAMERA_DEVICE.deviceWorkState.workmode) {
                            case "USB_STORAGE":
                                ToastUtils.show(R.string.storage_mode_no_live_play);
                                return;
                            case "UVC":
                                ToastUtils.show(R.string.uvc_mode_no_live_play);
                                return;
                            case "PLAYBACK":
                            case "HDMI_PLAYBACK":
                                ToastUtils.show(R.string.playback_mode_no_live_play);
                                return;
                            case "HDMI_PREVIEW":
                                ToastUtils.show(R.string.hdmi_mode_no_live_play);
                                return;
                        }
                        return;
                    }
                    // For LPSE_REC, 102 is sent again, in addition to any 102 sent after the
                    // prompt check.
                    if ("LPSE_REC".equals(GlobalData.CAMERA_DEVICE.deviceWorkState.workmode)) {
                        HisiGPSManualCtrlActivity.this.mHandler.sendEmptyMessage(102);
                    }
                    // Every branch sets workState from the running flag, so STATEMNG_START means
                    // running and STATEMNG_STOP means stopped.
                    switch (GlobalData.CAMERA_DEVICE.deviceWorkState.workmode) {
                        case "DLAY_PHOTO":
                        case "LPSE_PHOTO":
                        case "LPSE_REC":
                        case "RECSNAP":
                        case "NORM_REC":
                        case "LOOP_REC":
                        case "SLOW_REC":
                            if (GlobalData.CAMERA_DEVICE.deviceWorkState.running) {
                                GlobalData.CAMERA_DEVICE.workState = "STATEMNG_START";
                                // parseInt throws if time is not a decimal integer, which ends
                                // this thread before message 113 is posted.
                                int recordTime = Integer.parseInt(GlobalData.CAMERA_DEVICE.deviceWorkState.time)
                                        / 1000;
                            } else {
                                GlobalData.CAMERA_DEVICE.workState = "STATEMNG_STOP";
                            }
                            break;
                        default:
                            if (GlobalData.CAMERA_DEVICE.deviceWorkState.running) {
                                GlobalData.CAMERA_DEVICE.workState = "STATEMNG_START";
                            } else {
                                GlobalData.CAMERA_DEVICE.workState = "STATEMNG_STOP";
                            }
                            break;
                    }
                    // Message 113 is only posted after a successful work state read, one second
                    // later.
                    mHandler.sendEmptyMessageDelayed(113, 1000);
                } else {
                    Dbug.d("HisiGPSManualCtrlActivity", "MSG_UNLL_MODE send ");
                    // A failed work state read posts 133 with no delay.
                    mHandler.sendEmptyMessageDelayed(133, 0);
                }
            }
        }).start();
    }

    private void showMenu() {
    }

    private void hideMenu() {
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onProgress() {
    }
    /**
     * 自定义倒计时类，实现了onTick和onFinish方法
     *
     */
    private class Countdown extends CountDownTimer{
    	
        /**
         * @param millisInFuture 倒计时总时间
         * @param countDownInterval 倒计时的间隔
         */
        
         public Countdown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
         }

         @Override
         public void onTick(long millisUntilFinished) {
        	 tvRecTime.setText(DateUtil.getTime((int) millisUntilFinished));
        	 // Elapsed ms = total − remaining. For example, 30000 − 12400 = 17600 ms gives
        	 // progress 18, because the value is rounded to whole seconds.
        	 int milliseconds = (int) (MAX_VID_DURATION - (int) millisUntilFinished);
        	 musicProgress.setProgress(Math.round(milliseconds / 1000.0f));
    		 String slectedTime = Common.intToTime2(Math.round((float)milliseconds / 1000.0f));
    		 current_time.setText(slectedTime + "");
    		 // This counts ticks, which equals seconds only when the interval is 1000 ms.
    		 secondCount++;
         }

         @Override
         public void onFinish() {
        	 // The progress views are hidden and the label is reset before takeVideo(null) runs.
        	 musicProgress.setVisibility(View.GONE);
        	 total_time.setVisibility(View.GONE);
        	 current_time.setVisibility(View.GONE);
        	 tvRecTime.setText("00:00");
        	 takeVideo(null);
         }
    }

	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {
	}
}
