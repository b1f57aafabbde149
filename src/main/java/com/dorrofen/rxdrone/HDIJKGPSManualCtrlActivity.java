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
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.Executors;
import android.widget.MediaController;
import com.dorrofen.bean.GpsInfo;
import com.dorrofen.widget.MyCountTimer;
import com.jieli.lib.dv.control.json.bean.NotifyInfo;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import org.opencv.core.Mat;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;
import butterknife.ButterKnife;
import com.fh.hdutil.AppUtils;
import com.fh.util.Dbug;
import com.nortavel.openCVJni;
import com.utility.MatUtil;
import com.utility.WF_VCodec;
import com.dorrofen.widget.Nv21ToBitmap;
import com.dorrofen.widget.RenderImageThread;
import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.imgproc.Imgproc;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.SensorEvent;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import com.fh.hdutil.DeviceClientCmd;
import com.fh.util.ClientManager;
import com.jieli.lib.dv.control.json.bean.SettingCmd;
import com.dorrofen.adapter.OnItemClickListener;
import com.dorrofen.bean.DeviceDesc;
import com.dorrofen.widget.SpacesItemDecoration;
import android.graphics.ImageFormat;
import android.graphics.YuvImage;
import com.Util.FileUtil;
import com.fh.hdutil.BitmapUtil;
import com.fh.hdutil.PathUtil;
import com.fh.util.ToastUtils;
import com.task.OnVideoCaptureListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import android.net.Uri;
import com.fh.util.Common;
import com.libyuv.util.YuvUtil;
import com.task.OnRecordStateListener;
import com.videooperate.utils.MusicControlUtils;
import com.dorrofen.bean.DeviceSettingInfo;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import android.content.res.Configuration;
import android.graphics.Point;
import butterknife.OnClick;
import com.Util.SoundPoolUtil;
import com.fh.listener.RudderListener;
import com.fh.util.MsgCallback;
import com.martin.ads.vrlib.constant.PanoMode;
import com.yang.camera.TouchRenderHelper;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import com.jieli.lib.dv.control.json.bean.RequestCmd;
import com.videooperate.activity.AlbumListActivity;
import com.dorrofen.dialog.EditDialog;
import com.dorrofen.dialog.MasterHelpDialog;
import com.fh.util.BufChangeHex;
import com.dorrofen.dialog.DeleteDialog;
import com.dorrofen.dialog.SureDialog;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import com.fh.util.TimeFormate;
import com.videooperate.activity.MusicLibraryActivity;
import com.dorrofen.service.hdservice.CommunicationService;
import com.dorrofen.widget.media.VideoTextureRenderer;
import io.microshow.rxffmpeg.VideoUitls;
import java.nio.IntBuffer;
import java.util.Locale;
import com.dorrofen.bean.MediaTaskInfo;
import java.util.ArrayList;
import com.Util.GpsUtil;
import java.util.Arrays;
import java.util.Comparator;
import com.fh.beans.WaypointInfo;
import android.view.Gravity;
import android.view.animation.TranslateAnimation;
import com.dorrofen.dialog.RenderDialog;
import com.task.IGpsListener;
import com.dorrofen.dialog.GpsStateDialog;
import com.Util.json.JSonManager;
import com.Util.json.listener.OnCompletedListener;
import com.fh.util.ThumbLoader;
import java.nio.ByteBuffer;
import android.hardware.Sensor;
import android.os.CountDownTimer;
import com.videooperate.utils.DateUtil;
import com.yang.camera.RecordOpenGLCallback;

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
    private int videoWidth;
    private int videoHeight;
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
    private PopupWindow mPopWindowFunction;
    private PopupWindow mPopWindowPhoto;
    private PopupWindow mPopWindowSpeed;
    private PopupWindow mPopWindowMusic;
    private RadioGroup functionGroup;
    private RadioGroup pictureGroup;
    private RadioGroup speedGroup;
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
    private Bitmap mDeteBitmap;
    private Bitmap bmp;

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
    private Mat mMat;
    private Mat mMatGray;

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
    byte out_yuv420[] =null;
    byte temp_yuv420[] =null;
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
    private int i;
    private int j;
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
    private float cBodyWidth;
    private float cPalmWidth;
    private double twoPointDistance;
    private double move2CenterDistance;
    private double down2CenterDistance;
    boolean isStab;
    boolean isStabRun;
    int heightMax;
    /**
     * Both default to 0.0, which is itself a valid coordinate, so a zero here does not by itself
     * mean that no position has been set.
     */
    public double latitudePlanePlace;
    public double longitudePlanePlace;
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
    int m_handleVideoCodec[] = new int[1];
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
    private final LinkedBlockingQueue<byte[]> mH264List = new LinkedBlockingQueue<>();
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
    @Bind(R.id.text_gps_mode)
    TextView text_gps_mode;
    private OnItemClickListener onItemClickListenerPhoto;
    List<FileInfo> listPhoto;
    float stitchScale;
    int catLength;
    private boolean isDecodecH264Running;
    private int gpsFuncNUm;
    private boolean isTime;
    private int choosekButton;
    private IGpsListener iGpsListener;

    /**
     * Message code used on mHandler. It must not collide with the other codes sent there, 0x1f and
     * 41.
     */
    private final static int CMD_POINT_SEARCH_OVER = 32;
    private byte mGpsIndoorMode;
    private int gpsFuncNumShow;
    private ThumbLoader.OnDownloadListener onDownloadListener;

    public HDIJKGPSManualCtrlActivity() {
        videoAngle = 0;
        spotNumber = 0;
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
                                    Dbug.i("HDIJKGPSManualCtrlActivity", "getDistanceBD = " + dis);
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
                            Dbug.i("HDIJKGPSManualCtrlActivity", "save_video mRecordVideo.close 0: ");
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
                        Dbug.i("HDIJKGPSManualCtrlActivity", "getDistance:" + dir);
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
                        Dbug.i("HDIJKGPSManualCtrlActivity", "hisi net Lost");
                        break;

                    case "connect_timeout":
                        net_lost();
                        break;
                    case "init_sdp":
                        // The stream session of the device is ready again: reopen the stream.
                        if (online && !isPlaying()) {
                            tryToOpenStream();
                        }
                        break;
                    case "dete_body":
                        startBodyFollow();
                        break;
                    case "com.jieli.dv.running2_projection_status":
                    case "com.jieli.dv.running2_emergency_video_state":
                        syncRearCamera();
                        break;
                    case "com.jieli.dv.running2_format_sdcard":
                        // The card was formatted: the device's list is empty until it is read again.
                        clearDataAndUpdate();
                        requestFileMsgText();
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
                            Dbug.e("HDIJKGPSManualCtrlActivity", "takevideo stop");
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
                            if (online) {
                                mRectView.setVisibility(View.VISIBLE);
                            }
                            break;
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

                                            Toast toast = Toast.makeText(HDIJKGPSManualCtrlActivity.this, "GPS", Toast.LENGTH_LONG);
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

                                            Toast t = Toast.makeText(HDIJKGPSManualCtrlActivity.this, "Indoor", Toast.LENGTH_LONG);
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
                                            Dbug.d("HDIJKGPSManualCtrlActivity", "dashayu - 手动操作");
                                            text = getApplication().getString(R.string.gps_manual);
                                            isOnSelf = false;
                                            isGpsSend = false;
                                            btn_uploadmission_gps.setImageResource(R.drawable.btn_sendmission_gps);

                                            break;
                                        case 1:
                                            Dbug.d("HDIJKGPSManualCtrlActivity", "dashayu - 姿态");
                                            text = getApplication().getString(R.string.gps_posture);
                                            break;

                                        case 2:
                                            Dbug.d("HDIJKGPSManualCtrlActivity", "dashayu - 高度");
                                            text = getApplication().getString(R.string.althold);
                                            break;
                                        case 3:
                                            Dbug.d("HDIJKGPSManualCtrlActivity", "dashayu - GPS");
                                            text = "GPS";
                                            break;

                                        case 4:
                                            Dbug.d("HDIJKGPSManualCtrlActivity", "dashayu - 巡航");
                                            text = getApplication().getString(R.string.gps_cruise);
                                            break;
                                        case 5:
                                            Dbug.d("HDIJKGPSManualCtrlActivity", "dashayu - AOC无头");
                                            text = getApplication().getString(R.string.nohead_mode);
                                            break;
                                        case 6:
                                            Dbug.d("HDIJKGPSManualCtrlActivity", "dashayu - 环绕");
                                            text = getApplication().getString(R.string.gps_surround);
                                            isOnSelf = true;
                                            isGpsSend = true;
                                            btn_uploadmission_gps.setImageResource(R.drawable.btn_sendmission_gps_pre);
                                            break;
                                        case 7:
                                            Dbug.d("HDIJKGPSManualCtrlActivity", "dashayu - RTH返航");
                                            text = getApplication().getString(R.string.gps_return);
                                            break;
                                        default:
                                            break;
                                    }

                                    if (rxInfo.planeSign == 0) {
                                        Dbug.d("HDIJKGPSManualCtrlActivity", "dashayu - 遥控器连接信号");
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
                                    Dbug.i("HDIJKGPSManualCtrlActivity", "dashayu - IMU 校准");
                                }

                                if (rxInfo.IsMagCalReq == 1) {
                                    Dbug.i("HDIJKGPSManualCtrlActivity", "dashayu - 指南针校准");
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
                                    Dbug.i("HDIJKGPSManualCtrlActivity", "dashayu - 飞行器高度失控");
                                }

                                if (rxInfo.IsAccCalReq == 1) {
                                    Dbug.i("HDIJKGPSManualCtrlActivity", "dashayu - 加速度计校准");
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
                            handlerTaskList(msg.arg1 == 1);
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
                                                    Dbug.i("HDIJKGPSManualCtrlActivity", "deleteFileWithPath");
                                                    if (savePathOfmpeg != null && !savePathOfmpeg.isEmpty()
                                                            && !savePathOfmpeg.equals("")
                                                            && new File(savePathOfmpeg).exists()) {
                                                        FileUtil.deleteFileWithPath(savePathOfmpeg);
                                                        FileUtil.deleteVideoInAlbum(HDIJKGPSManualCtrlActivity.this,
                                                                savePathOfmpeg, false);
                                                        savePathOfmpeg = "";
                                                    }
                                                    if (savePathOfMedia != null && !savePathOfMedia.isEmpty()
                                                            && !savePathOfMedia.equals("")
                                                            && new File(savePathOfMedia).exists()) {
                                                        FileUtil.deleteFileWithPath(savePathOfMedia);
                                                        FileUtil.deleteVideoInAlbum(HDIJKGPSManualCtrlActivity.this,
                                                                savePathOfMedia, false);
                                                        savePathOfMedia = "";
                                                    }
                                                }
                                            }, 3000);
                                            Dbug.i("HDIJKGPSManualCtrlActivity", "VIDEO_CTRL 00 snapshot_list.size = "
                                                    + mApplication.snapshot_list.size());
                                            File file = new File(photoPath);
                                            FileUtil.notifyUpdate(HDIJKGPSManualCtrlActivity.this, file, "image/jpeg");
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

                        // Record toggle: the camera records on its card and the phone records the
                        // stream it shows, each on its own.
                        case 2560:
                            if (mApplication.isSdcardExist()) {
                                ClientManager.getClient().tryToRecordVideo(!isRecording, sendResponse);
                            }
                            if (isPlaying()) {
                                if (isRecordPrepared) {
                                    stopLocalRecording();
                                } else {
                                    startLocalRecordingGL();
                                }
                            } else {
                                ToastUtils.show(R.string.wait_process);
                            }
                            break;

                        // Photo request: the camera takes one on its card, the phone keeps the frame
                        // shown (initStreamView's record callback saves it and sends 46).
                        case 2561:
                            takePho = false;
                            if (mApplication.isSdcardExist()) {
                                SettingCmd photoCmd = new SettingCmd();
                                photoCmd.setTopic("PHOTO_CTRL");
                                photoCmd.setOperation("PUT");
                                ClientManager.getClient().tryToPut(photoCmd, sendResponse);
                            }
                            if (isPlaying()) {
                                initStreamView();
                                mStreamView1.take();
                            } else if (!isAdjustResolution) {
                                ToastUtils.show(R.string.take_photo_failed);
                            }
                            break;

                        // The camera in use changed: the stream of the other camera is opened.
                        case 2562:
                            isFrontCamera = mCameraType == 1;
                            closeRTS(2562);
                            mHandler.sendEmptyMessageDelayed(45, 300);
                            break;

                        case 25:
                            stopLocalRecording();
                            waitting.setVisibility(View.GONE);
                            break;

                        case 38:
                            dismissPopWindows();
                            break;

                        // The device is in live mode: open the stream unless it is already open.
                        case 45:
                            if (!isPlaying() && !isProjection) {
                                tryToOpenStream();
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
                Dbug.i("HDIJKGPSManualCtrlActivity", "setEnabled : " + enabled);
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
                                mStreamView.setVisibility(View.GONE);
                                mStreamView.getRenderView().getView().setVisibility(View.GONE);
                            } else {
                                mStreamView1.setAspectRatio(3);
                                mStreamView.setVisibility(View.VISIBLE);
                                mStreamView.getRenderView().getView().setVisibility(View.VISIBLE);
                            }
                            mStreamView.setAspectRatio(3);
                            mStreamView1.invalidate();
                            mStreamView.invalidate();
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
                Dbug.w("HDIJKGPSManualCtrlActivity", "全景 onItemClick pos ="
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

        face_model = 1;
        body_model = 2;
        plam_model = 4;
        // The start values the sibling screen gives these fields where it declares them.
        protocol1 = new Protocol1();
        protocolGps = new ProtocolOfGPS();
        protocolGps_F = new ProtocolOfGPSF();
        protocolGps_H = new ProtocolOfGPSH();
        protocolGps_WS = new ProtocolOfGPSWS();
        protocolGps_D = new ProtocolOfGPSD();
        flightInfo0 = new FlightInfo();
        savePathOfmpeg = "";
        savePathOfMedia = "";
        pictureWidth = MainApplication.PICTURE_WIDTH;
        pictureHeight = MainApplication.PICTURE_HEIGHT;
        videoWidth = 1280;
        videoHeight = 720;
        heightMax = 30;
        distanceMax = 30;
        returnHeightMax = 30;
        newerMode = 0xff;
        isManual = true;
        languageMode = 1;
        mCameraType = 1;
        scaleWidth = 1.0f;
        scaleWidthOld = 1.0f;
        videoScale = 1;
        lastX = 0.0;
        dataWidth = 1280;
        dataHeight = 720;
        w_h = dataWidth * dataHeight;
        initHeight = MainApplication.screenHeight / 2.0f;
        stitchScale = 1.0f;
        isStab = true;
        isFirstLoc = true;
        mWidthRatio = MainApplication.screenWidth / (dataWidth + 0.f);
        mHeightRatio = MainApplication.screenHeight / (dataHeight + 0.f);
        // Buffers of the H.264 / YUV path: one 1280x720 picture each, the sizes the decoder reports.
        out_yuv420 = new byte[w_h * 3 / 2];
        temp_yuv420 = new byte[w_h * 3 / 2];
        out_yuv420Size = new int[]{w_h * 3 / 2};
        out_width = new int[]{dataWidth};
        out_heigh = new int[]{dataHeight};
        out_RGB24Size = new int[]{w_h * 3};
        pU = new byte[w_h / 4];
        pV = new byte[w_h / 4];
        vPort = new int[1];
        aPort = new int[1];
        mH264DecodecList = new LinkedBlockingQueue<>();
        mBufList = new LinkedBlockingQueue<>();
        photoInfoList = new ArrayList<>();
        mAdapter = new DeviceMediaThumbAdapter();

        // A button's command that the device refuses is reported; other answers only land in the
        // log.
        sendResponse = new SendResponse() {
            @Override
            public void onResponse(final Integer code) {
                if (clickButton) {
                    clickButton = false;
                    if (code != 1) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.show(getString(R.string.error_4), HDIJKGPSManualCtrlActivity.this);
                            }
                        });
                    }
                }
            }
        };

        // Stream packets: the first one ends the wait; each goes to the phone's recording of the
        // source data, to the palm/body decoder while it runs and to the panorama capture.
        realtimePlayerListener = new OnRealTimeListener() {
            private long lastTimestamp;

            @Override
            public void onVideo(byte[] data, long timestamp) {
                if (!rtsSuccess) {
                    rtsSuccess = true;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mLoadingView != null) {
                                mLoadingView.setVisibility(View.GONE);
                            }
                            hd_ac.setBackgroundResource(R.mipmap.background_ctrl);
                            if (!isMapBig) {
                                mStreamView1.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
                // The music video counts frames by this interval (ms between two packets).
                if (lastTimestamp > 0 && timestamp > lastTimestamp) {
                    frameRateTime = (int) (timestamp - lastTimestamp);
                }
                lastTimestamp = timestamp;
                if (recordSrcData && isRecordPrepared && mRecordVideo != null) {
                    if (mRecordingRunning) {
                        mBufList.offer(data);
                    } else {
                        mRecordVideo.write(data, timestamp);
                    }
                }
                if (decodecRunning) {
                    mH264List.offer(data);
                }
                if (mVideoCapture != null) {
                    if (mApplication.getJPEG()) {
                        mVideoCapture.write(data, 0, 0);
                    } else {
                        synchronized (HDManualCtrlActivity.class) {
                            mVideoCapture.write(out_yuv420, out_width[0], out_heigh[0]);
                        }
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                Dbug.e("HDIJKGPSManualCtrlActivity", "stream error " + code + ": " + message);
                rtsSuccess = false;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isRecordPrepared) {
                            stopLocalRecording();
                        }
                    }
                });
            }
        };

        // Answers and events of the camera link (they arrive on its reader thread).
        onNotifyListener = new OnNotifyListener() {
            @Override
            public void onNotify(final NotifyInfo data) {
                final String topic = data.getTopic();
                final Map<String, String> params = data.getParams();
                final boolean ok = data.getErrorType() == 0;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        switch (topic) {
                            case "OPEN_RT_STREAM":
                            case "OPEN_REAR_RTS":
                            case "OPEN_FIX_RT_STREAM":
                                // The device streams now: receive it, then read its media list.
                                if (ok) {
                                    int netMode = mApplication.getDeviceDesc().getNetMode();
                                    int port = netMode == 1 ? (mApplication.getDeviceSettingInfo().getCameraType() == 1 ? 2224 : 2225) : 2229;
                                    createStream(netMode, port);
                                    requestFileMsgText();
                                } else {
                                    ToastUtils.show(getString(R.string.error_4), HDIJKGPSManualCtrlActivity.this);
                                }
                                break;
                            case "VIDEO_CTRL":
                                if (ok) {
                                    isRecording = "1".equals(params.get("status"));
                                    ToastUtils.show(isRecording ? "\u5f00\u59cb\u5f55\u50cf" : "\u505c\u6b62\u5f55\u50cf");
                                    if (!isRecording) {
                                        requestFileMsgText();
                                    }
                                } else {
                                    ToastUtils.show(getString(R.string.error_4), HDIJKGPSManualCtrlActivity.this);
                                }
                                break;
                            case "PHOTO_CTRL":
                                if (ok) {
                                    requestFileMsgText();
                                } else {
                                    ToastUtils.show(R.string.take_photo_failed);
                                }
                                break;
                            case "MEDIA_FILES":
                                if (ok && params.get("list") != null) {
                                    tryToParseData(params.get("list"));
                                }
                                break;
                            case "SD_STATE":
                                mApplication.setSdcardExist("1".equals(params.get("state")));
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        };

        // A thumbnail of the device's media list arrived: show the list with it.
        onDownloadListener = new ThumbLoader.OnDownloadListener() {
            @Override
            public void onResult(boolean success, String path) {
                if (success) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.addData(totalList);
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        };

        // Front/rear switch: the stream of the camera in use is closed, the other one opened.
        switchCameraRunnable = new Runnable() {
            @Override
            public void run() {
                closeRTS(3);
                fun_switchCamera();
                isFrontCamera = mApplication.getDeviceSettingInfo().getCameraType() == 1;
                mCameraType = mApplication.getDeviceSettingInfo().getCameraType();
            }
        };

        // Writes the stream packets queued in mBufList into the phone's recording, off the stream's
        // thread, until the recording ends or the screen goes (onDestroy clears the flag).
        runnable_save_video = new Runnable() {
            @Override
            public void run() {
                mRecordingRunning = true;
                try {
                    while (mRecordingRunning) {
                        byte[] frame = mBufList.poll(100, TimeUnit.MILLISECONDS);
                        if (frame == null) {
                            if (!isRecordPrepared) {
                                break;
                            }
                        } else if (mRecordVideo != null) {
                            mRecordVideo.write(frame, System.currentTimeMillis());
                        }
                    }
                } catch (InterruptedException e) {
                    Dbug.e("HDIJKGPSManualCtrlActivity", "save video: " + e);
                }
                mRecordingRunning = false;
                mBufList.clear();
            }
        };
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, or Android throws when the feature is requested.
        requestWindowFeature( Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        getWindow().setAttributes(lp);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//屏幕常亮

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        getEditor();
        setContentView(R.layout.activity_hdgpsmanual_ctrl);

        getWindow().setBackgroundDrawable(null);


        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        mApplication = (MainApplication) getApplication();
        // Binding has to follow setContentView so the bound views exist.
        ButterKnife.bind(this);

        online = getIntent().getBooleanExtra("online", false);
        Dbug.i("123456","online = "+online);
        initView(savedInstanceState);

        visibleView(true);

        setTrim();

        registerBroadcast();

        // The handle starts at -1; initDecoder passes this array to WFVC_Create.
        m_handleVideoCodec[0] = -1;
        if(MainApplication.isGuangJiao){
            // With a 1920 px wide screen this gives a body width of 640 - 128 = 512 and a palm
            // width of 192 - 50 = 142; the other branch gives 520 and 192.
            cBodyWidth=( MainApplication.screenWidth /3.0f) - MainApplication.screenWidth / 15.0f;
            cPalmWidth=(MainApplication.screenWidth /10.0f)-50;
        }else{
            cBodyWidth=( MainApplication.screenWidth /3.0f) - MainApplication.screenWidth / 16.0f;
            cPalmWidth=( MainApplication.screenWidth /10.0f);
        }

        if(MainApplication.APP_BAIDU_MAP){
            Toast.makeText(this,R.string.map_msg,Toast.LENGTH_SHORT).show();
        }
        tranRudderInit();
        if (MainApplication.VIDEO_SIZE == 2048) {
            RenderImageThread.isRev = false;
            videoWidth = 2048;
            videoHeight = 1080;
        }else if(MainApplication.VIDEO_SIZE == 1920){
            videoWidth = 1920;
            videoHeight = 1080;
        } else {
            videoWidth = 1280;
            videoHeight = 720;
        }
        mMatGray = new Mat(dataHeight, dataWidth, CvType.CV_8UC1);
        initDecoder();

        setSpeed(1);
        sendThread= new HandlerThread("workThread");
        // The thread must be started before getLooper, which returns null for a thread that was
        // never started.
        sendThread.start();
        workHandler=new Handler(sendThread.getLooper(),handlerCallback);
        manualViewInit();
        Nv21ToBitmap.getInstance().initNv21ToBitmap(this);


    }
    public void initOpencvMode(int model) {
        // Selecting a model marks the next detection as a fresh first choice.
        firstChoose=true;
        openCVJni.SetModel(model);
    }
    /**
     * Maps a touch from view coordinates back to frame coordinates by dividing by the
     * view-to-frame ratios. It only does so outside fly mode, and it always consumes the event.
     */
    private boolean rectTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()){
            case MotionEvent.ACTION_DOWN:
                if (!flyMode) {
                    openCVJni.SetInixy((int) ((event.getX() * 1.0) / mWidthRatio), (int) (event.getY() * 1.0 / mHeightRatio));
                }
            break;
        }
        return true;
    }

    private boolean viewTouch(View view, MotionEvent event) {
        float y;
        double distance;
        float startScale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mHandler.removeCallbacks(xuanRunnable);
                point_num = 1;
                downX = event.getX();
                downY = event.getY();
                // Keep the previous down time before overwriting it, so the check below measures
                // the gap between two taps.
                mLastTime = mCurTime;
                down2CenterDistance = AppUtils.spacingCenter(event);
                mCurTime = System.currentTimeMillis();
                resetRotaton=false;
                // a second tap within 300 ms resets rotation and scale
                if ( (mCurTime - mLastTime < 300) && point_num == 1){
                    mHandler.removeCallbacks(xuanRunnable);
                    resetRS();
                    return true;
                }
                Dbug.i("HDIJKGPSManualCtrlActivity", "rudderLTouch_D: x:" + event.getX() + ",y:" + event.getY());

                break;
            case MotionEvent.ACTION_UP:
                long millisecond = System.currentTimeMillis() - mCurTime;
                y = event.getY();
                distance = AppUtils.getDistance(y,downY);
                // A flick is shorter than 200 ms and travels more than a third of the screen
                // height. It starts continuous spinning, or, after a double tap, snaps the angle.
                if (isRotate && ((millisecond < 200&&distance>MainApplication.screenHeight/3.0f) || resetRotaton)){
                    if(millisecond < 200&&distance>MainApplication.screenHeight/3.0f){
                        // The right and left halves have opposite directions, so a swipe in either
                        // half turns the same way around the screen centre.
                        if(downX>MainApplication.screenWidth/2.0f){
                            if (y > downY) {
                                rotationSense = true;
                            } else {
                                rotationSense = false;
                            }
                        }else {
                            if (y > downY) {
                                rotationSense = false;
                            } else {
                                rotationSense = true;
                            }
                        }
                        // Speed is in pixels per millisecond, e.g. 600 px in 150 ms gives 4.
                        rotationSpeed=distance/millisecond;
                        Dbug.i("rrrrr","viewTouch: "+rotationSpeed);
                        degreeSelf = AppUtils.computeCurrentAngle(event.getX(), event.getY(), MainApplication.screenWidth/2.0f, MainApplication.screenHeight /2.0f);
                        mHandler.removeCallbacks(xuanRunnable);
                        mHandler.post(xuanRunnable);
                    }else {
                        // After a double tap, the side of the touch snaps the view upright (right
                        // half) or upside down (left half).
                        if(downX>= MainApplication.screenWidth /2.0f) {
                            mStreamView1.setRotation(0);
                            glTextureView.setVideoRotation(0);
                            videoAngle=0;
                        }else {
                            mStreamView1.setRotation(180);
                            glTextureView.setVideoRotation(180);
                            videoAngle=180;
                        }
                        mStreamView1.setSize(1,1);
                        glTextureView.setSize(1,1);
                        videoScale=scaleWidth=1;
                        mHandler.removeCallbacks(xuanRunnable);
                    }
                }
                point_num = 0;
                downX = 0;
                downY = 0;
                // Commit the scale and pan reached during this gesture as the base for the next
                // one.
                videoScale=scaleWidth=scaleWidthOld;
                pivotX=pivotoldX;
                pivotY=pivotoldY;
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX;
                float moveY;
                Dbug.i("HDIJKGPSManualCtrlActivity", "实时位置L：(" + event.getX() + "," + event.getY());
                if (point_num == 1) {
                    if (isRotate){
                        move2CenterDistance = AppUtils.spacingCenter(event);
                        // Moving away from the centre zooms in. With a 1920 px screen, 320 px
                        // farther out adds 1.0 to the scale.
                        startScale = (float) (scaleWidth+(move2CenterDistance-down2CenterDistance)/ MainApplication.screenWidth*6);
                        videoScale=startScale;
                        setScaleOfIjk(startScale);
                        // Raw coordinates keep the angle relative to the screen centre even while
                        // the view itself is rotated.
                        float x3 = event.getRawX();
                        float y3 = event.getRawY();
                        int degreeSelfMove = AppUtils.computeCurrentAngle(x3, y3, MainApplication.screenWidth / 2.0f, MainApplication.screenHeight / 2.0f);
                        mStreamView1.setRotation(degreeSelfMove);
                        glTextureView.setVideoRotation(degreeSelfMove);
                        videoAngle=degreeSelfMove;
                    }else{
                        // Positive when the finger moves left or up, because the offset is down
                        // minus current.
                        moveX = downX - event.getX();
                        moveY = downY - event.getY();
                        Dbug.i("lawwingLog", "viewTouch-lessX: "+moveX+" y:"+moveY);
                        setSelfPivot(moveX,moveY);
                    }
                } else if (point_num == 2) {
                    if (isVr){
                        return false;
                    }
                    if (!isRotate&&!isRoker) {
                        scale_num.setVisibility(View.VISIBLE);

                        double spacing = AppUtils.spacing(event);
                        double space = spacing - twoPointDistance;
                        int width = mStreamView1.getWidth();
                        // Fall back to the texture view's width while the stream view has no
                        // layout yet, so the ratio below is not taken over zero.
                        if (width==0){
                            width=glTextureView.getWidth();
                        }
                        // Spreading the fingers by a third of the view width adds 1.0, e.g. 640 px
                        // on a 1920 px view.
                        float wi = (float) (scaleWidth+space * 3 / width);
                        // Pinching applies only at 1x or above. The label is capped at 5.0x to
                        // match the clamp in setScaleOfIjk.
                        if (wi >= 1) {
                            int num = (int) (wi * 10);
                            if (num > 50) {
                                num = 50;
                            }
                            scale_num.setText((num/10.0f) + "x");
                            setScaleOfIjk(wi);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_1_UP:
                point_num--;
                videoScale=scaleWidth=scaleWidthOld;
                scale_num.setVisibility(View.GONE);
                break;
            // 5 is MotionEvent.ACTION_POINTER_DOWN: a further finger touched, so start measuring
            // the pinch from here.
            case 5:
                twoPointDistance = AppUtils.spacing(event);
                videoScale=scaleWidth=scaleWidthOld;

                point_num += 1;
                break;
        }

        return true;
    }

    private void resetRS() {
        mStreamView1.setRotation(0);
        glTextureView.setVideoRotation(0);
        mStreamView1.setRS(0,1,0,0);
        mStreamView1.setXY(mStreamView1.getPivotX(), mStreamView1.getPivotY());
        pivotoldX=pivotoldY=pivotX=pivotY=0;
        resetRotaton=true;
        mStreamView1.setSize(1,1);
        glTextureView.setSize(1,1);
        videoScale = scaleWidth = 1;

        scaleWidthOld = 1;
    }

    /**
     * Clamps the scale to the range 0.2 to 5. Only NaN reaches the last branch, which shows the
     * video at 1x. scaleWidthOld keeps the value for the next commit.
     */
    private void setScaleOfIjk(float startScale) {
        if (startScale >= 0.2f && startScale <= 5) {
            videoScale = startScale;
            mStreamView1.setSize(startScale,startScale);
            glTextureView.setSize(startScale,startScale);
        } else if (startScale < 0.2f) {
            startScale = 0.2f;
            mStreamView1.setSize(startScale, startScale);
            glTextureView.setSize(startScale, startScale);
            videoScale = startScale;
        } else if (startScale > 5) {
            startScale = 5;
            mStreamView1.setSize(startScale, startScale);
            glTextureView.setSize(startScale, startScale);
            videoScale = startScale;
        }else {
            videoScale = startScale;
            mStreamView1.setSize(1, 1);
            glTextureView.setSize(1, 1);
        }
        scaleWidthOld=startScale;
    }

    /**
     * Offsets the view position by the committed pan plus this move and clamps it to the screen
     * rectangle. The clamped offset is kept in pivotoldX/Y and committed on ACTION_UP.
     */
    private void setSelfPivot(float moveX, float moveY) {
        float pivotMoveX = pivotX  + moveX;
        float pivotMoveY = pivotY  + moveY;
        float pivotXNew = mStreamView1.getPivotX() + pivotMoveX;
        float pivotYNew = mStreamView1.getPivotY() + pivotMoveY;
        if (pivotXNew<0&&pivotYNew<0){
            pivotXNew = 0;
            pivotYNew = 0;
        }else if (pivotXNew>0&&pivotYNew<0){
            if (pivotXNew > MainApplication.screenWidth) {
                pivotXNew = MainApplication.screenWidth;
            }
            pivotYNew = 0;
        }else if (pivotXNew<0&&pivotYNew>0){
            if (pivotYNew > MainApplication.screenHeight) {
                pivotYNew = MainApplication.screenHeight;
            }
            pivotXNew = 0;
        }else {
            if (pivotXNew > MainApplication.screenWidth) {
                pivotXNew = MainApplication.screenWidth;
            }else {
                pivotoldX=pivotMoveX;
            }
            if (pivotYNew > MainApplication.screenHeight) {
                pivotYNew = MainApplication.screenHeight;
            }else {
                pivotoldY=pivotMoveY;
            }

        }
        pivotoldX=pivotXNew-mStreamView1.getPivotX();
        pivotoldY=pivotYNew-mStreamView1.getPivotY();
        Dbug.i("lawwingLog",  "setSelfPivot00: "+(pivotXNew-mStreamView1.getPivotX())+"++"+(pivotYNew-mStreamView1.getPivotY()) );
        Dbug.i("lawwingLog",  "setSelfPivot11: "+pivotXNew+"--"+pivotYNew );
        mStreamView1.setXY(pivotXNew,pivotYNew);
    }

    private void startDetectionFace() {
        // This guard keeps a second worker from starting while one is still looping.
        if (mDetectionFace == false) {
            firstChoose = true;
            mDetectionFace = true;
            bFirstFrame_video = true;
            protocol1.setFollow(true);

            faceBodyThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    Dbug.i("ggppptime","线程-DetectionFace: "+Thread.currentThread().getName()+"-"+Thread.currentThread().getId());
                    while (mDetectionFace) {
                        // Work only on a newly flagged frame, or in JPEG mode once a bitmap is
                        // present.
                        if ((mRefreshData || mApplication.getJPEG()) && !(mDeteBitmap == null && mApplication.getJPEG())) {
                            // Camera types other than 1 are polled again every 3 s instead of
                            // being analysed.
                            if (mApplication.getDeviceSettingInfo().getCameraType() != 1) {
                                SystemClock.sleep(3000);
                                continue;
                            }
                            if (mApplication.getJPEG()) {
                                if (mMat == null) {
                                    continue;
                                }
                                Utils.bitmapToMat(mDeteBitmap, mMat);
                                Imgproc.cvtColor(mMat, mMatGray, Imgproc.COLOR_RGBA2GRAY);
                            } else{
                                // Copy under the lock so the decoder can keep writing out_yuv420
                                // while detection runs on the copy.
                                synchronized (HDManualCtrlActivity.class) {
                                    System.arraycopy(out_yuv420, 0, temp_yuv420, 0, out_yuv420.length);
                                }
                                MatUtil.getMat(temp_yuv420, dataWidth, dataHeight, mMatGray.nativeObj);
                            }
                            // Clearing the flag stops the same decoded frame from being analysed
                            // twice.
                            mRefreshData = false;
                            if (mMatGray == null) {
                                continue;
                            }
                            long l = System.currentTimeMillis();
                            String s = openCVJni.DeteFaceAndPlam(mMatGray.nativeObj);
                            Dbug.i("ggppptime","耗时: "+(System.currentTimeMillis() - l));
                            if (s == null) {
                                continue;
                            }
                            mRects.clear();
                            if (s.isEmpty()) {
                                // An empty result schedules message 19 after 180 ms, and a zero
                                // rect clears the overlay.
                                workHandler.sendEmptyMessageDelayed(19,180);
                                mRects.add(new Rect(0,0,0,0));
                            } else {
                                // entries separated by "---", each "x:y:w:h:color"
                                String[] split = s.split("---");
                                for (int i = 0; i < split.length; i++) {
                                    String[] s1 = split[i].split(":");
                                    Rect rect = new Rect();
                                    // Each entry converts x, y, w and h to a left/top/right/bottom
                                    // rect in view coordinates. For example, "10:20:30:40:G" with
                                    // both ratios at 2 gives (20, 40, 80, 120).
                                    rect.set((int) (Integer.parseInt(s1[0]) * mWidthRatio), (int) (Integer.parseInt(s1[1]) * mHeightRatio), (int) ((Integer.parseInt(s1[0]) + Integer.parseInt(s1[2])) * mWidthRatio), (int) ((Integer.parseInt(s1[1]) + Integer.parseInt(s1[3])) * mHeightRatio));
                                    color=s1[4];
                                    // A "G" entry becomes the follow target. colorG is never reset
                                    // here, so once a "G" entry has appeared, later non-"G"
                                    // entries schedule message 19 instead of being drawn.
                                    if (color.equals("G")){
                                        colorG = "G";
                                        mRects.add(rect);
                                        sendFollowData(rect);
                                    }else {
                                        if (colorG.equals("G")) {
                                            workHandler.sendEmptyMessageDelayed(19,10);
                                        }else {
                                            mRects.add(rect);
                                        }
                                    }
                                }
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mRectView.setValue(mRects,color );
                                }

                            });
                        }
                    }
                    // On exit, clear the overlay so no stale box stays on screen.
                    mRect.set(0,0,0,0);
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
    private void initDecoder() {
        // The Java decoder is created once and reused. The native codec is initialised on every
        // call.
        if(mAvcDecoder==null){
            mAvcDecoder = new AvcDecoder(dataWidth, dataHeight);
        }
        WF_VCodec.WFVC_Init();
        WF_VCodec.WFVC_Create(m_handleVideoCodec);
        decodecInit=true;
    }
    private void startDecode() {
        // The flag keeps a second decode thread from starting. Clearing it ends the loop.
        if (!decodecRunning) {
            decodecRunning = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Dbug.i("ggppptime","线程-Decode: "+Thread.currentThread().getName()+"-"+Thread.currentThread().getId());

                    while (decodecRunning) {
                        // This thread is the only consumer, so poll cannot return null after the
                        // emptiness check. An empty queue sleeps 2 ms rather than spinning.
                        if (!mH264List.isEmpty()) {
                            byte[] poll = mH264List.poll();
                            h264ToYUV(poll);
                        } else {
                            try {
                                Thread.sleep(2);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Dropping leftover frames keeps a restarted decoder from showing stale video.
                    mH264List.clear();
                }
            }).start();
        }
    }

    /**
     * 开始检测手势
     */
    private void startDetectionHand() {
        // The detector is created and initialised once, then reused across restarts.
        if (mGesture == null) {
            mGesture = ZHThinkjoyGesture.getInstance(getApplicationContext());
            mGesture.init();
        }

        // mDetectionHand keeps a second detection thread from starting; clearing it ends the loop
        // below.
        if (!mDetectionHand) {
            mDetectionHand = true;
            bFirstFrame_video = true;
            new Thread(new Runnable() {
                final int YEAH_MAX = 3;
                int yeahCount = 0, okCount = 0, palmCount = 0;

                public void run() {
                    Dbug.i("ggppptime", "线程-DetectionHand: " + Thread.currentThread().getName() + "-" + Thread.currentThread().getId());
                    while (mDetectionHand) {
                        // Runs only when a new frame is flagged or JPEG mode is on; in JPEG mode a
                        // bitmap must also exist.
                        if ((mRefreshData || mApplication.getJPEG()) && (mDeteBitmap != null || !mApplication.getJPEG())) {
                            // Detection needs camera type 1 and no capture in progress; otherwise
                            // the loop pauses 4 s and clears isTaking.
                            if (mApplication.getDeviceSettingInfo().getCameraType() == 1 && !isTaking) {
                                mGestureInfos.clear();
                                long curTime = System.currentTimeMillis();
                                try {
                                    if (mApplication.getJPEG() && mDeteBitmap != null) {
                                        mGesture.gestureDetect(mDeteBitmap, mGestureInfos);
                                    } else {
                                        synchronized (HDManualCtrlActivity.class) {
                                            // Copies the shared YUV buffer under the class lock so
                                            // the detector works on its own snapshot, not on
                                            // out_yuv420 itself.
                                            System.arraycopy(out_yuv420, 0, temp_yuv420, 0, out_yuv420.length);
                                        }
                                        mGesture.gestureDetect(temp_yuv420, 1, dataWidth, dataHeight, mGestureInfos);

                                    }
                                } catch (Exception e) {
                                    Dbug.i("ggppptime", "Exception: " + e.getMessage());
                                    // mRefreshData stays true here, so the next pass retries at
                                    // once instead of waiting for a new frame.
                                    continue;
                                }
                                Dbug.i("ggppptime", "耗时: " + (System.currentTimeMillis() - curTime));
                                // Reset every pass so a frame with no usable gesture clears the
                                // overlay.
                                mRect.set(0, 0, 0, 0);
                                if (mGestureInfos.size() > 0) {
                                    // Only the first detection is used; any others in the list are
                                    // ignored.
                                    GestureInfo info = mGestureInfos.get(0);
                                    if (!candete) {
                                        mRect.set(0, 0, 0, 0);
                                    }
                                    switch (info.type) {
                                        case 0:

                                            yeahCount = okCount = palmCount = 0;
                                            break;
                                        case 1:
                                            // Scales detector coordinates into view coordinates
                                            // through the width and height ratios.
                                            mRect.set((int) (info.gestureRectangle[0].x * mWidthRatio),
                                                    (int) (info.gestureRectangle[0].y * mHeightRatio),
                                                    (int) (info.gestureRectangle[1].x * mWidthRatio),
                                                    (int) (info.gestureRectangle[1].y * mHeightRatio));
                                            Dbug.d("startDetectionHand", "###startDetectionHand###PALM =" + palmVideo);

                                            if (followPalm) {
                                                sendFollowData(mRect);
                                            }
                                            if (palmVideo) {
                                                // The counter is checked before it is incremented,
                                                // so the broadcast fires on the fifth consecutive
                                                // palm frame, then counting restarts from 1.
                                                if (palmCount > 3) {
                                                    if (candete) {
                                                        mRect.set(0, 0, 0, 0);
                                                        Intent intent = new Intent();
                                                        intent.setAction("gesture_takevideo");
                                                        sendBroadcast(intent);

                                                        palmCount = 0;
                                                    } else {
                                                        mRect.set(0, 0, 0, 0);
                                                    }
                                                }
                                            }
                                            palmCount++;
                                            // Any other gesture type breaks the streak, so each
                                            // counter only counts consecutive frames of its own
                                            // type.
                                            yeahCount = okCount = 0;
                                            break;
                                        case 2:

                                            mRect.set((int) (info.gestureRectangle[0].x * mWidthRatio),
                                                    (int) (info.gestureRectangle[0].y * mHeightRatio),
                                                    (int) (info.gestureRectangle[1].x * mWidthRatio),
                                                    (int) (info.gestureRectangle[1].y * mHeightRatio));

                                            Dbug.d("startDetectionHand", "###startDetectionHand###PALM =" + palmVideo);

                                            if (followPalm) {
                                                sendFollowData(mRect);
                                            }
                                            if (palmVideo) {
                                                if (okCount > 3) {
                                                    if (candete) {
                                                        mRect.set(0, 0, 0, 0);
                                                        Intent intent = new Intent();
                                                        intent.setAction("gesture_takevideo");
                                                        sendBroadcast(intent);
                                                        okCount = 0;
                                                    } else {
                                                        mRect.set(0, 0, 0, 0);
                                                    }
                                                }
                                            }
                                            okCount++;
                                            yeahCount = palmCount = 0;
                                            break;
                                        case 3:
                                            if (followPalm) {
                                                mRect.set(0, 0, 0, 0);
                                            }
                                            // The "gesture_take" broadcast and its box only happen
                                            // when both flyMode and palmVideo are set; yeahCount
                                            // still advances either way.
                                            if (flyMode && palmVideo) {

                                                mRect.set((int) (info.gestureRectangle[0].x * mWidthRatio),
                                                        (int) (info.gestureRectangle[0].y * mHeightRatio),
                                                        (int) (info.gestureRectangle[1].x * mWidthRatio),
                                                        (int) (info.gestureRectangle[1].y * mHeightRatio));
                                                if (yeahCount > 3) {
                                                    if(candete){
                                                        mRect.set(0, 0, 0, 0);
                                                        Intent intent = new Intent();
                                                        intent.setAction("gesture_take");
                                                        sendBroadcast(intent);
                                                        yeahCount =0;
                                                    }else{
                                                        mRect.set(0, 0, 0, 0);
                                                    }
                                                }

                                            }
                                            yeahCount++;
                                            palmCount = okCount = 0;
                                            break;
                                        case 4:
                                            yeahCount = palmCount = okCount = 0;
                                            break;
                                        default:
                                            yeahCount = palmCount = okCount = 0;
                                            break;
                                    }
                                } else {
                                    if (followPalm) {
                                        // With follow on, losing the target schedules message 19
                                        // after 80 ms.
                                        workHandler.sendEmptyMessageDelayed(19, 80);
                                    }
                                    mRect.set(0, 0, 0, 0);
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mRectView.setValue(mRect);
                                    }
                                });
                                // Marks the frame as consumed so the same data is not detected
                                // twice.
                                mRefreshData = false;//避免重复检测
                            } else {
                                SystemClock.sleep(4 * 1000);
                                isTaking = false;
                            }
                        }

                    }
                    //避免手势结束后，残影显示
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
     * 发送手势跟随数据
     * @param rect 检测到的位置
     */
    private void sendFollowData(final Rect rect) {

        if (workHandler == null) {
            return;
        }
        // Width and height are in view pixels, since the rect was already scaled.
        final int width = (rect.right - rect.left);
        final int height = (rect.bottom - rect.top);
        // Boxes larger than screenMianji in area are ignored.
        if (width*height > screenMianji){
            return;
        }

        // A cleared rect (all zero) carries no target.
        if (rect.right == 0 && rect.left == 0) {
            return;
        }
        if (height  == 0){
            return;
        }
        //首个目标点保持不变，偏离超过阈值后才开始跟随
        int centerX = rect.left + width / 2;
        // The first accepted target fixes the reference centre; following starts only once
        // AppUtils.getDistance from it reaches 80.
        if (firstChoose){
            firstCenterW = centerX;
            firstChoose = false;
            firstFollow = true;
        }
        if (firstFollow){
            if (AppUtils.getDistance(centerX,firstCenterW) < 80){
                return;
            }else {
                firstFollow = false;
            }
        }
        int centerY = 0;
        float centerFlag = 0;
        // Body mode uses cBodyWidth + 25 as the target width and aims 50 px above the box centre
        // when that centre is at least 50; palm or fly mode uses cPalmWidth - 4 and the plain
        // centre.
        if ((!flyMode)&&(dete_model != 1)){
            Dbug.i("HDIJKGPSManualCtrlActivity", "sendFollowData: body");
            centerFlag = cBodyWidth;

            int i = rect.top + height / 2;
            if (i < 50){
                i = rect.top + height / 2;
            }else {
                i = (rect.top + height / 2)-50;
            }
            centerY = i;
            centerFlag += 25;
        }else {
            centerFlag = cPalmWidth;
            centerY = rect.top + height / 2;
            centerFlag -= 4;
        }

        // Drops pending messages 19–23 so only the delayed messages from the latest frame remain.
        workHandler.removeMessages(19);
        workHandler.removeMessages(20);
        workHandler.removeMessages(21);
        workHandler.removeMessages(22);
        workHandler.removeMessages(23);

        if (flyMode) {
            int i = centerX;
            // Within 50 px either side of pScreenWidth, or at or beyond the screen edges, the
            // value stays 128. Elsewhere centerX maps onto 0–256, e.g. 480 on a 1920 px screen
            // gives 64.
            if (i < pScreenWidth - 50  && i > 0) {
                i = (int) (centerX * 256 / MainApplication.screenWidth);
            } else if (i > pScreenWidth + 50 && i < MainApplication.screenWidth) {
                i = (int) (centerX * 256 / MainApplication.screenWidth);
            } else {
                i = 128;
            }
            // Values 103–127 snap to 103 and 129–152 to 153, so the output jumps past a band
            // around 128; exactly 128 stays neutral.
            if (i <= 127 && i >= 103) {
                i = 103;
            } else if (i >= 129 && i < 153) {
                i = 153;
            } else if (i > 255) {
                i = 255;
            } else if (i < 0) {
                i = 0;
            }
            protocol1.setChannel4(i, 9.0);
            workHandler.sendEmptyMessageDelayed(19, 120);

            int deep = 128;

            // Within 30 px of initHeight the value stays 128. Below that band it falls linearly to
            // 0 at the bottom edge, e.g. height 1080, initHeight 540, centerY 810 gives
            // 270*128/510 = 67. Above the band it rises toward 256 at the top.
            if (centerY > initHeight + 30 && centerY < MainApplication.screenHeight) {
                deep = (int) ((MainApplication.screenHeight - centerY) * 128 / (MainApplication.screenHeight - initHeight - 30));
            } else if (centerY < initHeight - 30 && centerY > 0) {
                deep = (int) (256 - (float) centerY / (initHeight - 30) * 128);
            }

            protocol1.setChannel3(deep, 5.0);
        } else {

            int i = centerX;
            if (i < pScreenWidth - 50  && i > 0) {
                i = (int) (centerX * 256 / MainApplication.screenWidth);
            } else if (i > pScreenWidth + 50 && i < MainApplication.screenWidth) {
                i = (int) (centerX * 256 / MainApplication.screenWidth);
            } else {
                i = 128;
            }
            if (i <= 127 && i >= 103) {
                i = 103;
            } else if (i >= 129 && i < 153) {
                i = 153;
            } else if (i > 255) {
                i = 255;
            } else if (i < 0) {
                i = 0;
            }
            protocol1.setChannel4(i, 9.0);

            stopParam = 0.0f;

            int deep = 0;

            // A box narrower than the target by more than 8 px maps above 128 and sets stopParam
            // 1; a wider one maps below 128 and sets stopParam 2. With centerFlag 100, width 50
            // gives 202 and width 150 gives 69.
            if (width < (centerFlag - 8) && width >= 20) {
                deep = (int) (((centerFlag -8)-width) * 128/ (centerFlag - 28) + 128);
                stopParam = 1.0f;
            } else if (width > (centerFlag + 8) && width < (2*centerFlag)) {
                deep = (int) (((centerFlag + 8) - width) * 128 / (centerFlag - 8) + 128);
                stopParam = 2.0f;
            } else {
                // Width 20 or less gives 255, which the clamp below cuts to 206; width at least
                // twice the target leaves 0, which becomes 60.
                if (width<=20){
                    deep = 255;
                    stopParam = 1.0f;
                }else if (width >= (2*centerFlag)){
                    stopParam = 2.0f;
                }else {
                    deep = 128;
                }
            }
            // Keeps the value within 60–206 whatever the branch above produced.
            if (deep>206){
                deep = 206;
            }else if (deep <60){
                deep = 60;
            }
            protocol1.setChannel2(deep, 5.0);

            if (centerY > initHeight + 80 && centerY < MainApplication.screenHeight) {
                deep = (int) ((MainApplication.screenHeight - centerY) * 128 / (MainApplication.screenHeight - initHeight - 80));
            } else if (centerY < initHeight - 80 && centerY > 0) {
                deep = (int) (256 - (float) centerY / (initHeight - 80) * 128);
            } else {
                deep = 128;
            }
            protocol1.setChannel3(128, 4.0);

            // By delay the messages arrive in the order 20 (70 ms), 22 (80 ms), 23 (120 ms), 21
            // (260 ms).
            workHandler.sendEmptyMessageDelayed(20, 70);
            workHandler.sendEmptyMessageDelayed(21, 260);
            workHandler.sendEmptyMessageDelayed(22, 80);
            workHandler.sendEmptyMessageDelayed(23, 120);
        }
    }


    /**
     * The touch listeners are read once here. onRectTouch, viewTouch and gpsLineTouch must be
     * assigned before this runs, or those views get no listener.
     */
    private void initView(Bundle savedInstanceState) {

        glTextureView = findViewById(R.id.gltexture_view);
        mStreamView1 = findViewById(R.id.videoview1);
        mStreamView = findViewById(R.id.videoview);
        // Exactly one of glTextureView and mStreamView1 is visible, chosen by isStab.
        if (isStab) {
            glTextureView.setVisibility(View.VISIBLE);
            mStreamView1.setVisibility(View.GONE);
        } else {
            glTextureView.setVisibility(View.GONE);
            mStreamView1.setVisibility(View.VISIBLE);
        }
        mRectView = (RectView) findViewById(R.id.rect_view);
        tvFPS = (TextView) findViewById(R.id.text_view);

        musicProgress = (SeekBar) findViewById(R.id.music_player_progress);
       download_progress = findViewById(R.id.download_progress);

        mRectView.setOnTouchListener(onRectTouch);//圈选

        //播放器手势
        video_layout.setOnTouchListener(viewTouch);
        gps_drawline_touch.setOnTouchListener(gpsLineTouch);

        /**
         * 角度
         */
        gps_yun_pitch.setMax(100);
        gps_yun_pitch.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void
            onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                gps_yun_pitch.setProgress(progress);
                if (mApplication.PROTOCOL_PLANE == 1) {

                    protocolGps.setYun(progress, 0);
                    if (clientGPS != null)
                        clientGPS.setYunData(protocolGps.packageGpsLMessage());
                    // Removing the pending message before re-posting debounces the slider. Only
                    // the last change within 500 ms delivers message 32.
                    mHandler.removeMessages(32);
                    mHandler.sendEmptyMessageDelayed(32, 500);
                }
                Dbug.i("HDIJKGPSManualCtrlActivity", "当前的值: " + progress);
                // A progress of exactly 50 sends no direction. Below 50 sets PTZV 1 and above 50
                // sets PTZV 2.
                if (progress < 50) {
                    if (mApplication.PROTOCOL_PLANE == 3) {
                        protocolGps_H.setPTZV(1);
                        // Removing before posting keeps at most one holdRunnable queued, however
                        // fast progress events arrive.
                        mHandler.removeCallbacks(holdRunnable);
                        mHandler.postDelayed(holdRunnable, 5);
                    }

                } else if (progress > 50) {
                    if (mApplication.PROTOCOL_PLANE == 3) {
                        protocolGps_H.setPTZV(2);
                        mHandler.removeCallbacks(holdRunnable);
                        mHandler.postDelayed(holdRunnable, 5);
                    }

                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Dbug.i("HDIJKGPSManualCtrlActivity", "当前触摸的值 start: " + seekBar.getProgress());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Dbug.i("HDIJKGPSManualCtrlActivity", "当前触摸的值 stop: " + seekBar.getProgress());
            }
        });
        //高德地图不下载
        if (mApplication.APP_BAIDU_MAP) {
            dl_offline.setVisibility(View.VISIBLE);
        } else {
            dl_offline.setVisibility(View.GONE);
        }
        //GPS地图
        mMapView = (RxMapView) findViewById(R.id.rxmap);

        mMapView.initView(savedInstanceState, new RxMapView.RxMapListener() {

            @Override
            public boolean onRxMakerClick(int p) {
                // PROTOCOL_PLANE 6 consumes the marker click without changing the waypoint panel.
                if (mApplication.PROTOCOL_PLANE == 6) {
                    return true;
                }
                // p 0 shows the circling settings, p 1 shows the current waypoint and p 2 only
                // opens the panel.
                if (p == 0) {//盘旋
                    waypoint_speed.setVisibility(View.VISIBLE);
                    waypoint_time.setText(mApplication.getString(R.string.gps_surround_radius) + (int) mMapView.selfWaypoint.selfR + "m");
                    waypoint_heigt.setText(mApplication.getString(R.string.gps_surround_height) + (int) mMapView.selfWaypoint.selfHeight + "m");
                    waypoint_speed.setText(mApplication.getString(R.string.gps_surround_speed) + (int) mMapView.selfWaypoint.selfSpeed + "m/s");
                } else if (p == 1) {
                    // currentListNum must be a valid index into wayPointList, or get() throws.
                    waypoint_time.setText(mApplication.getString(R.string.gps_standing_time) + (int) mMapView.wayPointList.get(mMapView.currentListNum).standTime + "s");
                    waypoint_heigt.setText(mApplication.getString(R.string.gps_standing_height) + (int) mMapView.wayPointList.get(mMapView.currentListNum).standHeight + "m");
                    waypoint_speed.setText(mApplication.getString(R.string.gps_surround_speed) + (int) mMapView.wayPointList.get(mMapView.currentListNum).selfSpeed + "m/s");
                    if (mApplication.PROTOCOL_PLANE == 3) {
                        waypoint_speed.setVisibility(View.VISIBLE);
                    } else {
                        waypoint_speed.setVisibility(View.GONE);
                    }
                } else if (p == 2) {
                    waypoint_layout.setVisibility(View.VISIBLE);
                }
                return true;
            }

            @Override
            public boolean onRxMapTouch() {
                // Returns false when the touch was used to close the waypoint panel, and true
                // otherwise.
                if (waypoint_layout.getVisibility() == View.VISIBLE) {
                    waypoint_layout.setVisibility(View.GONE);
                    return false;
                } else {
                    return true;
                }
            }

            @Override
            public boolean onLocationChanged(double latitude, double longitude) {
                // Only the first fix after isFirstLoc is set seeds flightInfo0, and only that call
                // returns true.
                if (isFirstLoc) {
                    isFirstLoc = false;
                    flightInfo0.setfLatitude(latitude);
                    flightInfo0.setfLongitude(longitude);
                    return true;
                }else{
                    return false;
                }
            }
        });

        initSwitch();
        //初始化缩略图RecyclerView
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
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

        // lastX is overwritten on every event, so each reading is compared with the previous
        // reading, not with the last heading applied. A slow turn of under 1.0 per event never
        // moves the map heading.
        if (Math.abs(x - lastX) > 1.0) {
            mMapView.mCurrentDirection = (int) x;
            Dbug.i("HDIJKGPSManualCtrlActivity", "onSensorChanged: " + mMapView.mCurrentDirection);
            // Clearing isFirstLoc here means a heading change that arrives before the first
            // location fix stops that fix from seeding flightInfo0.
            isFirstLoc = false;
            mMapView.setMyLocationData(x);
        }
        lastX = x;
    }

    /**
     * The status text is set through runOnUiThread, so this may be called from any thread, but
     * only when enable is true.
     */
    private void init(final boolean enable) {
        if (enable) {
            if (!isOnPause) {
                Dbug.i("123456", "init-registerNotifyListener: ");
                // first_init is cleared only when the activity is not returning from pause.
                if (first_init) {
                    first_init = false;
                }
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    text_gps_mode.setText(R.string.verify_connected_device);
                }
            });
        }
    }


    private void checkCameraType() {
        mCameraType = mApplication.getDeviceSettingInfo().getCameraType();
    }

    private void updateModeUI(int playbackMode) {
        // Does nothing while offline, including recording the new playbackMode.
        if (!online) return;
        if (this.playbackMode != playbackMode) {
            this.playbackMode = playbackMode;
        }
        switch (playbackMode) {
            case 0x0101:
                Dbug.d("updateModeUI", "updateModeUI" + mStreamView);
                Dbug.i("HDIJKGPSManualCtrlActivity", "openrts" + isPlaying());
                syncRearCamera();
                mHandler.sendEmptyMessageDelayed(45, 200);
                if (!isPlaying() && (!isProjection)) {
                    Dbug.e("HDIJKGPSManualCtrlActivity", "openrts===");
                }
                break;
            // Closes the stream if one is receiving. It hides mStreamView only while the map is
            // not enlarged.
            case 0x0102:
                if (isPlaying()) {
                    closeRTS(1);
                }
                if (mStreamView != null) {
                    if (mStreamView.getVisibility() != View.GONE && !isMapBig) {
                        mStreamView.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

    public void connectDevice(String ip) {
        if (!ClientManager.getClient().isConnected()) {
            Dbug.i("123456", "HDconnectDevice: ");
            // An empty or null ip sends command 1 without an address.
            if (TextUtils.isEmpty(ip)) {
                if (mApplication != null) {
                    mApplication.sendCommandToService(1);
                }
            } else {
                if (mApplication != null) {
                    mApplication.sendCommandToService(1, ip);
                }
            }

        }
        // connectedS becomes true even when already connected or when mApplication is null and
        // nothing was sent.
        connectedS = true;
    }


    @Override
    protected void onStart() {
        Dbug.i("123456", "HD onStart");
        super.onStart();
        mMapView.onStart();
        registerBroadcast();
        Dbug.i("HDIJKGPSManualCtrlActivity", "openrts" + isPlaying());
    }


    private void registerBroadcast() {
        // onStart can run many times. The flag keeps mReceiver from being registered twice.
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
            filter.addAction("connect_timeout");
            filter.addAction("init_sdp");
            filter.addAction("stop_record");
            registerReceiver(mReceiver, filter);
            isRegistered = true;
        }
    }

    /**
     * True only while a stream object exists and is receiving data.
     */
    private boolean isPlaying() {
        return mRealtimeStream != null && mRealtimeStream.isReceiving();
    }

    @Override
    protected void onResume() {
        Dbug.i("123456", "HD onresume");
        mMapView.onResume();
        super.onResume();
        // The notify listener is registered on every resume.
        ClientManager.getClient().registerNotifyListener(onNotifyListener);
        init(online);
        isSentOpenRtsCmd = true;
        // In fly mode, palm detection is switched off and its decoder stopped, and both palm
        // buttons return to their idle images.
        if (flyMode == true) {
            decodecRunning = false;
            mAvcDecoder.stopDecode();
            mDetectionHand = false;
            open_palmVideo.setImageResource(R.drawable.bg_palm1);
            palm_follow.setImageResource(R.drawable.btn_palm_follow);

        }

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
            // HandlerThread.getLooper returns null until the thread is started, so sendThread must
            // be started before the first onResume.
            sendHandler = new Handler(sendThread.getLooper(), null);
        }

        showMode();
        if (isOnPause) {
            isOnPause = false;
        }
        // A new MediaTask replaces one that was interrupted, because an interrupted one is not
        // reused.
        if (photoTask == null || photoTask.isInterrupted()) {
            photoTask = new MediaTask(this, "photo_task");
            photoTask.setUIHandler(mHandler);
            photoTask.start();
        }
        DeviceDesc info = mApplication.getDeviceDesc();
        if (info != null) {
            // The stabilization button is only ever hidden here. A device that later reports EIS
            // does not bring it back.
            if (!info.getVideo_eis()) {
                con_stab.setVisibility(View.GONE);
            }
        }
        initComm();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    private void initComm() {
        Dbug.i("123456", "HD initComm");
        if (ClientManager.getClient().isConnected()) {
            ClientManager.getClient().tryToSetTimeWatermark(false, sendResponse);
            String[] strs = AppUtils.getStreamResolutions();
            // photo quality follows the number of supported stream resolutions
            if (strs.length > 2) {
                ClientManager.getClient().tryToSetPhotoQuality(2, sendResponse);
            } else if (strs.length == 2) {
                ClientManager.getClient().tryToSetPhotoQuality(1, sendResponse);
            }
            Dbug.i("123456", "HD initComm strs= " + strs.length);
            DeviceClientCmd.getInstance().checkFixRTS();
        }
        // 257 is 0x0101, the branch of updateModeUI that syncs the rear camera and schedules
        // message 45.
        updateModeUI(257);
        startGpsUdp();
    }

    private void changeFixRTS(int format, int w, int h, int fps, int rate) {
        // Does nothing unless a fixed stream is active. The device answers 1 on success.
        if (isFix) {
            Dbug.i("123456", "changeFixRTS: ");
            SettingCmd settingCmd = new SettingCmd();
            settingCmd.setTopic("CHG_FIX_RT_STREAM");
            settingCmd.setOperation("PUT");
            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("format", String.valueOf(format));
            params.put("w", String.valueOf(w));
            params.put("h", String.valueOf(h));
            params.put("fps", String.valueOf(fps));
            params.put("rate", String.valueOf(rate));
            ClientManager.getClient().tryToPut(settingCmd, new SendResponse() {
                @Override
                public void onResponse(Integer in) {
                    if (in != 1) {
                        Dbug.i("123456", "changeFixRTS-SEND_FAILED: ");
                    }
                }
            });
        }
    }

    private void closeFixRTS() {
        if (isFix) {
            Dbug.i("123456", "closeFixRTS: ");
            // Message 27 with arg1 0 is posted before the command is sent, so the handler sees it
            // whatever the device answers.
            Message msg = mHandler.obtainMessage();
            msg.what = 27;
            msg.arg1 = 0;
            mHandler.sendMessage(msg);
            SettingCmd settingCmd = new SettingCmd();
            settingCmd.setTopic("CLOSE_FIX_RT_STREAM");
            settingCmd.setOperation("PUT");
            settingCmd.setParams("status", "1");
            ClientManager.getClient().tryToPut(settingCmd, new SendResponse() {
                @Override
                public void onResponse(Integer in) {
                    if (in != 1) {
                        Dbug.i("123456", "CLOSE_FIX-SEND_FAILED: ");
                        // isFix stays true unless the device answers 1. This lets a later
                        // closeFixRTS call send the close command again.
                        isFix = true;
                    } else {
                        isFix = false;
                    }
                }
            });
        }
    }


	private void openFixRTS(final int format, final int w, final int h, int fps, int rate) {

		Message msg = mHandler.obtainMessage();
		msg.what = 27;
		msg.arg1 = 1;
		mHandler.sendMessage(msg);

		SettingCmd settingCmd = new SettingCmd();
		settingCmd.setTopic("OPEN_FIX_RT_STREAM");

		settingCmd.setOperation("PUT");
		ArrayMap<String, String> arrayMap = new ArrayMap<>();
		arrayMap.put("format", String.valueOf(format));
		arrayMap.put("w", String.valueOf(w));
		arrayMap.put("h", String.valueOf(h));
		arrayMap.put("fps", String.valueOf(fps));
		arrayMap.put("rate", String.valueOf(rate));
		settingCmd.setParams(arrayMap);
		// If the client is not connected, nothing is sent and the layout is left as it is. The
		// handler message above has already been posted either way.
		if (ClientManager.getClient().isConnected()) {
			ClientManager.getClient().tryToPut(settingCmd, new SendResponse() {
				@Override
				public void onResponse(Integer integer) {
					// isFix and isSentOpenRtsCmd change only on a response code of 1. They are
					// written from the response callback, not from the UI thread.
					if (integer != 1) {
						Dbug.i("123456", "openFixRTS-SEND_FAILED-tcp: ");
					} else {
						isSentOpenRtsCmd = true;
						Dbug.i("123456", "openFixRTS-SEND_SUCCESS-tcp: " + isFix);
						isFix = true;
						Dbug.i("123456",
								"open FisRts mode " + mApplication.getDeviceDesc().getNetMode());

					}
				}
			});


			// Hidden right after sending, without waiting for the device's response.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					relativelayout_small.setVisibility(View.INVISIBLE);
				}
			});

		}
	}
	private void checkFixRTS() {
		SettingCmd settingCmd = new SettingCmd();
		settingCmd.setTopic("CLOSE_FIX_RT_STREAM");

		settingCmd.setOperation("GET");
		settingCmd.setParams("status", "0");
		ClientManager.getClient().tryToPut(settingCmd, sendResponse);
	}


	private void openRTS(int type) {
		if (!mApplication.getConncetion()) {
			return;
		}
		// A second open is refused while playing, so the stream has to be closed first.
		if (isPlaying()) {
			Dbug.e("HDIJKGPSManualCtrlActivity", "rts is playing, please stop it first.");
			return;
		}

		int netMode = mApplication.getDeviceDesc().getNetMode();
		Dbug.w("HDIJKGPSManualCtrlActivity", "mode=" + netMode);
		Dbug.w("123456", "openrts-type=" + type);

		int cameraType = mApplication.getDeviceSettingInfo().getCameraType();

		Dbug.i("HDIJKGPSManualCtrlActivity", "open rts..........." + cameraType);
		int resolution = AppUtils.getStreamResolutionLevel();
		int[] rtsRes = AppUtils.getRtsResolution(resolution);
		// Level 2 maps to 1920 and level 1 to 1280. Any other level, including unexpected values,
		// falls back to 640.
		if (resolution == 2) {
			mApplication.STREAM_SIZE = 1920;
		} else if (resolution == 1) {
			mApplication.STREAM_SIZE = 1280;
		} else {
			mApplication.STREAM_SIZE = 640;
		}
		// Only camera type 1 uses the application's picture size. Every other type is fixed at
		// 1280x720.
		if (cameraType == 1) {
			pictureWidth = mApplication.PICTURE_WIDTH;
			pictureHeight = mApplication.PICTURE_HEIGHT;
		} else {
			pictureWidth = 1280;
			pictureHeight = 720;
		}
		isNeedZoomImg = false;

		// Adding 0.0f forces float division. For example, a 1920-pixel screen over 1280-pixel data
		// gives 1.5. A zero dataWidth or dataHeight gives Infinity rather than an exception.
		mWidthRatio = mApplication.screenWidth / (dataWidth + 0.0f);
		mHeightRatio = mApplication.screenHeight / (dataHeight + 0.0f);//这里用的是jpg生成时候的 dataWidth，和 dataHeight
		int rtsFormat = getRtsFormat();//版本 相关
		Dbug.i("123456",
				"openRTS-cameraTyp= : " + cameraType + " ,mRTSType= " + rtsFormat + " ,level= " + resolution
						+ " ,resolution= " + rtsRes[0] + "-" + rtsRes[1] + " ,Rate= " + getVideoRate(cameraType));
		if (chooseFix) {//直接打开 数据图传
			Dbug.i("123456", "openRTS-isFix:: ");
			// The fixed-stream path always takes its video and sample rates for camera type 1,
			// whatever cameraType holds.
			openFixRTS(rtsFormat, rtsRes[0], rtsRes[1], getVideoRate(1), getSampleRate(1));
		} else {
			if (cameraType == 1) {
				isVga = false;
			} else {
				isVga = true;
			}
			Dbug.i("123456", "open RTS mode " + netMode);
			ClientManager.getClient()
					.tryToOpenRTStream(cameraType, rtsFormat, rtsRes[0], rtsRes[1], getVideoRate(cameraType),
							new SendResponse() {
								@Override
								public void onResponse(Integer code) {
									if (code != 1) {
										Dbug.i("123456", "tryToOpenRTStream-SEND_FAILED: ");
									} else {
										isFix = false;
										isSentOpenRtsCmd = true;
									}
								}
							});
			Dbug.i("123456", "openRTS-notFix: " + isFix);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					relativelayout_small.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	public void tryToOpenStream() {
		if (isRtspEnable) {//图传
			openRTS(7);
		} else {
			createStream();
		}
	}

	private boolean createStream(int protocol, int port) {
		Dbug.i("HDIJKGPSManualCtrlActivity", "switchCamera==========createStream mode=" + protocol);
		// Only protocol 0, which connects to the device address, and protocol 1, which binds a
		// local port, are accepted. The field b_createSeocket is returned as it stands.
		if (protocol != 0 && protocol != 1) {
			Dbug.e("HDIJKGPSManualCtrlActivity", "Create stream failed!!!");
			return b_createSeocket;
		}

		if (mRealtimeStream == null) {
			mRealtimeStream = new RealtimeStream(protocol);
			mRealtimeStream.registerStreamListener(realtimePlayerListener);
		}

		final String ip = ClientManager.getClient().getAddress();
		Dbug.i("123456", "Net mode=" + protocol + ", is receiving " + mRealtimeStream.isReceiving() + " - " + ip);
		if (!mRealtimeStream.isReceiving()) {
			if (protocol == 0) {
				mRealtimeStream.create(port, ip);
			} else {
				mRealtimeStream.create(port);
			}
		} else {
			Dbug.w("HDIJKGPSManualCtrlActivity", "stream not receiving");
		}

		// Timeout and ports are applied even when the stream was already receiving.
		mRealtimeStream.setSoTimeout(5000);
		mRealtimeStream.useDeviceTimestamp(true);
		mRealtimeStream.configure(vPort, aPort);
		return b_createSeocket;
	}

	private void createStream() {
		int protocol = mApplication.getDeviceDesc().getNetMode();
		int port;
		// A negative net mode stops here before any stream is made.
		if (protocol < 0) {
			Dbug.e("HDIJKGPSManualCtrlActivity", "Unknown protocol:" + protocol);
			return;
		}
		// Net mode 1 picks its port by camera type, 2224 or 2225. Every other mode uses 2229.
		if (mApplication.getDeviceDesc().getNetMode() == 1) {
			if (mApplication.getDeviceSettingInfo().getCameraType() == 1) {
				port = 2224;
			} else {
				port = 2225;
			}
		} else {
			port = 2229;
		}

		mRealtimeStream = new RealtimeStream(protocol);
		mRealtimeStream.registerStreamListener(realtimePlayerListener);

		Dbug.i("123456",
				"createStream==========protocol=" + protocol + ", port=" + port + ", " + mRealtimeStream.isReceiving());

		if (!mRealtimeStream.isReceiving()) {
			boolean createResult = false;
			if (protocol == 0) {
				String ip = ClientManager.getClient().getAddress();
				if (!TextUtils.isEmpty(ip)) {
					createResult = mRealtimeStream.create(port, ip);
				} else {
					Dbug.e("HDIJKGPSManualCtrlActivity", "IP is null");
				}
			} else if (protocol == 1) {
				createResult = mRealtimeStream.create(port);
			} else {
				Dbug.e("HDIJKGPSManualCtrlActivity", "Unknown protocol:" + protocol);
			}

			// The stream is opened only after it has been created and configured. On failure it is
			// closed, so no half-built socket is left.
			if (createResult) {
				mRealtimeStream.setSoTimeout(5000);
				mRealtimeStream.useDeviceTimestamp(true);
				mRealtimeStream.configure(vPort, aPort);
				openRTS(11);
			} else {
				mRealtimeStream.close();
				Dbug.e("HDIJKGPSManualCtrlActivity", "Create client failed");
			}
		} else {
			Dbug.w("HDIJKGPSManualCtrlActivity", "It's streaming");
		}
	}

	private void closeRTS(int type) {
		Dbug.i("123456", "closeRTS-- " + type);
		if (!followPalm) {
			if (flyMode) {

			}
		}
		i = 0;
		rtsSuccess = false;
		// Players are torn down before the close command, whether or not the stream was receiving.
		deinitPlayer1();
		deinitPlayer();
		// The close command goes out only while playing or while adjusting the resolution.
		// Recording, capture and the socket below are always released.
		if (!isPlaying() && !isAdjustResolution) {
			Dbug.w("HDIJKGPSManualCtrlActivity", "It is not receiving");
		} else {
			int cameraType = mApplication.getDeviceSettingInfo().getCameraType();
			if (isFix) {
				closeFixRTS();
			} else if (udpMode) {
				closeFixRTS();
				Dbug.i("123456", "closeRTS--cameraTyp: " + cameraType);
				ClientManager.getClient()
						.tryToCloseRTStream(cameraType, new SendResponse() {
							@Override
							public void onResponse(Integer integer) {
								if (integer != 1) {
									Dbug.e("HDIJKGPSManualCtrlActivity", "CloseRTStream Send failed!!!");
								}
							}
						});
			} else {
				ClientManager.getClient()
						.tryToCloseRTStream(cameraType, new SendResponse() {
							@Override
							public void onResponse(Integer integer) {
								if (integer != 1) {
									Dbug.e("HDIJKGPSManualCtrlActivity", "CloseRTStream Send failed!!!");
								}
							}
						});
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					relativelayout_small.setVisibility(View.VISIBLE);
				}
			});
		}
		stopLocalRecording();//录制
		if (mVideoCapture != null) {
			mVideoCapture.destroy();
			mVideoCapture = null;
		}
		if (mRealtimeStream != null) {
			mRealtimeStream.close();
		}
		if (mLoadingView != null && mLoadingView.getVisibility() != View.GONE) {
			mLoadingView.setVisibility(View.GONE);
		}
	}

	public void saveVideo() {
		// Each call starts a new thread, but only when no recording is running.
		if (!mRecordingRunning){
			new Thread(runnable_save_video).start();
		}
	}

	private void initVideoC() {
		if (mVideoCapture == null) {
			mVideoCapture = new VideoCapture(getApplicationContext(), mApplication.screenWidth, mApplication.screenHeight);
		}
		if (mVideoCapture != null) {
			// The listener is attached again on every call, even when the capture object is
			// reused.
			mVideoCapture.setOnCaptureListener(new OnVideoCaptureListener() {
				@Override
				public void onSuccess(byte[] data, boolean isMerge) {
					if (isMerge) {
						BitmapFactory.Options options = new BitmapFactory.Options();
						// Decodes at 1/8 of each side in RGB_565, so 1920x1080 merged data becomes
						// a 240x135 bitmap.
						options.inSampleSize = 8;
						options.inPreferredConfig = Bitmap.Config.RGB_565;
						bmp = BitmapFactory.decodeByteArray(data, 0, data.length, options);

						mHandler.sendEmptyMessage(46);
					} else {
						Dbug.i("全景", "onSuccess-MergePicture: " + panoN);
						Bitmap SourceBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
						if (isPanoMode){
							saveMergePicture(SourceBitmap);
						}else {
							saveMergePicture_(SourceBitmap);
						}
					}
				}

				@Override
				public void onCompleted(String path) {
					Dbug.i("HDIJKGPSManualCtrlActivity", "onCompleted: " + path);
					// Both completion and failure clear isCapturePrepared, so another capture can
					// be prepared.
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
	}


	private void takePicture(byte[] data) {

		// Reset on every call, before decoding, so each decode starts from the full 1280x720
		// YUV420 capacity: 921,600 luma bytes plus 460,800 chroma bytes, 1,382,400 in all.
		out_yuv420Size[0] = 1280 * 720 * 3 / 2;//1280x720 的 YUV420 缓冲区大小
		// The codec handle and the shared output arrays are used under this activity's lock, so
		// two frames cannot be decoded into out_yuv420 at the same time.
		synchronized (this) {
			WF_VCodec.WFVC_Decode(m_handleVideoCodec[0], data, data.length, out_yuv420, out_yuv420Size, null, null, null,
					null, out_width, out_heigh);
		}
		if (out_yuv420 != null && out_yuv420.length > 0) {//取出来的数据
			// The conversion must run before savePicture, because savePicture wraps the buffer as
			// ImageFormat.NV21.
			yuv420_nv21(out_yuv420);//数据处理

			savePicture(out_yuv420);
		}
	}

	private void savePicture(byte[] out_yuv420) {

		//value resource converted to jepg array of bytes
		YuvImage image = new YuvImage(out_yuv420, ImageFormat.NV21, dataWidth, dataHeight, null);
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		image.compressToJpeg(new Rect(0, 0, dataWidth, dataHeight), 99, stream);//99 为 JPEG 质量
		byte[] byt = stream.toByteArray();

		Bitmap bitmap = BitmapFactory.decodeByteArray(byt, 0, byt.length);
		String filename = AppUtils.getLocalPhotoName();

		String path = PathUtil.DCIM_PATH + File.separator + filename;
		savePathOfmpeg = path;

		// Rotation, scale and offset are applied only for these devices. Otherwise the decoded
		// frame is saved unchanged.
		if (mApplication.PICTURE_HEIGHT != 720 || mApplication.WIFI_Name == 1 || isVga) {
			if (isFrontCamera) {
				bitmap = BitmapUtil
						.adjustBitmapSizeByC(bitmap, pictureWidth, pictureHeight, -pivotoldX, -pivotoldY, (int) videoAngle,
								videoScale, null, false);
			} else {
				bitmap = BitmapUtil
						.adjustBitmapSizeByC(bitmap, 1280, 720, -pivotoldX, -pivotoldY, (int) videoAngle, videoScale, null,
								false);
			}
		}
		AppUtils.bitmapToFile(getApplicationContext(), bitmap, path, filename, 99);
		flightInfo0.addfPhotoNum();//本次飞行中的 拍照统计+1
		bmp = BitmapUtil.getBitmapSizeByC(bitmap.copy(Bitmap.Config.RGB_565, true), 256, 144);

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (bmp != null && !bmp.isRecycled()) {
					gesture_thum.setVisibility(View.VISIBLE);
					gesture_thum.setImageBitmap(bmp);
					// Removing the pending callback first restarts the 2-second hide timer, so a
					// quick second shot keeps its thumbnail on screen for the full time.
					mHandler.removeCallbacks(thumRunnable);
					mHandler.postDelayed(thumRunnable, 2000);
				}
			}
		});

		// The media store is told about the file only in these cases.
		if (isVga || mApplication.PICTURE_HEIGHT == 720) {
			FileUtil.notifyUpdate(HDIJKGPSManualCtrlActivity.this, new File(savePathOfmpeg), "image/jpeg");
		}
		try {
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	private void savePictureJPEG(byte[] byt) {

		String filename = AppUtils.getLocalPhotoName();
		String path = PathUtil.DCIM_PATH + File.separator + filename;

		Bitmap bitmap = BitmapFactory.decodeByteArray(byt, 0, byt.length);
		// The thumbnail is made from a copy before the source bitmap is recycled below.
		bmp = BitmapUtil.getBitmapSizeByC(bitmap.copy(Bitmap.Config.RGB_565, true), 256, 144);
		Bitmap dstbmp;

		dstbmp = BitmapUtil
				.adjustBitmapSizeByC(bitmap, pictureWidth, pictureHeight, -pivotoldX, -pivotoldY, (int) videoAngle, videoScale,
						null, false);
		savePathOfmpeg = path;
		boolean flag = AppUtils.bitmapToFile(getApplicationContext(), dstbmp, path, filename, 99);
		flightInfo0.addfPhotoNum();
		if (flag) {
			Dbug.i("HDIJKGPSManualCtrlActivity", "VIDEO_CTRL 33 snapshot_list.size = " + mApplication.snapshot_list.size());
			FileUtil.notifyUpdate(HDIJKGPSManualCtrlActivity.this, new File(path), "image/jpeg");
			mHandler.sendEmptyMessage(46);
		}
		// Both full-size bitmaps are recycled once written. Only the thumbnail in bmp stays alive.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		if (dstbmp != null && !dstbmp.isRecycled()) {
			dstbmp.recycle();
		}
		System.gc();
	}


    private void saveMergePicture(final Bitmap mBitmap1) {
        if (opencvStitcher == null) {
            opencvStitcher = new OpencvStitcher();
        }
        // The progress count is taken before the increment, so it trails panoN by one.
        downTIme = panoN;
        panoN++;
        // Cached frames are numbered from 11: the first shot, with panoN at 1, becomes
        // "pano_num11.jpg".
        String qjPhotoName = "pano_num" + (panoN + 10) + ".jpg";
        //保存bitmap到文件
        AppUtils.bitmapToFile(this, mBitmap1, PathUtil.CACHE_PATH + File.separator + qjPhotoName, qjPhotoName, 99);
        Dbug.i("全景", "全景图片数量" + panoN);
        mHandler.post(downloadRunnable);
        // When the configured shot count is reached, this last frame is stitched on a background
        // thread. Earlier frames take the else path and are only queued.
        if (panoN >= panoPicture) {
            mHandler.removeMessages(35);
            mHandler.sendEmptyMessage(18);
            workHandler.sendEmptyMessage(19);
            VideoCapture videoCapture = mVideoCapture;
            videoCapture.setPano(false);
            // Stitching runs off the UI thread. View changes are posted back through mHandler.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Dbug.i("全景", "线程-MergePicture: " + Thread.currentThread().getName() + "-" + Thread.currentThread().getId());
                    String qjPhotoName = AppUtils.getQJPhotoName();
                    String picturePath = PathUtil.DCIM_PATH + File.separator + qjPhotoName;
                    Bitmap mapBitmap = null;
                    try {
                        Dbug.i("全景", "MergePicture-pro: ");
                        opencvStitcher.setImage(mBitmap1, stitchScale);
                        mapBitmap = opencvStitcher.finishStitcher(getApplicationContext(), picturePath, qjPhotoName, panoType, panoWave, catLength);
                        mapBitmap.recycle();
                    } catch (Exception e) {
                        mHandler.sendEmptyMessage(17);
                    }
                    // Both outcomes release the stitcher and reset isPanorama and panoN, so the
                    // next panorama starts from zero.
                    if (mapBitmap != null) {
                        Dbug.i("全景", "MergePicture-拍照保存成功: ");
                        ToastUtils.show("全景拍照保存成功", HDIJKGPSManualCtrlActivity.this);
                        OpencvStitcher.stitchImageRelease();
                        isPanorama = false;
                        panoN = 0;
                    } else {
                        Dbug.i("全景", "MergePicture-拍照合成失败: ");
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
        } else {
            opencvStitcher.setImage(mBitmap1, stitchScale);
        }
    }

    private void saveMergePicture_(final Bitmap mBitmap1) {
        if (opencvStitcher == null) {
            opencvStitcher = new OpencvStitcher();
        }
        panoN++;
        String qjPhotoName = AppUtils.getLocalPhotoNameJPG("pano_num");
        //保存bitmap到文件
        AppUtils.bitmapToFile(this, mBitmap1, PathUtil.CACHE_PATH + File.separator + qjPhotoName, qjPhotoName, 100);
        opencvStitcher.setImage(mBitmap1, stitchScale);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mAdapterPhoto.addData(listPhoto);
                mAdapterPhoto.notifyDataSetChanged();
                mRecyclerView.smoothScrollToPosition(mAdapterPhoto.getItemCount() - 1);
            }
        });
        // Stitching starts on the 16th capture. The counter and flag are cleared before
        // stratStitch so no further frames are queued.
        if (panoN > 15) {
            ToastUtils.show("全景拍照保存中...", this);
            VideoCapture videoCapture = mVideoCapture;
            videoCapture.setPano(false);
            panoN = 0;
            isPanorama = false;
            stratStitch();
        }
    }

    private void h264ToYUV(byte[] h264Data) {
        if (null == h264Data) {
            return;
        }
        //第一帧必须是关键帧，在收到关键帧之前丢弃数据
        if (bFirstFrame_video) {
            int isI_VOP = AppUtils.checkFrameType(h264Data);
            // Once a key frame passes, the flag stays false, and later frames skip the check until
            // it is set again.
            if (isI_VOP == 0xa1a1) {
                bFirstFrame_video = false;
            } else {
                return;
            }
        }
        // Reset before every decode so the decoder gets the full buffer capacity: 1280*720 =
        // 921,600 Y bytes plus 460,800 for U and V gives 1,382,400.
        out_yuv420Size[0] = 1280 * 720 * 3 / 2;
        System.currentTimeMillis();
        byte[] p_out_yuv420 = new byte[1280 * 720 * 3 / 2];
        WF_VCodec.WFVC_Decode(m_handleVideoCodec[0], h264Data, h264Data.length,
                p_out_yuv420, out_yuv420Size, null, null, null, null,
                out_width, out_heigh);
        // The conversion into the shared out_yuv420 buffer and raising mRefreshData happen under
        // one class lock, so both change together for any code that synchronizes on it.
        synchronized (HDManualCtrlActivity.class) {
            YuvUtil.yuvI420ToNV21(p_out_yuv420, out_yuv420, out_width[0], out_heigh[0]);
            mRefreshData = true;
        }
    }

    /**
     * yuv420 to nv21: YYYY... followed by interleaved VU
     */
    private void yuv420_nv21(byte[] data) {
        // U and V are copied out first because the loop below overwrites that region in place. For
        // 1280x720, w_h is 921,600 and each chroma plane is 230,400 bytes.
        System.arraycopy(data, w_h, pU, 0, w_h / 4);
        System.arraycopy(data, w_h + w_h / 4, pV, 0, w_h / 4);
        // Each pair is written V then U, which is the NV21 order. The field i is the loop counter.
        for (i = 0; i < w_h / 4; i++) {
            data[w_h + i * 2] = pV[i];
            data[w_h + i * 2 + 1] = pU[i];
        }
    }


    private int getSampleRate(int videoId) {
        DeviceSettingInfo info = mApplication.getDeviceSettingInfo();
        if (info != null) {
            // Only id 2 selects the rear camera. Any other id reads the front values.
            if (videoId == 2) {
                return info.getRearSampleRate();
            } else {
                return info.getFrontSampleRate();
            }
        } else {
            // Without device settings, 8000 is the fallback.
            return 8000;
        }
    }

    private int getVideoRate(int videoId) {
        DeviceSettingInfo info = mApplication.getDeviceSettingInfo();
        if (info != null) {
            if (videoId == 2) {
                return info.getRearRate();
            } else {
                return info.getFrontRate();
            }
        } else {
            // Without device settings, the fallback is 30.
            return 30;
        }
    }


    public void stopLocalRecording() {
        // Cleared first. The recorder is then dropped, so startRecordJL builds a fresh
        // VideoRecord.
        isRecordPrepared = false;
        if (mRecordVideo != null) {
            mRecordVideo.close();
            mRecordVideo = null;
        }
        hideVideoUI();
    }

    private void startLocalRecordingGL() {
        // Guards against starting a second recording while one is prepared.
        if (isRecordPrepared) return;
        // Any other VIDEO_SIZE leaves the previous videoWidth and videoHeight unchanged.
        if (MainApplication.VIDEO_SIZE == 1920) {
            videoWidth = 1920;
            videoHeight = 1080;
        } else if (MainApplication.VIDEO_SIZE == 2048) {
            videoWidth = 2048;
            videoHeight = 1080;
        } else if (MainApplication.VIDEO_SIZE == 1280) {
            videoWidth = 1280;
            videoHeight = 720;
        } else if (MainApplication.VIDEO_SIZE == 640) {
            videoWidth = 640;
            videoHeight = 480;
        }
        flightInfo0.addfVideoNum();
        initRecordFBO();

        // The rendered view is recorded when the stream width differs from the chosen size, in MV
        // (filter) mode, or for a JPEG stream. Otherwise the source data is recorded directly.
        if (MainApplication.VIDEO_SIZE != dataWidth || isMVMode || mApplication.getJPEG()) {
            initVideoViewRecord();
            recordSrcData = false;
            isRecordPrepared = true;
            videoFPS = 0;
            mStreamView1.getVideoTextureRenderer().setRecordState(isRecordPrepared);
            showVideoUI();
        } else {
            recordSrcData = true;
            if(!mApplication.getJPEG()){
                startRecordJL();
            } else {
                isRecordPrepared = true;
                videoFPS = 0;
                showVideoUI();
            }
        }
    }

    private void startRecordJL() {
        if (mRecordVideo == null) {
            recordSrcData = true;
            mRecordVideo = new VideoRecord();
        }
        mRecordVideo.setAddMusic(selectedMusic);
        // Output is capped: 2048 becomes 1920x1080 unless hasReadPixel is set. 1920 becomes
        // 1280x720 unless 1080p is supported or hasReadPixel is set.
        if (videoWidth == 2048 && !MainApplication.hasReadPixel) {
            mRecordVideo.setResolution(1920, 1080);
        } else if (videoWidth == 1920 && !MainApplication.VIDEO1080P_SUPPORT && !MainApplication.hasReadPixel) {
            mRecordVideo.setResolution(1280, 720);
        } else {
            mRecordVideo.setResolution(videoWidth, videoHeight);
        }

        mRecordVideo.prepare(new OnRecordStateListener() {
            @Override
            public void onPrepared() {

                // The prepared flag is set only once the recorder reports ready, not when prepare
                // is called.
                isRecordPrepared = true;
                showVideoUI();

            }

            @Override
            public void onStop(final String path) {
                Dbug.i("HDIJKGPSManualCtrlActivity", "Record onStop path: " + path);
                isRecordPrepared = false;
                stopLocalRecording();
                FileUtil.notifyUpdate(HDIJKGPSManualCtrlActivity.this, new File(path), "video/mp4");
                oldVideoUrl = path;
                // With a song chosen, the recorded file is passed on for merging. Otherwise its
                // path is published as it is.
                if (selectedMusic && song != null && song.getPath() != null) {
                    mergeLocationVideo(song);
                    Dbug.i("HDIJKGPSManualCtrlActivity", "record finish: ADD SONG JL");
                } else {
                    pushData(true, path);
                    Dbug.i("HDIJKGPSManualCtrlActivity", "record finish: NOT SONG JL");
                }
            }

            @Override
            public void onError(String errorMsg) {
                if (!TextUtils.isEmpty(errorMsg)) {
                    Dbug.e("HDIJKGPSManualCtrlActivity", "Record error:" + errorMsg);
                    ToastUtils.show(errorMsg);
                }
                // Nulled before stopLocalRecording, so close is not called on the failed recorder.
                HDIJKGPSManualCtrlActivity.this.mRecordVideo = null;
                hideVideoUI();
                stopLocalRecording();
            }
        });
    }

    /* 显示摄像的界面   */
    private void showVideoUI() {
        frameTotalEnd = 0;
        rl_rec_time.setVisibility(View.VISIBLE);
        hRecFlag.post(recFlagThread);

        // Without music, recTimeThread counts elapsed time. With music, the bar runs in seconds of
        // the song, e.g. a 185,000 ms song gives a max of 185. song must be non-null here.
        if (!selectedMusic) {
            hRecTime.post(recTimeThread);
        } else {
            musicProgress.setMax(song.getDuration() / 1000);
            // MAX_VID_DURATION is in milliseconds.
            int seconds = MAX_VID_DURATION / 1000;
            String time = Common.intToTime2(seconds);
            total_time.setText("" + time);
            current_time.setText("00:00");
            musicProgress.setProgress(0);
            startTimer();

            MusicControlUtils.getInstance().cmd_start(HDIJKGPSManualCtrlActivity.this, song.path);
        }


        protocolGps_H.setVideoState(true);
    }

    private void hideVideoUI() {
        rl_rec_time.setVisibility(View.GONE);
        hRecFlag.removeCallbacks(recFlagThread);
        secondCount = 0;
        // Mirrors the branch in showVideoUI. selectedMusic must not change between show and hide,
        // or the wrong timer is cancelled.
        if (!selectedMusic) {
            hRecTime.removeCallbacks(recTimeThread);
        } else {
            cancelTimer();
            MusicControlUtils.getInstance().cmd_stop(HDIJKGPSManualCtrlActivity.this);

        }

        protocolGps_H.setVideoState(false);
    }

    private void showDownload(int totalTime) {
        totalTimeD = totalTime;
        downTIme = 0;
        if (isPanorama) {
            download_progress.setProText("Waiting  ");
        } else {
            download_progress.setProText(mApplication.getString(R.string.downloading_tip));
        }
        download_progress.setVisibility(View.VISIBLE);
        download_progress.setMax(totalTimeD);
        download_progress.setProgress(0);
        // One tick every 750 ms. Removing the runnable first keeps only one chain pending.
        downloadSpeed = 750;
        mHandler.removeCallbacks(downloadRunnable);
        mHandler.postDelayed(downloadRunnable, downloadSpeed);
    }


    /**
     * Initializes the player.
     */
    private void initPlayer(String url) {
        if (mStreamView == null || TextUtils.isEmpty(url)) {
            Dbug.e("HDIJKGPSManualCtrlActivity", "init player fail");
            return;
        }

        Uri uri = Uri.parse(url);
        Dbug.i("123456", "mStreamView2: ");
        // The native libraries must be loaded before any profiling or playback call.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        isIJKPlayerOpen = true;
        // mStreamView is shown only when the map is big. mStreamView1 uses the opposite rule, so
        // exactly one of them is visible.
        if (isMapBig) {
            mStreamView.setVisibility(View.VISIBLE);
        } else {
            mStreamView.setVisibility(View.GONE);
        }
        // set some properties
        mStreamView.setRealtime(true);
        mStreamView.setVideoURI(uri);
        mStreamView.start();
        if (!isVr) {
            if (isMapBig) {
                mStreamView.setVisibility(View.VISIBLE);
            } else {
                mStreamView.setVisibility(View.GONE);
            }
        }
    }

    private void initPlayer1(String url) {
        if (mStreamView1 == null || TextUtils.isEmpty(url)) {
            Dbug.e("HDIJKGPSManualCtrlActivity", "init player fail");
            return;
        }
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        isIJKPlayerOpen = true;

        Uri uri = Uri.parse(url);

        Dbug.i("123456", "mStreamView1: ");


        if (isMapBig) {
            mStreamView1.setVisibility(View.GONE);
        } else {
            mStreamView1.setVisibility(View.VISIBLE);
        }
        // set some properties
        mStreamView1.setGLSize(dataWidth, dataHeight);
        mStreamView1.setRealtime(true);
        mStreamView1.setVideoURI(uri);
        mStreamView1.start();
        mStreamView1.setOnTouchListener(viewTouch);
        mStreamView1.setMode(0);
        mStreamView1.invalidate();
        // Sizes are computed only after layout, when the width is known. Division is integer
        // before the float store. For a width of 1920, cBodyWidth is 640-128 = 512 (wide-angle) or
        // 640-120 = 520, and cPalmWidth is 142 or 192.
        if (mStreamView1.getWidth() > 0) {
            if (MainApplication.isGuangJiao) {
                cBodyWidth = mStreamView1.getWidth() / 3 - mStreamView1.getWidth() / 15;
                cPalmWidth = mStreamView1.getWidth() / 10 - 50;
            } else {
                cBodyWidth = mStreamView1.getWidth() / 3 - mStreamView1.getWidth() / 16;
                cPalmWidth = mStreamView1.getWidth() / 10;
            }
            pScreenWidth = mStreamView1.getWidth() / 2;
            Dbug.i("HDIJKGPSManualCtrlActivity", "cBodyWidth:" + cBodyWidth + " = " + mStreamView1.getHeight() + " cPalmWidth: " + mStreamView1.getWidth() + " = " + cPalmWidth);
            // Example: a 1920x1080 view gives 2,073,600*13/18 = 1,497,600.
            screenMianji = mStreamView1.getWidth() * mStreamView1.getHeight() * 13 / 18;
        }
        if (isMVMode) {
            mStreamView1.setFilter(filterNumber);
            glTextureView.setFilter(filterNumber);
        }
    }

    private void loadIJK() {
        if (mStreamView1 != null || mStreamView != null) {
            IjkMediaPlayer.loadLibrariesOnce(null);
            IjkMediaPlayer.native_profileBegin("libijkplayer.so");
            isIJKPlayerOpen = true;
        }
    }

    private int getRtsFormat() {
        // Falls back to type 1 when there is no device description.
        int videoType = 1;
        DeviceDesc desc = mApplication.getDeviceDesc();
        if (desc != null) {
            videoType = desc.getVideoType();
        }
        return videoType;
    }


    private void releasePlayer() {
        if (mStreamView1 != null) {
            mStreamView1.release(true);
            mStreamView1.stopPlayback();
        }
        if (mStreamView != null) {
            mStreamView.release(true);
            mStreamView.stopPlayback();
        }
    }

    private void deinitPlayer() {
        Dbug.w("HDIJKGPSManualCtrlActivity", "deinit player");
        if (mStreamView != null && !mStreamView.isBackgroundPlayEnabled()) {
            mStreamView.stopPlayback();
            mStreamView.release(true);
            mStreamView.stopBackgroundPlay();
        } else {
            mStreamView.enterBackground();
        }
        // The profile is ended only if it was begun, and the flag is then cleared, so begin and
        // end stay paired.
        if (isIJKPlayerOpen) {
            IjkMediaPlayer.native_profileEnd();
        }

        isIJKPlayerOpen = false;
    }

    private void deinitPlayer1() {
        Dbug.w("HDIJKGPSManualCtrlActivity", "deinit player");
        if (mStreamView1 != null && !mStreamView1.isBackgroundPlayEnabled()) {
            mStreamView1.stopPlayback();
            mStreamView1.release(true);
            mStreamView1.stopBackgroundPlay();
        } else {
            mStreamView1.enterBackground();
        }
        if (isIJKPlayerOpen) {
            IjkMediaPlayer.native_profileEnd();
        }

        isIJKPlayerOpen = false;
    }

    private void endIJK() {
        if (isIJKPlayerOpen) {
            IjkMediaPlayer.native_profileEnd();
        }
        isIJKPlayerOpen = false;
    }

    private void requestFileMsgText() {
        // Requires the device settings to be present.
        mCameraType = mApplication.getDeviceSettingInfo().getCameraType();
        Dbug.w("HDIJKGPSManualCtrlActivity", "requestFileMsgText**mCameraType=" + mCameraType);
        ClientManager.getClient().tryToRequestMediaFiles(mCameraType, sendResponse);
    }

    public void viewInit() {
        mStreamView1.setMediaController(iMediaController);
        // In VR mode, mStreamView1 keeps its current aspect ratio.
        if (!isVr) mStreamView1.setAspectRatio(3);
        // The rectangle overlay appears only when online and not in fly mode.
        if (online && !flyMode) mRectView.setVisibility(View.VISIBLE);
        rl_rec_time.setVisibility(View.GONE);
        mStreamView.setMediaController(iMediaController);
        mStreamView.setAspectRatio(3);
    }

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
                if (msg.what == ManualView.MSG_CHANNELS) {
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
        sendControlCmd();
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
        sendControlCmd();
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
        ClientManager.getClient().tryToPut(cmd, sendResponse);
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

    /**
     * Sizes the stream view from its current on-screen size and the video size, then registers the
     * callback that turns a captured frame into a saved photo.
     */
    private void initStreamView() {
        mStreamView1.setVideoSize(mStreamView1.getWidth(), mStreamView1.getHeight(), videoWidth, videoHeight);
        mStreamView1.setRecordCallback(new VideoTextureRenderer.RecordingCallback() {
            @Override
            public void onBuffer(final IntBuffer buffer) {
                // Each frame buffer is processed on its own new thread, so scaling and file
                // writing stay off the caller's thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String fileName = AppUtils.getLocalPhotoName();
                        String path = PathUtil.DCIM_PATH + File.separator + fileName;
                        savePathOfmpeg = path;
                        // The bitmap has the view's pixel size because the buffer holds the
                        // rendered view pixels; copyPixelsFromBuffer throws if the buffer holds
                        // fewer pixels than the bitmap.
                        Bitmap originBitmap = Bitmap.createBitmap(mStreamView1.getWidth(), mStreamView1.getHeight(),
                                Bitmap.Config.ARGB_8888);
                        // Rewinding makes the copy start at the first pixel whatever position the
                        // buffer was left at.
                        buffer.rewind();
                        originBitmap.copyPixelsFromBuffer(buffer);
                        Bitmap bmpToSave;
                        if (isFrontCamera) {
                            // The front camera is saved at pictureWidth by pictureHeight; any
                            // other camera always at 1280 by 720, with the same negated pivot,
                            // angle and scale.
                            bmpToSave = BitmapUtil.adjustBitmapSizeByC(originBitmap, pictureWidth, pictureHeight, -pivotoldX, -pivotoldY, (int) videoAngle, videoScale, null, true);
                        } else {
                            bmpToSave = BitmapUtil.adjustBitmapSizeByC(originBitmap, 1280, 720, -pivotoldX, -pivotoldY, (int) videoAngle, videoScale, null, true);
                        }
                        // The 256 by 144 thumbnail keeps the 16:9 shape of 1280 by 720 and is kept
                        // in bmp after the full image is recycled.
                        bmp = BitmapUtil.getBitmapSizeByC(bmpToSave.copy(Bitmap.Config.RGB_565, true),
                                256, 144);
                        boolean isSaveSuccess = AppUtils.bitmapToFile(getApplicationContext(), bmpToSave, path, fileName,
                                99);
                        // The photo count and message 46 happen whether or not the file was
                        // written; only the media refresh depends on success.
                        flightInfo0.addfPhotoNum();
                        mHandler.sendEmptyMessage(46);
                        if (isSaveSuccess) {
                            Dbug.i("HDIJKGPSManualCtrlActivity", "VIDEO_CTRL 44 snapshot_list.size = " + mApplication.snapshot_list.size());
                            FileUtil.notifyUpdate(HDIJKGPSManualCtrlActivity.this, new File(path), "image/jpeg");   // 刷新媒体库
                        }
                        if (!bmpToSave.isRecycled()) {
                            bmpToSave.recycle();
                        }
                        System.gc();
                    }
                }).start();
            }

            @Override
            public void onError(String message) {
                // Only messages containing "failed" show the tip and hide the waiting view;
                // recording is stopped only if it was prepared.
                if (message.contains("failed")){
                   ToastUtils.show(mApplication.getString(R.string.recordtip));
                    waitting.setVisibility(View.GONE);
                }
                if (isRecordPrepared) {
                    stopLocalRecording();
                }
                // workHandler may not exist yet, so message 25 is sent only when it does.
                if (workHandler!=null)
                    workHandler.sendEmptyMessage(25);
            }
        }, true);
    }

    private void setTrim() {
        trim1.onClickEvent(trim1CB);
        trim2.onClickEvent(trim2CB);
        trim3.onClickEvent(trim3CB);
        trim4.onClickEvent(trim4CB);
        // Saved trim positions are applied only when saveparam is set, and each defaults to 128
        // when no value is stored.
        SharedPreferences sharedPreferences = getSharedPreferences("data",
                Context.MODE_PRIVATE);
        if (issave && trim1 != null) {
            trim1.setPosition(sharedPreferences.getInt("trim1", 128));
            trim2.setPosition(sharedPreferences.getInt("trim2", 128));
            trim3.setPosition(sharedPreferences.getInt("trim4", 128));
            trim4.setPosition(sharedPreferences.getInt("trim4", 128));
        }

        // Right mode is pushed to the manual view here; a false setting leaves the view as it is.
        if (rightmode) {
            manualView.setRight(true);
        }
    }

    /**
     * Cycles the speed level 0 to 1 to 2 and back to 0, with channel 32, 64 and 20; the GPS
     * protocols get true for levels 1 and 2 and false for 0. Any other isSpeed value changes
     * nothing.
     */
    void speed(View view) {
        SoundPoolUtil.getInstance(this).play(3);
        if (isSpeed == 0) {
            setSpeed(1);
            channel = 32;
            protocolGps_H.setSpeed(true);
            protocolGps.setSpeef(true);
        } else if (isSpeed == 1) {
            setSpeed(2);
            channel = 64;
            protocolGps_H.setSpeed(true);
            protocolGps.setSpeef(true);
        } else if (isSpeed == 2) {
            setSpeed(0);
            channel = 20;
            protocolGps_H.setSpeed(false);
            protocolGps.setSpeef(false);
        }
    }

    /**
     * Keeps the manual view, protocol1, the WS protocol and isSpeed at the same level; channel and
     * the GPS speed flags are set only by speed().
     */
    private void setSpeed(int speed) {
        manualView.setSpeed(speed);
        protocol1.setSpeed(speed);
        protocolGps_WS.setSpeed(speed);
        isSpeed = speed;
    }

    public void net_lost() {
        // The last plane position is stored before the link goes down, unless either coordinate is
        // zero.
        setPlanePlace(latitudePlanePlace, longitudePlanePlace);
        text_voltage.setText("0");
        text_gps_mode.setText(R.string.disconnect);
        btn_voltage.setImageResource(R.drawable.bat_gray_4);
        hd_ac.setBackgroundResource(R.mipmap.background_ctrl);

        // The GPS client is paused before its UDP link is closed.
        clientGPS.pause();
        clientGPS.disconnectGpsUdp();

        cancelVisionFunc();
        closeRTS(8);
        mStreamView1.setVisibility(View.GONE);
        online = false;
    }

    /**
     * Decides online from the MAC of the connected Wi-Fi through AppUtils.ishd, not from the SSID;
     * "unknow" stays when there is no connection info.
     */
    private void wifi_scan() {
        news = "unknow";
        WifiManager manager = (WifiManager) getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info_old = manager.getConnectionInfo();
        if (info_old != null) {
            // The SSID is reported with surrounding quotes, which are stripped here.
            news = info_old.getSSID().replace("\"", "");
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (news.contains("unknow")) {
                locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            }

            if (AppUtils.ishd(AppUtils.getConnectedWifiMacAddress(this))) {
                online = true;
                connectDevice(null);
                init(online);
                // View changes are posted to the main thread, so this method can run on a worker
                // thread.
                mHandler.post(new Runnable() {
                    public void run() {
                        visibleView(true);
                    }
                });
            } else {
                online = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        text_gps_mode.setText("未连接");
                    }
                });
            }
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    text_gps_mode.setText("未连接");
                }
            });
            online = false;
        }


    }

    /**
     * This overload puts the command under the key held in KEY_SERVICE_CMD; the other uses the
     * literal "service_command".
     */
    public void sendCommandToService(int serviceCmd) {
        Intent newIntent = new Intent(
                HDIJKGPSManualCtrlActivity.this
                        .getApplicationContext(),
                CommunicationService.class);
        newIntent.putExtra(KEY_SERVICE_CMD, serviceCmd);
        MainApplication.sendToService(
                getApplicationContext(), newIntent);
    }

    public void sendCommandToService(int serviceCmd, String ip) {
        Intent i = new Intent(
                this.getApplicationContext(),
                CommunicationService.class);
        i.putExtra("service_command",
                serviceCmd);
        // connect_ip is added only for a non-empty address.
        if (!TextUtils.isEmpty(ip)) {
            i.putExtra("connect_ip", ip);
        }
        MainApplication.sendToService(
                getApplicationContext(), i);
    }

    /**
     * Toggles isManual. The motion view receives the value before the flip, which always matches
     * grayFlag.
     */
    private void setZhongli() {
        if (isManual) {
            manualBtn
                    .setImageResource(R.mipmap.bg_motion_press);
            grayFlag = true;
            motionView.setGrayFlagr(isManual);
            isManual = false;
            motionViewInit();
        } else {
            grayFlag = false;
            motionView.setGrayFlagr(isManual);
            isManual = true;
            // The stick opposite the control side is centred at 128, 128 when switching to manual.
            if (rightmode) {
                manualView.setLeftRudderPoint(new Point(128, 128));
            } else {
                manualView.setRightRudderPoint(new Point(128, 128));
            }
            manualBtn.setImageResource(R.mipmap.bg_motion_press);
        }

    }

    public void showMode() {
        // Removing first leaves only one pending rcRunnable, run 800 ms after the latest call.
        sendHandler.removeCallbacks(rcRunnable);
        sendHandler.postDelayed(rcRunnable, 800);

        // Flight mode stops decoding and all detection, uses OpenCV mode 2 and recentres the right
        // stick.
        if (flightMode) {
            protocol1.setFollow(false);
            decodecRunning = false;
            mAvcDecoder.stopDecode();
            mDetectionFace = false;
            mDetectionHand = false;
            followPalm = false;
            palmVideo = false;
            mRectView.setVisibility(View.GONE);
            initOpencvMode(2);
            isManual = true;
            motionView.setVisibility(View.GONE);
            manualView.setRightRudderPoint(new Point(128,
                    128));
        } else {
            menuShow = false;
            hideMenu();
            hideFlyMode();
            mRectView.setLines(false);
            palmVideo = false;
            // The decoder is stopped before startDecode so decoding restarts from a stopped state.
            decodecRunning = false;
            mAvcDecoder.stopDecode();
            mDetectionHand = false;
            dete_model = 2;
            initOpencvMode(1);
            mHandler.sendEmptyMessageDelayed(24, 1500);
            startDecode();
            startDetectionFace();
        }
    }

    /**
     * Zero in either coordinate counts as unknown and nothing is written.
     */
    private void setPlanePlace(double latitude, double longitude) {
        if (latitude == 0 || longitude == 0) {
            return;
        }

        // Stored as degrees times 10^7 in an int, e.g. 22.5431234 becomes 225431234; the cast
        // drops later digits, and ±180 degrees (1.8e9) still fits below the int limit 2147483647.
        editor.putInt("planelatitude", (int) (latitude * 10000000));
        editor.putInt("planelongitude", (int) (longitude * 10000000));
        // commit writes synchronously before returning.
        editor.commit();
    }

    private void getEditor() {
        SharedPreferences sharedPreferences = getSharedPreferences("data",
                MODE_PRIVATE);
        editor = sharedPreferences.edit();
        flightMode = sharedPreferences.getBoolean("flight", true);
        flyMode = flightMode;
        rightmode = sharedPreferences.getBoolean("right", false);
        operationgMode = sharedPreferences.getInt("operateMode",
                2);
        languageMode = sharedPreferences.getInt("languageMode",
                MainApplication.defaultLanguage);
        issave = sharedPreferences.getBoolean("saveparam", false);
        // Reverses the scaling; missing keys give 0.0, which setPlanePlace will not store.
        latitudePlanePlace = sharedPreferences.getInt("planelatitude",
                0) / (double) 10000000;
        longitudePlanePlace = sharedPreferences.getInt(
                "planelongitude", 0) / (double) 10000000;

        // Language mode 0 selects Chinese; every other value selects English.
        if (languageMode == 0) {
            AppUtils.changeAppLanguage(this,
                    Locale.CHINESE);
        } else {
            AppUtils.changeAppLanguage(this,
                    Locale.ENGLISH);
        }

    }


    private void showFlyMode() {
        isManual = true;
        motionView.setVisibility(View.GONE);
        manualView.setRightRudderPoint(new Point(128, 128));
        manualView.setRight(rightmode);
        Dbug.i("ModeTest", "显示模式");

        // Modes 0 to 3 select classical, motion, rocker and hidden; any other value sets no mode,
        // but the view is still shown.
        if (operationgMode == 0) {
            manualView.setClassicalMode(true);
        } else if (operationgMode == 1) {
            manualView.setMotionMode(true);
            // In motion mode, 800 ms later setZhongli switches to motion control if the view is
            // still manual.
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

    private void hideFlyMode() {

        // The rocker is switched off before the mode it belongs to is cleared.
        if (isRoker) {
            isRoker = false;
            rokerOff();
        }
        // INVISIBLE keeps the view's layout space.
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
     * 取消当前popwindow的功能
     */
    private void cancelPopFun() {
        // Switches off each active function by calling its handler with a null view, except the
        // one numbered gpsFuncNUm: 3 fix, 11 palm video, 10 headless, 4 VR.
        if (isFix && 3 != gpsFuncNUm) {
            openFix(null);
        }
        if (palmVideo && 11 != gpsFuncNUm) {
            openPalmVideo(null);
        }
        if (nohead && 10 != gpsFuncNUm) {
            onHead(null);
        }
        if (isVr && 4 != gpsFuncNUm) {
            vr(null);
        }

    }


    private void fun_switchCamera() {
        // Camera type 1 becomes 2; any other value becomes 1.
        int deviceType = mApplication.getDeviceSettingInfo().getCameraType() == 1 ? 2 : 1;
        mApplication.getDeviceSettingInfo().setCameraType(deviceType);
        Dbug.e("HDIJKGPSManualCtrlActivity", "openrts==");
        openRTS(4);

    }

    private boolean getMotionReady() {
        // In right mode the left stick's state is read, otherwise the right stick's.
        if (rightmode) {
            return manualView.getLeftMotionReady();
        } else {
            return manualView.getRightMotionReady();
        }
    }

    /**
     * 同步当前前后置摄像头的状态。
     */
    private void syncRearCamera() {
        DeviceSettingInfo settingInfo = mApplication.getDeviceSettingInfo();
        if (settingInfo != null) {
            // 录像
            if (recordStatus != settingInfo.getRecordState()) {

                recordStatus = settingInfo.getRecordState();
            } else {
                Dbug.w("HDIJKGPSManualCtrlActivity", "Not equal");
            }
            // 全景
            if (isProjection != settingInfo.isOpenProjection()) {
                isProjection = settingInfo.isOpenProjection();
            }

            // Only a camera type change posts message 2562.
            if (mCameraType != settingInfo.getCameraType()) {
                mCameraType = settingInfo.getCameraType();
                if (mHandler!=null)
                    mHandler.sendMessage(mHandler.obtainMessage(2562));
            }
        }
    }


    private void selsectMusic(View v) {
        MusicLibraryActivity.startForResult(this, 10086);
    }


    private void pushData(boolean isVideo, String mp4) {
        // Null paths and paths that are not files are ignored, so callers may pass results
        // unchecked.
        if (mp4 == null) {
            return;
        }

        File file = new File(mp4);

        if (!file.isFile()) {
            return;
        }

        String time = TimeFormate.formatYMD_HMS(file.lastModified());

        FileInfo info = new FileInfo(
                file.getName(),
                mp4,
                isVideo,
                file.length(),
                time,
                1,
                false,
                1);

        if (isVideo) {
            // 视频
            info.setDuration((int) VideoUitls.getDuration(info.getPath()) / 1000);
            mApplication.record_list.add(info);
            Dbug.i("HDIJKGPSManualCtrlActivity", "VIDEO_CTRL record_list.size = " + mApplication.record_list.size());
        } else {
            // 照片
            mApplication.snapshot_list.add(info);
        }
        FileUtil.notifyUpdate(HDIJKGPSManualCtrlActivity.this, new File(mp4), "video/mp4");   // 刷新媒体库
    }

    private void mergeLocationVideo(Song song) {
        String outputPath = PathUtil.DCIM_PATH + "/REC_" + System.currentTimeMillis() + ".mp4";
        waitting.setVisibility(View.VISIBLE);
        // Recording stays blocked until onSuccess or onFailure resets canRecord.
        canRecord = false;
        VideoManager.getInstance(getApplicationContext(), this).mergeLocationVideo(song, oldVideoUrl, outputPath,false);
    }


    /**
     * 转化成1080P
     *
     * @param inputPath
     */
    private void videoChangeResolutionRatio(String inputPath) {
        // Output names come from the current time in milliseconds, so two calls in the same
        // millisecond give the same name.
        String outputPath = PathUtil.DCIM_PATH + "/REC_" + System.currentTimeMillis() + "1080P.mp4";
        waitting.setVisibility(View.VISIBLE);
        canRecord = false;
        VideoManager.getInstance(getApplicationContext(), this).exec(inputPath, outputPath);
    }

    private void saveVideoToMP4(String inputPath) {
        if (!TextUtils.isEmpty(inputPath)) {
            Uri uri = Uri.parse(inputPath);
            String outputPath = PathUtil.DCIM_PATH + "/REC_" + System.currentTimeMillis() + "dp.mp4";
            VideoManager.getInstance(getApplicationContext(), this).saveVideo(uri, outputPath);
        }
    }

    @Override
    public void onSuccess(String savePath,String sub) {
        mHandler.sendEmptyMessage(17);
        canRecord = true;
        // The original recording is deleted only when the new file exists; sub is listed either
        // way, and a null sub is ignored by pushData.
        if (savePath != null && new File(savePath).isFile()) {
            FileUtil.deleteFileWithPath(oldVideoUrl);
            pushData(true, savePath);
        }
        pushData(true,sub);
    }

    @Override
    public void onFailure() {
        mHandler.sendEmptyMessage(17);
        canRecord = true;
        // On failure the original recording is kept and listed.
        pushData(true, oldVideoUrl);
    }

    /**
     * 选择音乐界面
     * @param show
     */
    private void showOrHideSelectedMuisc(boolean show) {

        // The music choice cannot change while a recording is prepared.
        if (isRecordPrepared){ // 正在录制时无法选择音乐
            return ;
        }

        if (show) {
            if (song == null) return;
            selectedMusic = true;
            MAX_VID_DURATION = song.duration;
            // Songs over 100000 ms are cut by 15 s, e.g. 180000 gives 165000; shorter songs keep
            // their full length.
            if (MAX_VID_DURATION > 1000 * 100) {
                MAX_VID_DURATION -= 15000;
            }
            tvMusicName.setText(TextUtils.isEmpty(song.songName) ? "" : song.songName);
            tvMusicName.setSelected(true);

            con_music_select.setVisibility(View.GONE);
            ivMusicDel.setVisibility(View.VISIBLE);
            tvMusicName.setVisibility(View.VISIBLE);

        } else {
            // Function 12 is cleared when music is removed.
            if (gpsFuncNUm == 12) {
                gpsFuncNUm = -1;
            }
            selectedMusic = false;
            tvMusicName.setText(R.string.select_music);
            MAX_VID_DURATION = 0;
            ivMusicDel.setVisibility(View.INVISIBLE);
            tvMusicName.setVisibility(View.INVISIBLE);
        }

    }


    private void startTimer() {
        // The countdown is built only on the first call, so its length is the MAX_VID_DURATION in
        // effect then.
        if (mCountdown == null) {
            mCountdown = new Countdown(MAX_VID_DURATION, 1000);
        }
        musicProgress.setVisibility(View.VISIBLE);
        total_time.setVisibility(View.VISIBLE);
        current_time.setVisibility(View.VISIBLE);
        secondCount = 0;
        mCountdown.start();
    }

    public void release() {
        System.gc();
    }

    /**
     * 显示加载对话框
     *
     * @param tips 加载对话框提示消息
     */
    private void showWaitingDialog(String tips) {
        // Create the dialog once. Later calls only update the text and show it again.
        if (waitingDialog == null) {
            waitingDialog = new WaitingDialog();
            waitingDialog.setCancelable(false);
            waitingDialog.setNotifyContent(tips);
            waitingDialog.setOnWaitingDialog(new WaitingDialog.OnWaitingDialog() {
                @Override
                public void onCancelDialog() {

                }
            });
        }
        if (!TextUtils.isEmpty(tips)) {
            waitingDialog.updateNotifyContent(tips);
        }
        // Avoid showing the dialog a second time while it is already visible.
        if (!waitingDialog.isShowing()) {
            waitingDialog.showToastShort("wait_dialog");
        }
    }

    /**
     * Deletes the local file for the head of the queue, the one being processed, if it exists.
     */
    private void cancelLoading() {
        if (selectedList != null && selectedList.size() > 0) {
            FileInfo tempFileInfo = selectedList.get(0);
            if (mApplication.getUUID() != null) {
                // Build the download directory only once, on first use.
                if (TextUtils.isEmpty(downloadDir)) {
                    downloadDir = AppUtils.splicingFilePath(PathUtil.PICTURE_PATH, null, null, null);
                }
            }
            String tempfilePath = downloadDir + File.separator + AppUtils.getDownloadFilename(tempFileInfo);
            if (AppUtils.checkFileExist(tempfilePath)) {
                File localFile = new File(tempfilePath);
                if (localFile.exists()) {
                    localFile.delete();
                }
            }

        }
    }


    /**
     * 停止定时器
     */
    private void cancelTimer() {
        // The null check makes repeated calls harmless, because the timer is cleared after it is
        // cancelled.
        if (null != mCountdown) {
            musicProgress.setVisibility(View.GONE);
            total_time.setVisibility(View.GONE);
            current_time.setVisibility(View.GONE);
            mCountdown.cancel();
            mCountdown = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        /** 处理音乐选择页面返回的音乐 */
        if (resultCode == RESULT_OK && requestCode == 10086) {
            // Ignore results that carry no song, keeping the previous selection.
            if (data == null || data.getParcelableExtra("data") == null) {
                return;
            }
            song = data.getParcelableExtra("data");
            showOrHideSelectedMuisc(true);
        }
    }

    private void download(FileInfo fileInfo) {

        if (TextUtils.isEmpty(downloadDir)) {
            downloadDir = AppUtils.splicingFilePath(PathUtil.PICTURE_PATH, null, null, null);
        }

        // If this local photo is missing, queue the file and start processing. Otherwise open the
        // viewer on the photos already downloaded.
        String filePath = PathUtil.DCIM_PATH + File.separator + AppUtils.getLocalPhotoName("te");
        if (!AppUtils.checkFileExist(filePath)) {

            selectedList.add(fileInfo);
            fileOp = 163;
            // Passing false keeps the head entry, so the queued file is dispatched once it is
            // first in the list.
            handlerTaskList(false);
        } else {
            ArrayList<String> photoList = new ArrayList<String>();

            for (FileInfo tempfileInfo : photoInfoList) {
                if (tempfileInfo != null) {
                    String tempFilePath = downloadDir + File.separator + AppUtils.getDownloadFilename(tempfileInfo);
                    if (AppUtils.checkFileExist(tempFilePath)) {
                        photoList.add(tempFilePath);
                    }
                }
            }
            // This is -1 when filePath is not among the collected paths.
            int tempPos = photoList.indexOf(filePath);
            // Open the viewer only if at least one downloaded file exists.
            if (photoList.size() > 0) {
                Intent photoIntent = new Intent(HDIJKGPSManualCtrlActivity.this, GenericActivity.class);
                photoIntent.putExtra("key_fragment_tag", 7);
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("path_list", photoList);
                bundle.putInt("position", tempPos);
                photoIntent.putExtra("key_data", bundle);
                startActivity(photoIntent);
            }
        }
    }


    /**
     * Processes selectedList as a queue whose head is the file in progress. Success drops the head
     * and resets retryNum. Failure keeps the head for retry until retryNum exceeds 2, so the third
     * failure in a row drops it. Either way, the new head is then sent to photoTask.
     */
    private void handlerTaskList(boolean success) {
        // Recreate the worker if it was never started or was interrupted, so the dispatch below
        // has a running task.
        if (photoTask == null || photoTask.isInterrupted()) {
            Dbug.i("handlerTask", "handlerTaskList-null: ");
            photoTask = new MediaTask(HDIJKGPSManualCtrlActivity.this, "photo_task");
            photoTask.setUIHandler(mHandler);
            photoTask.start();
        }
        if (selectedList != null) {
            FileInfo fileInfo;
            int leng = selectedList.size();
            if (success) {
                if (leng > 0) {
                    fileInfo = selectedList.remove(0);
                    // Only when fileOp is 164 does the finished entry also update the UI.
                    if (fileOp == 164) {
                        updateDeleteUI(fileInfo);
                    }
                }
                retryNum = 0;
            } else {
                retryNum++;
                final int num = 2;
                if (retryNum > num) {
                    retryNum = 0;
                    if (leng > 0) {
                        selectedList.remove(0);
                    }
                }
            }
            if (selectedList.size() > 0) {
                setSelectNum(selectedList.size());
                fileInfo = selectedList.get(0);
                if (fileInfo != null && photoTask != null) {
                    MediaTaskInfo tempCtrlInfo = new MediaTaskInfo();
                    tempCtrlInfo.setInfo(fileInfo);
                    tempCtrlInfo.setOp(fileOp);
                    photoTask.tryToStartTask(tempCtrlInfo);
                }

            } else {
                // Still refresh the count when the queue is empty, so the display shows 0.
                setSelectNum(selectedList.size());
            }
        }
    }

    /**
     * Bound through ButterKnife. Only the ids listed here reach this handler.
     */
    @OnClick({R.id.con_zhongli, R.id.con_panorama, R.id.con_file, R.id.tv_music_name, R.id.con_return_control,
            R.id.con_body, R.id.con_music_select, R.id.iv_music_del, R.id.con_lock, R.id.con_rthome, R.id.con_follow_gps,
            R.id.btn_delet_gps, R.id.btn_deleteall_gps, R.id.btn_draw_gps, R.id.btn_edit_gps, R.id.btn_uploadmission_gps,
            R.id.btn_sendmission_gps, R.id.btn_navigeta_gps, R.id.btn_location_gps, R.id.gps_views, R.id.dl_offline,
            R.id.body_follow, R.id.face_follow, R.id.palm_follow, R.id.gps_follow, R.id.waypoint_time, R.id.waypoint_heigt,
            R.id.text_gps_mode, R.id.waypoint_speed, R.id.gps_setting, R.id.text_velocity_v, R.id.text_altitude_h,
            R.id.text_distance, R.id.gps_yun_down, R.id.gps_yun_up, R.id.con_stab, R.id.con_layout_warn,
            R.id.test_pano, R.id.test_panomode, R.id.test_p0, R.id.test_p1, R.id.test_p2, R.id.test_wave, R.id.test_type,
            R.id.eye_mode_0, R.id.eye_mode_1, R.id.eye_mode_2, R.id.eye_mode_3})
    void onClick(View view) {
        // The click sound plays before dispatch, so it is heard even when the action is then
        // refused.
        SoundPoolUtil.getInstance(this).play(3);
        switch (view.getId()) {
            case R.id.test_pano:
                // These run on the UI thread before the worker starts, so message 18 is queued
                // before the 17 the worker sends when it finishes.
                mHandler.removeMessages(35);
                mHandler.sendEmptyMessage(18);

                // Created on first use and reused on later presses. The worker thread reads this
                // field.
                if (opencvStitcher==null) {
                    opencvStitcher = new OpencvStitcher();
                }
                // Decoding and stitching run on a worker thread. The failure branch touches views
                // only through mHandler.post, so those updates run on the handler's thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        File dir = new File(PathUtil.CACHE_PATH);
                        // If CACHE_PATH is missing or is not a directory, the thread ends at once
                        // and message 17 is never sent.
                        if (dir.isDirectory()) {
                            String[] children = dir.list();
                            // Names are sorted as plain strings, so images reach the stitcher in
                            // lexical order. For example, "p10" sorts before "p2", so names need
                            // fixed-width numbering if capture order matters.
                            Arrays.sort(children, new Comparator<String>() {
                                @Override
                                public int compare(String o1, String o2) {
                                    return o1.compareTo(o2);
                                }
                            });
                            String name = null;
                            // Holds absolute paths in the sorted order and is sized to the
                            // directory listing.
                            panoPath = new String[children.length];
                            for (int i = 0; i < children.length; i++) {
                                panoPath[i] = new File(dir, children[i]).getAbsolutePath();
                                Dbug.i("全景", "MergePicture-图片路径: " + panoPath[i]);
                                // In pano mode each image is decoded and fed to the stitcher as it
                                // is found. Otherwise only the paths are collected and passed in
                                // one call below.
                                if (isPanoMode) {
                                    opencvStitcher.setImage(BitmapFactory.decodeFile(panoPath[i]), stitchScale);
                                }
                            }
                            name = AppUtils.getQJPhotoName();
                            String savePath = PathUtil.DCIM_PATH + File.separator + name;
                            //保存拍照图片
                            Dbug.i("全景", "MergePicture-拍照保存路径: " + savePath);
                            Bitmap mBitmap = null;
                            // The two finishStitcher overloads split by mode. Pano mode uses the
                            // images already added, while the other mode passes the sorted path
                            // array together with stitchScale.
                            if (isPanoMode) {
                                mBitmap = opencvStitcher.finishStitcher(getApplicationContext(),
                                        savePath, name, panoType, panoWave, catLength);
                            } else {
                                mBitmap = opencvStitcher.finishStitcher(getApplicationContext(), panoPath, panoType, panoWave, catLength, stitchScale, 0f, 0f, savePath, name);
                            }
                            // A non-null bitmap counts as success. The saved file is registered as
                            // image/jpeg, and the bitmap is recycled because only the file at
                            // savePath is kept.
                            if (mBitmap != null) {
                                Dbug.i("全景", "MergePicture-拍照保存成功: ");
                                ToastUtils.show("全景拍照保存成功", HDIJKGPSManualCtrlActivity.this);
                                FileUtil.notifyUpdate(HDIJKGPSManualCtrlActivity.this, new File(savePath), "image/jpeg");
                                // panoPath is cleared after each run so the next run starts from
                                // an empty list.
                                panoPath = null;
                                mBitmap.recycle();
                            } else {
                                Dbug.i("全景", "MergePicture-拍照合成失败: " + mBitmap);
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
                            // Sent on both success and failure, so whatever waits for message 17
                            // is released either way.
                            mHandler.sendEmptyMessage(17);
                        }
                    }
                }).start();
                break;
            case R.id.con_stab:
                // Without a texture view the toggle does nothing. The label is updated to match
                // the new state.
                if (glTextureView != null) {
                    if (glTextureView.getStab()) {
                        glTextureView.setStab(false);
                        con_stab.setText("关闭");
                    } else {
                        glTextureView.setStab(true);
                        con_stab.setText("开启");
                    }
                }
                break;
            case R.id.eye_mode_0:
                mStreamView1.setMode(0);
                break;
            case R.id.eye_mode_1:
                mStreamView1.setMode(1);
                // Eye modes 1 and 2 share view mode 1 and differ only in renderer mode and factor.
                mStreamView1.getVideoTextureRenderer().setMode(0,0.30f);
                break;
            case R.id.eye_mode_2:
                mStreamView1.setMode(1);
                mStreamView1.getVideoTextureRenderer().setMode(1,0.18f);
                break;
            case R.id.eye_mode_3:
                mStreamView1.setMode(2);
                break;
            case R.id.test_panomode:
                if (isPanoMode){
                    isPanoMode=false;
                }else {
                    isPanoMode=true;
                }
                testPanomode.setText(""+isPanoMode);
                break;
            case R.id.test_type:
                // Cycles 0 → 1 → 2 → 0. A value outside 0–2 is left unchanged.
                if (panoType==0){
                    panoType=1;
                }else if (panoType==1){
                    panoType=2;
                }else if (panoType==2){
                    panoType=0;
                }
                test_type.setText("type:"+panoType);
                break;
            case R.id.test_wave:
                // Cycles 0 → 1 → 2 → 0. A value outside 0–2 is left unchanged.
                if (panoWave==0){
                    panoWave=1;
                }else if (panoWave==1){
                    panoWave=2;
                }else if (panoWave==2){
                    panoWave=0;
                }
                test_wave.setText("Wave:"+panoWave);
                break;
            case R.id.con_return_control:
                cancelVisionFunc();
                cancelMusicFunc();
                break;
            case R.id.con_file:
                openAlbum(view);
                break;
            case R.id.con_follow_gps:
                // While a GPS line is being drawn, the follow menu cannot be opened.
                if (isDraw) {
                    ToastUtils.show(R.string.gpsline_tip);
                    break;
                }
                // Other GPS functions are cancelled before the menu's visibility is toggled.
                cancelGpsFunc(true);
                isFGpsVisiable = !isFGpsVisiable;
                if (isFGpsVisiable)
                    follow_gps.setVisibility(View.VISIBLE);
                else
                    follow_gps.setVisibility(View.GONE);
                break;
            case R.id.con_body:
                // Passes null because setMode does not need the clicked view here.
                setMode(null);
                break;
            case R.id.con_zhongli:
                setZhongli();
                break;
            case R.id.con_lock:
                // Locking and unlocking need a paired link. Without one, no dialog is shown.
                if (!online) {
                    //未配对
                    ToastUtils.show(R.string.pair_txt);
                    break;
                }
                SureDialog sureDialog = new SureDialog(this, new DeleteDialog.DeleteDialogListener() {
                    @Override
                    public void on_delete_dialog_listener(boolean isSure, boolean fromDel, boolean isSureBottom, int distance) {
                        // With no GPS client the confirmation is ignored and arm keeps its old
                        // value.
                        if (clientGPS == null) {
                            return;
                        }
                        // Only the bottom confirmation acts. arm is flipped first, so protocol1
                        // and the branch below both see the new state.
                        if (isSureBottom) {
                            arm = !arm;
                            protocol1.setLock(arm);
                            sendControlCmd();
                            if (arm) {
                                if (MainApplication.PROTOCOL_PLANE == 1) {
                                    protocolGps.setGpsUnlock();
                                    clientGPS.setData(protocolGps.packageGpsSMessage());
                                    mHandler.sendEmptyMessageDelayed(32, 300);
                                } else if (MainApplication.PROTOCOL_PLANE == 3) {
                                    protocolGps_H.setLockOn();
                                    clientGPS.setData(protocolGps_H.packagingRocker());
                                    mHandler.postDelayed(holdRunnable, 500);
                                    // 500 + 500 + 1 = 1001 ms. On the same handler this message is
                                    // always handled after holdRunnable, which is due at 500 ms.
                                    mHandler.sendEmptyMessageDelayed(32, 500 + 500 + 1);
                                } else if (MainApplication.PROTOCOL_PLANE == 4) {
                                    protocolGps_WS.setGpsLock();
                                    mHandler.postDelayed(holdRunnable, 1000);
                                } else if (MainApplication.PROTOCOL_PLANE == 6) {
                                    protocolGps_D.setGpsUnlock();
                                    clientGPS.setData(protocolGps_D.getCData());
                                    clientGPS.setStill(true);
                                } else if (MainApplication.PROTOCOL_PLANE == 7) {
                                    protocolGps_F.setGpsUnlock();
                                    clientGPS.setData(protocolGps_F.packageGpsSMessage());
                                    mHandler.sendEmptyMessageDelayed(32, 300);
                                }
                                con_lock.setImageDrawable(getResources().getDrawable(R.drawable.btn_unlock_gps));
                            } else {
                                // Follow and other GPS functions are cancelled before the lock
                                // command is queued.
                                cancelGpsFollow(false);
                                cancelGpsFunc(false);
                                if (MainApplication.PROTOCOL_PLANE == 1) {
                                    protocolGps.setGpsLock();
                                    clientGPS.setData(protocolGps.packageGpsSMessage());
                                    mHandler.sendEmptyMessageDelayed(32, 300);
                                } else if (MainApplication.PROTOCOL_PLANE == 3) {
                                    protocolGps_H.setLockOn();
                                    clientGPS.setData(protocolGps_H.packagingRocker());
                                    mHandler.postDelayed(holdRunnable, 500);
                                    mHandler.sendEmptyMessageDelayed(32, 500 + 500 + 1);
                                } else if (MainApplication.PROTOCOL_PLANE == 4) {
                                    protocolGps_WS.setGpsLock();
                                    mHandler.postDelayed(holdRunnable, 1000);
                                } else if (MainApplication.PROTOCOL_PLANE == 6) {
                                    protocolGps_D.setGpsUnlock();
                                    clientGPS.setData(protocolGps_D.getCData());
                                    clientGPS.setStill(true);
                                } else if (MainApplication.PROTOCOL_PLANE == 7) {
                                    protocolGps_F.setGpsLock();
                                    clientGPS.setData(protocolGps_F.packageGpsSMessage());
                                    mHandler.sendEmptyMessageDelayed(32, 300);
                                }
                                con_lock.setImageDrawable(getResources().getDrawable(R.drawable.btn_lock_gps));
                            }
                        }
                    }
                }, 0);
                // The title is picked before the dialog's callback flips arm. While armed the
                // dialog shows gps_lock, otherwise gps_unlock.
                if (arm)
                    sureDialog.setTitle(mApplication.getString(R.string.gps_lock));
                else
                    sureDialog.setTitle(mApplication.getString(R.string.gps_unlock));

                sureDialog.setBackground(false);
                sureDialog.show();
                break;
            case R.id.con_panorama:
                startPanoPhoto();
                break;
            case R.id.con_music_select:
            case R.id.tv_music_name:
                selsectMusic(null);
                break;
            case R.id.iv_music_del:
                // Music removal is accepted only while canRecord is true, which is its initial
                // value.
                if (canRecord)
                    showOrHideSelectedMuisc(false);
                break;
            case R.id.gps_yun_up:
                if (MainApplication.PROTOCOL_PLANE == 3) {
                    protocolGps_H.setPTZV(2);
                    // Removing first means repeated presses never stack. holdRunnable runs once,
                    // 70 ms after the last press.
                    mHandler.removeCallbacks(holdRunnable);//直接停止
                    mHandler.postDelayed(holdRunnable, 70);
                }
                break;
            case R.id.gps_yun_down:
                if (MainApplication.PROTOCOL_PLANE == 3) {
                    protocolGps_H.setPTZV(1);
                    mHandler.removeCallbacks(holdRunnable);//直接停止
                    mHandler.postDelayed(holdRunnable, 70);
                }
                break;
            case R.id.palm_follow://手势
                startPalmFollow();
                break;
            case R.id.con_rthome:
                // isOnReturnHome chooses between starting a return home and the hold/stop branch.
                // It is not changed in this handler.
                if (!isOnReturnHome) {
                    if (MainApplication.PROTOCOL_PLANE == 1) {//返航
                        cancelGpsFunc(false);
                        cancelGpsFollow(false);
                        protocolGps.setGpsRth();
                        clientGPS.setStill(true);
                        // The packet is set with 500 as its second argument. Message 32 follows
                        // after 200 + 500 + 300 = 1000 ms.
                        clientGPS.setData(protocolGps.packageGpsSMessage(), 500);
                        mHandler.sendEmptyMessageDelayed(32, 200 + 500 + 300);
                    } else if (MainApplication.PROTOCOL_PLANE == 3) {
                        cancelPopFun();
                        cancelGpsFollow(false);
                        protocolGps_H.setRth();
                        clientGPS.setRockerData(protocolGps_H.packagingRocker());
                        mHandler.postDelayed(holdRunnable, 1000);
                    } else if (MainApplication.PROTOCOL_PLANE == 4) {
                        cancelGpsFollow(false);
                        protocolGps_WS.rth(true);
                        mHandler.postDelayed(holdRunnable, 1000);
                    } else if (MainApplication.PROTOCOL_PLANE == 6) {
                        protocolGps_D.setGpsRTH();
                        clientGPS.setData(protocolGps_D.getCData());
                        clientGPS.setStill(true);
                        // 500 + 2 = 502 ms after the return-home packet is set.
                        mHandler.sendEmptyMessageDelayed(32, 500 + 2);
                    } else if (MainApplication.PROTOCOL_PLANE == 7) {//返航
                        cancelGpsFunc(false);
                        cancelGpsFollow(false);
                        protocolGps_F.setGpsRth();
                        clientGPS.setStill(true);
                        clientGPS.setData(protocolGps_F.packageGpsSMessage(), 500);
                        mHandler.sendEmptyMessageDelayed(32, 200 + 500 + 300);
                    }
                } else {
                    if (MainApplication.PROTOCOL_PLANE == 1) {//悬停
                        setGpsHold();
                    } else if (MainApplication.PROTOCOL_PLANE == 3) {
                    } else if (MainApplication.PROTOCOL_PLANE == 4) {
                        protocolGps_WS.rth(true);
                        mHandler.postDelayed(holdRunnable, 1000);
                    }
                }
                break;
            case R.id.gps_follow:
                // GPS follow is refused while palm, hand or face detection is active.
                if (followPalm || mDetectionHand || mDetectionFace) {
                    ToastUtils.show(R.string.dete_mode);
                    break;
                }
                // A hold is requested before follow is toggled, and the follow command goes out
                // 1000 ms later through holdRunnable.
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
            case R.id.gps_views:
                toGpsView();
                break;
            case R.id.btn_delet_gps:  //删除
                // Entering delete mode cancels other GPS functions first, while leaving it does
                // not.
                if (!mMapView.isDeletPoint) {
                    cancelGpsFunc(true);
                }
                mMapView.isDeletPoint = !mMapView.isDeletPoint;
                break;
            case R.id.btn_deleteall_gps:
                mMapView.deleteAllPoint();
                // Map points are cleared locally, and then a delete-all is sent through
                // protocolGps_D whatever PROTOCOL_PLANE is.
                protocolGps_D.setGpsDelAllWaypoint();
                clientGPS.setData(protocolGps_D.getCData());
                clientGPS.setStill(true);
                mHandler.sendEmptyMessageDelayed(32, 300);
                break;
            case R.id.btn_draw_gps: //画点
                toDrawPoint();
                break;
            case R.id.btn_edit_gps: //编辑
                toDrawPoints();
                break;
            case R.id.btn_uploadmission_gps: //上传
                if (mMapView.isGpsSelf) {
                    sendSelf();
                } else {
                    sendPoints();
                }
                break;
            case R.id.btn_sendmission_gps: //发送
                // Nothing is sent unless a line, points or self mode is active on the map. The
                // early return skips the rest of the handler.
                if (!mMapView.isDrawLine && !mMapView.isGpsSelf && !mMapView.isDrawPoint) {
                    return;
                }
                if (MainApplication.PROTOCOL_PLANE == 1) {
                    cancelGpsFollow(false);
                    protocolGps.startFly();
                    clientGPS.setStill(true);
                    clientGPS.setData(protocolGps.packageGpsSMessage());
                    mHandler.sendEmptyMessageDelayed(32, 500);
                } else if (MainApplication.PROTOCOL_PLANE == 3) {
                    protocolGps_H.startPointFly();
                    mHandler.postDelayed(holdRunnable, 1000);
                } else if (MainApplication.PROTOCOL_PLANE == 6) {
                    // isGpsSend starts false, so the first press sends pause and later presses
                    // alternate between go and pause.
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
                } else if (MainApplication.PROTOCOL_PLANE == 7) {
                    cancelGpsFollow(false);
                    clientGPS.setStill(true);
                    clientGPS.setData(protocolGps_F.packageGpsSMessage());
                    mHandler.sendEmptyMessageDelayed(32, 500);
                }
                break;
            case R.id.btn_navigeta_gps: //导航
                baiduFollowMode = !baiduFollowMode;
                if (baiduFollowMode) {
                    btn_navigeta_gps.setImageResource(R.drawable.btn_navigate_gps_pre);
                    mMapView.setMyLocationConfiguration(true);
                } else {
                    btn_navigeta_gps.setImageResource(R.drawable.btn_navigate_gps);
                    mMapView.setMyLocationConfiguration(false);
                }
                break;
            case R.id.btn_location_gps:  //定位
                // Moves the map back to the current location.
                mMapView.animateMapStatus(true);
                break;
            case R.id.text_altitude_h:
                // These three readouts act as protocol-6 commands and do nothing for other
                // protocols.
                if (MainApplication.PROTOCOL_PLANE != 6)
                    return;
                protocolGps_D.setGpsDelAllWaypoint();
                clientGPS.setData(protocolGps_D.getCData());
                clientGPS.setStill(true);
                mHandler.sendEmptyMessageDelayed(32, 300);
                break;
            case R.id.text_distance:
                if (MainApplication.PROTOCOL_PLANE != 6)
                    return;
                protocolGps_D.recoverSetting();
                clientGPS.setData(protocolGps_D.getCData());
                clientGPS.setStill(true);
                mHandler.sendEmptyMessageDelayed(32, 300);
                Dbug.i("慧源", "" + BufChangeHex.toHex(protocolGps_H.packageGpsSMessage()));
                break;
            case R.id.text_velocity_v:
                if (MainApplication.PROTOCOL_PLANE != 6)
                    return;
                GpsUtil.LocateInfo currentWGS84 = mMapView.getCurrentWGS84();
                // Degrees are scaled by 1e7 and truncated toward zero, so 22.5431234 becomes
                // 225431234. Any longitude within ±180 fits an int, because 180e7 = 1.8e9 <
                // 2147483647. setGpsHome takes longitude first.
                int lat = (int) (currentWGS84.getLatitude() * 1e7);
                int lon = (int) (currentWGS84.getLongitude() * 1e7);
                protocolGps_D.setGpsHome(lon, lat);
                clientGPS.setData(protocolGps_D.getCData());
                clientGPS.setStill(true);
                mHandler.sendEmptyMessageDelayed(32, 300);
                break;
            case R.id.text_gps_mode:
                // The GPS mode dialog is not offered for protocol 6.
                if (MainApplication.PROTOCOL_PLANE == 6)
                    return;
                showGpsMDialog();
                break;
            case R.id.gps_setting:
                showFuncDialog();
                break;
            case R.id.waypoint_heigt:
                // choosekButton tells the shared edit dialog which field is edited: 1 for height,
                // 2 for speed, 0 for time.
                choosekButton = 1;
                isTime = false;
                showEditDialog();
                break;
            case R.id.waypoint_speed:
                choosekButton = 2;
                // The speed button leaves isTime as the last height or time press set it.
                showEditDialog();
                break;
            case R.id.waypoint_time:
                choosekButton = 0;
                isTime = true;
                showEditDialog();
                break;
            case R.id.dl_offline:
                Intent intent = new Intent(this, OfflineActivity.class);
                startActivity(intent);
                break;
            case R.id.ptz:  //云台控制
                if (isVr) {
                    ToastUtils.show(R.string.VRMode);
                    return;
                }
                if (followPalm || mDetectionHand || mDetectionFace) {
                    ToastUtils.show(R.string.dete_mode);
                    break;
                }
                showPtz();
                break;
            case R.id.body_follow: //人体识别跟随
                startBodyFollow();
                break;
            case R.id.face_follow: //人脸识别跟随
                startFaceFollow();
                break;
            case R.id.test_p0:
            case R.id.test_p1:
            case R.id.test_p2:
                // The three test buttons share one dialog, which receives the pressed view to tell
                // them apart.
                getEditDialog(view);
                break;
            case R.id.con_layout_warn:
                con_layout_warn.setVisibility(View.GONE);
                break;
        }
    }

	/**
	 * Every guard returns silently, except a 1080-high stream, which shows a toast because
	 * panorama capture only runs at 720.
	 */
	private void startPanoPhoto() {
		if (!online) return;
		if (AppUtils.isFastDoubleClick(1000)) return;

		if (isFix) return;
		if (isVr) return;
		if (isVga) return;
		if (panoN > 0) return;

		if (dataHeight == 1080) {
			ToastUtils.show(R.string.only_720);
			return;
		}
		if (isPanorama) return;

		// isPanorama is false at this point, so the toggle always starts a capture.
		isPanorama = !isPanorama;
		if (isPanorama) {
			// The cache directory is emptied before a new capture starts, so files from an earlier
			// panorama are not mixed into this one.
			FileUtil.deleteDir(new File(PathUtil.CACHE_PATH));
			initVideoC();
			mVideoCapture.setPano(true);
			// Records the heading at the moment capture starts.
			gpsPlaneAngleOld = gpsPlaneAngle;
			// Message 35 is removed before it is sent, so only one is ever queued.
			mHandler.removeMessages(35);
			mHandler.sendEmptyMessage(35);
			ToastUtils.show(R.string.pano_tip);
			showDownload(panoPicture);
			// 15 marks panorama as the running GPS function; stopping resets it only if no other
			// function has replaced it.
			gpsFuncNUm = 15;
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
	}

	/**
	 * Same guards as startPanoPhoto, but asks the user for a rotation speed before starting.
	 */
	private void startPanoDialog() {
		if (!online) return;
		if (AppUtils.isFastDoubleClick(1000)) return;

		if (isFix) return;
		if (isVr) return;
		if (isVga) return;
		if (panoN > 0) return;

		if (dataHeight == 1080) {
			ToastUtils.show(R.string.only_720);
			return;
		}
		if (isPanorama) return;

		EditDialog dialog = new EditDialog(this);
		dialog.setOnclickListener("取消", "确定", new EditDialog.OnclickListener() {
			@Override
			public void onNoClick() {
				isPanorama = false;
			}

			@Override
			public void onYesClick(String str) {
				// Removing the callback before posting it keeps a single rcRunnable queued.
				sendHandler.removeCallbacks(rcRunnable);
				sendHandler.post(rcRunnable);
				isPanorama = true;
				if (isPanorama) {
					initVideoC();
					mVideoCapture.setPano(true);
					// Empty input falls back to the dialog default of 25. Text that is not a
					// number makes parseInt throw NumberFormatException.
					if (str.isEmpty()) str = "25";
					// Adds an offset of 150 to the entered value: 0 to 50 becomes 150 to 200, and
					// the default 25 becomes 175.
					panoSpeed = Integer.parseInt(str) + 150;
					gpsPlaneAngleOld = gpsPlaneAngle;
					mHandler.removeMessages(35);
					mHandler.sendEmptyMessage(35);
					ToastUtils.show("无人机沿水平方向自动转向，请不要操控无人机");
					showDownload(panoPicture);
					gpsFuncNUm = 15;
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
				Dbug.i("ggppptime", "onYesClick" + str + " , " + panoSpeed);
			}
		});
		dialog.setTitle("全景拍照");
		dialog.setMessage("选择速度范围 0 - 50");
		dialog.setDefaultNum("25");
		dialog.setRange(0, 50);
		dialog.show();
	}

	/**
	 * Follow modes are blocked while the map is enlarged, in MV mode, or while linear_eye is
	 * shown. Palm follow is switched through setPalmFollow before body or face follow is set.
	 */
	private void startBodyFollow() {
		if (isMapBig) return;
		if (isMVMode || linear_eye.getVisibility() == View.VISIBLE) return;

		if (mDetectionHand) {
			setPalmFollow(null);
		}

		gps_follow.setImageResource(R.drawable.btn_follow_gps1);
		con_follow_gps.setImageResource(R.drawable.btn_follow_gps);

		// Detection of the same model (2) goes to setMode; another model goes to chooseMode. With
		// no detection running, the model is set before setMode.
		if (mDetectionFace) {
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
		if (isMapBig) return;
		if (isMVMode || linear_eye.getVisibility() == View.VISIBLE) return;

		if (mDetectionHand) {
			setPalmFollow(null);
		}

		if (mDetectionFace) {
			// Face follow uses model 1.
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
		if (isMapBig) return;
		if (isMVMode || linear_eye.getVisibility() == View.VISIBLE) return;

		if (mDetectionFace) {
			setMode(null);
		} else {
			setPalmFollow(null);
		}
	}

	private void toDrawPoint() {
		// Point and line drawing exclude each other. Any running GPS function is cancelled only
		// when drawing is being switched on.
		if (!mMapView.isDrawPoint) {
			cancelGpsFunc(true);
		}

		if (mMapView.isDrawLine) {
			mMapView.isDrawLine = false;
		}

		mMapView.isDrawPoint = !mMapView.isDrawPoint;
	}

	private void toDrawPoints() {
		if (!mMapView.isDrawLine) {
			cancelGpsFunc(true);
		}

		if (mMapView.isDrawPoint) {
			mMapView.isDrawPoint = false;
		}

		mMapView.isDrawLine = !mMapView.isDrawLine;
		// Map gestures are disabled so that finger strokes reach gps_drawline_touch instead of
		// panning the map.
		if (mMapView.isDrawLine) {
			mMapView.setScrollGesturesEnabled(false);
			mMapView.setAllGesturesEnabled(false);
			mMapView.resetProjection();
			gps_drawline_touch.setVisibility(View.VISIBLE);

			workHandler.sendEmptyMessageDelayed(34, 5);
		} else {
			mMapView.setScrollGesturesEnabled(true);
			mMapView.setAllGesturesEnabled(true);
			// Drops a pending message 34 so it cannot run after line drawing has ended.
			workHandler.removeMessages(34);
			gps_drawline_touch.setVisibility(View.GONE);
		}
	}

	/**
	 * Acts as a toggle. The first call uploads the drawn waypoints and sets isOnPoint; the next
	 * call stops the mission in the way each protocol requires.
	 */
	private void sendPoints() {
		if (isOnPoint) {
			isOnPoint = false;
			if (MainApplication.PROTOCOL_PLANE == 1) {
				setGpsHold();
			} else if (MainApplication.PROTOCOL_PLANE == 3) {

				protocolGps_H.cancelGpsFuncHuiYuan(true);
				mHandler.removeCallbacks(holdRunnable);
				// Any earlier holdRunnable is removed, and a new one runs 1200 ms after the cancel
				// is sent.
				mHandler.postDelayed(holdRunnable, 1200);
			} else if (MainApplication.PROTOCOL_PLANE == 4) {

				if (!mMapView.wayPointList.isEmpty()) {
					protocolGps_WS.setWaypointLenWS(mMapView.wayPointList.size());
					for (int i = 0; i < mMapView.wayPointList.size(); i++) {
						WaypointInfo waypointInfo = mMapView.wayPointList.get(i);
						GpsUtil.LocateInfo locateInfo = mMapView.getWGS84(waypointInfo.latitude, waypointInfo.longitude);
						// Degrees are scaled to integer units of 1e-7 degree, for example
						// 22.5431234 becomes 225431234. The cast truncates toward zero, and ±180
						// degrees (±1.8e9) still fits in an int.
						int lat = (int) (locateInfo.getLatitude() * 1e7);
						int lon = (int) (locateInfo.getLongitude() * 1e7);
						protocolGps_WS.setWaypointWS(lat, lon, i);
					}
				} else {
					// no drawn points: send the current position as the only waypoint
					protocolGps_WS.setWaypointLenWS(1);
					GpsUtil.LocateInfo locateInfo = mMapView.getCurrentWGS84();
					int lat = (int) (locateInfo.getLatitude() * 1e7);
					int lon = (int) (locateInfo.getLongitude() * 1e7);
					protocolGps_WS.setWaypointWS(lat, lon, 0);
				}
				protocolGps_WS.setWaypointSend(true);
			} else if (MainApplication.PROTOCOL_PLANE == 6) {

				protocolGps_D.setGpsPause();
				clientGPS.setData(protocolGps_D.getCData());
				clientGPS.setStill(true);
				mHandler.sendEmptyMessageDelayed(32, 300);
			} else if (MainApplication.PROTOCOL_PLANE == 7) {
				setGpsHold();
			}
		} else {
			// Starting a mission requires at least one drawn point. Without one, only a toast is
			// shown.
			if (mMapView.wayPointList.isEmpty()) {
				ToastUtils.show(mApplication.getString(R.string.gps_draw_tip));
				return;
			}
			isOnPoint = true;
			if (MainApplication.PROTOCOL_PLANE == 1) {
				protocolGps.setWaypointLen(mMapView.wayPointList.size());
				for (int i = 0; i < mMapView.wayPointList.size(); i++) {
					WaypointInfo waypointInfo = mMapView.wayPointList.get(i);
					// Map points are converted to WGS84 before they are sent to the aircraft.
					GpsUtil.LocateInfo locateInfo = mMapView.getWGS84(waypointInfo.latitude, waypointInfo.longitude);
					int lat = (int) (locateInfo.getLatitude() * 1e7);
					int lon = (int) (locateInfo.getLongitude() * 1e7);
					protocolGps.setWaypoint(lat, lon, waypointInfo.getStandHeight(), waypointInfo.getStandTime(), i);
				}
				clientGPS.setStill(true);
				clientGPS.setData(protocolGps.packageGpsLMessage());
				mHandler.sendEmptyMessageDelayed(32, 300);
			} else if (MainApplication.PROTOCOL_PLANE == 3) {
				// Protocol 3 sends only the first point. Height and speed are multiplied by 10, so
				// 5 becomes 50.
				WaypointInfo waypointInfo = mMapView.wayPointList.get(0);
				GpsUtil.LocateInfo locateInfo = mMapView.getWGS84(waypointInfo.latitude, waypointInfo.longitude);
				int lat = (int) (locateInfo.getLatitude() * 1e7);
				int lon = (int) (locateInfo.getLongitude() * 1e7);
				protocolGps_H.setWaypoint(lat, lon, waypointInfo.getStandHeight() * 10, waypointInfo.getStandTime(),
					waypointInfo.selfSpeed * 10, 0);
				clientGPS.setStill(true);
				clientGPS.setData(protocolGps_H.packageGpsLMessage());
				mHandler.sendEmptyMessageDelayed(32, 200);
			} else if (MainApplication.PROTOCOL_PLANE == 4) {
				protocolGps_WS.setWaypointLenWS(mMapView.wayPointList.size());
				for (int i = 0; i < mMapView.wayPointList.size(); i++) {
					WaypointInfo waypointInfo = mMapView.wayPointList.get(i);
					GpsUtil.LocateInfo locateInfo = mMapView.getWGS84(waypointInfo.latitude, waypointInfo.longitude);
					int lat = (int) (locateInfo.getLatitude() * 1e7);
					int lon = (int) (locateInfo.getLongitude() * 1e7);
					protocolGps_WS.setWaypointWS(lat, lon, i);
				}
				protocolGps_WS.setWaypointSend(true);
			} else if (MainApplication.PROTOCOL_PLANE == 6) {

				isGpsSend = true;
				btn_uploadmission_gps.setImageResource(R.drawable.btn_sendmission_gps_pre);
				// Protocol 6 sends the first point along with the total point count, and restarts
				// numbering at 0.
				protocolGps_D.waypointNum = 0;
				WaypointInfo waypointInfo = mMapView.wayPointList.get(0);
				GpsUtil.LocateInfo locateInfo = mMapView.getWGS84(waypointInfo.latitude, waypointInfo.longitude);
				int lat = (int) (locateInfo.getLatitude() * 1e7);
				int lon = (int) (locateInfo.getLongitude() * 1e7);
				protocolGps_D
					.setWaypoint(lat, lon, waypointInfo.getStandHeight(), waypointInfo.getStandTime(),
						waypointInfo.selfSpeed, 0, mMapView.wayPointList.size());
				clientGPS.setData(protocolGps_D.getCData());
				clientGPS.setStill(true);
				mHandler.sendEmptyMessageDelayed(32, 200);
			} else if (MainApplication.PROTOCOL_PLANE == 7) {

				protocolGps_F.setWaypointLen(mMapView.wayPointList.size());
				for (int i = 0; i < mMapView.wayPointList.size(); i++) {
					WaypointInfo waypointInfo = mMapView.wayPointList.get(i);
					GpsUtil.LocateInfo locateInfo = mMapView.getWGS84(waypointInfo.latitude, waypointInfo.longitude);
					int lat = (int) (locateInfo.getLatitude() * 1e7);
					int lon = (int) (locateInfo.getLongitude() * 1e7);
					protocolGps_F.setWaypoint(lat, lon, waypointInfo.getStandHeight(), waypointInfo.getStandTime(), i);
				}
				clientGPS.setStill(true);
				clientGPS.setData(protocolGps_F.packageGpsLMessage());
				mHandler.sendEmptyMessageDelayed(32, 300);
			}
		}
	}

	private void toSelf() {
		// Works only while the map is enlarged. It clears the drawn points and follow mode, and
		// turns off both drawing modes.
		if (!isMapBig) return;

		mMapView.deleteAllPoint();
		cancelGpsFollow(true);
		if (!mMapView.isGpsSelf) {
			cancelGpsFunc(true);
		}

		mMapView.isGpsSelf = true;
		if (mMapView.isGpsSelf) {
			mMapView.isDeletPoint = false;
		} else {
			mMapView.clear();

			setGpsHold();
		}
		mMapView.isDrawPoint = false;
		mMapView.isDrawLine = false;

	}
	private void sendSelf() {
		GpsUtil.LocateInfo locateInfo;
		int lat,lon;
		if(clientGPS == null){
			return;
		}
		// isOnSelf toggles between starting and stopping the orbit. Each PROTOCOL_PLANE value has
		// its own stop and start packets, and values other than 1, 3, 4, 6 and 7 only flip the
		// flag.
		if(isOnSelf){
			isOnSelf = false;
			if (MainApplication.PROTOCOL_PLANE == 1) {
				setGpsHold();

			}else  if (MainApplication.PROTOCOL_PLANE == 3) {
				protocolGps_H.cancelGpsFuncHuiYuan(true);
				// Removing before posting keeps at most one pending holdRunnable and one message
				// 32, whatever the number of taps.
				mHandler.removeCallbacks(holdRunnable);
				mHandler.postDelayed(holdRunnable,1000);
				mHandler.removeMessages(32);
				mHandler.sendEmptyMessageDelayed(32, 500);
			}else if (MainApplication.PROTOCOL_PLANE == 4) {
				ToastUtils.show(R.string.gps_surround_stop);
				protocolGps_WS.setSelfWS(4);
				protocolGps_WS.setWaypointSend(true);
			}else if (MainApplication.PROTOCOL_PLANE == 6) {
				clientGPS.setRockerData(protocolGps_D.pakageRockerData());
			}else if (MainApplication.PROTOCOL_PLANE == 7) {
				setGpsHold();
			}
		}else{
			// The flag is set before branching. For protocol 4 this happens before the dialog is
			// answered, so cancelling the dialog still leaves isOnSelf true.
			isOnSelf = true;
			if (MainApplication.PROTOCOL_PLANE == 1) {
				// Without a chosen orbit point, the orbit centres on the current position with
				// fixed height, radius and speed.
				if (mMapView.selfWaypoint != null) {
					 locateInfo = mMapView.getSelfWGS84();
					 // Degrees are scaled by 10,000,000 and truncated to int, e.g. 22.5431234
					 // becomes 225431234. ±180 degrees gives ±1,800,000,000, which still fits in
					 // an int.
					 lat = (int) (locateInfo.getLatitude() * 10000000);
					 lon = (int) (locateInfo.getLongitude() * 10000000);
					protocolGps.sendSelf(mMapView.selfWaypoint.selfHeight,mMapView.selfWaypoint.selfR,mMapView.selfWaypoint.selfSpeed,
							lat,lon);
					clientGPS.setStill(true);
					clientGPS.setData(protocolGps.packageGpsLMessage());
					mHandler.sendEmptyMessageDelayed(32, 400);
				}else {
					ToastUtils.show(mApplication.getString(R.string.gps_surround_tip));
					//当前位置
					 locateInfo = mMapView.getCurrentWGS84();
					 lat = (int) (locateInfo.getLatitude() *10000000);
					 lon = (int) (locateInfo.getLongitude() *10000000);
					protocolGps.sendSelf((byte)10,(byte)10,(byte)1,
							lat, lon);
					clientGPS.setStill(true);
					clientGPS.setData(protocolGps.packageGpsLMessage());
					mHandler.sendEmptyMessageDelayed(32, 500);
				}
			}else  if (MainApplication.PROTOCOL_PLANE == 3) {
				isGpsSelf_HuiYuan = true;
				if (mMapView.selfWaypoint != null) {
					locateInfo = mMapView.getSelfWGS84();
					lat = (int) (locateInfo.getLatitude() * 10000000);
					lon = (int) (locateInfo.getLongitude() * 10000000);
					// Height and radius are sent in tenths here. The speed is cast to a byte after
					// the ×10 scaling, so any selfSpeed above 12 gives more than 127 and wraps.
					protocolGps_H.sendSelf(mMapView.selfWaypoint.selfHeight*10,mMapView.selfWaypoint.selfR*10,(byte)(mMapView.selfWaypoint.selfSpeed*10),0,lat,lon);
					// Pending message 32 is cleared before the new packet goes out. When no orbit
					// point is set, nothing re-posts it.
					mHandler.removeMessages(32);
					clientGPS.setSendHeadBuf(true);
					clientGPS.setData(protocolGps_H.packageGpsLMessage());
					mHandler.sendEmptyMessageDelayed(32, 1000);
				}else {
					//当前位置
					 locateInfo = mMapView.getCurrentWGS84();
					 lat = (int) (locateInfo.getLatitude() *10000000);
					 lon = (int) (locateInfo.getLongitude() *10000000);
					protocolGps_H.sendSelf(100,50,(byte)10,0,lat,lon);
					mHandler.removeMessages(32);
					clientGPS.setSendHeadBuf(true);
					clientGPS.setData(protocolGps_H.packageGpsLMessage());
				}
			}else if (MainApplication.PROTOCOL_PLANE == 4) {
				EditDialog dialog = new EditDialog(this);
				dialog.setOnclickListener(getString(R.string.cancel), getString(R.string.submit), new EditDialog.OnclickListener() {
					@Override public void onYesClick(String editText) {
						// empty input falls back to 4
						int grandWoLoops = Integer.parseInt(editText == null || editText.isEmpty() ? "4" : editText);
						protocolGps_WS.setSelfWS(grandWoLoops);
						protocolGps_WS.setWaypointSend(true);
						isOnSelf = true;
						Dbug.i("123456","onYesClick"+grandWoLoops);
					}
					@Override public void onNoClick() { }
				});
				dialog.setTitle(getString(R.string.gps_surround));
				dialog.show();
			} else if (MainApplication.PROTOCOL_PLANE == 6) {
				if (mMapView.selfWaypoint != null) {
					locateInfo = mMapView.getSelfWGS84();
					lat = (int) (locateInfo.getLatitude() * 10000000);
					lon = (int) (locateInfo.getLongitude() * 10000000);
					protocolGps_D.setGpsCircular(mMapView.selfWaypoint.selfHeight, mMapView.selfWaypoint.selfR, mMapView.selfWaypoint.selfSpeed, lat, lon);
					clientGPS.setRockerData(protocolGps_D.getCData());
				} else {
					//当前位置
					locateInfo = mMapView.getCurrentWGS84();
					lat = (int) (locateInfo.getLatitude() * 10000000);
					lon = (int) (locateInfo.getLongitude() * 10000000);
					protocolGps_D.setGpsCircular(10, 5, 2, lat, lon);
					clientGPS.setRockerData(protocolGps_D.getCData());//发送

				}
			}else if (MainApplication.PROTOCOL_PLANE == 7) {
				if (mMapView.selfWaypoint != null) {
					 locateInfo = mMapView.getSelfWGS84();
					 lat = (int) (locateInfo.getLatitude() * 10000000);
					 lon = (int) (locateInfo.getLongitude() * 10000000);
					protocolGps_F.sendSelf(mMapView.selfWaypoint.selfHeight,mMapView.selfWaypoint.selfR,mMapView.selfWaypoint.selfSpeed,
							lat,lon);
					clientGPS.setStill(true);
					clientGPS.setData(protocolGps_F.packageGpsLMessage());
					mHandler.sendEmptyMessageDelayed(32, 400);
				}else {
					ToastUtils.show(mApplication.getString(R.string.gps_surround_tip));
					//当前位置
					 locateInfo = mMapView.getCurrentWGS84();
					 lat = (int) (locateInfo.getLatitude() *10000000);
					 lon = (int) (locateInfo.getLongitude() *10000000);
					protocolGps_F.sendSelf((byte)10,(byte)10,(byte)1,
							lat, lon);
					clientGPS.setStill(true);
					clientGPS.setData(protocolGps_F.packageGpsLMessage());
					mHandler.sendEmptyMessageDelayed(32, 500);
				}
			}
		}
	}

	//切换大地图与视频
	private void toGpsView() {
		isMapBig = !isMapBig;
		if (isMapBig) {//显示大地图
			mMapView.animateMapStatus(false);
			send_gps_point.setVisibility(View.VISIBLE);
			btn_uploadmission_gps.setVisibility(View.GONE);
			mStreamView1.setAspectRatio(3);

			isVr = false;
			isMVMode = false;//特效滤镜
			cancelMusicFunc();
			mStreamView.setVisibility(View.VISIBLE);
			mStreamView.getRenderView().getView().setVisibility(View.VISIBLE);
			mStreamView.setAspectRatio(0);
			mStreamView.invalidate();

			glTextureView.setVisibility(View.GONE);
			mStreamView1.setVisibility(View.GONE);
			//drawline是否显示提前飞跑的线
			if (drawline) {//防止重叠
				drawline(null);
			}
			mMapView.onPause();
			// A view can have only one parent, so map_big and mStreamView are each removed from
			// their old layout before being added to the new one. The map is paused across the
			// move and resumed afterwards.
			relativelayout_small.removeView(map_big);
			video_layout.removeView(mStreamView);
			// Index 1 puts the map above the first child of hd_ac rather than on top of every
			// overlay.
			hd_ac.addView(map_big,1);
			video_layout_small.addView(mStreamView);
			mMapView.onResume();
			mStreamView.setVisibility(View.VISIBLE);
			if(!online) {
				gps_views.setBackgroundResource(R.mipmap.background_black);
			}else{
				gps_views.setBackground(null);
			}
		} else {//取消大地图
			cancelGpsFunc(false);
			mMapView.deleteAllPoint();
			isDraw = false;

			//下方“上传内容”的图标
			send_gps_point.setVisibility(View.GONE);
			mMapView.onPause();
			video_layout_small.removeView(mStreamView);
			hd_ac.removeView(map_big);
			relativelayout_small.addView(map_big);
			video_layout.addView(mStreamView);
			mMapView.onResume();
			mStreamView.setVisibility(View.GONE);
			mStreamView.getRenderView().getView().setVisibility(View.GONE);
			mStreamView.setAspectRatio(0);
			mStreamView.invalidate();

			mStreamView1.setVisibility(View.VISIBLE);
			mStreamView1.setAspectRatio(3);
			mStreamView1.invalidate();
			gps_views.setBackground(null);
			if(rockerButton!=null) rockerButton.setChecked(true);
			// These function numbers are cleared only when the map closes; other values are kept.
			if (gpsFuncNUm == 4 || gpsFuncNUm == 6|| gpsFuncNUm ==7 || gpsFuncNUm ==8) {
				gpsFuncNUm = -1;
			}
			if(isRotate) {
				setRotate();
			}
		}
	}

	//显示底部弹出菜单
	private void showBottomPopupWindow(int id) {
		// Cancels any pending auto-hide (message 38) before toggling. It is re-posted 3000 ms
		// after a menu opens.
		mHandler.removeMessages(38);
		isShowPop = !isShowPop;
		if (isShowPop) {
			int[] location = new int[2];
			toolbar_function_b.getLocationOnScreen(location);
			int h = toolbar_function_b.getHeight();
			int x = location[0];
			int y = location[1];

			view_bottom.setVisibility(View.INVISIBLE);
			TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, 100.0F, 0.0F);
			animation.setDuration(500);

			if (id == 0) { // 照片
				// Below API 24 the popup is placed by hand, directly below the toolbar at y + h.
				// Its height is half the toolbar minus 20 px, e.g. h = 200 gives 80.
				if (android.os.Build.VERSION.SDK_INT < 24) {
					mPopWindowPhoto.setHeight(h / 2 - 20);
					mPopWindowPhoto.showAtLocation(toolbar_function_b, Gravity.NO_GRAVITY, x, h + y);
				} else {
					mPopWindowPhoto.showAsDropDown(toolbar_function_b);
				}
			} else if (id == 1) {
				if (android.os.Build.VERSION.SDK_INT < 24) {
					mPopWindowFunction.setHeight(h / 2 - 20);
					mPopWindowFunction.showAtLocation(toolbar_function_b, Gravity.NO_GRAVITY, x, h + y);
				} else {
					mPopWindowFunction.showAsDropDown(toolbar_function_b);
				}
			} else if (id == 2) {
				if (android.os.Build.VERSION.SDK_INT < 24) {
					mPopWindowSpeed.setHeight(h / 2 - 20);
					mPopWindowSpeed.showAtLocation(toolbar_function_b, Gravity.NO_GRAVITY, x, h + y);
				} else {
					mPopWindowSpeed.showAsDropDown(toolbar_function_b);
				}
			} else if (id == 3) {//地图模式下不显示
				// The toggle is undone here, so the next tap tries to open the menu again instead
				// of closing it.
				if (isMapBig) {
					ToastUtils.show("地图模式不可用");
					view_bottom.setVisibility(View.GONE);
					isShowPop = false;
						return;
					}
					if (android.os.Build.VERSION.SDK_INT < 24) {
						mPopWindowMusic.setHeight(h / 2 - 20);
						mPopWindowMusic.showAtLocation(toolbar_function_b, Gravity.NO_GRAVITY, x, h + y);
					} else {
						mPopWindowMusic.showAsDropDown(toolbar_function_b);
					}
			}
			toolbar_function_b.startAnimation(animation);
			con_file.startAnimation(animation);
			gps_yun_pitch.startAnimation(animation);
			mHandler.sendEmptyMessageDelayed(38, 3000);
		} else {
			dismissPopWindows();
		}
		SoundPoolUtil.getInstance(this).play(3);
	}
	//隐藏底部弹出菜单
	private void dismissPopWindows() {
		isShowPop = false;
		view_bottom.setVisibility(View.GONE);
		TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, -100.0F, 0.0F);
		animation.setDuration(500);
		mHandler.removeMessages(38);
		// Nothing is dismissed unless all four popups exist. After releasePopWindiws has run, this
		// only hides view_bottom.
		if (mPopWindowFunction != null && mPopWindowSpeed != null && mPopWindowMusic != null && mPopWindowPhoto != null) {
			if (mPopWindowFunction.isShowing() || mPopWindowSpeed.isShowing() || mPopWindowMusic.isShowing() || mPopWindowPhoto.isShowing()) {
				toolbar_function_b.startAnimation(animation);
				con_file.startAnimation(animation);
				gps_yun_pitch.startAnimation(animation);
				mPopWindowFunction.dismiss();
				mPopWindowSpeed.dismiss();
				mPopWindowMusic.dismiss();
				mPopWindowPhoto.dismiss();

			}
		}
	}
	//释放PopWin
	private void releasePopWindiws() {
		mPopWindowFunction = null;
		mPopWindowSpeed = null;
		mPopWindowMusic = null;
		mPopWindowPhoto = null;
	}
	//切换音乐MV模式
	private void toMusic() { //1920流下不支持
		// Each check returns before isMVMode is toggled, so a refused request leaves the mode
		// unchanged.
		if (MainApplication.STREAM_SIZE ==1920){
			ToastUtils.show(R.string.nosupport);
			return;
		}
		if(followPalm||mDetectionHand||mDetectionFace) {
			ToastUtils.show(R.string.dete_mode);
			return;
		}
		if  (drawline){
			ToastUtils.show(R.string.lineMode);
			return;
		}
		if (isVr) {//VR模式
			ToastUtils.show(R.string.VRMode);
			return;
		}
		if (isDraw){
			return;
		}
		if (isMapBig) {
			return;
		}
		if (isRecordPrepared){
			return;
		}
		isMVMode = !isMVMode;
		if(isMVMode){
			con_music_select.setVisibility(View.VISIBLE);
			visibleMusic(true);
		}else {
			cancelMusicFunc();
		}
	}
	//显示滤镜
	private void showFilterDialog() {
		if (!com.dorrofen.rxdrone.MainApplication.hasReadPixel){
			ToastUtils.show(R.string.recordtip);
			return;
		}
		isFilter = !isFilter;
		new RenderDialog(this, filterNumber, splitNumber, new RenderDialog.FilterCallback() {

			@Override
			public void onFilteSuccess(int position) {
				filterNumber = position;
				// Choosing filter 0 leaves MV mode on while rotation is active.
				if(filterNumber !=0){
					isMVMode = true;
					gpsFuncNUm = 13;
				}else {
					if(!isRotate) {
						isMVMode = false;
						gpsFuncNUm = -1;
					}
				}
				mStreamView1.setFilter(filterNumber);
			}

			@Override
			public void onSplitSuccess(int position) {
				splitNumber = position;
			}
		}).show();
	}

    /**
     * Creates the dialog once and reuses it. Option 0 toggles GPS follow; options 1 to 3 cancel
     * GPS functions before starting face, body or palm follow.
     */
    private void showFollowDialog(int planeYaw) {
        if (gpsFollowDialog == null) {
            gpsFollowDialog = new GpsCaliDialog(this, new GpsCaliDialog.GpsDialogListener() {
                @Override
                public void on_gps_dialog_listener(int option, int planeYaw) {
                    if (option == 0) {
                        mMapView.animateMapStatus(false);
                        // The send-point button is shown only while the map is enlarged, and the
                        // mission upload button is hidden in that case.
                        if (isMapBig){
                            send_gps_point.setVisibility(View.VISIBLE);
                            btn_uploadmission_gps.setVisibility(View.GONE);
                        }else {
                            send_gps_point.setVisibility(View.GONE);
                        }
                        gps_follow.setImageResource(R.drawable.btn_follow_gps1_pre);
                        con_follow_gps.setImageResource(R.drawable.btn_follow_gps_pre);
                        // GPS follow is refused while palm, hand or face detection is active. The
                        // icons above have already switched to the pressed image, but the follow
                        // state stays unchanged.
                        if (followPalm || mDetectionHand || mDetectionFace) {
                            ToastUtils.show(R.string.dete_mode);
                            return;
                        }
                        // A toggle, so a second choice of option 0 cancels follow through the else
                        // branch.
                        isGpsDialogFollow = !isGpsDialogFollow;
                        if (isGpsDialogFollow) { // false--true
                            isGpsFollowBtn = true;
                            isGpsFollow = true;//aircraft follow is doing
                            if (MainApplication.PROTOCOL_PLANE == 3) {
                                GpsUtil.LocateInfo info = mMapView.getCurrentWGS84();
                                latH = info.getLatitude();
                                lonH = info.getLongitude();
                                // Degrees are sent as integers in units of 1e-7 degree, e.g. 22.5
                                // becomes 225000000. The cast truncates toward zero, and 180 * 1e7
                                // still fits in an int.
                                protocolGps_H.sendFollow((int) (latH * 10000000),
                                        (int) (lonH * 10000000));
                                clientGPS.setData(protocolGps_H.packagingFollow());
                                // The follow packet is queued first. The start command follows 300
                                // ms later, and holdRunnable runs 1200 ms after that, 1.5 s after
                                // the packet.
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        protocolGps_H.startFollowFly();
                                        mHandler.postDelayed(holdRunnable, 1200);
                                    }
                                },300);
                            } else if (MainApplication.PROTOCOL_PLANE == 4) {
                                // Latitude and longitude come from two separate getCurrentWGS84
                                // calls, so they can belong to different fixes if the location
                                // updates in between.
                                int lat = (int) (mMapView.getCurrentWGS84().getLatitude() * 10000000);
                                int lon = (int) (mMapView.getCurrentWGS84().getLongitude() * 10000000);
                                // Accuracy is truncated to an int before sending.
                                protocolGps_WS.sendFollowWS(lat, lon, (int) mMapView.mCurrentAccuracy, mMapView.mCurrentDirection);
                                clientGPS.setData(protocolGps_WS.packageFollowMessage());
                                protocolGps_WS.setFollowSend(true);
                            }
                            gps_follow.setImageResource(R.drawable.btn_follow_gps1_pre);
                            con_follow_gps.setImageResource(R.drawable.btn_follow_gps_pre);
                            hideFlyMode();
                        } else {
                            cancelGpsFollow(true);
                        }
                        Dbug.i("HDIJKGPSManualCtrlActivity", "GpsCaliDialog - isGpsDialogFollow = " + isGpsDialogFollow + " ,isGpsFollow = " + isGpsFollow + " " + option);
                    } else if (option == 1) {
                        cancelGpsFunc(true);
                        startFaceFollow();
                    } else if (option == 2) {
                        cancelGpsFunc(true);
                        startBodyFollow();
                    } else if (option == 3) {
                        cancelGpsFunc(true);
                        startPalmFollow();
                    }
                }
            }, -1);
        }
        // The state is reset to -1 on every show because the dialog instance is reused.
        gpsFollowDialog.setState(-1);
        gpsFollowDialog.show(planeYaw,
                mApplication.getString(R.string.follow_gps),
                mApplication.getString(R.string.follow_face),
                mApplication.getString(R.string.follow_body),
                mApplication.getString(R.string.follow_palm));
    }

    /**
     * 全景模式
     */
    private void showPanoDialog(int mode) {
        // While a panorama is running, opening this dialog cancels it and releases the stitcher
        // instead of showing the options.
        if (isPanorama) {
            ToastUtils.show("取消全景拍照");
            stopStitch();
            releaseStitch();
            return;
        }
        if (panoModeDialog == null) {
            panoModeDialog = new GpsCaliDialog(this, new GpsCaliDialog.GpsDialogListener() {
                @Override
                public void on_gps_dialog_listener(int option, int planeYaw) {
                    if (option == 0) {
                        isPanoMode = false;
                        mRecyclerView.setVisibility(View.VISIBLE);
                        panoType = 0;
                        panoWave = 1;
                        isPanorama = true;
                        initVideoC();
                        mVideoCapture.setPano(true);
                        ToastUtils.show("操控无人机旋转到合适方向拍照; 点击照片区域开始合成全景图片");
                    } else if (option == 1) {
                        isPanoMode = true;
                        panoType = 0;
                        panoWave = 1;
                        // Removing before posting keeps only one rcRunnable queued on sendHandler.
                        sendHandler.removeCallbacks(rcRunnable);
                        sendHandler.post(rcRunnable);
                        isPanorama = true;
                        if (isPanorama) {
                            initVideoC();
                            mVideoCapture.setPano(true);
                            panoSpeed = 175;
                            // Records the heading at the start so the automatic turn can be
                            // measured against it.
                            gpsPlaneAngleOld = gpsPlaneAngle;
                            // Clearing pending message 35 first keeps at most one in the queue.
                            mHandler.removeMessages(35);
                            mHandler.sendEmptyMessage(35);
                            ToastUtils.show("无人机沿水平方向自动转向，请不要操控无人机");
                            showDownload(panoPicture);
                            // 15 marks the automatic panorama as the active function.
                            gpsFuncNUm = 15;
                        }else {
                            gpsPlaneAngleOld = gpsPlaneAngle;
                            if (mVideoCapture != null) {
                                mVideoCapture.setPano(false);
                            }
                            OpencvStitcher.stitchImageRelease();
                            if (gpsFuncNUm == 15)
                                gpsFuncNUm = -1;
                        }

                    } else if (option == 2) {
                        panoType = 0;
                        panoWave = 2;
                    } else if (option == 3) {
                        panoType = 2;
                        panoWave = 1;
                    }
                }
            }, -1);
        }
        panoModeDialog.setState(-1);
        panoModeDialog.show(mode, "三合一",
                mApplication.getString(R.string.pano_horizontal),
                mApplication.getString(R.string.pano_vertical),
                mApplication.getString(R.string.pano_stereographic));
    }

    /**
     * 取消功能
     */
    private void cancelMusicFunc() {
        if (isRecording || isRecordPrepared) {//录制中或录制准备
            stopLocalRecording();
        }
        // Rotation is kept when function 14 is active, since setRotate ties code 14 to rotation.
        if (isRotate && gpsFuncNUm != 14) {
            isRotate = false;
            mStreamView1.setSize(1f, 1f);
            glTextureView.setSize(1f, 1f);
            scaleWidth = 1f;
            videoScale = scaleWidth;
            mHandler.removeCallbacks(xuanRunnable);
            mStreamView1.setRotation(0);
            videoAngle = 0;
        }
        isMVMode = false;
        showOrHideSelectedMuisc(isMVMode);
        visibleMusic(false);
        filterNumber = 0;
        splitNumber = 0;//分层
        mStreamView1.setFilter(filterNumber);
        glTextureView.setFilter(filterNumber);
        // Only function codes 12, 13 and 14 are cleared here. Any other active code is left as it
        // is.
        if (gpsFuncNUm == 13 || gpsFuncNUm == 14 || gpsFuncNUm == 12) {
            gpsFuncNUm = -1;
        }
    }



    /**
     * 旋转PTZ
     */
    private void showPtz() {
        // Each call flips PTZ. Opening it resets the rudder offsets so the view starts centred, at
        // 3x scale.
        isShowPtz = !isShowPtz;
        if (isShowPtz) {
            rudderLessX = 0;
            rudderLessY = 0;
            setScaleOfIjk(3.0f);
            tranRudder.setVisibility(View.VISIBLE);
        } else {
            setScaleOfIjk(1.0f);
            tranRudder.setVisibility(View.INVISIBLE);
        }
    }

    // 旋转画面
    private void setRotate() {
        // resetRS runs before the toggle on both paths.
        resetRS();
        isRotate = !isRotate;
        if (isRotate) {
            // Rotation and the rocker are exclusive, so turning rotation on switches the rocker
            // off.
            if (isRoker) {
                isRoker = false;
                rokerOff();
            }
            if (firstRotate) {
                firstRotate = false;
            }
        } else {
            // Turning rotation off restores scale 1, stops the rotation runnable and zeroes the
            // angle.
            mStreamView1.setSize(1f,1f);
            glTextureView.setSize(1f,1f);
            scaleWidth = 1f;
            videoScale = scaleWidth;
            mHandler.removeCallbacks(xuanRunnable);
            mStreamView1.setRotation(0);
            videoAngle = 0;
            if (gpsFuncNUm == 14) {
                gpsFuncNUm = -1;
            }
        }
    }

    private void startGpsUdp() {
        isStartGps = true;
        // The listener is registered only when a client is acquired. closeGpsUdp nulls the client,
        // so a later start registers again.
        if (clientGPS == null) {
            clientGPS = UDPClientGPS.getInstance();
            clientGPS.registerGpsUdpListener(iGpsListener);
        }
        String mac = AppUtils.getConnectedWifiMacAddress(this);
        // Updates are disabled before the UDP link is started.
        clientGPS.setUpdate(false);
        clientGPS.startGpsUdp(50, mac);
        // The first outgoing message depends on the plane protocol. Any other protocol value sets
        // no data here.
        if (MainApplication.PROTOCOL_PLANE == 1) {
            protocolGps.initGpsInfo();
            clientGPS.setData(protocolGps.packageGpsSMessage());
        } else if (MainApplication.PROTOCOL_PLANE == 3) {
            clientGPS.setData(protocolGps_H.packageGpsSMessage());
            // Protocol 3 uses the same status message for both the data and the rocker data.
            clientGPS.setRockerData(protocolGps_H.packageGpsSMessage());
        } else if (MainApplication.PROTOCOL_PLANE == 7) {
            clientGPS.setData(protocolGps_F.getRequestGpsData());
        }
        // The client is resumed only when online, and the connected text is set only in that case.
        if (online) {
            clientGPS.resume();
            text_gps_mode.setText(mApplication.getString(R.string.connectsucces));
        }
    }

    /**
     * Does nothing if no client exists, and isStartGps is then left unchanged. The listener is
     * unregistered before disconnecting.
     */
    private void closeGpsUdp() {
        if (clientGPS != null) {
            isStartGps = false;
            clientGPS.setUpdate(false);
            clientGPS.pause();
            clientGPS.unregisterGpsUdpListener(iGpsListener);
            clientGPS.disconnectGpsUdp();
            clientGPS = null;
        }
    }

    private void unpackRXData(byte[] data) {
        int dataLength;
        byte[] temp;
        temp = new byte[2];
        byte[] subData = null;
        // Bytes 0 to 6 hold the header, with the command in byte 3 and a sub-code in byte 6.
        if (data == null || data.length < 7)
            return;
        int value = BufChangeHex.byteToInt(data[3]);
        switch (value) {
            //逻辑遥控数据
            case 0xA0:
                int i = BufChangeHex.byteToInt(data[6]);
                switch (i) {
                    case 1:
                        takePhoto(null);
                        break;
                    case 2:
                        if (!isRecordPrepared)
                            takeVideo(null);
                        break;
                    case 4:
                        if (isRecordPrepared)
                            takeVideo(null);
                        break;
                }
                break;
            case 0x64:
                // Bytes 14 to 17 are read as the receiver ID, so shorter frames are skipped.
                if (data.length < 18)
                    break;
                // Verification depends on byte 4 being 0x10. Any other value clears the verify
                // flag.
                if (data[4] == 0x10) {
                    protocolGps.verify = true;
                    protocolGps.rxID0 = data[14];
                    protocolGps.rxID1 = data[15];
                    protocolGps.rxID2 = data[16];
                    protocolGps.rxID3 = data[17];
                    Dbug.i("ReceiveDataGps0", "onGpsResult:0x64 100  true");
                } else {
                    protocolGps.verify = false;
                    Dbug.i("ReceiveDataGps0", "onGpsResult:0x64 100  false");
                }
                Dbug.i("ReceiveDataGps0", "hw_Version= " + BufChangeHex.byteToInt(data[7], data[6]) + ",checkSum_Version= " + BufChangeHex.byteToInt(data[9], data[8]) + ",sw_devVersion= " + BufChangeHex.byteToInt(data[11], data[10]) + " ,sw= " + BufChangeHex.toHex(new byte[]{data[13], data[12], data[11], data[10]}));
                // Sent after a 100 ms delay rather than at once.
                mHandler.sendEmptyMessageDelayed(32, 100);
                break;
            case 0x65:
                protocolGps.setPlaneData(data);
                if (mMapView != null) {
                    mMapView.setPlaneState(protocolGps.mgpsInfo.latitudePlane, protocolGps.mgpsInfo.longitudePlane);
                    // A zero latitude or longitude is treated as no fix and keeps the last known
                    // place.
                    if (mMapView.mShowLat != 0 && mMapView.mShowLon != 0) {
                        latitudePlanePlace = mMapView.mShowLat;
                        longitudePlanePlace = mMapView.mShowLon;
                    }
                    mHandler.sendEmptyMessage(31);
                }
                break;
            case 0x66:
                dataLength = BufChangeHex.byteToInt(data[6]);
                switch (dataLength) {
                    case 0x40:
                        ToastUtils.show(mApplication.getString(R.string.gps_celi_ele), HDIJKGPSManualCtrlActivity.this);
                        break;
                    case 0x10:
                        ToastUtils.show(mApplication.getString(R.string.gps_celi_speed), HDIJKGPSManualCtrlActivity.this);
                        break;
                    case 0x11:
                        ToastUtils.show(mApplication.getString(R.string.gps_celi_speed_s), HDIJKGPSManualCtrlActivity.this);
                        break;
                    case 0x12:
                        ToastUtils.show(mApplication.getString(R.string.gps_celi_failed), HDIJKGPSManualCtrlActivity.this);
                        break;
                    case 0x20:
                        ToastUtils.show(mApplication.getString(R.string.gps_celi_compass_x), HDIJKGPSManualCtrlActivity.this);
                        break;
                    case 0x21:
                        ToastUtils.show(mApplication.getString(R.string.gps_celi_compass_s), HDIJKGPSManualCtrlActivity.this);
                        break;
                    case 0x22:
                        ToastUtils.show(mApplication.getString(R.string.gps_celi_failed), HDIJKGPSManualCtrlActivity.this);
                        break;
                    case 0x23:
                        ToastUtils.show(mApplication.getString(R.string.gps_celi_compass_y), HDIJKGPSManualCtrlActivity.this);
                        break;
                    case 0x25:
                        ToastUtils.show(mApplication.getString(R.string.gps_celi_compass_x), HDIJKGPSManualCtrlActivity.this);
                        break;
                    case 0x26:
                        ToastUtils.show(mApplication.getString(R.string.gps_celi_compass_y), HDIJKGPSManualCtrlActivity.this);
                        break;
                    case 0x30:
                        ToastUtils.show(mApplication.getString(R.string.gps_celi_gyro), HDIJKGPSManualCtrlActivity.this);
                        break;
                    case 0x31:
                        ToastUtils.show(mApplication.getString(R.string.gps_celi_gyro_s), HDIJKGPSManualCtrlActivity.this);
                        break;
                    case 0x32:
                        ToastUtils.show(mApplication.getString(R.string.gps_celi_failed), HDIJKGPSManualCtrlActivity.this);
                        break;
                    case 0x81:
                        Toast.makeText(HDIJKGPSManualCtrlActivity.this, getString(R.string.error_11), Toast.LENGTH_SHORT).show();
                        break;
                    case 0x83:
                    case 0x84:
                    case 0x85:
                    case 0x86:
                    case 0x87:
                    case 0x88:
                    case 0x89:
                    case 0x8a:
                    case 0x8b:
                        // Returning here instead of breaking also skips any frame chained after
                        // this one in the same buffer. The 600 ms window drops repeated reports
                        // that arrive close together.
                        if (AppUtils.isFastDoubleClick(600))
                            return;
                        break;
                    case 0x91:
                        if (AppUtils.isFastDoubleClick(600))
                            return;
                        ToastUtils.show(getString(R.string.error_4), HDIJKGPSManualCtrlActivity.this);
                        break;
                    case 0x92:
                        if (AppUtils.isFastDoubleClick(600))
                            return;
                        break;
                    case 0x93:
                        if (AppUtils.isFastDoubleClick(600))
                            return;
                        Toast.makeText(HDIJKGPSManualCtrlActivity.this, getString(R.string.error_2), Toast.LENGTH_SHORT).show();
                        break;
                    case 0x94:
                        if (AppUtils.isFastDoubleClick(600))
                            return;
                        break;
                    case 0x95:
                        if (AppUtils.isFastDoubleClick(600))
                            return;
                        break;
                    default:
                        break;
                }
                Dbug.i("ReceiveDataGps0", "onGpsResult:0x66 ");
                break;
            case 0x70:
                mHandler.sendEmptyMessage(32);
                Dbug.i("ReceiveDataGps0", "onGpsResult:0x70 ");
                break;
            case 0x71:
                byte key = data[6];
                switch (BufChangeHex.byteToInt(key)){
                    case 0:
                        ToastUtils.show(mApplication.getString(R.string.gps_waypoint_setfail),HDIJKGPSManualCtrlActivity.this);
                        break;
                    case 1:
                        ToastUtils.show(mApplication.getString(R.string.gps_waypoint_setsucc),HDIJKGPSManualCtrlActivity.this);
                        break;
                }
                break;
            case 0x6B:
                Dbug.i("ReceiveDataGps0", "onGpsResult:0x6B ");
                break;
            case 0x6C:
                ToastUtils.show(mApplication.getString(R.string.gps_waypoint_s), HDIJKGPSManualCtrlActivity.this);
                mHandler.sendEmptyMessage(32);
                Dbug.i("ReceiveDataGps0", "onGpsResult:0x6C ");
                break;
            case 0x6D:
                Dbug.i("ReceiveDataGps0", "onGpsResult:0x6D ");
                break;
            case 0x6E:
                mHandler.sendEmptyMessage(32);
                ToastUtils.show(mApplication.getString(R.string.gps_surround_s));
                Dbug.i("ReceiveDataGps0", "onGpsResult:0x6E ");
                break;
            default:
                break;
        }
        // Frame length comes from bytes 4 and 5, passed high byte first as {data[5], data[4]},
        // plus 7 bytes of header and trailer. A payload of 10 gives a 17-byte frame, so any
        // following frame must start at index 17.
        dataLength = BufChangeHex.bytesToInt(new byte[]{data[5], data[4]}) + 7;
        // Needs data.length >= dataLength + 6 so the next frame's 'F','H' marker and its two
        // length bytes at +4 and +5 can be read.
        if (dataLength < 0 || dataLength + 6 > data.length)
            return;
        if (data[dataLength] == 'F' && data[dataLength + 1] == 'H') {
            Dbug.i("HDIJKGPSManualCtrlActivity", "unpack data RX dataLength = " + dataLength);
            subData = new byte[data.length - dataLength];
            temp[0] = data[dataLength + 5];
            temp[1] = data[dataLength + 4];
            // The chained frame must fit whole in the remaining bytes, or nothing more in this
            // buffer is parsed.
            if (BufChangeHex.bytesToInt(temp) + 7 > subData.length)
                return;
            System.arraycopy(data, dataLength, subData, 0, subData.length);
            // Each call handles one frame and recurses on the rest, so the call depth grows with
            // the number of frames packed into one buffer.
            unpackRXData(subData);
        }
    }

    private void unpackHYData(byte[] data) {
        int dataLength;
        byte[] subData = null;
        // Byte 1 is the command and byte 2 the payload length.
        if (data == null || data.length < 3)
            return;
        int value = BufChangeHex.byteToInt(data[1]);
        switch (value) {
            case 0x8A:
                // setPlaneBaseData reads bytes 11 to 14.
                if (data.length < 15)
                    break;
                // Any 0x8A frame marks GPS as started and switches the client off the head buffer
                // before the rocker data is sent.
                isStartGps = true;
                clientGPS.setSendHeadBuf(false);
                clientGPS.setData(protocolGps_H.packagingRocker());
                clientGPS.setRockerData(protocolGps_H.packagingRocker());
                protocolGps_H.setPlaneBaseData(data[11], data[12], data[13], data[14]);
                // Height and distance limits are cut to ints, so fractional parts are dropped.
                heightMax = (int) protocolGps_H.mgpsInfo.heigthMaxGps;
                distanceMax = (int) protocolGps_H.mgpsInfo.distanceMaxGps;
                protocolGps_H.bytes14 = false;
                break;
            case 0x8B:
                isStartGps = true;
                int[] result;
                // data[2] selects the payload layout. 14 needs bytes up to index 16 and 11 needs
                // bytes up to index 13. Any other value drops this frame and every frame after it.
                if (data[2] == 14) {
                    if (data.length < 17)
                        return;
                    result = protocolGps_H.setPlaneFlagBit_1(data[3], data[4], data[5], data[6], data[7], data[8], data[9], data[10], data[11], data[12], data[13], data[14], data[15], data[16]);
                } else if (data[2] == 11) {
                    if (data.length < 14)
                        return;
                    result = protocolGps_H.setPlaneFlagBit_1(data[3], data[4], data[5], data[6], data[7], data[8], data[9], data[10], data[11], data[12], data[13]);
                } else return;

                if (result[0] == 1) {
                    takePhoto(null);
                }
                Dbug.i("HYParam ", "param[1]= " + (result[1]));
                Dbug.i("HYParam ", "param[2]= " + (result[2]));
                if (result[2] == 1) {
                    // Marks that recording was started from the device, so a later frame without
                    // bit 2 stops only a recording the device started.
                    isRecordPreparedFromDevice = true;
                    if (!isRecordPrepared)
                        takeVideo(null);
                } else if (isRecordPreparedFromDevice) {
                    if (isRecordPrepared)
                        takeVideo(null);
                    isRecordPreparedFromDevice = false;
                }
                else if (result[1] == 1) {
                    takeVideo(null);
                }
                // The visibility checks keep a repeated flag from re-running the same take-off or
                // land transition. View changes are posted to the UI thread.
                if (result[3] == 1 && con_land.getVisibility() != View.VISIBLE) {//start
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            takeOffView();
                            ToastUtils.show(R.string.take_off);
                        }
                    });
                }
                if (result[4] == 1 && con_takeoff.getVisibility() != View.VISIBLE) {//stop
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            conLandView();
                            ToastUtils.show(R.string.con_land);
                        }
                    });

                }
                mHandler.sendEmptyMessage(31);
                break;
            case 0x84:
                if (data.length < 4)
                    break;
                ToastUtils.show(R.string.gps_waypoint, this);
                // data[3] is a signed byte, so curW ranges from -127 to 128. The device reports
                // one waypoint index and the app answers with the next one. Past the end of the
                // list the upload is finished.
                int curW = data[3] + 1;
                if (curW >= 0 && curW < mMapView.wayPointList.size()) {
                    // A pending message 32 is removed while a waypoint is being sent, so it cannot
                    // interleave with the upload.
                    mHandler.removeMessages(32);
                    WaypointInfo info = mMapView.wayPointList.get(curW);
                    GpsUtil.LocateInfo loc = mMapView.getWGS84(info.latitude, info.longitude);
                    // Degrees are scaled by 1e7 into an int, so 22.5431234 becomes 225431234. 180
                    // degrees gives 1.8e9, which still fits below Integer.MAX_VALUE.
                    int lat = (int) (loc.getLatitude() * 10000000);
                    int lng = (int) (loc.getLongitude() * 10000000);
                    // The HY protocol takes height and speed multiplied by 10. The D protocol
                    // below sends them unscaled.
                    protocolGps_H.setWaypoint(lat, lng, info.getStandHeight() * 10, info.getStandTime(), info.selfSpeed * 10, curW);
                    // Stays set until the HY handler reaches the end of the waypoint list.
                    clientGPS.setStill(true);
                    clientGPS.setData(protocolGps_H.packageGpsLMessage());
                } else {
                    clientGPS.setStill(false);
                    mHandler.sendEmptyMessage(32);

                    Message msg = new Message();
                    msg.what = 40;
                    msg.arg1 = 1;
                    // Any pending message 40 is removed first, so only one delayed message is ever
                    // queued.
                    mHandler.removeMessages(40);
                    mHandler.sendMessageDelayed(msg, 200);
                }
                break;
            case 0x83:
                ToastUtils.show(R.string.gps_surround, this);
                break;
            case 0x8e:
                if (data.length < 7)
                    break;
                protocolGps_H.setPlaneData8e(data[3], data[4], data[5], data[6]);
                break;
            case 0x8C:
                if (data.length < 16)
                    break;
                protocolGps_H.setPlaneData(data[3], data[4], data[5], data[6], data[7], data[8], data[9], data[10], data[11], data[12], data[13], data[14], data[15]);
                if (mMapView != null) {
                    mMapView.setPlaneState(protocolGps_H.mgpsInfo.latitudePlane, protocolGps_H.mgpsInfo.longitudePlane);
                    if (mMapView.mShowLat != 0 && mMapView.mShowLon != 0) {
                        latitudePlanePlace = mMapView.mShowLat;
                        longitudePlanePlace = mMapView.mShowLon;
                    }
                    mHandler.sendEmptyMessage(31);
                }
                break;
            case 0x8F:
                if (data.length < 11)
                    break;
                protocolGps_H.setPlaneData(data[3], data[4], data[5], data[6], data[7], data[8], data[9], data[10]);
                if (mMapView != null) {
                    mMapView.setPlaneState(protocolGps_H.mgpsInfo.latitudePlane, protocolGps_H.mgpsInfo.longitudePlane);
                    if (mMapView.mShowLat != 0 && mMapView.mShowLon != 0) {
                        latitudePlanePlace = mMapView.mShowLat;
                        longitudePlanePlace = mMapView.mShowLon;
                    }
                    mHandler.sendEmptyMessage(31);
                }
                break;
            default:
                break;
        }
        // An HY frame is its payload length from byte 2 plus 4 bytes. With data[2] = 11 the frame
        // is 15 bytes, and the next one must start at index 15 with 'X'.
        dataLength = (data[2] & 0xff) + 4;
        // The length check guarantees data[dataLength + 2], the chained frame's length byte,
        // exists before it is read.
        if (data.length > dataLength + 2 && data[dataLength] == 'X') {
            Dbug.i("HDIJKGPSManualCtrlActivity", "unpack data HY = " + dataLength);
            subData = new byte[data.length - dataLength];
            if ((data[dataLength + 2] & 0xff) + 4 > subData.length)
                return;
            System.arraycopy(data, dataLength, subData, 0, subData.length);
            unpackHYData(subData);
        }

    } //新手模式

    private void unpackWSData(byte[] data) {
        int dataLength;
        byte[] subData = null;
        byte[] check = new byte[1];
        // Frames shorter than 3 bytes have no length byte and are ignored.
        if (data == null || data.length < 3)
            return;
        for (int i = 0; i < data[2] && i < data.length; i++) {
            check[0] = (byte) (check[0] ^ data[i]);
        }
        // Every frame, whatever its type, sets the client to send a response.
        protocolGps_WS.setSendResponseData(true);
        byte[] param = BufChangeHex.getBooleanArray(protocolGps_WS.setPlaneData(data));
        // Only one flag is handled per frame. The position bit wins over the capture, movement and
        // power-on bits.
        if (param[7] == 1) {
            if (mMapView != null) {
                mMapView.setPlaneState(protocolGps_WS.mgpsInfo.latitudePlane, protocolGps_WS.mgpsInfo.longitudePlane);
                if (mMapView.mShowLat != 0 && mMapView.mShowLon != 0) {
                    latitudePlanePlace = mMapView.mShowLat;
                    longitudePlanePlace = mMapView.mShowLon;
                }
                mHandler.sendEmptyMessage(31);
            }
        } else if (param[6] == 1) {
            //接收到拍照或拍摄录像指令
            if (protocolGps_WS.takeState == 1) {
                takePhoto(null);
            } else if (protocolGps_WS.takeState == 2) {//开始拍摄
                // Start and stop requests are guarded by isRecordPrepared, so a start does nothing
                // while recording and a stop does nothing while idle.
                if (!isRecordPrepared)
                    takeVideo(null);
            } else if (protocolGps_WS.takeState == 3) {//停止拍摄
                if (isRecordPrepared)
                    takeVideo(null);
            }
        } else if (param[5] == 1) {
            //收到飞行移动指令
        } else if (param[4] == 1) {
            //收到开机指令
            heightMax = protocolGps_WS.heightMax;
            distanceMax = protocolGps_WS.distanceMax;
            returnHeightMax = protocolGps_WS.returnHeightMax;
            newerMode = protocolGps_WS.newerMode;
        }

        // A WS frame is its length from byte 2 plus 3 bytes. The next frame must begin with 0xFF
        // 0xFE.
        dataLength = (data[2] & 0xff) + 3;
        if (data.length > dataLength + 2 && data[dataLength] == (byte) 0xff && data[dataLength + 1] == (byte) 0xfe) {
            Dbug.i("HDIJKGPSManualCtrlActivity", "unpack data WS dataLength= " + dataLength);
            subData = new byte[data.length - dataLength];
            if ((data[dataLength + 2] & 0xff) + 3 > subData.length)
                return;
            System.arraycopy(data, dataLength, subData, 0, subData.length);
            unpackWSData(subData);
        }
    }

    private void unpackDFSData(byte[] data) {
        // The whole buffer goes to the D protocol parser. No chained frames are split out here.
        int getData = protocolGps_D.setPlaneData(data);
        if (mMapView != null) {
            mMapView.setPlaneState(protocolGps_D.mgpsInfo.latitudePlane, protocolGps_D.mgpsInfo.longitudePlane);
            if (mMapView.mShowLat != 0 && mMapView.mShowLon != 0) {
                latitudePlanePlace = mMapView.mShowLat;
                longitudePlanePlace = mMapView.mShowLon;
            }
            mHandler.sendEmptyMessage(31);
        }
        // Commands are edge-triggered. A value repeated in consecutive frames acts once, so 1,1,1
        // takes a single photo, and the same command only acts again after a different one
        // arrives.
        if (getData != lastParam) {
            lastParam = getData;
            switch (getData) {
                case 0:
                    if (isRecordPrepared)
                        takeVideo(null);
                    break;
                case 1:
                    takePhoto(null);
                    break;
                case 2:
                    if (!isRecordPrepared)
                        takeVideo(null);
                    break;
                case 3:
                    //收到添加航点的指令(返回数据当前航点数量)
                    if (protocolGps_D.waypointNum < mMapView.wayPointList.size()) {
                        mHandler.removeMessages(32);
                        WaypointInfo info = mMapView.wayPointList.get(protocolGps_D.waypointNum);
                        GpsUtil.LocateInfo loc = mMapView.getWGS84(info.latitude, info.longitude);
                        int lat = (int) (loc.getLatitude() * 10000000);
                        int lng = (int) (loc.getLongitude() * 10000000);
                        // The total waypoint count is sent with each point.
                        protocolGps_D.setWaypoint(lat, lng, info.getStandHeight(), info.getStandTime(), info.selfSpeed, protocolGps_D.waypointNum, mMapView.wayPointList.size());
                        clientGPS.setData(protocolGps_D.getCData());
                        clientGPS.setStill(true);
                    } else {
                        ToastUtils.show(R.string.gps_waypoint, this);
                        clientGPS.setStill(false);
                        mHandler.sendEmptyMessage(32);
                    }

                    break;
                case 4:
                    ToastUtils.show(R.string.take_off, this);
                    flightC = 1;
                    break;
                case 5:
                    ToastUtils.show(R.string.con_land, this);
                    break;
                case 6:
                    ToastUtils.show(R.string.gps_return, this);
                    Dbug.i("HDIJKGPSManualCtrlActivity", "acme - 返航");
                    break;
                case 8:
                    ToastUtils.show(R.string.gps_surround, this);
                    Dbug.i("HDIJKGPSManualCtrlActivity", "acme - 环绕");
                    break;
                case 9:
                    ToastUtils.show(R.string.gps_unlock, this);
                    Dbug.i("HDIJKGPSManualCtrlActivity", "acme - 解锁");
                    break;
                case 10:
                    Toast.makeText(this, "Stop all navigation commands", Toast.LENGTH_SHORT).show();
                    Dbug.i("HDIJKGPSManualCtrlActivity", "acme - 停止一切导航命令");
                    break;
                case 11:
                    Toast.makeText(this, "Start navigation command", Toast.LENGTH_SHORT).show();
                    Dbug.i("HDIJKGPSManualCtrlActivity", "acme - 开始导航命令");
                    break;
                case 12:
                    ToastUtils.show("Delete the waypoint", this);
                    Dbug.i("HDIJKGPSManualCtrlActivity", "acme - 删除航点");
                    break;
                case 13:
                    ToastUtils.show("Set the point of return", this);
                    Dbug.i("HDIJKGPSManualCtrlActivity", "acme - 设置返航点");
                    break;
            }

        }

    }

    public void showGpsState(View view) {
        // The dialog receives the GPS state byte as it is at the moment of the click.
        GpsStateDialog stateDialog = new GpsStateDialog(this, locationGpsBit);
        stateDialog.show();
    }

    /**
     * Resets every map drawing mode. With isHold, line drawing and point drawing each post their
     * own hold, so both active means two holds are sent.
     */
    private void cancelGpsFunc(boolean isHold) {
        mMapView.clear();
        waypoint_layout.setVisibility(View.GONE);
        if (mMapView.isGpsSelf) mMapView.isGpsSelf = false;
        if (mMapView.isDrawLine) {
            mMapView.setScrollGesturesEnabled(true);
            mMapView.setAllGesturesEnabled(true);
            mMapView.isDrawLine = false;
            // Drops the pending message 34 on the work handler so it does not run after line
            // drawing ends.
            workHandler.removeMessages(34);
            gps_drawline_touch.setVisibility(View.GONE);
            if (isHold) setGpsHold();
        }
        if (mMapView.isDrawPoint) {
            mMapView.isDrawPoint = false;
            if (isHold) setGpsHold();
        }
        if (mMapView.isDeletPoint) {
            mMapView.isDeletPoint = false;
        }
        if (isOnPoint) isOnPoint = false;
    }

    /**
     * The hold is sent whether or not follow was active, as long as isHold is set. Protocols 3 and
     * 4 also stop their follow sending.
     */
    private void cancelGpsFollow(boolean isHold) {
        if (isFGpsVisiable) {
            isFGpsVisiable = false;
            gps_follow.setImageResource(R.drawable.btn_follow_gps1);
            con_follow_gps.setImageResource(R.drawable.btn_follow_gps);
            follow_gps.setVisibility(View.GONE);
        }
        Dbug.i("HDIJKGPSManualCtrlActivity", "GpsCaliDialog cancel-   = " + isGpsFollow + " - hold= " + isHold);
        if (isGpsFollow) {
            isGpsFollow = false;
            if (isHold) setGpsHold();
            if (MainApplication.PROTOCOL_PLANE == 3) {
                clientGPS.setSendHeadBuf(false);
                protocolGps_H.cancelGpsFuncHuiYuan(true);
            } else if (MainApplication.PROTOCOL_PLANE == 4) {
                protocolGps_WS.setFollowSend(true);
            } else if (MainApplication.PROTOCOL_PLANE == 6) {
                isGpsFollow = false;
            } else if (MainApplication.PROTOCOL_PLANE == 7) {
                isGpsFollow = false;
            }
        } else {
            if (isHold) setGpsHold();
        }
        // Function number 9 is reset to -1 here and in cancelVisionFunc.
        if (gpsFuncNUm == 9) gpsFuncNUm = -1;
    }

    private void cancelVisionFunc() {
        // Palm video is left running while function number 11 is active.
        if (palmVideo && (gpsFuncNUm != 11)) openPalmVideo(null);
        if (followPalm) setPalmFollow(null);
        if (mDetectionFace && !flyMode) setMode(null);
        if (gpsFuncNUm == 9) gpsFuncNUm = -1;
    }

    /**
     * Sends the hold command 300 ms after the call. Only protocol types 1, 3 and 7 send anything.
     * If the client is gone by then, nothing is sent.
     */
    private void setGpsHold() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null == clientGPS) return;
                if (MainApplication.PROTOCOL_PLANE == 1) {
                    protocolGps.setGpsHold(mGpsIndoorMode);
                    clientGPS.setData(protocolGps.packageGpsSMessage());
                    clientGPS.setStill(true);
                    // Removing the message first leaves a single pending CMD_POINT_SEARCH_OVER,
                    // 400 ms after this send.
                    mHandler.removeMessages(CMD_POINT_SEARCH_OVER);
                    mHandler.sendEmptyMessageDelayed(CMD_POINT_SEARCH_OVER, 400);
                    // For protocol 1, the clear command follows 600 ms after the hold, about 900
                    // ms after setGpsHold was called.
                    cancelGpsCmd();
                } else if (MainApplication.PROTOCOL_PLANE == 3) {
                    protocolGps_H.cancelGpsFuncHuiYuan(true);
                    // Removing first keeps at most one holdRunnable pending when hold is requested
                    // again within 500 ms.
                    mHandler.removeCallbacks(holdRunnable);
                    mHandler.postDelayed(holdRunnable, 500);
                    clientGPS.setSendHeadBuf(false);
                } else if (MainApplication.PROTOCOL_PLANE == 7) {
                    protocolGps_F.setGpsXuanting();
                    clientGPS.setData(protocolGps_F.packageGpsSMessage());
                    clientGPS.setStill(true);
                    mHandler.removeMessages(CMD_POINT_SEARCH_OVER);
                    mHandler.sendEmptyMessageDelayed(CMD_POINT_SEARCH_OVER, 400);
                }
            }
        }, 300);
    }

    /**
     * Sends the clear command only if a GPS function is still running when the 600 ms delay ends.
     */
    private void cancelGpsCmd() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isGpsFuncRunning) {
                    protocolGps.cleartGpsFunc();
                    clientGPS.setData(protocolGps.packageGpsSMessage());
                    clientGPS.setStill(true);
                    mHandler.removeMessages(CMD_POINT_SEARCH_OVER);
                    mHandler.sendEmptyMessageDelayed(CMD_POINT_SEARCH_OVER, 300);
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
            public void onYesClick(String str) {
                // Empty input counts as 1 and the value is clamped to 1..100 so it fits the byte
                // fields below. A height of up to 120 allowed by the dialog range is stored as
                // 100.
                int type = Integer.parseInt(str.isEmpty() ? "1" : str);
                if (type > 100) type = 100;
                else if (type < 1) type = 1;
                // In self mode the value goes to the surround settings. Otherwise it goes to the
                // waypoint at currentListNum.
                if (mMapView.isGpsSelf) {
                    if (choosekButton == 0) {
                        waypoint_time.setText(mApplication.getString(R.string.gps_surround_radius) + type + "m");
                        mMapView.selfWaypoint.selfR = ((byte) type);
                    } else if (choosekButton == 1) {
                        waypoint_heigt.setText(mApplication.getString(R.string.gps_surround_height) + type + "m");
                        mMapView.selfWaypoint.selfHeight = ((byte) type);
                    } else if (choosekButton == 2) {
                        waypoint_speed.setText(mApplication.getString(R.string.gps_surround_speed) + type + "m/s");
                        mMapView.selfWaypoint.selfSpeed = ((byte) type);
                    }
                } else {
                    if (choosekButton == 0) {
                        waypoint_time.setText(mApplication.getString(R.string.gps_standing_time) + type + "s");
                        mMapView.wayPointList.get(mMapView.currentListNum).setStandTime((byte) type);
                    } else if (choosekButton == 1) {
                        waypoint_heigt.setText(mApplication.getString(R.string.gps_standing_height) + type + "m");
                        mMapView.wayPointList.get(mMapView.currentListNum).setStandHeight((byte) type);
                    } else if (choosekButton == 2) {
                    }
                }
            }
        });
        dialog.setMaxLength(5);
        dialog.setTitle("Input");
        dialog.setMessageVisibility(false);
        dialog.setDefaultNum("1");
        // The range depends on which field is being edited: 0 is speed (0..6), 1 is height
        // (0..120) and 0 is time or radius (0..50).
        if (choosekButton == 2) {
            dialog.setRange(0, 6);
        } else if (choosekButton == 1) {
            dialog.setRange(0, 120);
        } else if (choosekButton == 0) {
            dialog.setRange(0, 50);
        }
        dialog.show();
    }

    /**
     * unpack data f200 F200
     */
    private void unpackF200Data(byte[] data) {
        // Bytes 3, 4 and 5 are read without further checks, so shorter packets are dropped here.
        if (data == null || data.length < 6) return;
        Dbug.i("ReceiveDataGps0", "data[4] = " + BufChangeHex.byteToInt(data[4]));
        // Byte 4 selects the message and byte 5 usually carries its sub-code. Unlisted values do
        // nothing here but still reach the trailing-frame check below.
        switch (BufChangeHex.byteToInt(data[4])) {
            case 0x64://100
                Dbug.i("ReceiveDataGps0", "onGpsResult:0x64 100");
                if (BufChangeHex.byteToInt(data[5]) == 1) {
                    ToastUtils.show(R.string.gps_unlock, this);
                } else if (BufChangeHex.byteToInt(data[5]) == 2) {
                    ToastUtils.show(R.string.gps_lock, this);
                } else if (BufChangeHex.byteToInt(data[5]) == 3) {
                    ToastUtils.show(R.string.take_off, this);
                } else if (BufChangeHex.byteToInt(data[5]) == 4) {
                    ToastUtils.show(R.string.con_land, this);
                } else if (BufChangeHex.byteToInt(data[5]) == 5) {
                    ToastUtils.show(R.string.gps_return, this);
                } else if (BufChangeHex.byteToInt(data[5]) == 6) {
                    ToastUtils.show(R.string.gps_hold, this);
                }
                break;
            case 0x65://101 校准
                if (BufChangeHex.byteToInt(data[5]) == 0xf0) {
                    ToastUtils.show(R.string.gps_cali_not, this);
                } else if (BufChangeHex.byteToInt(data[5]) == 0xf1) {
                    ToastUtils.show(R.string.gps_celi_speed, this);
                } else if (BufChangeHex.byteToInt(data[5]) == 0xf2) {
                    ToastUtils.show(R.string.gps_celi_speed_s, this);
                } else if (BufChangeHex.byteToInt(data[5]) == 0xf3) {
                    ToastUtils.show(R.string.gps_celi_failed, this);
                } else if (BufChangeHex.byteToInt(data[5]) == 0xe0) {
                    ToastUtils.show(R.string.gps_cali_not, this);
                } else if (BufChangeHex.byteToInt(data[5]) == 0xe1) {
                    ToastUtils.show(R.string.gps_celi_compass_x, this);
                } else if (BufChangeHex.byteToInt(data[5]) == 0xe2) {
                    ToastUtils.show(R.string.gps_celi_compass_s, this);
                } else if (BufChangeHex.byteToInt(data[5]) == 0xe3) {
                    ToastUtils.show(R.string.gps_celi_failed, this);
                } else if (BufChangeHex.byteToInt(data[5]) == 0xe4) {
                    ToastUtils.show(R.string.gps_celi_compass_x, this);
                } else if (BufChangeHex.byteToInt(data[5]) == 0xe5) {
                    ToastUtils.show(R.string.gps_celi_compass_y, this);
                }
                Dbug.i("ReceiveDataGps0", "onGpsResult:0x65 101");
                break;
            case 0x66://102
                protocolGps_F.setPlaneShowData(data);
                Dbug.i("ReceiveDataGps0", "onGpsResult:0x66 102");
                break;
            case 0x67://103 飞行数据
                protocolGps_F.setPlaneData(data);
                if (mMapView != null) {
                    mMapView.setPlaneState(protocolGps_F.mgpsInfo.latitudePlane, protocolGps_F.mgpsInfo.longitudePlane);
                    // Only a fix where both coordinates are non-zero replaces the stored plane
                    // position, so a zero reading keeps the last known place.
                    if (mMapView.mShowLat != 0.0 && mMapView.mShowLon != 0.0) {
                        latitudePlanePlace = mMapView.mShowLat;
                        longitudePlanePlace = mMapView.mShowLon;
                    }
                    mHandler.sendEmptyMessage(0x1f);//MSG_PLANE_PLACE
                }
                Dbug.i("ReceiveDataGps0", "onGpsResult:0x67 103");
                break;
            case 0x68://104 跟随
                ToastUtils.show(R.string.gps_follow, this);
                Dbug.i("ReceiveDataGps0", "onGpsResult:0x68 ");
                break;
            case 0x69://105 环绕
                ToastUtils.show(R.string.gps_surround, this);
                Dbug.i("ReceiveDataGps0", "onGpsResult:0x69 ");
                break;
            case 0x6a://106 航线
                ToastUtils.show(R.string.gps_waypoint, this);
                Dbug.i("ReceiveDataGps0", "onGpsResult:0x6a ");
                break;
            case 0x6b://107
                Dbug.i("ReceiveDataGps0", "onGpsResult:0x6B ");
                break;
            case 0x6c://108 拍照 录像
                if (BufChangeHex.byteToInt(data[5]) == 1) {
                    // Code 1 calls takeVideo only while not prepared and code 2 only while
                    // prepared, so a repeated command does not call it a second time.
                    if (!isRecordPrepared) takeVideo(null);
                } else if (BufChangeHex.byteToInt(data[5]) == 2) {
                    if (isRecordPrepared) takeVideo(null);
                } else if (BufChangeHex.byteToInt(data[5]) == 3) {
                    takePhoto(null);
                }
                Dbug.i("ReceiveDataGps0", "onGpsResult:0x6C ");
                break;
            case 0x6d://109
                Dbug.i("ReceiveDataGps0", "onGpsResult:0x6D ");
                break;
            case 0x6e://110
                Dbug.i("ReceiveDataGps0", "onGpsResult:0x6E ");
                break;
            case 0x6f://111
                if (BufChangeHex.byteToInt(data[5]) == 0) {
                    ToastUtils.show("取消无头模式", this);
                } else if (BufChangeHex.byteToInt(data[5]) == 1) {
                    ToastUtils.show(R.string.nohead_mode, this);
                }
                Dbug.i("ReceiveDataGps0", "onGpsResult:0x6f ");
                break;
            case 0x70://112
                Dbug.i("ReceiveDataGps0", "onGpsResult:0x70 ");
                break;
            case 0x28:

                int l = protocolGps_F.setPlaneStateData(data);
                if (l == 0) {
                    ToastUtils.show(R.string.gps_celi_compass_x, this);
                } else if (l == 1) {
                    ToastUtils.show(R.string.gps_celi_failed, this);
                } else if (l == 2) {
                    ToastUtils.show(R.string.gps_celi_compass_s, this);
                } else if (l == 4) {
                    ToastUtils.show(R.string.gps_celi_compass_y, this);
                } else if (l == 5) {
                    ToastUtils.show(R.string.gps_celi_speed, this);
                } else if (l == 6) {
                    ToastUtils.show(R.string.gps_celi_failed, this);
                } else if (l == 7) {
                    ToastUtils.show(R.string.gps_celi_speed_s, this);
                }

                // Byte 8 is optional in this message, so it is read only when present.
                if (data.length <= 8) {
                    break;
                } else if (data[8] == 0) {
                    // Message 41 is sent only when the low-battery state changes, so repeated 0
                    // values do not resend it.
                    if (batvalVisible) {
                        batvalVisible = false;
                        mHandler.sendEmptyMessage(41);
                    }
                } else if (data[8] == 1) {
                    ToastUtils.show(R.string.bat_low, HDIJKGPSManualCtrlActivity.this);
                    batvalVisible = true;
                    mHandler.sendEmptyMessage(41);
                } else if (data[8] == 2) {
                    ToastUtils.show(R.string.gps_return, this);
                }

                Dbug.i("ReceiveDataGps0", "onGpsResult:0x28 ");

                break;
        }
        // Another frame may follow this one. It starts at 6 plus the length byte at index 3. For
        // example, data[3] = 10 puts the next frame at index 16, and it is only parsed when bytes
        // 16 and 17 are 0x42 0x54 and byte 19 exists.
        int dist = 6 + (data[3] & 0xff);
        if (data.length > dist + 3 && data[dist] == 66 && data[dist + 1] == 84) {//0x42 0x54
            Dbug.i("HDIJKGPSManualCtrlActivity", "unpack data F200 dataLength= " + dist);
            byte buf[] = new byte[data.length];
            // Stop if the length byte of the following frame, plus its 6 header bytes, would run
            // past the buffer.
            if (((data[dist + 3] & 0xff) + 6) > buf.length) return;
            // The buffer keeps the full length of data, so the tail after the copied bytes stays
            // zero. Each pass moves the content at least 6 bytes forward, so the recursion ends.
            System.arraycopy(data, dist, buf, 0, data.length - dist);
            Dbug.i("ReceiveDataGps0", "onGpsResult:double " + BufChangeHex.toHex(buf));
            unpackF200Data(buf);
        }
    }

	private   void showGpsMDialog(){
		// Only PROTOCOL_PLANE 1 and 6 use the mode dialog below. 4 opens the newer-pilot dialog,
		// and 3 and every other value show nothing.
		if(MainApplication.PROTOCOL_PLANE!=1&&MainApplication.PROTOCOL_PLANE!=6){
			if(MainApplication.PROTOCOL_PLANE==3){
				return;
			}else if(MainApplication.PROTOCOL_PLANE == 4)
			{
				// The dialog and its listener are built once and reused. Limits and newer mode are
				// pushed again on every show, so they reflect the latest values.
				if(gpsNewerDialog == null){
					gpsNewerDialog = new GpsNewerDialog(this);
					gpsNewerDialog.setListener(new GpsNewerDialog.GpsWSListener() {	
						@Override
						public void OnNewerParam(boolean newer,int heightValue,int u_distance,int u_height) {
							protocolGps_WS.setFlightParam(newer,heightValue,u_distance,u_height);
							protocolGps_WS.setNewSend(true);
						}

						@Override
						public void OnLightState(boolean lightOn) {
							Dbug.i("onLight",""+lightOn);
							protocolGps_WS.setLightParam(true,false,lightOn);
							// holdRunnable runs 1200 ms after each light change.
							mHandler.postDelayed(holdRunnable,1200);
						}
					});
				}
				gpsNewerDialog.setHuiyuan(false);
				gpsNewerDialog.setData(heightMax, distanceMax, returnHeightMax);
				// Only the value 255 turns newer mode on; any other value shows it off.
				gpsNewerDialog.setNerwer(newerMode==255?true:false);
				gpsNewerDialog.show();
			}
			return;
		}
		
		// Built once; resetState() clears the previous selection before each show.
		if(gpsModeDialog == null){
			gpsModeDialog = new GpsModeDialog(this, new GpsCaliDialog.GpsDialogListener() {
	
				@Override
				public void on_gps_dialog_listener(int dialogCode, int type) {
					// Code 1 changes only the hold byte and leaves the protocolGps_D mode as it
					// was.
					if(dialogCode==0){
						protocolGps.setGpsHold((byte)2);
						protocolGps_D.setGpsMode(0);
					}else if(dialogCode==1){//gps
						protocolGps.setGpsHold((byte)2);
					}else if(dialogCode==2){//vision
						protocolGps.setGpsHold((byte)4);
						protocolGps_D.setGpsMode(1);
					}
					// Only the packet for the active protocol is queued, 1 from protocolGps and 6
					// from protocolGps_D.
					if(MainApplication.PROTOCOL_PLANE==1){
						clientGPS.setData(protocolGps.packageGpsSMessage());
						clientGPS.setStill(true);
					}else if(MainApplication.PROTOCOL_PLANE==6)
					{
						clientGPS.setData(protocolGps_D.getCData());
						clientGPS.setStill(true);
					}
					// Message 32 is queued 500 ms later for every dialog code.
					mHandler.sendEmptyMessageDelayed(32,500);
				}
			},0);
		}
		
		gpsModeDialog.resetState();
		gpsModeDialog.show();
	}
	/**
	 * 显示GPS ws 功能选项
	 */
	private   void showFuncDialog(){
		if(gpsFuncDialog==null){
			gpsFuncDialog=new GpsFuncDialog_(this, new GpsCaliDialog.GpsDialogListener() {
				
				@Override
				public void on_gps_dialog_listener(int dialogCode, int type) {
					Dbug.i("HDIJKGPSManualCtrlActivity","gpsFuncDialog return= "+dialogCode);
					// By here the active function is always -1, so an early return below leaves
					// nothing active.
					if(dialogCode!=-1){//除了-1 每次从不同界面返回都要缓存,因为里面会把状态清除
						
						cancelVisionFunc();
						
						if(isMVMode){
							cancelMusicFunc();
						}
						
						cancelPopFun();
						gpsFuncNUm=-1;
					}
					switch (dialogCode) {
					case 0:
						cancelGpsFollow(true);
						calibration(null);
						break;
					case 1:
						switchCamera(null);
						break;
					case 2:
						// The check comes after the cancel above, so rejecting still ends the
						// previous function.
						if(isFix){
							ToastUtils.show(R.string.pipNotHbf);
							return;
						}
						hdRev(null);
						break;
					case 3:
						openFix(null);
						break;
					case 4:
						if(isMapBig){
							return;
						}
						if(isFix){
							ToastUtils.show(R.string.pipNotHbf);
							return;
						}
						if(isRotate){
							setRotate();
						}
						gpsFuncNUm=4;
						if(gpsFuncNumShow==4){
							isVr=true;
						}
						vr(null);
						break;
					case 5:
						speed(null);
						break;
					case 6:
						gpsFuncNUm=6;
						cancelGpsFollow(true);
						if(isRotate){
							setRotate();
						}
						if(gpsFuncNumShow==6){
							gpsFuncNUm=-1;
							// Picking the active drawing mode again clears the points and hides
							// the upload button instead of restarting it.
							mMapView.isDrawPoint=false;
							mMapView.clear();
							mMapView.deleteAllPoint();
							btn_uploadmission_gps.setVisibility(View.GONE);
						}else{
							if(!isMapBig){
								toGpsView();
							}
							// Starting a new point drawing always wipes existing points first.
							if(mMapView.isDrawPoint){
								gpsFuncNUm=-1;
								mMapView.isDrawPoint=false;
								mMapView.clear();
								mMapView.deleteAllPoint();
								btn_uploadmission_gps.setVisibility(View.GONE);
							}else{
								mMapView.clear();
								mMapView.deleteAllPoint();
								toDrawPoint();
								btn_uploadmission_gps.setVisibility(View.VISIBLE);
							}
						}
						break;
					case 7:
						gpsFuncNUm=7;
						cancelGpsFollow(true);
						if(isRotate){
							setRotate();
						}
						if(gpsFuncNumShow==7){
							gpsFuncNUm=-1;
							mMapView.isDrawLine=false;
							mMapView.clear();
							mMapView.deleteAllPoint();
							btn_uploadmission_gps.setVisibility(View.GONE);
						}else{
							if(!isMapBig){
								toGpsView();
							}
							if(mMapView.isDrawLine){
								gpsFuncNUm=-1;
								mMapView.isDrawLine=false;
								mMapView.clear();
								mMapView.deleteAllPoint();
								btn_uploadmission_gps.setVisibility(View.GONE);
							}else{
								mMapView.clear();
								mMapView.deleteAllPoint();
								toDrawPoints();
								btn_uploadmission_gps.setVisibility(View.VISIBLE);
							}
						}
						break;
					case 8:
						gpsFuncNUm=8;
						cancelGpsFollow(true);
						if(isRotate){
							setRotate();
						}
						if(gpsFuncNumShow==8){
							gpsFuncNUm=-1;
							mMapView.isGpsSelf=false;
							mMapView.clear();
						}else{
							if(!isMapBig){
								toGpsView();
							}
							
							toSelf();
							btn_uploadmission_gps.setVisibility(View.VISIBLE);
						}
						
						break;
					case 9:
						if(gpsFuncNUm==8||gpsFuncNUm==7||gpsFuncNUm==6){
							setGpsHold();
						}
						if(gpsFuncNumShow==9){
							gpsFuncNUm=-1;
							cancelGpsFollow(true);
						}else{
							if(isMapBig){
								showFollowDialog(0);
								return;
							}
							showFollowDialog(4);
							if(isRotate){
								setRotate();
							}
						}
						
						break;
					case 10:
						if(gpsFuncNumShow==10){
							gpsFuncNUm=-1;
							if(nohead){
								onHead(null);
							}
						}else{
							gpsFuncNUm=10;
							cancelGpsFollow(true);
							onHead(null);
							if(isRotate){
								setRotate();
							}
						}
						break;
					case 11:
						if(gpsFuncNumShow == 11){
							gpsFuncNUm=-1;
							if(palmVideo){
								openPalmVideo(null);
							}
						}
						else{
							gpsFuncNUm=11;
							cancelGpsFollow(true);
							openPalmVideo(null);
							if(isRotate){
								setRotate();
							}
						}
						break;
					case 12:
						gpsFuncNUm=12;
						cancelGpsFollow(true);
						selsectMusic(null);
						if(isRotate){
							setRotate();
						}
						break;
					case 13:
						cancelGpsFollow(true);
						showFilterDialog();
						if(isRotate){
							setRotate();
						}
						break;
					case 14:
						cancelGpsFollow(true);
						if (!MainApplication.hasReadPixel) {
							ToastUtils.show(R.string.recordtip);
							return;
						}

						// An early return here leaves gpsFuncNUm at -1.
						if(canRecord){
							showOrHideSelectedMuisc(false);
						}
						if(isVr){
							
							return;
						}
						gpsFuncNUm=14;
						setRotate();
						// isMVMode is cleared only when, after the toggle, there is no rotation
						// and no filter.
						if(isRotate||filterNumber!=0){
							break;
						}
						isMVMode=false;
						break;
					case 15:
						if(isRotate){
							setRotate();
						}
						showPanoDialog(3);
						break;
					case 16:
						if(gps_yun_pitch!=null){
							if(gps_yun_pitch.getVisibility()==View.VISIBLE){
								// Hiding the pitch bar also hides the up/down buttons; showing it
								// shows only the bar.
								gps_yun_pitch.setVisibility(View.INVISIBLE);
								
								gps_yun_down.setVisibility(View.GONE);
								gps_yun_up.setVisibility(View.GONE);
								
								
							}else{
								gps_yun_pitch.setVisibility(View.VISIBLE);
							}
						}
						
						break;
					case 17:
						if(gpsFuncNumShow==17){
							gpsFuncNUm=-1;
							mMapView.clear();
						}else{
							gpsFuncNUm=17;
							mMapView.isDrawLine=false;
							mMapView.isDrawPoint=false;
							mMapView.isGpsSelf=false;
							mMapView.deleteAllPoint();
							// A coordinate of exactly 0 on either axis counts as no position, so
							// nothing is drawn.
							if ((latitudePlanePlace != 0) && (longitudePlanePlace != 0)) {
								if(!isMapBig){
									toGpsView();
								}
								mMapView.drawDronePlace(latitudePlanePlace, longitudePlanePlace);
							}
						}
						break;
					case 18:
						if(linear_eye.getVisibility()==View.VISIBLE){
							linear_eye.setVisibility(View.INVISIBLE);
							// Hiding the eye panel also resets the stream view to mode 0.
							mStreamView1.setMode(0);
						}else{
							linear_eye.setVisibility(View.VISIBLE);
						}
						break;
					}
				}
			}, 1);
		}
		// The function active at open is kept here. Each case compares against it to tell a second
		// tap, which turns the function off, from a new choice.
		gpsFuncNumShow=gpsFuncNUm;
		Dbug.i("HDIJKGPSManualCtrlActivity", "gpsFuncDialog 显示gpsFuncNUm = "+
				gpsFuncNUm +" ,isFishEye= "+MainApplication.isFishEye);
		gpsFuncDialog.setFishEye(MainApplication.isFishEye);
		gpsFuncDialog.setRearExit(mApplication.getDeviceSettingInfo().isExistRearView());
				// PTZ, no-head, reverse and VR options are always passed as off.
				gpsFuncDialog.setPtzExit(false);

		gpsFuncDialog.setNoHeadMode(false);
		gpsFuncDialog.setRevMode(false);
		gpsFuncDialog.setVRMode(false);
		gpsFuncDialog.setPIPExit(hasFix);
		gpsFuncDialog.setSpeed(isSpeed);
		// The dialog opens with the link state and the function active at this moment.
		gpsFuncDialog.show(online, gpsFuncNUm);
	}

    private void loadThumbs() {
        List<FileInfo> originalList = totalList;
        if (originalList != null && originalList.size() > 0) {
            int total = originalList.size();
            Dbug.w("HDIJKGPSManualCtrlActivity", "-loadMoreData- total size : " + total);
            // Only the first 7 entries get thumbnails requested. subList returns a view backed by
            // totalList, not a copy.
            List<FileInfo> tempList = total > 7 ? originalList.subList(0, 7) : originalList.subList(0, total);
            requestDeviceMediaThumb(tempList);
        } else {
            Dbug.e("HDIJKGPSManualCtrlActivity", "data list is null");
        }
    }

    private void requestDeviceMediaThumb(List<FileInfo> tempList) {
        List<String> list = new ArrayList<>();
        for (FileInfo fileInfo : tempList) {
            // Entries whose cache file already exists are skipped. Images are downloaded one by
            // one from port 8080, while video paths are collected and sent as a single cover
            // request.
            if (AppUtils.checkFileExist(fileInfo.getCachePath())) {
                continue;
            }
            if (!fileInfo.isVideo()) {
                String imageUrl = AppUtils.formatUrl(ClientManager.getClient().getAddress(), 8080, fileInfo.getPath());
                ThumbLoader.getInstance().downloadWebImage(imageUrl, fileInfo.getCachePath(), onDownloadListener);
            } else {
                list.add(fileInfo.getPath());
            }
        }
        if (list.size() > 0) {
            Dbug.i("HDIJKGPSManualCtrlActivity", "tryToRequestVideoCover: " + list.size());
            ClientManager.getClient().tryToRequestVideoCover(list, new SendResponse() {

                @Override
                public void onResponse(Integer integer) {
                    // A response of 1 means the cover request was sent; anything else is only
                    // logged.
                    if (integer.intValue() != 1) {
                        Dbug.e("HDIJKGPSManualCtrlActivity", "Send failed");
                    }
                }
            });
        } else {
            Dbug.w("HDIJKGPSManualCtrlActivity", "No list: " + list.size());
        }
    }

    private FileInfo findFileInfo(String localPath) {
        // Returns the first entry whose path matches exactly. It returns null for an empty path, a
        // missing list, or no match.
        if (!TextUtils.isEmpty(localPath) && totalList != null) {
            for (FileInfo info : totalList) {
                if (localPath.equals(info.getPath())) {
                    return info;
                }
            }
        }
        return null;
    }

    private void toDeviceGallery() {
        String videoList = JSonManager.getInstance().getVideosDescription();
        // The gallery opens only when there is a video description to pass. It starts fragment tag
        // 6 with request code 4133, and that code is what the result is matched against.
        if (!TextUtils.isEmpty(videoList)) {
            Bundle args = new Bundle();
            args.putString("video_list", videoList);
            Intent intent = new Intent(this, GenericActivity.class);
            intent.putExtra("key_fragment_tag", 6);
            intent.putExtra("key_data", args);
            startActivityForResult(intent, 4133);
        }
    }

    private void clearDataAndUpdate() {
        Dbug.i("HDIJKGPSManualCtrlActivity", "clearDataAndUpdate...");
        // clear() empties the list object itself, so any other reference to the same list sees it
        // empty too.
        if (totalList != null) {
            totalList.clear();
        }
    }

    private void tryToParseData(String info) {
        Dbug.e("HDIJKGPSManualCtrlActivity", "tryToParseData=\n " + info);
        if (totalList == null) {
            totalList = new ArrayList<>();
        }
        JSonManager.getInstance().parseJSonData(info, new OnCompletedListener<Boolean>() {
            @Override
            public void onCompleted(Boolean dataOK) {
                if (dataOK) {
                    // On success, totalList is replaced by the parser's list. Thumbnails are
                    // loaded only when an adapter exists. An empty result or a parse failure
                    // clears the list instead.
                    totalList = JSonManager.getInstance().getInfoList();
                    if (totalList != null && totalList.size() > 0) {
                        if (mAdapter != null) {
                            loadThumbs();
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        clearDataAndUpdate();
                    }
                } else {
                    Dbug.e("HDIJKGPSManualCtrlActivity", "-tryToParseData- parseJSonData failed!!!");
                    clearDataAndUpdate();
                }
            }
        });
    }

    private void showWSMessage(int stype, int type, int val) {
        // Only val == 1 counts as on or success; any other value takes the off branch. type picks
        // the group and stype the item within it.
        boolean ret = val == 1;
        switch (type) {
            case 0: {
                switch (stype) {
                    case 0:
                        if (ret) {
                            ToastUtils.show(R.string.con_land);
                            text_gps_mode.setText(R.string.con_land);
                            writeRecord();
                        } else {
                            workHandler.removeMessages(44);
                        }
                        break;
                    case 1:
                        if (ret) {
                            ToastUtils.show(R.string.normal);
                        } else {
                            ToastUtils.show(R.string.btn_quit_text);
                        }
                        break;
                    default:
                        break;
                }
                break;
            }
            case 1: {
                // For type 1, the waypoint-send state and the upload button are reset before stype
                // is checked, whatever stype and val are.
                isGpsSend = false;
                btn_uploadmission_gps.setImageResource(R.drawable.btn_sendmission_gps);

                switch (stype) {
                    case 0:
                        if (ret) {
                            ToastUtils.show(R.string.gps_return);
                            text_gps_mode.setText(R.string.gps_return);
                            writeRecord();
                        } else {
                            workHandler.removeMessages(44);
                        }
                        break;
                    case 1:
                        if (ret) {
                            ToastUtils.show(R.string.nohead_mode);
                        } else {
                            ToastUtils.show(R.string.normal);
                        }
                        break;
                    default:
                        break;
                }
                break;
            }
            case 2: {
                switch (stype) {
                    case 0:
                        if (ret) {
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
                        break;
                    case 1:

                        break;
                    default:
                        break;
                }
                break;
            }
            case 3: {
                switch (stype) {
                    case 0:
                        if (ret) {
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
                        break;
                    case 1:

                        break;
                    default:
                        break;
                }
                break;
            }
            case 4: {
                switch (stype) {
                    case 0:
                        if (ret) {
                            ToastUtils.show(R.string.gps_follow);
                            text_gps_mode.setText(R.string.gps_follow);
                            // Starting follow sets gpsFuncNUm to 9. Stopping it clears isGpsFollow
                            // and calls cancelGpsFollow(false).
                            gpsFuncNUm = 9;
                        } else {
                            ToastUtils.show(R.string.gps_follow_stop);
                            text_gps_mode.setText(R.string.gps_follow_stop);
                            isGpsFollow = false;
                            Dbug.i("HDIJKGPSManualCtrlActivity", "GpsCaliDialog - WSisGpsFollow = " + isGpsFollow);
                            cancelGpsFollow(false);
                        }
                        break;
                    case 1:
                        if (ret) {
                            ToastUtils.show(R.string.gps_control);
                        } else {
                            ToastUtils.show(R.string.gps_control_no);
                        }
                        break;
                    case 4:
                        if (ret) {
                            ToastUtils.show(R.string.althold);
                            text_gps_mode.setText(R.string.althold);
                            btn_satellite.setImageResource(R.drawable.btn_flyc_gps);
                        } else {
                            ToastUtils.show(R.string.gpsmode);
                            text_gps_mode.setText(R.string.gpsmode);
                            btn_satellite.setImageResource(R.drawable.bg_weixing);
                        }
                        break;
                    default:
                        break;
                }
                break;
            }
            case 5: {
                switch (stype) {
                    case 0:
                        if (ret) {
                            ToastUtils.show(R.string.gps_location);
                        } else {
                            ToastUtils.show(R.string.gps_location_no);
                        }
                        break;
                    case 1:
                        if (ret) {
                            ToastUtils.show(R.string.gps_celi_compass_y);
                        } else {
                            ToastUtils.show(R.string.gps_celi_compass_s);
                        }
                        break;
                    case 2:
                        if (ret) {
                            ToastUtils.show("Newer Mode");
                        } else {
                            ToastUtils.show(R.string.normal);
                        }
                        break;
                    default:
                        break;
                }
                break;
            }
            case 6: {
                switch (stype) {
                    case 0:
                        if (ret) {
                            // Arming records the flight start time and sets flightC to 1, so the
                            // next landing or lock event writes a flight record.
                            arm = true;
                            takeOffView();
                            con_lock.setImageDrawable(getResources().getDrawable(R.drawable.btn_unlock_gps));
                            ToastUtils.show(mApplication.getString(R.string.gps_unlock_fly));
                            flightInfo0.setfStartTime(System.currentTimeMillis(),false);
                            flightC = 1;
                        } else {
                            conLandView();
                        }
                        break;
                    case 1:
                        if (ret) {
                            ToastUtils.show(R.string.gps_celi_compass_x);
                        } else {
                            ToastUtils.show(R.string.gps_celi_compass_y);
                        }
                        break;
                    case 2:
                        if (ret) {
                            ToastUtils.show(R.string.bat_low);
                            batvalVisible = true;
                            mHandler.sendEmptyMessage(41);
                        } else {
                            ToastUtils.show(R.string.normal);
                            // Message 41 is sent again only when the low-battery flag actually
                            // flips back, not on every normal battery report.
                            if (batvalVisible) {

                                batvalVisible = false;
                                mHandler.sendEmptyMessage(41);
                            }
                        }
                        break;
                    case 4:
                        if (ret) {
                            ToastUtils.show(R.string.nohead_mode);
                        } else {
                            ToastUtils.show(R.string.normal);
                        }
                        break;
                    default:
                        break;
                }
                break;
            }
            case 7: {
                switch (stype) {
                    case 0:
                        if (ret) {
                            arm = true;
                            con_lock.setImageDrawable(getResources().getDrawable(R.drawable.btn_unlock_gps));
                            ToastUtils.show(mApplication.getString(R.string.gps_unlock));
                            flightInfo0.setfStartTime(System.currentTimeMillis(),false);
                            flightC = 1;
                        } else {
                            // Disarming dismisses the takeoff slider, cancels GPS functions,
                            // switches to the landed view, clears return-home, and writes the
                            // flight record if one is pending.
                            arm = false;
                            con_lock.setImageDrawable(getResources().getDrawable(R.drawable.btn_lock_gps));
                            ToastUtils.show(mApplication.getString(R.string.gps_lock));
                            if (null != sliderDialogTakeoff) {
                                sliderDialogTakeoff.dismiss();
                            }
                            cancelGpsFunc(false);
                            conLandView();
                            text_gps_mode.setText(mApplication.getString(R.string.con_land));
                            isOnReturnHome = false;
                            writeRecord();
                        }
                        break;
                    case 1:
                        if (ret) {
                            ToastUtils.show(R.string.gps_celi_gyro);
                        } else {
                            ToastUtils.show(R.string.gps_celi_gyro_s);
                        }
                        break;
                    case 2:
                        if (ret) {
                            ToastUtils.show(R.string.speed_high1);
                        } else {
                            ToastUtils.show(R.string.speed_low1);
                        }
                        break;
                    default:
                        break;
                }
                break;
            }
            default:
                break;
        }
    }

    private void writeRecord() {
        // flightC is set to 1 only when the drone reports arming, so this writes one record per
        // armed flight. Resetting it to 0 keeps repeated land or lock messages from writing the
        // same flight twice.
        if (flightC == 1) {
            flightC = 0;
            flightInfo0.setfSDate(new Date());
            flightInfo0.setfLatitude(latitudePlanePlace);
            flightInfo0.setfLongitude(longitudePlanePlace);
            flightInfo0.setTotalTime(System.currentTimeMillis());
            Dbug.i("HDIJKGPSManualCtrlActivity", "GpsRecord - getfTotalTime = " + flightInfo0.getfTotalTime());
            // Posts message 44, which the landing and return-home branches of showWSMessage remove
            // again when the drone reports that state has ended.
            workHandler.sendEmptyMessageAtTime(44, 10 * 1000);
        }
    }

    private void h264ToRGB24(byte[] h264Buf) {
        if (h264Buf == null || !decodecInit) {
            return;
        }
        // Until the first frame for which checkFrameType returns 0xA1A1 arrives, incoming frames
        // are dropped. After that, every frame is decoded.
        if (firstDecodec) {
            int type = AppUtils.checkFrameType(h264Buf);
            if (type != 0xA1A1) {
                return;
            } else {
                firstDecodec = false;
            }
        }
        long t1 = System.currentTimeMillis();
        // 3110400 is one 1920x1080 YUV420 frame: 1920 * 1080 * 3 / 2 = 3,110,400 bytes. A new
        // buffer is allocated for every frame.
        byte[] out_RGB24 = new byte[3110400];
        WF_VCodec.WFVC_Decode(m_handleVideoCodec[0], h264Buf, h264Buf.length, out_RGB24, out_yuv420Size, null, null, null, null, out_width, out_heigh);
        YuvUtil.yuvI420ToNV21(out_RGB24, out_yuv420, out_width[0], out_heigh[0]);
        // The converted frame is copied into temp_yuv420 so a second buffer holds it while
        // out_yuv420 is handed to the renderer and overwritten by the next frame.
        System.arraycopy(out_yuv420, 0, temp_yuv420, 0, out_yuv420.length);
        mRefreshData = true;
        Dbug.i("HDIJKGPSManualCtrlActivity", "RGB888 : h264ToRGB24+YuvImage耗时: " + (System.currentTimeMillis() - t1));
    }

    private void rgbToH264(byte[] src) {
        if (src == null || !decodecInit) {
            return;
        }
        long t1 = System.currentTimeMillis();
        byte[] out = new byte[3110400];
        int result = WF_VCodec.WFVC_Encode(m_handleVideoCodec[0], src, src.length, out,  out_yuv420Size);
        Dbug.i("HDIJKGPSManualCtrlActivity", "H264 : rgb to h264耗时: " + result + " + " + (System.currentTimeMillis() - t1));
        StringBuilder sb = new StringBuilder();
        // Logs the first 50 bytes of the encoder output as hex. The output buffer is 3,110,400
        // bytes, so these indexes are always in range.
        for (int i = 0; i < 50; i ++) {
            sb.append(String.format("%02x", out[i])).append(" ");
        }
        Dbug.i("HDIJKGPSManualCtrlActivity", "H264 : rgb to h264内容: " + sb.toString());
    }

    private void startH264DecodecThread() {
        // Both the decode and the encode thread use isDecodecH264Running, so only one of them can
        // run at a time. Clearing the flag stops whichever one is running, and that thread then
        // empties the shared queue.
        if (isDecodecH264Running) {
            return;
        }
        isDecodecH264Running = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (isDecodecH264Running) {
                    if (!mH264DecodecList.isEmpty()) {
                        // This thread is the only consumer, so after the isEmpty check poll
                        // returns an element.
                        byte[] h264Buf = mH264DecodecList.poll();
                        h264ToRGB24(h264Buf);
                        // The view is set up only once a frame has passed the first-frame check,
                        // and only if its video thread is not already running. It reuses the
                        // current dataWidth and dataHeight and the device's video_eis setting.
                        if (!firstDecodec) {
                            if (!glTextureView.isRunning()) {
                                glTextureView.initVideoThread();
                                glTextureView.setDataSize(dataWidth, dataHeight);
                                DeviceDesc deviceDesc = mApplication.getDeviceDesc();
                                glTextureView.setStab(deviceDesc.getVideo_eis());
                            }
                        }
                        if (!firstDecodec) {
                            glTextureView.drawBitmapOnCanvas(out_yuv420, true);
                        }
                    } else {
                        try {
                            // The 4 ms sleep keeps the loop from spinning while the queue is
                            // empty, at the cost of up to 4 ms extra latency per frame.
                            Thread.sleep(4);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                mH264DecodecList.clear();
            }
        }).start();
    }

    private void startH264EncodecThread() {
        if (isDecodecH264Running) {
            return;
        }
        isDecodecH264Running = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (isDecodecH264Running) {
                    if (!mH264DecodecList.isEmpty()) {
                        byte[] h264Buf = mH264DecodecList.poll();
                        long t = SystemClock.currentThreadTimeMillis();
                        Bitmap bitmap = BitmapFactory.decodeByteArray(h264Buf, 0, h264Buf.length);
                        int w = bitmap.getWidth();
                        int h = bitmap.getHeight();
                        ByteBuffer b = ByteBuffer.allocate(bitmap.getByteCount());
                        bitmap.copyPixelsToBuffer(b);
                        Dbug.i("HDIJKGPSManualCtrlActivity", "H264 : rgb to h264 w: " + w + " ,time = " + ( SystemClock.currentThreadTimeMillis() - t));
                        int wh = w * h;
                        byte[] src = b.array();
                        // NV12 needs w * h * 3 / 2 bytes. For example, 640x480 gives 307,200 luma
                        // bytes plus 153,600 chroma bytes, 460,800 in total.
                        byte[] tmpData = new byte[wh * 3 / 2];
                        YuvUtil.ARGBToNV12(src, tmpData, w, w, h);
                        rgbToH264(tmpData);
                    } else {
                        try {
                            Thread.sleep(4);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                mH264DecodecList.clear();
            }
        }).start();
    }

    private void initYuvDecoder(int width, int height) {
        // Buffers are always sized for 1920x1080: 3,110,400 bytes for YUV420 and 1920 * 1080 * 3 =
        // 6,220,800 bytes for RGB24.
        out_yuv420Size[0] = 1920 * 1080 * 3 / 2;
        out_RGB24Size[0] = 1920 * 1080 * 3;
        out_yuv420 = new byte[out_yuv420Size[0]];
        temp_yuv420 = new byte[out_yuv420Size[0]];
    }

    private void getEditDialog(View view) {
        EditDialog dialog = new EditDialog(this);
//设置确定和取消按钮点击事件
        dialog.setOnclickListener("取消", "确定", new EditDialog.OnclickListener() {
            @Override
            public void onYesClick(String inputNum) {
                ((TextView) view).setText(inputNum);
                // p0 and p1 are entered as whole numbers and divided by 100, so 250 becomes 2.5.
                // The dialog limits input to 0–500, giving 0.0–5.0. catLength is stored but is not
                // passed to jniInit.
                float p0 = Integer.parseInt(textP0.getText().toString()) / 100.0f;
                float p1 = Integer.parseInt(textP1.getText().toString()) / 100.0f;
                catLength = Integer.parseInt(textP2.getText().toString());
                Dbug.i("全景", "参数p0= " + p0 + " p1= " + p1 + " p2= "+ catLength);
                openCVJni.jniInit(p0, p1, 0);

            }

            @Override
            public void onNoClick() {

            }
        });
//设置dialog标题、提示文字、默认显示的数字
        dialog.setTitle("参数");
        dialog.setMessage("选择范围 0 - 500");
        dialog.setDefaultNum("" + 10);
//设置数字输入的范围
        dialog.setRange(0, 500);
        dialog.show();
    }


    /**
     * If there is no stitcher, only the temporary pano files are removed. Otherwise the merge runs
     * on a worker thread and UI changes are posted back through mHandler.
     */
    private void stratStitch() {
        if (opencvStitcher == null) {
            releaseStitch();
            return;
        }
        //设置结束拍照，图像合成
        new Thread(new Runnable() {
            @Override
            public void run() {
                Dbug.i("全景", "线程-MergePicture: " + Thread.currentThread().getName() + "-" + Thread.currentThread().getId());
                String photoName = AppUtils.getQJPhotoName();
                String saveFile = PathUtil.DCIM_PATH + File.separator + photoName;
                Bitmap bitmap = opencvStitcher.finishStitcher(getApplicationContext(), saveFile, photoName,panoType,panoWave,catLength);
                if (bitmap != null) {
                    // The preview is copied to RGB_565 and scaled to 256x144 before the full
                    // result is recycled.
                    bmp = BitmapUtil.getBitmapSizeByC((bitmap.copy(Bitmap.Config.RGB_565, true)), 256.0f, 144.0f);
                    bitmap.recycle();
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
                    opencvStitcher.stitchImageRelease();
                    // The shot counter is reset only after a successful merge.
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
                mHandler.sendEmptyMessage(17);
            }
        }).start();
    }

    /**
     * Requires mVideoCapture and opencvStitcher to be non-null. Ends panorama mode and drops the
     * collected thumbnails.
     */
    private void stopStitch() {
        //释放图像合成
        mVideoCapture.setPano(false);
        panoN = 0;
        isPanorama = false;
        listPhoto.clear();
        mRecyclerView.setVisibility(View.GONE);
        opencvStitcher.stitchImageRelease();
    }



    /**
     * Only files in the cache directory whose names contain "pano_num" are deleted. Other cached
     * files stay.
     */
    private void releaseStitch() {
        //删除临时文件
        File file = new File(PathUtil.CACHE_PATH);
        if (file.exists()) {
            File[] listFiles = file.listFiles();
            for (File listFile : listFiles) {
                if (listFile.getName().contains("pano_num")) {
                    listFile.delete();
                }
            }
        }
    }

    /**
     * The encoder is created once; later calls do nothing.
     */
    private void initRecordFBO() {
        if(mRecordEncoder==null){
            mRecordEncoder=new CameraRecordEncoder2();
            mRecordEncoder.setCallback(new RecordOpenGLCallback() {
                @Override
                public void onSuccess(String path) {
                    if (selectedMusic && song!=null && song.getPath()!=null){
                        Dbug.i("HDIJKGPSManualCtrlActivity", "record finish: add SONG mRecordEncoder");
                    }else{
                        Dbug.i("HDIJKGPSManualCtrlActivity", "record finish: NOT SONG mRecordEncoder");
                        pushData(true, path);
                    }
                }

                @Override
                public void onFailed() {

                }
            });
            recording=mRecordEncoder.isRecording();
        }
    }//是否已经打开了录像功能
    /**
     * The view size sets the capture size and videoWidth/videoHeight set the stream size, so both
     * must be known before this runs.
     */
    private void initVideoViewRecord() {
        mStreamView1.setVideoSize(mStreamView1.getWidth(), mStreamView1.getHeight(), videoWidth, videoHeight);
        mStreamView1.setRecordCallback(new VideoTextureRenderer.RecordingCallback() {
            @Override
            public void onBuffer(final IntBuffer buffer) {

                if (isRecordPrepared) {
                    //开始录像准备
                    if (recording==false) {
                        String saveFile = PathUtil.DCIM_PATH + "/REC_" + System.currentTimeMillis() + ".mp4";
                        oldVideoUrl = saveFile;
                        mRecordEncoder.startRecording(new CameraRecordEncoder2.EncoderConfig(saveFile, mStreamView1.getWidth(), mStreamView1.getHeight(),
                                videoWidth, videoHeight, 12441600, false, null, getApplicationContext()));
                        mRecordEncoder.setTextureId(0);
                        recording = mRecordEncoder.isRecording();
                    }
                    //开始准备录像
                    int currentTimeMilis = 1000;
                    int cameraType = mApplication.getDeviceSettingInfo().getCameraType();
                    int rate = getVideoRate(cameraType);

                    // A duplicate shares the frame's pixels but has its own position, so the
                    // encoder reading it leaves the original buffer's position alone. The same
                    // duplicate is handed over again for a padding frame.
                    IntBuffer duplicate = buffer.duplicate();
                    // The frame interval is whole milliseconds from integer division. For example,
                    // a rate of 30 gives 1000 / 30 = 33 ms and a rate of 25 gives 40 ms.
                    mRecordEncoder.frameAvailable(currentTimeMilis / rate, videoFPS, duplicate);
                    videoFPS++;

                    // 录像丢帧处理：帧数落后于已录时间时补一帧
                    if (videoFPS < secondCount * rate) {
                        mRecordEncoder.frameAvailable(currentTimeMilis / rate, videoFPS, duplicate);
                        videoFPS++;
                    }
                    Dbug.i("HDIJKGPSManualCtrlActivity", "handleFrameAvailable: videoFPS= " + videoFPS);

                } else if (recording) {

                    mStreamView1.getVideoTextureRenderer().setRecordState(isRecordPrepared);
                    mRecordEncoder.stopRecording();
                    recording = false;
                    //是否保存音频录像成功，添加音乐，触发监听
                    if (selectedMusic && song!=null && song.getPath()!=null) {
                        mHandler.sendEmptyMessage(28);
                        Dbug.i("HDIJKGPSManualCtrlActivity", "record finish: ADD_SONG= " + song.getPath());
                    } else {
                        pushData(true, oldVideoUrl);
                        Dbug.i("HDIJKGPSManualCtrlActivity", "record finish: NOT SONG ");
                    }

                }
                //拍照流程
                if (isTakeOnMediaPhoto) {
                    // The flag is cleared before the thread starts, so frames arriving while the
                    // photo is being saved trigger no second capture.
                    isTakeOnMediaPhoto = false;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String fileName = AppUtils.getLocalPhotoName();
                            String saveFile = PathUtil.DCIM_PATH + File.separator + fileName;
                            Dbug.i("HDIJKGPSManualCtrlActivity", " 拍照 onBuffer-outPath= " + saveFile);
                            savePathOfmpeg = saveFile;

                            // ARGB_8888 uses one int per pixel, so the buffer must hold at least
                            // view width × view height ints for the copy.
                            Bitmap createBitmap = Bitmap.createBitmap(mStreamView1.getWidth(), mStreamView1.getHeight(), Bitmap.Config.ARGB_8888);
                            // The buffer is read on another thread after onBuffer returns, so
                            // reading starts again from position 0.
                            buffer.rewind();//buffer携带有视频的一帧画面，转成Bitmap
                            createBitmap.copyPixelsFromBuffer(buffer);
                            bmp= BitmapUtil.getBitmapSizeByC(createBitmap,256.0F,144.0F);
                            Bitmap bitmap;
                            // The front camera saves at the app's picture size; any other camera
                            // saves at a fixed 1280x720. The stored pivot is negated before
                            // scaling and rotating.
                            if(isFrontCamera){
                                bitmap = BitmapUtil.adjustBitmapSizeByC(createBitmap.copy(Bitmap.Config.ARGB_8888, true),
                                        MainApplication.PICTURE_WIDTH, MainApplication.PICTURE_HEIGHT,
                                        (-pivotoldX), (-pivotoldY), (int) videoAngle, videoScale, null, true);//文件保存的分辨率-先截屏在缩放
                            }else{
                                bitmap = BitmapUtil.adjustBitmapSizeByC(createBitmap.copy(Bitmap.Config.ARGB_8888, true),
                                        1280, 720, (-pivotoldX), (-pivotoldY), (int) videoAngle, videoScale, null, true);//文件保存的分辨率-先截屏在缩放
                            }


                            mHandler.sendEmptyMessage(46);
                            //保存本地
                            boolean success = AppUtils.bitmapToFile(getApplicationContext(), bitmap, saveFile,fileName,99);
                            // The photo count is raised whether or not the file was written.
                            flightInfo0.addfPhotoNum();

                            if (success) {
                                mHandler.sendEmptyMessage(46);
                                FileUtil.notifyUpdate(HDIJKGPSManualCtrlActivity.this, new File(saveFile), "image/jpeg");
                            }

                            if (!bitmap.isRecycled()) {
                                bitmap.recycle();
                            }
                            System.gc();
                        }
                    }).start();
                }

            }
            @Override
            public void onError(String msg) {

                // The tip is shown only for messages containing "failed", but an active recording
                // is stopped on any error.
                if (msg.contains("failed")) {
                    ToastUtils.show(R.string.recordtip);
                    waitting.setVisibility(View.GONE);
                }
                if (isRecordPrepared)
                    stopLocalRecording();

                if (mHandler != null) {
                    mHandler.sendEmptyMessage(25);
                }
            }

        }, false);

    }


    @Override
    public void onProgress() {
    }


    //音乐录像
    private class Countdown extends CountDownTimer{
       public Countdown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

       @Override
       public void onTick(long millisUntilFinished){
           tvRecTime.setText(DateUtil.getTime((int) millisUntilFinished));
           // i is the elapsed time in ms. For example, with MAX_VID_DURATION 30000 and 27000 left,
           // i = 3000 and the progress shows 3.
           int i = MAX_VID_DURATION - (int) millisUntilFinished;
           musicProgress.setProgress(Math.round(i / 1000.0f));
           String time =  Common.intToTime2(Math.round(i/1000.0f));
           // frameRateTime must be nonzero, or this integer division throws.
           frameTotalEnd = (int) (i/frameRateTime);
           //时间计算
           current_time.setText(""+time);

           // This counts ticks. It equals seconds only when the timer interval is 1000 ms.
           secondCount++;
       }

       @Override
       public void onFinish(){
           musicProgress.setVisibility(View.GONE);
           total_time.setVisibility(View.GONE);
           current_time.setVisibility(View.GONE);
           tvRecTime.setText("00:00");
           // Ends the recording when the time limit runs out.
           takeVideo(null);
       }

    }
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }





    private void setSelectNum(int num) {
    }

    private void hideMenu() {

    }

    private void visibleView(boolean isVisiable) {

    }

    private void updateDeleteUI(FileInfo photo) {

    }

    private void initRadioButton() {

    }

    private void initSwitch() {

    }

    private void initPopupWindow() {

    }
    private void showMenu() {

    }
}
