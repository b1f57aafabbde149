package com.dorrofen.rxdrone;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import com.Util.FlightInfo;
import com.fh.hdutil.IActions;
import com.fh.hdutil.IConstant;
import com.fh.util.Dbug;
import com.fh.util.ProtocolOfGPS;
import com.fh.util.ProtocolOfGPSH;
import com.hisilicon.cameralib.utils.GlobalData;
import com.task.MediaTask;
import com.task.UDPClientGPS;
import com.videooperate.adapter.DeviceMediaThumbAdapter;
import com.videooperate.utils.VideoManager;
import com.dorrofen.adapter.OnItemClickListener;
import com.dorrofen.widget.IjkVideoView;
import com.dorrofen.widget.MyProgressBar;
import com.dorrofen.widget.RectView;
import com.dorrofen.widget.RxMapView;
import com.dorrofen.widget.SpacesItemDecoration;
import com.dorrofen.widget.VerticalSeekBar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Screen that plays the camera stream and controls the aircraft through a map, a gimbal slider and
 * UDP messages; several branches depend on MainApplication.PROTOCOL_PLANE (1, 3 and 6 are handled
 * here).
 */
public class HisiGPSManualCtrlActivity extends AppCompatActivity implements SensorEventListener,IConstant,IActions,
        VideoManager.Callback {

    public MainApplication mApplication;

    public IjkVideoView mStreamView1;
    public IjkVideoView mStreamViewVr ;
    private MediaTask photoTask;
    private MyProgressBar download_progress;
    Runnable holdRunnable;

    @Bind(R.id.gps_yun_pitch)
    VerticalSeekBar gps_yun_pitch;
    @Bind(R.id.dl_offline)
    Button dl_offline;
    @Bind(R.id.gps_drawline_touch)
    View gps_drawline_touch;
    @Bind(R.id.video_pano_photo)
    RecyclerView mRecyclerView;
    @Bind(R.id.video_layout)
    LinearLayout video_layout;
    @Bind(R.id.waypoint_heigt)
    TextView waypoint_heigt;
    @Bind(R.id.waypoint_layout)
    LinearLayout waypoint_layout;
    @Bind(R.id.waypoint_speed)
    TextView waypoint_speed;
    @Bind(R.id.waypoint_time)
    TextView waypoint_time;

    private final Handler mHandler;
    private IjkVideoView mVideoViewReader;
    private RectView mRectView;
    private TextView tvFPS;
    private Timer timer;
    private float cPalmWidth;
    private float cBodyWidth;
    private int screenMianji;
    private UDPClientGPS clientGPS;
    private DeviceMediaThumbAdapter mAdapterPhoto;
    RxMapView mMapView;
    private SeekBar musicProgress;
    private ProtocolOfGPS protocolGps;
    private ProtocolOfGPSH protocolGps_H;
    private FlightInfo flightInfo0;
    View.OnTouchListener onRectTouch;
    View.OnTouchListener viewTouch;
    View.OnTouchListener gpsLineTouch;
    private boolean isFirstLoc;
    boolean isRtspEnable;
    private OnItemClickListener onItemClickListenerPhoto;

    @Override
    protected void onStart() {
        Dbug.i("HisiGPSManualCtrlActivity", "HD onStart");

        super.onStart();
        mMapView.onStart();

    }

    boolean isRegistered;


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

    private Handler rcHandler;
    private Handler sendHandler;
    private HandlerThread sendThread;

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
    private boolean isIJKPlayerOpen;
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

    private boolean isVr;
    private int filterNumber;
    private boolean onLineHisiDV;
    private boolean isMVMode;
    private boolean isMapBig;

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

    private Handler hRecTime, hRecFlag;

    private boolean isSwitchCamera;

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

    private Double lastX;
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
    private float pScreenWidth;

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
    private final BroadcastReceiver mReceiver;
}
