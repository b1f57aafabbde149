package com.dorrofen.rxdrone;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.SensorEventListener;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import com.Util.FileUtil;
import com.Util.FlightInfo;
import com.Util.SoundPoolUtil;
import com.fh.hdutil.AppUtils;
import com.fh.hdutil.BitmapUtil;
import com.fh.hdutil.IActions;
import com.fh.hdutil.IConstant;
import com.fh.hdutil.PathUtil;
import com.fh.util.Dbug;
import com.fh.util.Protocol1;
import com.fh.util.ProtocolOfGPS;
import com.fh.util.ProtocolOfGPSH;
import com.fh.util.ProtocolOfGPSWS;
import com.fh.util.TimeFormate;
import com.fh.util.ToastUtils;
import com.task.UDPClientGPS;
import com.videooperate.activity.MusicLibraryActivity;
import com.videooperate.bean.Song;
import com.videooperate.utils.VideoManager;
import com.dorrofen.bean.DeviceSettingInfo;
import com.dorrofen.bean.FileInfo;
import com.dorrofen.service.hdservice.CommunicationService;
import com.dorrofen.widget.AvcDecoder;
import com.dorrofen.widget.IjkVideoView;
import com.dorrofen.widget.ManualView;
import com.dorrofen.widget.MicroTrimView;
import com.dorrofen.widget.MotionView;
import com.dorrofen.widget.RectView;
import com.dorrofen.widget.media.VideoTextureRenderer;

import io.microshow.rxffmpeg.VideoUitls;
import java.io.File;
import java.nio.IntBuffer;
import java.util.Locale;

public class HDIJKGPSManualCtrlActivity extends AppCompatActivity implements SensorEventListener, IConstant, IActions, VideoManager.Callback {

    public MainApplication mApplication;
    @Bind(R.id.hd_ac)
    RelativeLayout hd_ac;
    @Bind(R.id.motionView)
    MotionView motionView;
    @Bind(R.id.manualView)
    ManualView manualView;
    @Bind(R.id.trim_1)
    MicroTrimView trim1;
    @Bind(R.id.trim_2)
    MicroTrimView trim2;
    @Bind(R.id.trim_3)
    MicroTrimView trim3;
    @Bind(R.id.trim_4)
    MicroTrimView trim4;
    @Bind(R.id.text_gps_mode)
    TextView text_gps_mode;
    @Bind(R.id.text_voltage)
    TextView text_voltage;
    @Bind(R.id.btn_voltage)
    ImageView btn_voltage;
    @Bind(R.id.waitting)
    TextView waitting;
    public IjkVideoView mStreamView1;
    private RectView mRectView;
    private Bitmap bmp;
    private UDPClientGPS clientGPS;
    private boolean online;
    private SharedPreferences.Editor editor;
    private boolean flightMode;
    private boolean rightmode;
    private int operationgMode;
    private boolean isManual;
    private boolean issave;
    private int languageMode;
    private boolean isRecordPrepared;
    private float videoAngle;
    private float videoScale;
    private boolean mDetectionHand;
    private boolean mDetectionFace;
    private float pivotoldX;
    private float pivotoldY;
    private AvcDecoder mAvcDecoder;
    private Handler workHandler;
    private Handler sendHandler;
    private Protocol1 protocol1;

    String oldVideoUrl;
    Song song;
    private boolean canRecord = true;

    private ProtocolOfGPS protocolGps;

    private ProtocolOfGPSH protocolGps_H;
    public int MAX_VID_DURATION = 0; // 最大录制时间
    boolean selectedMusic = false;   // 是否已经选择了音乐
    private int secondCount = 0;

    private ProtocolOfGPSWS protocolGps_WS;
    private FlightInfo flightInfo0;
    private Countdown mCountdown;

    public double latitudePlanePlace;
    public double longitudePlanePlace;

    private int mCameraType;
    private int recordStatus;
    private boolean isProjection;
    private String news;
    private int dete_model;

    private String savePathOfmpeg;
    private int pictureWidth, pictureHeight;
    private int videoWidth, videoHeight;
    private boolean isFrontCamera;
    private boolean grayFlag;
    private boolean nohead;

    private MicroTrimView.ICallBack trim1CB;
    private MicroTrimView.ICallBack trim2CB;
    private MicroTrimView.ICallBack trim3CB;
    private MicroTrimView.ICallBack trim4CB;
    private boolean isVr;
    private boolean palmVideo;
    private boolean followPalm;
    private boolean menuShow;
    private boolean flyMode;
    private boolean isFix;
    private boolean isRoker;
    private int isSpeed;
    private int channel;
    private int gpsFuncNUm;
    @Bind(R.id.con_zhongli)
    ImageView manualBtn;
    @Bind(R.id.con_music_select)
    ImageView con_music_select;
    @Bind(R.id.iv_music_del)
    ImageView ivMusicDel;

    @Bind(R.id.tv_music_name)
    TextView tvMusicName;
    private SeekBar musicProgress;
    @Bind(R.id.total_time)
    TextView total_time;
    @Bind(R.id.current_time)
    TextView current_time;

    private boolean decodecRunning;

    private final Handler mHandler;
    private int i;
    private Runnable rcRunnable;
    String KEY_SERVICE_CMD;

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


}
