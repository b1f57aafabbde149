/*
 * Settings screen that restores saved choices from the private "data" SharedPreferences into
 * switches, radio groups and seek bars, and writes each change back either to those preferences or
 * to static fields of MainApplication. On resume it also opens a UDP link through the UDPClientGPS
 * singleton, queues a query packet and lets mHandler resend it on a timer. Meanwhile a background
 * thread reads a firmware image from a raw resource and shows its version. Replies reach
 * iGpsListener, which shows the module's version and drives an update exchange whose packets
 * ProtocolOfGPS builds. The counters timeoutT and timeoutTN and the flags startUpdateGps and
 * updateOvertime are shared between iGpsListener and mHandler, and onDestroy clears pending
 * messages before it closes the UDP client.
 */
package com.dorrofen.rxdrone;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Util.FileUtil;
import com.Util.SoundPoolUtil;
import com.fh.hdutil.AppUtils;
import com.fh.hdutil.FTPClientUtil;
import com.fh.hdutil.IConstant;
import com.fh.hdutil.PathUtil;
import com.fh.util.BufChangeHex;
import com.fh.util.Dbug;
import com.fh.util.FtpHandlerThread;
import com.fh.util.ProtocolOfGPS;
import com.fh.util.ToastUtils;
import com.hisilicon.cameralib.control.CameraDevice;
import com.hisilicon.cameralib.utils.GlobalData;
import com.hisilicon.cameralib.utils.LogHelper;
import com.hisilicon.cameralib.utils.updata.UpgradeDevice;
import com.jieli.lib.stream.beans.DeviceVersionInfo;
import com.jieli.lib.stream.tools.CommandHub;
import com.jieli.lib.stream.tools.ParseHelper;
import com.jieli.lib.stream.util.ICommon;
import com.kyleduo.switchbutton.SwitchButton;
import com.micro.util.PreferencesHelper;
import com.task.IGpsListener;
import com.task.UDPClientGPS;
import com.dorrofen.bean.DeviceDesc;
import com.dorrofen.dialog.GpsCaliDialog;
import com.dorrofen.widget.MyProgressBar;
import com.dorrofen.widget.RxSeekBar;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.util.Locale;

/**
 * Views are built and listeners run on the main thread; firmware loading and the UDP client work
 * off it, and results come back to the screen through mHandler's messages.
 */
public class SettingActivity extends Activity implements ICommon, IConstant {

    public MainApplication mApplication;

    private final String tag = "SettingActivity";
    /**
     * Taken from the launching intent's "video_type" extra, 1 when absent, and passed to
     * AppUtils.getDeviceVersion to fill the device version label.
     */
    private int type;
    private SwitchButton switch_saveparams;
    private Bundle savedInstanceState;
    /**
     * Restored from the "operateMode" preference, 2 when none is stored; values 0 to 3 each select
     * one of the four operation radio buttons, and any other value leaves all four unchecked.
     */
    private int operateMode = 0;
    private int pictureSize = 0;
    /**
     * Index of the chosen language: 0 Chinese, 1 English, 2 German, 3 French in the radio group,
     * though only 0 switches the app locale to Chinese and every other value switches it to
     * English.
     */
    private int languageMode = 0;
    /**
     * Language in force when onCreate last ran; refresh compares it with languageMode to decide
     * whether the screen must be rebuilt.
     */
    private int lastLanguage = 0;
    private RadioGroup operateGroup;
    private RadioGroup languageGroup;
    private RadioGroup pictureGroup;
    private RadioGroup videoGroup;
    private RelativeLayout hand;
    private RelativeLayout operation;
    private RelativeLayout setting_bg;
    private RelativeLayout set_toolbar;
    private RelativeLayout help_bg;
    private RelativeLayout set_bg;
    private RelativeLayout lan_bg;
    private RelativeLayout photo_bg;
    private RelativeLayout video_bg;
    private TextView reset_parm;

    private TextView wifi_name;
    private TextView tv_wifiappversion_a;
    private TextView tv_wifiversion_a;
    private TextView debug_send;

    private RelativeLayout set_param;

    private SwitchButton switch_sound;
    private RadioGroup mapType;
    /**
     * True when the stored "right" preference selects the right-hand layout; it picks both the
     * checked hand button and the two mirrored background images.
     */
    private boolean rightmode;
    ProgressDialog pDialog;
    /**
     * One editor shared by every listener on this screen; each listener calls commit, so the write
     * is synchronous and finished before the listener returns.
     */
    private SharedPreferences.Editor editor;
    private boolean soundMode;
    private boolean issave;
    private RelativeLayout set_sound;

    private TextView help_btn;
    private RelativeLayout update_btn;

    private MyProgressBar download_progress;

    /**
     * Message codes handled by mHandler; the handler also handles code 260, which is 0x104 and so
     * falls between MSG_UPLOAD_NOTIFY and MSG_UPLOAD_FILE without clashing with any of these.
     */
    private static final int MSG_UPLOAD_FINISH = 0x100;
    private static final int MSG_UPLOAD_FAILED = 0x101;
    private static final int MSG_UPLOAD_TIME = 0x102;
    private static final int MSG_UPLOAD_NOTIFY = 0x103;
    private static final int MSG_UPLOAD_FILE = 0x105;
    private static final int MSG_UPLOAD_PROGRESS = 0x106;
    private static final int MSG_UPLOAD_CANCELED = 0x107;
    private static final int MSG_SOCKET_TIMEOUT = 0x108;

    private static final int MSG_UPLOAD_SD_ERROR = 0x109;
    private RadioGroup handMode;

    /**
     * Set in onCreate from the connected Wi-Fi address check; while true, initRadioButton forces
     * the 4K photo size and shows only the 2M to 4K options.
     */
    private boolean devHisi = false;
    private TextView setting;

    private RelativeLayout imageview1;
    private RelativeLayout imageview2;
    private RelativeLayout gps_update;
    private RxSeekBar gpsDistanceSB, gpsHeightSB;
    private TextView gpsdistance_p, gpsheight_p, gpsDevice_version, gpsApp_version, de_gpsversion, ap_gpsversion;
    private RelativeLayout gpsupdate_btn;
    GpsCaliDialog debugDialog;
    private UDPClientGPS clientGPS;
    private boolean isStartGps;
    /**
     * Worker thread started in onCreate and given mHandler as its UI handler, so it can post
     * messages back to this screen.
     */
    private FtpHandlerThread mWorkHandlerThread;
    /**
     * Holds the loaded firmware bytes and length, the current packet index, and builds every
     * update packet queued on clientGPS.
     */
    private ProtocolOfGPS protocolGps = new ProtocolOfGPS();
    /**
     * Hex text of four trailer bytes from the firmware resource, shown after the hardware number
     * as the app-side firmware version; stays "null" until loadGpsFile succeeds.
     */
    private String updateType = "null";
    /**
     * Hardware number read from the firmware trailer; a 0xfb reply whose type differs from it
     * stops the update with a device type error.
     */
    private int updateHWVersion = 0;
    /**
     * hw_Version, checkSum_Version and sw_devVersion are filled from the module's status reply;
     * sw_binVersion comes from the firmware trailer.
     */
    private int hw_Version = 0;
    private int checkSum_Version = 0;
    private int sw_binVersion = 0;
    private int sw_devVersion = 0;
    /**
     * Delay in milliseconds between MSG_UPLOAD_NOTIFY resends: 50 at start, raised to 1000 once
     * the firmware file has loaded.
     */
    private int intervalTime = 50;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Preferences are read and the locale switched before super.onCreate and setContentView,
        // so the layout is inflated after the language change; language mode 0 selects Chinese and
        // every other mode, 2 and 3 included, selects English.
        SharedPreferences prefs = getSharedPreferences("data", Context.MODE_PRIVATE);
        languageMode = prefs.getInt("languageMode", MainApplication.defaultLanguage);
        lastLanguage = languageMode;
        if (languageMode == 0) {
            AppUtils.changeAppLanguage(getApplicationContext(), Locale.CHINESE);
        } else {
            AppUtils.changeAppLanguage(getApplicationContext(), Locale.ENGLISH);
        }
        issave = prefs.getBoolean("saveparam", false);
        rightmode = prefs.getBoolean("right", false);
        soundMode = prefs.getBoolean("sound", true);
        operateMode = prefs.getInt("operateMode", 2);

        pictureSize = prefs.getInt("picturesize", 0);
        // Defaults to 1 when the intent carries no "video_type" extra.
        type = getIntent().getIntExtra("video_type", 1);

        // Without 1080P video support the stored picture size is replaced by 0, whatever the
        // preference held.
        if (!MainApplication.VIDEO1080P_SUPPORT) {
            pictureSize = 0;
        }
        // Created before any listener is bound, because every switch and radio listener writes
        // through it.
        editor = prefs.edit();
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_setting);
        mApplication = (MainApplication) this.getApplication();
        // The back button plays click sound 3 before closing the screen; the sound only plays when
        // SoundPoolUtil.enable allows it.
        findViewById(R.id.set_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPoolUtil.getInstance(getApplicationContext()).play(3);
                finish();
            }
        });

        // Started once per onCreate; setUIHandler hands it mHandler so its results arrive as
        // messages on this screen's handler.
        mWorkHandlerThread = new FtpHandlerThread("personal_setting_thread", getApplicationContext(), mApplication);
        mWorkHandlerThread.start();
        mWorkHandlerThread.setUIHandler(mHandler);

        // These lookups need the content view, so they must stay after setContentView;
        // initTextView binds set_resetparm a second time, and its click listener is the one that
        // stays.
        initParmView();
        initUdateView();
        initTextView();
        hand = (RelativeLayout) findViewById(R.id.hand);
        operation = (RelativeLayout) findViewById(R.id.operation);
        help_bg = (RelativeLayout) findViewById(R.id.help_bg);
        set_bg = (RelativeLayout) findViewById(R.id.set_bg);
        lan_bg = (RelativeLayout) findViewById(R.id.lan_bg);
        photo_bg = (RelativeLayout) findViewById(R.id.photo_bg);
        video_bg = (RelativeLayout) findViewById(R.id.video_bg);
        set_sound = (RelativeLayout) findViewById(R.id.set_sound);
        // Restores every radio group from the loaded preferences and static MainApplication
        // values, then attaches the listeners.
        initRadioButton();
        // Checked once here; the video listener reads the cached result each time 2K is picked
        // instead of querying the codec list again.
        supported2K = getEncodecSupport();
        if (AppUtils.getConnectedWifiMacAddress(getApplicationContext()).equals("192.168.100.1") && MainApplication.getApplication().connectedWifi) {
            devHisi = true;
        } else {
            devHisi = false;
        }
        // The upload listener is attached here so upload progress and success reach mHandler as
        // MSG_UPLOAD_PROGRESS and MSG_UPLOAD_FINISH.
        upgradeManager = new UpgradeDevice();
        upgradeManager.setUploadListener(uploadListener);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // clientGPS is null on the first resume and after onDestroy has closed the link, so
        // returning from another screen such as PdfActivity does not reopen it or reload the
        // firmware.
        if (clientGPS == null) {
            startGpsUdp();
            // Loading runs off the main thread because it reads the whole resource and then sleeps
            // for one second inside loadGpsFile.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (loadGpsFile(SettingActivity.this)) {
                        Dbug.i("gpsUpdateInfo", "数据");
                        // On success the notify resend interval becomes 1000 ms, and
                        // MSG_UPLOAD_FILE is posted after that same second so the handler can show
                        // the firmware version on the main thread.
                        startUpdateGps = false;
                        intervalTime = 1000;
                        mHandler.sendEmptyMessageDelayed(MSG_UPLOAD_FILE, intervalTime);
                    }
                }
            }).start();
        }
    }

    @Override
    protected void onDestroy() {
        // Pending NOTIFY and TIME messages are dropped first, because both dereference clientGPS,
        // which closeGpsUdp sets to null.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        closeGpsUdp();
        super.onDestroy();
    }

    /**
     * Result of getEncodecSupport; false until onCreate sets it, and read by the video listener
     * when 2K is chosen.
     */
    private boolean supported2K = false;

    /**
     * Returns true when some codec on the device can encode H.264 at 2048x1080 with the settings
     * below; on API levels below 21 it returns false without querying, because
     * MediaCodecList.findEncoderForFormat needs API 21.
     */
    private boolean getEncodecSupport() {
        MediaFormat mediaFormat = MediaFormat.createVideoFormat("video/avc", 2048, 1080);
        mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar); // nv12
        // Bit rate is 6 bits per pixel of one frame: 6 x 2048 x 1080 = 13,271,040 bits per second;
        // the maximum input size below is 2048 x 1080 = 2,211,840 bytes.
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, 6 * 2048 * 1080);
        mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1); // 关键帧间隔时间
        // 单位s
        mediaFormat.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR);
        mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 2048 * 1080);
        mediaFormat.setInteger(MediaFormat.KEY_HEIGHT, 1080);
        mediaFormat.setInteger(MediaFormat.KEY_WIDTH, 2048);
        boolean res = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // ALL_CODECS also lists codecs that are not meant for regular playback, so any usable
            // encoder counts as support.
            MediaCodecList vmcl = new MediaCodecList(MediaCodecList.ALL_CODECS);
            String namecoder = vmcl.findEncoderForFormat(mediaFormat);// name of an encoder for the format, or null if none is found
            res = namecoder != null;
        }
        Log.i("MdeiaCodecTest", "findEncoderForFormat: " + res);
        return res;
    }


    private void openProgressDialog(String title, String description) {
        pDialog = new ProgressDialog(this);
        pDialog.setTitle(title);
        pDialog.setMessage(description);
        pDialog.setIndeterminate(true);
        pDialog.show();
    }

    /**
     * Does nothing when no dialog has been opened or the dialog is already dismissed.
     */
    private void closeProgressDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    private void goToHelp(View v) {
        Log.i(tag, "goToHelp: help点击操作");

    }


    private void initParmView() {
        set_param = (RelativeLayout) findViewById(R.id.set_param);

        reset_parm = (TextView) findViewById(R.id.set_resetparm);
        switch_saveparams = (SwitchButton) findViewById(R.id.switch_save);
        switch_saveparams.setChecked(issave);
        // Both branches store the new state, so the "saveparam" preference always matches the
        // switch after each commit.
        switch_saveparams.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    editor.putBoolean("saveparam", isChecked);
                } else {
                    editor.putBoolean("saveparam", isChecked);
                }
                editor.commit();
            }
        });

        switch_sound = (SwitchButton) findViewById(R.id.sound_switch);
        switch_sound.setChecked(soundMode);
        // SoundPoolUtil.enable changes at once for the running app, while the "sound" preference
        // carries the choice to the next onCreate.
        switch_sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                editor.putBoolean("sound", isChecked);
                SoundPoolUtil.enable = isChecked;
                editor.commit();
            }
        });
    }

    /**
     * Binds the progress bar, help and update buttons, and the two GPS seek bars with their labels
     * and version fields.
     */
    private void initUdateView() {
        download_progress = (MyProgressBar) findViewById(R.id.upload_progress);
        download_progress.setProText("Updating ");

        help_btn = (TextView) findViewById(R.id.help_btn);
        help_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastDoubleClick(1500) suppresses a second tap inside 1500 ms, so one quick
                // double tap opens PdfActivity only once.
                if (!AppUtils.isFastDoubleClick(1500)) {
                    SoundPoolUtil.getInstance(getApplicationContext()).play(3);
                    startActivity(new Intent(SettingActivity.this, PdfActivity.class));
                }
            }
        });
        update_btn = (RelativeLayout) findViewById(R.id.update_btn);
        update_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking does nothing; UploadRunnable is not started from here.
            }

            class UploadRunnable implements Runnable {

                @Override
                public void run() {
                    String filename = "JL_AC54.bfu";
                    if (MainApplication.getApplication().getJPEG()) {
                        filename = "JL_AC5X.bfu";
                    }
                    if (MainApplication.getApplication().getDeviceSettingInfo().getFrontFormat() == 0) {
                        filename = "JL_AC5X.bfu";
                    }
                    if (MainApplication.getApplication().getDeviceDesc().getProduct_type().contains("54")) {
                        filename = "JL_AC54.bfu";
                    } else if (MainApplication.getApplication().getDeviceDesc().getProduct_type().contains("52")) {
                        filename = "JL_AC5X.bfu";
                    } else if (MainApplication.getApplication().getDeviceDesc().getProduct_type().contains("79")) {
                        filename = "JL_OTA.bfu";
                    }
                    FTPClientUtil instance = FTPClientUtil.getInstance();
                    boolean uploadFile = instance.uploadFile(filename, "", mHandler, SettingActivity.this);
                    if (uploadFile) {
                        mHandler.sendEmptyMessage(MSG_UPLOAD_FINISH);
                    } else {
                        mHandler.sendEmptyMessage(MSG_UPLOAD_FAILED);
                    }
                }
            }
        });


        gpsdistance_p = (TextView) findViewById(R.id.gpsdistance_p);
        gpsheight_p = (TextView) findViewById(R.id.gpsheight_p);
        gpsDevice_version = (TextView) findViewById(R.id.gpsde_version);
        gpsApp_version = (TextView) findViewById(R.id.gpsap_version);
        de_gpsversion = (TextView) findViewById(R.id.de_version);
        ap_gpsversion = (TextView) findViewById(R.id.ap_version);
        gpsDistanceSB = findViewById(R.id.distance_seek);
        // The distance label maps progress linearly to 30 m plus 3 m per step: progress 10 shows
        // "60m"; the numbers are added before the "m" is appended.
        gpsDistanceSB.onClickEvent(new RxSeekBar.ICallBack() {
            @Override
            public void onClickButton(int pro) {
                gpsdistance_p.setText(pro * 3 + 30 + "m");
            }
        });
        gpsHeightSB = findViewById(R.id.height_seek);
        // The height label shows progress plus 10 metres: progress 20 shows "30m"; as above, the
        // integer sum is formed before concatenation.
        gpsHeightSB.onClickEvent(new RxSeekBar.ICallBack() {
            @Override
            public void onClickButton(int pro) {
                gpsheight_p.setText(pro + 10 + "m");
            }
        });
        gps_update = findViewById(R.id.gps_update);
        gpsupdate_btn = findViewById(R.id.gpsupdate_btn);
        // This button only shows the latest-version toast; it does not start any transfer.
        gpsupdate_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.show(R.string.latest_version);
            }
        });

    }

    /**
     * Fills the version labels and binds the debug and reset buttons.
     */
    private void initTextView() {
        tv_wifiappversion_a = (TextView) findViewById(R.id.wifiapp_version_a);
        setting = (TextView) findViewById(R.id.setting);
        debug_send = (TextView) findViewById(R.id.debug_send);
        debug_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPoolUtil.getInstance(getApplicationContext()).play(3);
                showDebugDialog();
            }
        });
        // The layout's own text serves as the format string, and the fixed app version string is
        // inserted into its placeholder.
        tv_wifiappversion_a.setText(String.format(tv_wifiappversion_a.getText().toString(), "229.13.HHI0T05.HFXYGPS"));

        reset_parm = (TextView) findViewById(R.id.set_resetparm);
        // Reset writes 128 to the "trim1", "trim2" and "trim4" preferences and commits before the
        // success toast; other stored settings are left as they are.
        reset_parm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPoolUtil.getInstance(getApplicationContext()).play(3);
                editor.putInt("trim1", 128);
                editor.putInt("trim2", 128);
                editor.putInt("trim4", 128);
                editor.commit();
                Toast.makeText(SettingActivity.this, R.string.reset_suc, Toast.LENGTH_SHORT).show();

            }
        });
        wifi_name = (TextView) findViewById(R.id.wifi_name);
        wifi_name.setText("wifi");
        tv_wifiversion_a = (TextView) findViewById(R.id.wifi_version_a);
        // The device version comes from AppUtils.getDeviceVersion for the intent's video type,
        // with " V" in front.
        tv_wifiversion_a.setText(" V" + AppUtils.getDeviceVersion(type));
    }
    private String offset = null;
    private String unitsize = null;
    private String hardwareModel = null;
    private String softversion = null;

    private void startHisiUpload_() {
        upgradeManager.setHandler(mHandler);
        new Thread() {
            @Override
            public void run() {
                if (GlobalData.CAMERA_DEVICE.getSdCardInfo() == -1) {
                    mHandler.sendEmptyMessage(MSG_UPLOAD_SD_ERROR);
                    return;
                }

                String fileName = PathUtil.VERSION_PATH + File.separator + "hisi_update.sw";
                File file = new File(fileName);
                FileInputStream inStream = null;
                try {
                    inStream = new FileInputStream(file);
                    byte[] info = new byte[1024];
                    if (inStream.read(info) <= 0) {
                        mHandler.sendEmptyMessage(MSG_UPLOAD_FAILED);
                        return;
                    } else {
                        String upgradeinfo = new String(info, Charset.defaultCharset());
                        hardwareModel = upgradeinfo.substring(18, 80);
                        softversion = upgradeinfo.substring(80, 145);
                        hardwareModel = hardwareModel.replaceAll("[^0-9a-zA-Z-]", "");
                        softversion = softversion.replaceAll("[^0-9a-zA-Z-]", "");
                        if (hardwareModel.equals("") || softversion.equals("") || hardwareModel == null || softversion == null) {
                            mHandler.sendEmptyMessage(MSG_UPLOAD_FAILED);
                            return;
                        }
                        String[] tmp = softversion.substring(0, 4).split("");
                        StringBuffer stringBuffer = new StringBuffer();
                        for (int i = 1; i < tmp.length; i++) {
                            stringBuffer.append(tmp[i]).append(".");
                        }
                        String s = stringBuffer.toString();
                        String time = softversion.substring(softversion.length() - 8, softversion.length());
                        softversion = s + time;
                        LogHelper.d(tag, "inStream:" + softversion.trim());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(MSG_UPLOAD_FAILED);
                    return;
                } finally {
                    if (inStream != null) {
                        try {
                            inStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                if (hardwareModel != null && softversion != null) {
                    GlobalData.CAMERA_DEVICE.checkupgradepktinfo(GlobalData.CAMERA_DEVICE.ip, hardwareModel, softversion.trim(), String.valueOf(file.length()));
                } else {
                    mHandler.sendEmptyMessage(MSG_UPLOAD_FAILED);
                    return;
                }

                offset = "0";
                unitsize = "1024";
                upgradeManager.upload(file, offset, unitsize);
            }
        }.start();
    }

    private void startHisiUpload() {
        new Thread() {
            @Override
            public void run() {

                if (GlobalData.CAMERA_DEVICE.getSdCardInfo() == -1) {
                    mHandler.sendEmptyMessage(MSG_UPLOAD_SD_ERROR);
                    return;
                }

                FTPClientUtil instance = FTPClientUtil.getInstance();
                String hisiPath = "HF2051-V0.0.9-20210721.12.17-Release-update.sw";

                String ret = instance.uploadFileHisi(hisiPath, "", mHandler, SettingActivity.this, "20210721.12.17");
                if (ret.equals("1")) {
                    mHandler.sendEmptyMessageDelayed(MSG_UPLOAD_FINISH, 5000);
                    CameraDevice mCameraDevice = GlobalData.CAMERA_DEVICE;
                    int result = mCameraDevice.upgrade("HF2051-V0.0.9-20210721.12.17-Release-update.sw");
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (result == 0) {
                                ToastUtils.show(R.string.msg_upgrade);
                            } else {
                                ToastUtils.show(R.string.no_file);
                            }
                        }
                    });

                } else {
                    mHandler.sendEmptyMessage(MSG_UPLOAD_FAILED);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (ret.equals("-1")) {
                                ToastUtils.show(R.string.error_sd_ful);
                            } else if (ret.equals("-2")) {
                                ToastUtils.show(R.string.error_sd_offline);
                            } else if (ret.equals("-3")) {
                                ToastUtils.show(R.string.error_version_latest);
                            }
                        }
                    });

                }
            }
        }.start();

    }

    private UpgradeDevice upgradeManager;

    /**
     * Each group is set to its saved state before its listener is attached, so restoring a value
     * does not play the click sound or commit again; the video group is the one exception.
     */
    public void initRadioButton() {
        imageview1 = (RelativeLayout) findViewById(R.id.imageview1);
        imageview2 = (RelativeLayout) findViewById(R.id.imageview2);
        //hand 左右手
        handMode = (RadioGroup) findViewById(R.id.hand_mode);
        //operateMode 遥控器模式
        operateGroup = (RadioGroup) findViewById(R.id.operation_mode);
        //language 语言
        languageGroup = (RadioGroup) findViewById(R.id.language_mode);
        //拍摄分辨率
        pictureGroup = (RadioGroup) findViewById(R.id.photo_mode);
        //录像分辨率
        videoGroup = (RadioGroup) findViewById(R.id.video_mode);
        mapType = (RadioGroup) findViewById(R.id.map_mode);
        //左右手
        RadioButton rbLhand = (RadioButton) findViewById(R.id.left_mode);
        RadioButton rbRhand = (RadioButton) findViewById(R.id.right_mode);
        //单重双摇杆
        RadioButton rbclassical = (RadioButton) findViewById(R.id.classical_mode);
        RadioButton rbsenery = (RadioButton) findViewById(R.id.sensery_mode);
        RadioButton rbocker = (RadioButton) findViewById(R.id.rocker_mode);
        RadioButton rbhide = (RadioButton) findViewById(R.id.hide_mode);
        // The images are mirrored together with the checked button, so the pictures match the
        // restored hand mode.
        if (rightmode) {
            rbRhand.setChecked(true);
            imageview1.setBackgroundResource(R.drawable.m_03_r);
            imageview2.setBackgroundResource(R.drawable.m_05_r);
        } else {
            rbLhand.setChecked(true);
            imageview1.setBackgroundResource(R.drawable.m_03);
            imageview2.setBackgroundResource(R.drawable.m_05);
        }
        // Attached after the restore above, so the initial setChecked does not reach
        // mOnCheckedHandChangeListener.
        handMode.setOnCheckedChangeListener(new mOnCheckedHandChangeListener());
        //设置单中双
        rbclassical.setChecked(false);
        rbsenery.setChecked(false);
        rbocker.setChecked(false);
        rbhide.setChecked(false);
        if (operateMode == 0) {
            rbclassical.setChecked(true);
        } else if (operateMode == 1) {
            rbsenery.setChecked(true);
        } else if (operateMode == 2) {
            rbocker.setChecked(true);
        } else if (operateMode == 3) {
            rbhide.setChecked(true);
        }
        operateGroup.setOnCheckedChangeListener(new mOnCheckedChangeListener());


        //设置语言
        RadioButton rbChinese = (RadioButton) findViewById(R.id.chinese);
        RadioButton rbEnglish = (RadioButton) findViewById(R.id.english);
        RadioButton rbGerman = (RadioButton) findViewById(R.id.german);
        RadioButton rbFance = (RadioButton) findViewById(R.id.fance);
        rbChinese.setChecked(false);
        rbEnglish.setChecked(false);
        rbGerman.setChecked(false);
        rbFance.setChecked(false);
        // Same pattern for language: values 0 to 3 check Chinese, English, German or French, and
        // any other value leaves none checked.
        if (languageMode == 0) {
            rbChinese.setChecked(true);
        } else if (languageMode == 1) {
            rbEnglish.setChecked(true);
        } else if (languageMode == 2) {
            rbGerman.setChecked(true);
        } else if (languageMode == 3) {
            rbFance.setChecked(true);
        }
        languageGroup.setOnCheckedChangeListener(new mOnCheckedLanguageChangeListener());


        //拍摄分辨率
        RadioButton save1M = (RadioButton) findViewById(R.id.save_1m);
        RadioButton save2M = (RadioButton) findViewById(R.id.save_2m);
        RadioButton save8M = (RadioButton) findViewById(R.id.save_8m);
        RadioButton save4K = (RadioButton) findViewById(R.id.save_4k);
        RadioButton save6K = (RadioButton) findViewById(R.id.save_6k);
        RadioButton save8K = (RadioButton) findViewById(R.id.save_8k);
        save1M.setChecked(false);
        save2M.setChecked(false);
        save8M.setChecked(false);
        save4K.setChecked(false);
        save6K.setChecked(false);
        save8K.setChecked(false);
        // The checked photo button is derived from the static width: 1280, 1920, 2560, 3840, 6144
        // or 7680 map to 1M, 2M, 8M, 4K, 6K and 8K.
        if (MainApplication.PICTURE_WIDTH == 1280) {
            save1M.setChecked(true);
        } else if (MainApplication.PICTURE_WIDTH == 1920) {
            save2M.setChecked(true);
        } else if (MainApplication.PICTURE_WIDTH == 2560) {
            save8M.setChecked(true);
        } else if (MainApplication.PICTURE_WIDTH == 3840) {
            save4K.setChecked(true);
        } else if (MainApplication.PICTURE_WIDTH == 6144) {
            save6K.setChecked(true);
        } else if (MainApplication.PICTURE_WIDTH == 7680) {
            save8K.setChecked(true);
        } else {
            // Any other width is replaced by 1280x720, so the static size always matches one of
            // the buttons after this method.
            save1M.setChecked(true);
            MainApplication.PICTURE_WIDTH = 1280;
            MainApplication.PICTURE_HEIGHT = 720;
        }
        //屏蔽不需要的拍摄分辨率
        if (MainApplication.PICTURE_SIZE == 0) {
            // PICTURE_SIZE sets how many larger sizes stay visible: 0 and 1 keep 1M and 2M, 2 adds
            // 8M, 3 adds 4K, 4 adds 6K, and 5 keeps all six.
            save8M.setVisibility(View.GONE);
            save4K.setVisibility(View.GONE);
            save6K.setVisibility(View.GONE);
            save8K.setVisibility(View.GONE);
        } else if (MainApplication.PICTURE_SIZE == 1) {
            save8M.setVisibility(View.GONE);
            save4K.setVisibility(View.GONE);
            save6K.setVisibility(View.GONE);
            save8K.setVisibility(View.GONE);
        } else if (MainApplication.PICTURE_SIZE == 2) {
            save4K.setVisibility(View.GONE);
            save6K.setVisibility(View.GONE);
            save8K.setVisibility(View.GONE);
        } else if (MainApplication.PICTURE_SIZE == 3) {
            save6K.setVisibility(View.GONE);
            save8K.setVisibility(View.GONE);
        } else if (MainApplication.PICTURE_SIZE == 4) {
            save8K.setVisibility(View.GONE);
        } else if (MainApplication.PICTURE_SIZE == 5) {
            // all sizes stay visible
        } else {
            // Any PICTURE_SIZE outside 0 to 5 hides only 6K and 8K, so it behaves like 3.
            save6K.setVisibility(View.GONE);
            save8K.setVisibility(View.GONE);
        }
        //设备参数处理
        if (devHisi) {
            // For devHisi this overrides both the restored choice and the visibility table: 4K
            // becomes 3840x2160 in the same static fields MainApplication.PICTURE_WIDTH and
            // PICTURE_HEIGHT, and only 8M and 4K are forced visible.
            save4K.setChecked(true);
            mApplication.PICTURE_WIDTH = 3840;
            mApplication.PICTURE_HEIGHT = 2160;
            save8M.setVisibility(View.VISIBLE);
            save4K.setVisibility(View.VISIBLE);
            save6K.setVisibility(View.GONE);
            save8K.setVisibility(View.GONE);
        }
        // Attached after every photo setChecked above, so the restore does not rewrite the picture
        // size.
        pictureGroup.setOnCheckedChangeListener(new mOnCheckedPhotoChangeListener());

        //设置录像分辨率
        RadioButton save720 = (RadioButton) findViewById(R.id.save_720P);
        RadioButton save2K = (RadioButton) findViewById(R.id.save_2k);
        RadioButton save1080 = (RadioButton) findViewById(R.id.save_1080P);
        save720.setChecked(false);
        save2K.setChecked(false);
        save1080.setChecked(false);
        // This listener is attached before the saved video size is checked below, so that
        // setChecked runs it once with its sound and stream-level save; save2M is passed so a 2K
        // or 1080P choice can also move the photo group.
        videoGroup.setOnCheckedChangeListener(new mOnCheckedVideoChangeListener(save720, save2M));
        // Without 1080P support only Videc_save "3" shows 2K; with support only "2" shows 1080P,
        // and any other value shows 2K.
        if (!MainApplication.VIDEO1080P_SUPPORT) {
            save1080.setVisibility(View.VISIBLE);
            save2K.setVisibility(View.GONE);
            if (mApplication.getDeviceDesc().getVidec_save().equals("2")) {
                save1080.setVisibility(View.VISIBLE);
                save2K.setVisibility(View.GONE);
            } else if (mApplication.getDeviceDesc().getVidec_save().equals("3")) {
                save1080.setVisibility(View.GONE);
                save2K.setVisibility(View.VISIBLE);
            } else {
                save1080.setVisibility(View.VISIBLE);
                save2K.setVisibility(View.GONE);
            }

        } else {
            if (mApplication.getDeviceDesc().getVidec_save().equals("2")) {
                save1080.setVisibility(View.VISIBLE);
                save2K.setVisibility(View.GONE);
            } else if (mApplication.getDeviceDesc().getVidec_save().equals("3")) {
                save1080.setVisibility(View.GONE);
                save2K.setVisibility(View.VISIBLE);
            } else {
                save1080.setVisibility(View.GONE);
                save2K.setVisibility(View.VISIBLE);
            }
        }
        // VIDEO_SIZE 1280, 2048 or 1920 checks 720P, 2K or 1080P; 2048 also forces the 2K button
        // visible even when the rules above hid it.
        if (MainApplication.VIDEO_SIZE == 1280) {
            save720.setChecked(true);
        } else if (MainApplication.VIDEO_SIZE == 2048) {
            save2K.setChecked(true);
            save2K.setVisibility(View.VISIBLE);
        } else if (MainApplication.VIDEO_SIZE == 1920) {
            save1080.setChecked(true);
        }
        boolean isHisiDev = devHisi;
        //地图选择
        RadioButton googleMap = (RadioButton) findViewById(R.id.google_map);
        RadioButton baiduMap = (RadioButton) findViewById(R.id.baidu_map);
        // Exactly one map button is checked from the static APP_BAIDU_MAP flag before the listener
        // is attached.
        googleMap.setChecked(!MainApplication.APP_BAIDU_MAP);
        baiduMap.setChecked(MainApplication.APP_BAIDU_MAP);
        mapType.setOnCheckedChangeListener(new mOnCheckedMapChangeListener());
    }

    /**
     * Stores the hand choice and swaps both images; any checked id other than left_mode counts as
     * right-handed.
     */
    class mOnCheckedHandChangeListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            SoundPoolUtil.getInstance(getApplicationContext()).play(3);
            if (group.getCheckedRadioButtonId() == R.id.left_mode) {
                editor.putBoolean("right", false);
                imageview1.setBackgroundResource(R.drawable.m_03);
                imageview2.setBackgroundResource(R.drawable.m_05);

            } else {
                editor.putBoolean("right", true);
                imageview1.setBackgroundResource(R.drawable.m_03_r);
                imageview2.setBackgroundResource(R.drawable.m_05_r);
            }
            editor.commit();
        }
    }

    /**
     * Maps the four operation buttons to stored values 0 to 3; an unknown id stores nothing but
     * still commits.
     */
    class mOnCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            SoundPoolUtil.getInstance(getApplicationContext()).play(3);
            int radioButtonId = group.getCheckedRadioButtonId();
            if (radioButtonId == R.id.classical_mode) {
                editor.putInt("operateMode", 0);
            } else if (radioButtonId == R.id.sensery_mode) {
                editor.putInt("operateMode", 1);
            } else if (radioButtonId == R.id.rocker_mode) {
                editor.putInt("operateMode", 2);
            } else if (radioButtonId == R.id.hide_mode) {
                editor.putInt("operateMode", 3);
            }
            editor.commit();
        }
    }

    /**
     * Stores the chosen language, applies the locale, then calls refresh, which rebuilds the
     * screen only when the language differs from the one loaded in onCreate.
     */
    class mOnCheckedLanguageChangeListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            SoundPoolUtil.getInstance(getApplicationContext()).play(3);
            int radioButtonId = group.getCheckedRadioButtonId();
            if (radioButtonId == R.id.chinese) {
                languageMode = 0;
                editor.putInt("languageMode", languageMode);
            } else if (radioButtonId == R.id.english) {
                languageMode = 1;
                editor.putInt("languageMode", languageMode);
            } else if (radioButtonId == R.id.german) {
                languageMode = 2;
                editor.putInt("languageMode", languageMode);
            } else if (radioButtonId == R.id.fance) {
                languageMode = 3;
                editor.putInt("languageMode", languageMode);
            }
            editor.commit();
            // Only Chinese has its own locale here; English, German and French all switch the app
            // to Locale.ENGLISH.
            if (languageMode == 0) {
                AppUtils.changeAppLanguage(getApplicationContext(), Locale.CHINESE);
            } else {
                AppUtils.changeAppLanguage(getApplicationContext(), Locale.ENGLISH);
            }
            refresh();
        }
    }

    /**
     * Picture size lives only in the static MainApplication fields; this listener writes no
     * preference, so the choice lasts only while the process does.
     */
    class mOnCheckedPhotoChangeListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            SoundPoolUtil.getInstance(getApplicationContext()).play(3);
            int id = group.getCheckedRadioButtonId();
            if (id == R.id.save_1m) {
                mApplication.PICTURE_WIDTH = 1280;
                mApplication.PICTURE_HEIGHT = 720;
            } else if (id == R.id.save_2m) {
                mApplication.PICTURE_WIDTH = 1920;
                mApplication.PICTURE_HEIGHT = 1080;
            } else if (id == R.id.save_8m) {
                mApplication.PICTURE_WIDTH = 2560;
                mApplication.PICTURE_HEIGHT = 1440;
            } else if (id == R.id.save_4k) {
                mApplication.PICTURE_WIDTH = 3840;
                mApplication.PICTURE_HEIGHT = 2160;
            } else if (id == R.id.save_6k) {
                mApplication.PICTURE_WIDTH = 6144;
                mApplication.PICTURE_HEIGHT = 3456;
            } else if (id == R.id.save_8k) {
                mApplication.PICTURE_WIDTH = 7680;
                mApplication.PICTURE_HEIGHT = 4320;
            }
        }
    }

    /**
     * Stores the video width in the static VIDEO_SIZE and a stream resolution level through
     * AppUtils: level 1 for 720P, level 2 for 2K or for 1080P with support.
     */
    class mOnCheckedVideoChangeListener implements RadioGroup.OnCheckedChangeListener {
        private final RadioButton save720;
        private final RadioButton save2M;

        /**
         * save720 lets a refused 2K choice fall back to 720P; save2M is the 2M photo button used
         * to pair 2K or 1080P video with a 1920x1080 photo size.
         */
        mOnCheckedVideoChangeListener(RadioButton save720, RadioButton save2M) {
            this.save720 = save720;
            this.save2M = save2M;
        }

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            SoundPoolUtil.getInstance(getApplicationContext()).play(3);
            int id = group.getCheckedRadioButtonId();
            if (id == R.id.save_720P) {
                MainApplication.VIDEO_SIZE = 1280;
                AppUtils.saveStreamResolutionLevel(1);
            } else if (id == R.id.save_2k) {
                // 2K needs both an encoder found by getEncodecSupport and VIDEO1080P_SUPPORT;
                // failing either check shows the same toast and falls back to 720P.
                if (!supported2K) {

                    ToastUtils.show(R.string.nosupport_1080);
                    MainApplication.VIDEO_SIZE = 1280;
                    // Checking save720 fires this listener again with save_720P, which stores 1280
                    // and level 1 a second time.
                    save720.setChecked(true);
                    AppUtils.saveStreamResolutionLevel(1);
                } else {
                    if (!MainApplication.VIDEO1080P_SUPPORT) {
                        ToastUtils.show(R.string.nosupport_1080);
                        MainApplication.VIDEO_SIZE = 1280;
                        save720.setChecked(true);
                        AppUtils.saveStreamResolutionLevel(1);
                    } else {
                        ToastUtils.show(R.string.choose_1080_tip);
                        MainApplication.VIDEO_SIZE = 2048;
                        AppUtils.saveStreamResolutionLevel(2);
                        // With PICTURE_SIZE 0 the photo size follows to 1920x1080, and checking
                        // save2M also runs the photo listener, which writes the same values.
                        if (MainApplication.PICTURE_SIZE == 0) {
                            mApplication.PICTURE_WIDTH = 1920;
                            mApplication.PICTURE_HEIGHT = 1080;
                            save2M.setChecked(true);
                        }
                    }
                }
            } else if (id == R.id.save_1080P) {
                ToastUtils.show(R.string.choose_1080_tip);
                // 1080P is stored as width 1920 even without support; only the saved stream level
                // depends on VIDEO1080P_SUPPORT.
                MainApplication.VIDEO_SIZE = 1920;
                if (!MainApplication.VIDEO1080P_SUPPORT) {
                    AppUtils.saveStreamResolutionLevel(1);
                } else {
                    AppUtils.saveStreamResolutionLevel(2);
                }
                if (MainApplication.PICTURE_SIZE == 0) {
                    mApplication.PICTURE_WIDTH = 1920;
                    mApplication.PICTURE_HEIGHT = 1080;
                    save2M.setChecked(true);
                }

            }
        }
    }

    /**
     * Only the Google button clears the Baidu flag; any other checked id sets it.
     */
    class mOnCheckedMapChangeListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            SoundPoolUtil.getInstance(getApplicationContext()).play(3);
            if (group.getCheckedRadioButtonId() == R.id.google_map) {
                MainApplication.APP_BAIDU_MAP = false;
            } else {
                MainApplication.APP_BAIDU_MAP = true;
            }
        }
    }

    /**
     * Rerunning onCreate inflates the layout again in the new locale and rebinds every listener;
     * onCreate then sets lastLanguage to the stored choice, so the next refresh rebuilds only
     * after another change.
     */
    public void refresh() {
        if (lastLanguage != languageMode) {
            this.onCreate(savedInstanceState);
        }
    }


    private void setColor() {
        setting_bg = (RelativeLayout) findViewById(R.id.setting_bg);
        set_toolbar = (RelativeLayout) findViewById(R.id.set_toolbar);
        setting_bg.setBackgroundColor(getResources().getColor(R.color.low_blue1));
        set_toolbar.setBackgroundColor(getResources().getColor(R.color.low_blue1));
        hand.setBackgroundColor(getResources().getColor(R.color.low_blue2));
        operation.setBackgroundColor(getResources().getColor(R.color.low_blue2));
        operateGroup.setBackgroundColor(getResources().getColor(R.color.low_blue2));
        help_bg.setBackgroundColor(getResources().getColor(R.color.low_blue2));
        set_bg.setBackgroundColor(getResources().getColor(R.color.low_blue2));
        languageGroup.setBackgroundColor(getResources().getColor(R.color.low_blue2));
        lan_bg.setBackgroundColor(getResources().getColor(R.color.low_blue2));
        photo_bg.setBackgroundColor(getResources().getColor(R.color.low_blue2));
        pictureGroup.setBackgroundColor(getResources().getColor(R.color.low_blue2));
        video_bg.setBackgroundColor(getResources().getColor(R.color.low_blue2));
        videoGroup.setBackgroundColor(getResources().getColor(R.color.low_blue2));
    }

    private String getDeviceVersion() {
        String version = "-null";
        if (type == 0) {
            String dev_info = PreferencesHelper.getSharedPreferences(getApplicationContext()).getString("device_version_msg", null);
            DeviceVersionInfo info = ParseHelper.parseDeviceVersionText(dev_info);
            Dbug.i(tag, "ac52");
            if (info != null) {
                version = info.getFirmwareVersion();
            }
        } else {
            Dbug.i(tag, "ac54");
            DeviceDesc Desc = MainApplication.getApplication().getDeviceDesc();
            if (Desc != null) {
                version = Desc.getFirmware_version();
                Dbug.i(tag, "ac56");
            }
        }
        return version;
    }


    /**
     * Handles every UDP reply: packets starting with 0x99 drive the firmware update by their
     * second byte, and a packet with the second header form carries the module's version status.
     */
    private IGpsListener iGpsListener = new IGpsListener() {
        @Override
        public void onGpsResult(byte[] buffer) {
            Dbug.i(tag, "gpsUpdateInfo Receive data setting>>> : " + BufChangeHex.toHex(buffer));
            // Each update branch resets timeoutT and removes the pending MSG_UPLOAD_TIME, so a
            // reply that arrives in time keeps the 500 ms watchdog from counting toward failure.
            if (buffer[0] == (byte) 0x99) {
                switch (BufChangeHex.byteToInt(buffer[1])) {
                    // 0xfe ends the update: the progress bar is hidden and the success toast
                    // shown, with no watchdog rearmed.
                    case 0xfe:
                        timeoutT = 0;
                        mHandler.removeMessages(MSG_UPLOAD_TIME);
                        download_progress.setVisibility(View.GONE);
                        ToastUtils.show(R.string.update_succ);
                        break;
                    // 0xfd asks for a packet: after an overtime nothing is sent; otherwise the
                    // watchdog is rearmed, the requested index is packed with packagingUpdate and
                    // sent once, and the progress bar moves to that index.
                    case 0xfd:
                        timeoutT = 0;
                        mHandler.removeMessages(MSG_UPLOAD_TIME);
                        if (updateOvertime) {
                            return;
                        }
                        mHandler.sendEmptyMessageDelayed(MSG_UPLOAD_TIME, 500);
                        // The index is built by BufChangeHex.byteToInt from bytes 5 and 4 in that
                        // argument order; the same order is used for every 16-bit field in this
                        // listener.
                        int packIn = BufChangeHex.byteToInt(buffer[5], buffer[4]);
                        clientGPS.setOne(true);
                        protocolGps.setPackIndex(packIn);
                        clientGPS.setUpdateData(protocolGps.packagingUpdate());
                        updateProgress(packIn);
                        Dbug.i("gpsUpdateInfo", "序号:" + packIn);
                        break;
                    // 0xfc restarts the transfer from packet index 0, unless an overtime has
                    // already ended the update.
                    case 0xfc:
                        timeoutT = 0;
                        mHandler.removeMessages(MSG_UPLOAD_TIME);
                        if (updateOvertime) {
                            return;
                        }
                        mHandler.sendEmptyMessageDelayed(MSG_UPLOAD_TIME, 500);
                        clientGPS.setOne(true);
                        protocolGps.setPackIndex(0);
                        clientGPS.setUpdateData(protocolGps.packagingUpdate());
                        break;
                    // 0xfb is the answer to the update notify: both counters and both timers are
                    // cleared, which also stops the notify resends, and the module's type and
                    // versions are read before anything is sent.
                    case 0xfb:
                        timeoutT = 0;
                        timeoutTN = 0;
                        mHandler.removeMessages(MSG_UPLOAD_NOTIFY);
                        mHandler.removeMessages(MSG_UPLOAD_TIME);
                        // This local type shadows the activity's video type field inside the
                        // branch.
                        int type = BufChangeHex.byteToInt(buffer[5], buffer[4]);
                        int sw = (int) BufChangeHex.convertFoutUnsignLong(buffer[6], buffer[7], buffer[8], buffer[9]);
                        int hw = (int) BufChangeHex.convertFoutUnsignLong(buffer[10], buffer[11], buffer[12], buffer[13]);
                        Dbug.i("gpsUpdateInfo", "type:" + type + ",sw:" + sw + ",hw:" + hw);
                        // Bytes 9 down to 6 are shown in reverse order as hex after the type
                        // number, the same layout ap_gpsversion uses for the firmware file.
                        byte[] ver = new byte[]{buffer[9], buffer[8], buffer[7], buffer[6]};
                        de_gpsversion.setText(type + "-" + BufChangeHex.toHex(ver));
                        // The reply only updates the label unless startUpdateGps is set and no
                        // overtime has been recorded; only then is the watchdog rearmed and an
                        // answer sent.
                        if (!startUpdateGps) {
                            return;
                        }
                        if (updateOvertime) {
                            return;
                        }
                        mHandler.sendEmptyMessageDelayed(MSG_UPLOAD_TIME, 500);
                        // A type that differs from the hardware number in the firmware trailer
                        // cancels the update by sending a single 0x00 byte; a match sends the
                        // update message built by sendUpdateMsg.
                        if (type != updateHWVersion) {
                            ToastUtils.show("error: Device type error!");
                            download_progress.setVisibility(View.GONE);
                            byte[] stopBytes = {0x00};
                            clientGPS.setUpdateData(stopBytes);
                            return;
                        }
                        clientGPS.setOne(true);
                        clientGPS.setUpdateData(protocolGps.sendUpdateMsg());
                        break;
                    default:
                        break;
                }
            } else if (buffer[0] == (byte) 0x46 && buffer[1] == (byte) 0x48 && BufChangeHex.byteToInt(buffer[3]) == 0x64) {
                // A status reply stops the notify resends and shows the module's hardware number
                // with four version bytes in reverse order; checkSum_Version and sw_devVersion are
                // stored alongside.
                timeoutTN = 0;
                mHandler.removeMessages(MSG_UPLOAD_NOTIFY);
                mHandler.removeMessages(MSG_UPLOAD_TIME);
                hw_Version = BufChangeHex.byteToInt(buffer[7], buffer[6]);
                checkSum_Version = BufChangeHex.byteToInt(buffer[9], buffer[8]);
                sw_devVersion = BufChangeHex.byteToInt(buffer[11], buffer[10]);
                byte[] ver = new byte[]{buffer[13], buffer[12], buffer[11], buffer[10]};
                de_gpsversion.setText(hw_Version + "-" + BufChangeHex.toHex(ver));
                Dbug.i("gpsUpdateInfo", "hw_Version= " + hw_Version + ",checkSum_Version= " + checkSum_Version + ",sw_devVersion= " + sw_devVersion);
            }
        }

        @Override
        public void onError(int code, String msg) {
            Dbug.w(tag, msg);
        }
    };

    /**
     * Registers the listener only when the singleton is first obtained, then starts the link with
     * 50 and the address string, queues the initial query packet and arms MSG_UPLOAD_NOTIFY, whose
     * handler resends it every intervalTime ms.
     */
    private void startGpsUdp() {
        isStartGps = true;
        if (clientGPS == null) {
            clientGPS = UDPClientGPS.getInstance();
            clientGPS.registerGpsUdpListener(iGpsListener);
        }
        clientGPS.setUpdate(true);
        String ip = AppUtils.getConnectedWifiMacAddress(SettingActivity.this);
        // The same getConnectedWifiMacAddress result that onCreate checks for devHisi is used as
        // the peer address of the UDP link.
        clientGPS.startGpsUdp(50, ip);
        protocolGps.initGpsInfo();
        clientGPS.setUpdateData(protocolGps.packageGpsSMessage());
        clientGPS.resume();
        clientGPS.setOne(true);
        // Removing first keeps a single notify loop running even if this method is called again.
        mHandler.removeMessages(MSG_UPLOAD_NOTIFY);
        mHandler.sendEmptyMessageDelayed(MSG_UPLOAD_NOTIFY, intervalTime);

    }

    /**
     * Reverses startGpsUdp and sets clientGPS to null, which lets the next onResume reopen the
     * link and reload the firmware.
     */
    private void closeGpsUdp() {
        if (clientGPS != null) {
            clientGPS.setUpdate(false);
            clientGPS.pause();
            isStartGps = false;
            clientGPS.unregisterGpsUdpListener(iGpsListener);
            clientGPS.disconnectGpsUdp();
            clientGPS = null;
        }
    }

    private void sendUpload() {
        timeoutT = 0;
        timeoutTN = 0;
        startUpdateGps = true;
        updateOvertime = false;
        clientGPS.setUpdateData(protocolGps.sendUpdateNotify());
        clientGPS.setOne(true);
        mHandler.removeMessages(MSG_UPLOAD_NOTIFY);
        mHandler.sendEmptyMessageDelayed(MSG_UPLOAD_NOTIFY, intervalTime);
    }


    /**
     * startUpdateGps allows the 0xfb reply to answer; updateOvertime is set when either timer
     * gives up and makes the update branches ignore further requests.
     */
    private boolean startUpdateGps = false;  //升级标志位
    private boolean updateOvertime = false;  //超时标志位
    private int i = 0;
    /**
     * timeoutT counts 500 ms MSG_UPLOAD_TIME ticks without an update reply; timeoutTN counts
     * MSG_UPLOAD_NOTIFY resends without a status reply.
     */
    private int timeoutT = 0;
    private int timeoutTN = 0;

    /**
     * Reads the raw firmware resource in full, takes the hardware number and version from its
     * 32-byte trailer, and stores the data in protocolGps; it returns true only when the single
     * read delivers the whole stream.
     */
    public boolean loadGpsFile(Activity activity) {
        InputStream firmwareStream = null;
        firmwareStream = activity.getResources().openRawResource(R.raw.copter_lock);
        int dataLen = 0;
        try {
            dataLen = firmwareStream.available();
            // available() gives the resource length used for the buffer; totalPro is that length
            // in whole KiB, for example 204800 bytes gives 200.
            totalPro = dataLen / 1024;
        } catch (IOException e) {
            e.printStackTrace();
        }

        if ((firmwareStream == null) || (dataLen <= 0)) {
            closeStream(firmwareStream);
            return false;
        }
        int readLen = 0;
        byte[] fileData = new byte[dataLen];
        // 获取固件具体信息。

        try {
            // A single read call fills the buffer; when it returns fewer bytes than available()
            // reported, the method returns false without storing the data.
            readLen = firmwareStream.read(fileData);
            byte[] buffer = new byte[32];
            // The trailer is the last 32 bytes in reverse order, each decreased by 1: if the final
            // byte is 0x05, buffer[0] is 0x04; the resource must hold at least 32 bytes for these
            // indexes to exist.
            for (int i = 0; i < 32; i++) {
                int m = readLen - i - 1;
                buffer[i] = (byte) (fileData[m] - 1);
            }
            // updateHWVersion comes from trailer bytes 21 and 20; sw_binVersion and the hex text
            // updateType both come from bytes 24 to 27, read in opposite orders.
            updateHWVersion = BufChangeHex.byteToInt(buffer[21], buffer[20]);
            sw_binVersion = (int) BufChangeHex.convertFoutUnsignLong(buffer[24], buffer[25], buffer[26], buffer[27]);
            Dbug.i("gpsUpdateInfo", "updateHWVersion = " + updateHWVersion + ",sw_binVersion = " + sw_binVersion);
            byte[] hwByte = new byte[]{buffer[27], buffer[26], buffer[25], buffer[24]};
            updateType = BufChangeHex.toHex(hwByte);
            Dbug.i("gpsUpdateInfo", "固件硬件类型：" + BufChangeHex.toHex(hwByte));
            SystemClock.sleep(1000);
            // The stream is closed in finally on every path, including the early return with true.
            if (readLen >= dataLen) {
                protocolGps.setDataLen(dataLen);
                protocolGps.setFileData(fileData);
                return true;
            }

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeStream(firmwareStream);
        }
        return false;
    }

    private void closeStream(InputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maximum for the progress bar in packets; 100 until loadGpsFile replaces it with the file
     * size in KiB.
     */
    private int totalPro = 100;

    private void showUpdatePro() {
        download_progress.setVisibility(View.VISIBLE);
        download_progress.setMax(totalPro);
        download_progress.setProgress(0);
    }


    /**
     * Packet indexes at or beyond the bar's maximum hide the bar instead of setting progress.
     */
    private void updateProgress(int number) {
        if (number >= download_progress.getMax()) {
            download_progress.setVisibility(View.GONE);
        } else {
            download_progress.setProgress(number);
        }
    }

    /**
     * The dialog is created once and reused; its callback shares the first saved debug file for id
     * 0 or opens Debug.txt for id 1, and shows "No Error" when there is nothing to open.
     */
    private void showDebugDialog() {
        if (debugDialog == null) {
            debugDialog = new GpsCaliDialog(SettingActivity.this, new GpsCaliDialog.GpsDialogListener() {
                @Override
                public void on_gps_dialog_listener(int id, int type) {
                    if (id == 0) {
                        //发生错误
                        if (mApplication.debug_list.size() > 0) {
                            FileUtil.ShareFile(new File(mApplication.debug_list.get(0).getPath()), "text/*", SettingActivity.this);
                        } else {
                            ToastUtils.show("No Error");
                        }
                    } else if (id == 1) {
                        String path = PathUtil.TXT_PATH + File.separator + "Debug.txt";
                        File file = new File(path);
                        if (file.exists()) {
                            //升级版本大于7时使用FileProvider
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            if (Build.VERSION.SDK_INT >= 24) {
                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                Uri fileUri = FileProvider.getUriForFile(SettingActivity.this.getApplicationContext(),
                                        SettingActivity.this.getPackageName() + ".fileProvider", file
                                );
                                intent.setDataAndType(fileUri, "text/plain");
                            } else {
                                // Below API 24 the plain file URI is used, and
                                // FLAG_ACTIVITY_NEW_TASK replaces the read-permission flag.
                                intent.setDataAndType(Uri.parse(
                                        "file://" + path), "text/plain");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            startActivity(intent);
                        } else {
                            ToastUtils.show("No Error");
                        }
                    }
                }
            }, -1);
        }
        // Shows the dialog in mode 2 with the app and device error labels and blank third and
        // fourth texts.
        debugDialog.show(2, mApplication.getString(R.string.error_app), mApplication.getString(R.string.error_device), " ", " ");
    }


    /**
     * Builds one line per android.os.Build field with Chinese labels; Build.SERIAL and CPU_ABI2
     * are deprecated platform fields whose values depend on API level and permissions.
     */
    private String getDeviceInfo() {
        StringBuffer sb = new StringBuffer();
        sb.append("主板：" + Build.BOARD);
        sb.append("\n系统启动程序版本号：" + Build.BOOTLOADER);
        sb.append("\n系统定制商：" + Build.BRAND);
        sb.append("\ncpu指令集：" + Build.CPU_ABI);
        sb.append("\ncpu指令集2：" + Build.CPU_ABI2);
        sb.append("\n设置参数：" + Build.DEVICE);
        sb.append("\n显示屏参数：" + Build.DISPLAY);
        sb.append("\n无线电固件版本：" + Build.getRadioVersion());
        sb.append("\n硬件识别码：" + Build.FINGERPRINT);
        sb.append("\n硬件名称：" + Build.HARDWARE);
        sb.append("\nHOST:" + Build.HOST);
        sb.append("\n修订版本列表：" + Build.ID);
        sb.append("\n硬件制造商：" + Build.MANUFACTURER);
        sb.append("\n版本：" + Build.MODEL);
        sb.append("\n硬件序列号：" + Build.SERIAL);
        sb.append("\n手机制造商：" + Build.PRODUCT);
        sb.append("\n描述Build的标签：" + Build.TAGS);
        sb.append("\nTIME:" + Build.TIME);
        sb.append("\nbuilder类型：" + Build.TYPE);
        sb.append("\nUSER:" + Build.USER);
        return sb.toString();
    }

    /**
     * Logs each line of /proc/meminfo under the "deviceInfo" tag; an IOException, for example an
     * unreadable file, ends the loop with nothing logged and no error raised.
     */
    public void getTotalMemory() {
        String str1 = "/proc/meminfo";// 系统内存信息文件
        String str2;
        try (FileReader fileReader = new FileReader(str1);
             BufferedReader localBufferedReader = new BufferedReader(fileReader, 8192)) {
            while ((str2 = localBufferedReader.readLine()) != null) {
                Log.i("deviceInfo", "---" + str2);
            }
        } catch (IOException e) {
        }

    }

    /**
     * Same as getTotalMemory for /proc/hardware, with each line prefixed "-hw-".
     */
    public void getHardware() {
        String str1 = "/proc/hardware";
        String str2;
        try (FileReader fileReader = new FileReader(str1);
             BufferedReader localBufferedReader = new BufferedReader(fileReader, 8192)) {
            while ((str2 = localBufferedReader.readLine()) != null) {
                Log.i("deviceInfo", "-hw-" + str2);
            }
        } catch (IOException e) {
        }
    }

    /**
     * Same pattern for /proc/fb, with each line prefixed "-fb-".
     */
    public void getfb() {
        String str1 = "/proc/fb";
        String str2;
        try (FileReader fileReader = new FileReader(str1);
             BufferedReader localBufferedReader = new BufferedReader(fileReader, 8192)) {
            while ((str2 = localBufferedReader.readLine()) != null) {
                Log.i("deviceInfo", "-fb-" + str2);
            }
        } catch (IOException e) {
        }
    }

    /**
     * Logs every line of /proc/cpuinfo under the "deviceInfo" tag; read errors are swallowed the
     * same way as in the other readers.
     */
    public void getCpuInfo() {
        String str1 = "/proc/cpuinfo";
        String str2;
        try (FileReader fldReader = new FileReader(str1);
             BufferedReader localBufferedReader = new BufferedReader(fldReader, 8192)) {
            while ((str2 = localBufferedReader.readLine()) != null) {
                Log.i("deviceInfo", "---" + str2);
                if (str2.contains("Hardware") && str2.contains("Qualcomm")) {
                    str2.contains("SDM");
                }
            }
        } catch (IOException e) {
        }
    }

    /**
     * Divides by 1024 at most three times and stops at GB: 500 gives "500.00", 1536 gives
     * "1.50KB", and 2 TiB gives "2048.00GB"; the decimal separator follows the default locale.
     */
    public String formatSize(long size) {
        String suffix = null;
        float fSize = 0;

        // Values under 1024 keep no suffix, so bytes are shown as a bare number.
        if (size >= 1024) {
            suffix = "KB";
            fSize = size / 1024f;
            if (fSize >= 1024) {
                suffix = "MB";
                fSize /= 1024;
            }
            if (fSize >= 1024) {
                suffix = "GB";
                fSize /= 1024;
            }
        } else {
            fSize = size;
        }

        DecimalFormat formatter = new DecimalFormat("#0.00");
        StringBuilder resultBuffer = new StringBuilder(formatter.format(fSize));
        if (suffix != null) {
            resultBuffer.append(suffix);
        }
        return resultBuffer.toString();
    }

    /**
     * Built during construction on the main thread, so its callback runs there and may touch
     * views; it serves both the GPS timers and the upload results.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Shows the version read from the firmware trailer once loadGpsFile has succeeded.
                case MSG_UPLOAD_FILE:
                    ap_gpsversion.setText(updateHWVersion + "-" + updateType);
                    break;
                // The dialog closes and the success toast appears 10 seconds after the finish
                // message.
                case MSG_UPLOAD_FINISH:
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Dbug.i(tag, "MSG_UPLOAD_FINISH");
                            closeProgressDialog();
                            Toast.makeText(SettingActivity.this, getString(R.string.update_succ), Toast.LENGTH_SHORT).show();
                        }
                    }, 10000);

                    break;
                // Failure is shown one second after the message, using the application's long
                // toast.
                case MSG_UPLOAD_FAILED:
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Dbug.i(tag, "MSG_UPLOAD_FAILED");
                            closeProgressDialog();
                            MainApplication.getApplication().showToastLong(R.string.update_fail);
                        }
                    }, 1000);

                    break;
                // A missing SD card is reported at once and closes the dialog.
                case MSG_UPLOAD_SD_ERROR:
                    ToastUtils.show(R.string.error_sd_offline);
                    closeProgressDialog();
                    break;
                // Resends the queued packet every intervalTime ms until a status reply clears
                // timeoutTN; after 500 resends it stops, for example about 25 seconds at 50 ms,
                // and only reports failure when an update has been started.
                case MSG_UPLOAD_NOTIFY:
                    if (timeoutTN > 500) {
                        timeoutTN = 0;
                        mHandler.removeMessages(MSG_UPLOAD_NOTIFY);
                        if (startUpdateGps) {
                            ToastUtils.show(R.string.update_fail);
                            download_progress.setVisibility(View.GONE);
                            updateOvertime = true;

                        }
                    } else {
                        mHandler.sendEmptyMessageDelayed(MSG_UPLOAD_NOTIFY, intervalTime);
                        clientGPS.setOne(true);
                        timeoutTN++;
                    }
                    break;
                // Update watchdog: without a reply it resends every 500 ms; after 21 resends,
                // about 10.5 seconds, it reports failure and sets updateOvertime, which blocks
                // further update replies.
                case MSG_UPLOAD_TIME:
                    if (timeoutT > 20) {
                        timeoutT = 0;
                        mHandler.removeMessages(MSG_UPLOAD_TIME);
                        ToastUtils.show(R.string.update_fail);
                        download_progress.setVisibility(View.GONE);
                        updateOvertime = true;
                    } else {
                        mHandler.sendEmptyMessageDelayed(MSG_UPLOAD_TIME, 500);
                        clientGPS.setOne(true);
                        timeoutT++;
                    }
                    break;
                case MSG_UPLOAD_CANCELED:
                    break;
                case MSG_SOCKET_TIMEOUT:
                    break;
                case MSG_UPLOAD_PROGRESS:
                    break;
                // Code 260 carries a String in obj that is compared with the upload success and
                // failure texts; success sends a command through CommandHub and closes the dialog
                // 10 seconds later, and failure closes it at once.
                case 260:
                    String msgValue = (String) msg.obj;
                    if (msgValue != null) {
                        if (msgValue.equals(getString(R.string.upload_file_success))) {
                            Dbug.e(tag, "upload_file_success == 2333333");
                            CommandHub.getInstance().sendCommand("1", "0035", "1");
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    closeProgressDialog();
                                    Toast.makeText(SettingActivity.this, getString(R.string.update_succ), Toast.LENGTH_SHORT).show();
                                }
                            }, 10000);

                        } else if (msgValue.equals(getString(R.string.upload_file_failed))) {
                            Dbug.e(tag, "upload_file_failed == 555555");
                            closeProgressDialog();
                            Toast.makeText(SettingActivity.this, getString(R.string.update_fail), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    /**
     * Turns UpgradeDevice callbacks into mHandler messages, so they are handled on the main thread
     * whichever thread reports them.
     */
    private final UpgradeDevice.UploadListener uploadListener = new UpgradeDevice.UploadListener() {
        @SuppressWarnings("unused")
        @Override
        public void onUploading(int offset, int pos) {
            // 上传进度回调
            Message msg = mHandler.obtainMessage();
            // The offset and position travel in arg1 and arg2, so no object is allocated for each
            // progress step.
            msg.what = MSG_UPLOAD_PROGRESS;
            msg.arg1 = offset;
            msg.arg2 = pos;
            mHandler.sendMessage(msg);
        }

        @Override
        public void onUploadSuccess() {
            // 上传成功回调
            Message msg = mHandler.obtainMessage();
            // Success goes through the same MSG_UPLOAD_FINISH path as the other uploads, including
            // its 10-second delay.
            msg.what = MSG_UPLOAD_FINISH;
            mHandler.sendMessage(msg);
        }

        @Override
        public void onUploadFailed() {
            // 上传失败回调
        }
    };
}
