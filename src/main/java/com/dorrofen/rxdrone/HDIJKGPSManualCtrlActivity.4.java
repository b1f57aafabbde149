package com.dorrofen.rxdrone;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import com.Util.FlightInfo;
import com.fh.hdutil.AppUtils;
import com.fh.hdutil.DeviceClientCmd;
import com.fh.hdutil.IActions;
import com.fh.hdutil.IConstant;
import com.fh.util.ClientManager;
import com.fh.util.Dbug;
import com.fh.util.ProtocolOfGPS;
import com.fh.util.ProtocolOfGPSH;
import com.jieli.lib.dv.control.connect.response.SendResponse;
import com.jieli.lib.dv.control.json.bean.SettingCmd;
import com.jieli.lib.dv.control.player.RealtimeStream;
import com.jieli.lib.dv.control.receiver.listener.OnNotifyListener;
import com.task.MediaTask;
import com.task.UDPClientGPS;
import com.videooperate.adapter.DeviceMediaThumbAdapter;
import com.videooperate.utils.VideoManager;
import com.dorrofen.adapter.OnItemClickListener;
import com.dorrofen.bean.DeviceDesc;
import com.dorrofen.widget.AvcDecoder;
import com.dorrofen.widget.IjkVideoView;
import com.dorrofen.widget.MyProgressBar;
import com.dorrofen.widget.RectView;
import com.dorrofen.widget.RxMapView;
import com.dorrofen.widget.SpacesItemDecoration;
import com.dorrofen.widget.VerticalSeekBar;
import com.dorrofen.widget.media.TextureRenderView;

/**
 * Manual GPS flight screen combining live video, map waypoints, gimbal pitch and device photo
 * thumbnails.
 */
public class HDIJKGPSManualCtrlActivity extends AppCompatActivity implements SensorEventListener,IConstant, IActions,  VideoManager.Callback {

    @Bind(R.id.video_pano_photo)
    RecyclerView mRecyclerView;
    @Bind(R.id.gps_drawline_touch)
    View gps_drawline_touch;
    @Bind(R.id.gps_yun_pitch)
    VerticalSeekBar gps_yun_pitch;
    @Bind(R.id.text_gps_mode)
    TextView text_gps_mode;
    @Bind(R.id.con_palm)
    ImageView open_palmVideo;
    @Bind(R.id.con_palm_follow)
    ImageView palm_follow;
    @Bind(R.id.con_stab)
    TextView con_stab;
    @Bind(R.id.waypoint_layout)
    LinearLayout waypoint_layout;
    @Bind(R.id.waypoint_time)
    TextView waypoint_time;
    @Bind(R.id.waypoint_heigt)
    TextView waypoint_heigt;
    @Bind(R.id.waypoint_speed)
    TextView waypoint_speed;
    @Bind(R.id.video_layout)
    LinearLayout video_layout;
    @Bind(R.id.dl_offline)
    Button dl_offline;

    private RectView mRectView;//圈选视图
    private TextView tvFPS;
    /****播放器****/
    public MainApplication mApplication;
    public IjkVideoView mStreamView;
    public IjkVideoView mStreamView1;//视频播放
    public TextureRenderView glTextureView;

    private SendResponse sendResponse;
    private SeekBar musicProgress;

    /*地图*/
    RxMapView mMapView;
    private Double lastX;
    private UDPClientGPS clientGPS;

    private ProtocolOfGPS protocolGps;
    private ProtocolOfGPSH protocolGps_H;
    private FlightInfo flightInfo0;
    boolean isStab;
    private int mCameraType;
    Runnable holdRunnable ;

    boolean isRegistered;

    /*离线地图*/
    private MyProgressBar download_progress;
    /*手掌追踪*/
    private boolean mDetectionHand;
    private AvcDecoder mAvcDecoder;
    private boolean decodecRunning;
    private RealtimeStream mRealtimeStream;
    private HandlerThread sendThread;
    //标注首次使用
    boolean   first_init ;
    private boolean isFirstLoc ;

    private Handler hRecFlag;
    private Handler hRecTime;
    private boolean isProjection;
    private DeviceMediaThumbAdapter mAdapterPhoto;
    private boolean online;
    private MediaTask photoTask;
    private int playbackMode;
    private Handler rcHandler;
    private Handler sendHandler;
    View.OnTouchListener onRectTouch;
    View.OnTouchListener viewTouch;
    View.OnTouchListener gpsLineTouch;
    private final OnNotifyListener onNotifyListener;
    private final BroadcastReceiver mReceiver;
    private final Handler mHandler;
    private int i;
    private boolean isSentOpenRtsCmd;
    private boolean isOnPause;
    private boolean flyMode;
    private boolean isFix;
    private boolean connectedS;
    private boolean isMapBig;
    private OnItemClickListener onItemClickListenerPhoto;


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
}
