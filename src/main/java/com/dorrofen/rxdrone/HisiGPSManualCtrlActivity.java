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
	/**
	 * face_model, body_model and plam_model are blank finals. Every constructor must assign each
	 * of them exactly once, or the class does not compile. The same rule holds for waitTime,
	 * awaitTime, mReceiver, mHandler and the MSG_*_MODE fields below.
	 */
	private final int face_model;
	private final int body_model;
	private int dete_model;
	private final int plam_model;
	private SendResponse sendResponse;
	private String savePathOfmpeg;
	private String savePathOfMedia;
	private int pictureWidth;
	private int pictureHeight;
	private int videoWidth;
	private int videoHeight;
	private int dataWidth;
	private int dataHeight;
	private int gpsPlaneAngle;
	private int gpsPlaneAngleOld;
	private boolean panoOut;
	private boolean panoTake;
	private int flightBitGps0_last;
	private int flightBitGps1_last;
	private byte locationGpsBit;
	/**
	 * lastX is a boxed Double, so it starts as null rather than 0.0. Unboxing it before the first
	 * assignment throws a NullPointerException.
	 */
	private Double lastX;
	int heightMax;
	int distanceMax;
	int returnHeightMax;
	int newerMode;
	private Protocol1 protocol1;
	private int huiyuanStart;
	private ProtocolOfGPS protocolGps;
	private ProtocolOfGPSF protocolGps_F;
	private ProtocolOfGPSH protocolGps_H;
	private ProtocolOfGPSWS protocolGps_WS;
	private ProtocolOfGPSD protocolGps_D;
	private int lastParam;
	private int lastParamGps;
	private int flightC;
	private FlightInfo flightInfo0;
	private boolean startedFlight;
	private long startedFlightTime;
	public double latitudePlanePlace;
	public double longitudePlanePlace;
	private boolean isManual;
	private boolean isGpsFuncRunning;
	boolean isTestEncodec;
	boolean isStab;
	boolean isStabRun;
	private int languageMode;
	private boolean isIJKPlayerOpen;
	private int mCameraType;
	private boolean isRecordPrepared;
	private boolean isCapturePrepared;
	float scaleWidth;
	float scaleWidthOld;
	private int filterNumber;
	private int splitNumber;
	private float videoScale;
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
}
