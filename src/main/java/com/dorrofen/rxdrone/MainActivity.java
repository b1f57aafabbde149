package com.dorrofen.rxdrone;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Util.SoundPoolUtil;
import com.Util.WifiHelper;
import com.fh.hdutil.AppUtils;
import com.fh.hdutil.DeviceClientCmd;
import com.fh.hdutil.FTPClientUtil;
import com.fh.hdutil.IConstant;
import com.fh.hdutil.UDPClientManager;
import com.fh.lib.Define;
import com.fh.lib.FHSDK;
import com.fh.util.BufChangeHex;
import com.fh.util.ClientManager;
import com.fh.util.Dbug;
import com.fh.util.FlyCommand;
import com.fh.util.FtpHandlerThread;
import com.fh.util.IActions;
import com.fh.util.Protocol1;
import com.fh.util.ProtocolOfQuanzhi;
import com.fh.util.ToastUtils;
import com.jieli.lib.dv.control.connect.listener.OnConnectStateListener;
import com.jieli.lib.dv.control.connect.response.SendResponse;
import com.jieli.lib.dv.control.json.bean.SettingCmd;
import com.jieli.lib.dv.control.utils.Constants;
import com.jieli.lib.stream.beans.StateInfo;
import com.jieli.lib.stream.tools.CommandHub;
import com.jieli.lib.stream.util.ICommon;
import com.micro.ViewUtils;
import com.micro.view.annotation.ViewInject;
import com.micro.view.annotation.event.OnClick;
import com.nortavel.openCVJni;
import com.task.UDPClientGPS;
import com.videooperate.activity.AlbumListActivity;
import com.videooperate.service.MusicPlayerService;
import com.videooperate.service.ScanLocationService;
import com.dorrofen.dialog.ConnectDialog;
import com.dorrofen.dialog.GpsDialog;
import com.dorrofen.service.CommunicationService;
import com.dorrofen.widget.WLANCfg;
import com.dorrofen.widget.wifiBean;
import com.dorrofen.widget.wifiRecyclerAdatper;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;

/**
 * The receiver is registered without a handler and both Handlers are built on the main thread, so
 * the broadcast cases, click handlers and posted runnables all touch the shared fields from the
 * main thread; only the upload body in udateDevice runs elsewhere, and it talks back only through
 * mHandler messages.
 */
public class MainActivity extends Activity implements IActions, ICommon, FlyCommand, IConstant {

    private final static String TAG = "MainActivity";
    private static final String APP_KEY = "YOUR_APP_KEY";
    /**
     * Message codes that the upload thread in udateDevice sends to mHandler. mHandler also handles
     * code 260, whose obj carries a localized status string.
     */
    private final static int MSG_UPLOAD_FINISH = 256;
    private final static int MSG_UPLOAD_FAILED = 257;
    public MainApplication mApplication;
    @ViewInject(R.id.main_ac)
    private RelativeLayout main_ac;
    @ViewInject(R.id.logo_app)
    private TextView logo_app;
    /**
     * Toggled by selectConnect to show or hide the drone type list; each of the three type
     * selectors hides the list and resets this to false.
     */
    boolean isShowType;
    @ViewInject(R.id.text_choose)
    private TextView text_choose;
    @ViewInject(R.id.text_type)
    private TextView text_type;
    @ViewInject(R.id.mian_setting)
    private TextView mian_setting;
    @ViewInject(R.id.main_help)
    private TextView main_help;
    @ViewInject(R.id.main_record)
    private TextView main_record;
    @ViewInject(R.id.albumBtn)
    private TextView albumBtn;
    @ViewInject(R.id.startBtn)
    private TextView startBtn;
    @ViewInject(R.id.drone_select)
    private LinearLayout drone_select;
    @ViewInject(R.id.wifi_layout)
    private LinearLayout wifi_layout;
    @ViewInject(R.id.wifi_tv)
    private TextView wifi_tv;
    @ViewInject(R.id.wifi_drop_layout)
    private LinearLayout chooseWIFI;
    RadioButton flight_mode_layout;
    RadioButton master_mode_layout;
    @ViewInject(R.id.wifi_open_img)
    private ImageView openWIFI;
    @ViewInject(R.id.drop_down_img)
    private ImageView scanWIFI;
    @ViewInject(R.id.m_ssid)
    private TextView m_ssid;
    @ViewInject(R.id.openwifi)
    private TextView openwifi;
    private AlertDialog dialog;
    private AlertDialog dialogUpdate;
    private WifiInfo currentWifiInfo = null;
    private List<wifiBean> wifiSSID;
    private WifiManager wifiMgr;
    private WLANCfg mWifiCfg;
    private LayoutInflater mInflater;
    private View confirmView;
    private View fillView;
    /**
     * Cleared in onResume and set in onStop; rcRunnable only sends control packets while this is
     * false.
     */
    private boolean isPause = false;
    private boolean flight = true;
    private boolean soundEnable = true;
    /**
     * 0 applies Chinese and any other value English; onStart compares it with the stored value to
     * notice a change made on another screen.
     */
    private int languageMode = 0;
    private HashMap<String, String> wifiMap;
    private SharedPreferences.Editor editor;
    private int handle;
    private Define.DevSearch searchResult = null;
    /**
     * SSID of the current network with its quotes removed. wifi_scan sets it to "unknow" before
     * reading, and the disconnect broadcast sets it back to "unknow". holdRunnable and calibration
     * branch on its value.
     */
    private String news = "Disconnection";
    private wifiRecyclerAdatper wifiAdapter;
    /**
     * Connection path chosen by wifi_scan, startBtnClick or goToSetting: 1 for the HD path, 0 for
     * the classic path, -1 before any of them has run. udateRunnable and udateDevice return at
     * once when it is 0.
     */
    private int type = -1;
    /**
     * Set to true when the system Wi‑Fi settings are opened and to false when the user declines
     * the update dialog.
     */
    private boolean isOK = true;
    /**
     * Set by udateRunnable when the device reports a version other than the one literal it checks,
     * and updated again by the upload result handling in mHandler.
     */
    private boolean check = false;
    private boolean isNext = true;  //是否启动命令发送服务
    private String SSID = null;
    private Protocol1 protocol1 = new Protocol1();
    private ProtocolOfQuanzhi protocolHuiYuan = new ProtocolOfQuanzhi();
    /**
     * Message 13 on this handler requests device access. calibration also uses it to delay
     * holdRunnable.
     */
    private Handler holdHandler = new Handler() {
        @Override
        public void handleMessage(Message mag) {
            if (mag.what == 13) {
                TryToAppAccess();
            }
        }
    };
    RecyclerView recyclerView;

    /**
     * Requested together under request code 1 by requestAllPower; the location entries also matter
     * because getWifiSSID reads scan results.
     */
    protected String[] permissions = {
            "android.permission.ACCESS_WIFI_STATE",
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.BODY_SENSORS"
    };
    /**
     * Tapping a scanned network tries to join it, then reruns wifi_scan with start_connect true so
     * any old client link is closed and the device link is rebuilt. The "password" literal is only
     * checked for being non-empty by addNetWorkAndConnectOnAndroidM; the configuration it builds
     * is open.
     */
    private wifiRecyclerAdatper.OnItemClickLitener onItemClickLitener = new wifiRecyclerAdatper.OnItemClickLitener() {
        @Override
        public void onItemClick(View view, int position) {
            // wifiSSID stays null until getWifiSSID has run at least once.
            if (wifiSSID == null)
                return;
            if (wifiMgr == null) {
                wifiMgr = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            }
            wifi_tv.setText(R.string.connecting_to_device);
            boolean isConnect = addNetWorkAndConnectOnAndroidM(wifiMgr, wifiConfigurationList, wifiSSID.get(position).getWifiSSID(), "password");
            if (isConnect) {
                wifi_scan(true);
            } else {
                ToastUtils.show(R.string.connecterror);
                wifi_tv.setText("WIFI Disconnect");
            }
        }
    };
    /**
     * While true, connectDevice does its one-time setup. onDestroy sets it back so a new activity
     * instance registers the listener again.
     */
    boolean first_conncet = true;
    int i = 0;
    /**
     * The code logs state 0 as the connected state and answers it with an access request. Every
     * other state is only logged.
     */
    private final OnConnectStateListener deviceConnectStateListener = new OnConnectStateListener() {
        @Override
        public void onStateChanged(Integer state) {
            Dbug.i(TAG, "--onStateChanged-- " + Constants.getConnectDescription(state));
            switch (state) {
                case 0:
                    Dbug.i("123456", "DEVICE_STATE_CONNECTED-Main: ");
                    TryToAppAccess();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Filled by getWifiSSID. While it is null, isWifiConfigurationSaved fetches the saved networks
     * itself.
     */
    List<WifiConfiguration> wifiConfigurationList;
    private File mCascadeFile;
    private File palm_mCascadeFile;
    /**
     * On SUCCESS, copies the raw resources rpalm and fist into rpalm.xml and fist.xml inside the
     * app-private "cascade" directory, in 4096-byte chunks. Any other status goes to the base
     * class. onCreate calls this directly when OpenCV is bundled.
     */
    private BaseLoaderCallback mLoaderCallback = new BaseLoaderCallback(this) {
        @Override
        public void onManagerConnected(int status) {
            switch (status) {
                case LoaderCallbackInterface.SUCCESS:
                    InputStream is = null;
                    FileOutputStream os = null;
                    InputStream palm_is = null;
                    FileOutputStream palm_os = null;
                    try {
                        // load cascade file from application resources
                        is = getResources().openRawResource(R.raw.rpalm);
                        // getDir through the application context and through the activity resolve
                        // to the same private directory, so both files land side by side.
                        File cascadeDir = getApplicationContext().getDir("cascade", Context.MODE_PRIVATE);
                        mCascadeFile = new File(cascadeDir, "rpalm.xml");
                        os = new FileOutputStream(mCascadeFile);
                        byte[] buffer = new byte[4096];
                        int bytesRead;
                        while ((bytesRead = is.read(buffer)) != -1) {
                            os.write(buffer, 0, bytesRead);
                        }
                        // These closes run only on the success path. On an IOException the catch
                        // block closes whatever was opened through closeQuietly, which skips
                        // nulls.
                        is.close();
                        os.close();

                        palm_is = getResources().openRawResource(R.raw.fist);
                        File palm_cascadeDir = getDir("cascade", Context.MODE_PRIVATE);
                        palm_mCascadeFile = new File(palm_cascadeDir, "fist.xml");
                        palm_os = new FileOutputStream(palm_mCascadeFile);

                        byte[] palm_buffer = new byte[4096];
                        int palm_bytesRead;
                        while ((palm_bytesRead = palm_is.read(palm_buffer)) != -1) {
                            palm_os.write(palm_buffer, 0, palm_bytesRead);
                        }
                        palm_is.close();
                        palm_os.close();

                        // File.delete removes a directory only when it is empty. With both cascade
                        // files just written, these calls leave the directory and the files in
                        // place.
                        palm_cascadeDir.delete();
                        cascadeDir.delete();
                    } catch (IOException e) {
                        e.printStackTrace();
                        closeQuietly(is);
                        closeQuietly(os);
                        closeQuietly(palm_is);
                        closeQuietly(palm_os);
                    }

                    break;
                default:
                    super.onManagerConnected(status);
                    break;
            }
        }
    };
    boolean isOncreate = true;
    boolean firstStart = true;
    private int droneType = 0;
    boolean open = false;
    private boolean scan = false;
    /**
     * Runs 1.2 s after checkUdate posts it and never on the classic path. A missing version, or
     * one containing "null", means the device has not reported yet, and nothing changes. Any
     * version other than the single literal sets the FTP choose type to 0 and raises check. A
     * match clears check.
     */
    private Runnable udateRunnable = new Runnable() {
        @Override
        public void run() {
            Dbug.i("MainActivity", "打开对话框");
            if (type == 0)
                return;
            String wifiver = AppUtils.getDeviceVersion(type);
            if (wifiver == null || wifiver.contains("null")) {
                return;

            } else if (!wifiver.equals("229.13.HHI0T05.HFXYGPS")) {
                FTPClientUtil.getInstance().setChooseType(0);
                check = true;
            } else {
                check = false;
            }
        }
    };

    /**
     * Main-thread handler for upload results and for the delayed runnables in this class. The
     * callback returns false, so Handler.handleMessage also runs, and it does nothing here.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                // After success the dialog field is dismissed at 8 s. At 10 s the progress dialog
                // closes, a toast shows, and device access is requested again.
                case MSG_UPLOAD_FINISH:
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            closeProgressDialog();
                            Toast.makeText(getApplicationContext(), getString(R.string.update_succ), Toast.LENGTH_SHORT).show();
                            TryToAppAccess();
                        }
                    }, 10000);
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            if (dialog != null && dialog.isShowing())
                                dialog.dismiss();
                        }
                    }, 8000);
                    break;

                // After failure the dialog field is dismissed at once, and the progress dialog
                // closes with a long toast one second later.
                case MSG_UPLOAD_FAILED:
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            closeProgressDialog();
                            MainApplication.getApplication().showToastLong(R.string.update_fail);
                        }
                    }, 1000);

                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                    break;

                // obj is compared with localized resource strings, so it only matches text built
                // from the same resources. On success it sends the one CommandHub command and
                // closes the progress dialog after 8 s. On failure it raises check and closes the
                // dialog at once.
                case 260:
                    String chement = (String) msg.obj;
                    if (chement != null) {
                        if (chement.equals(getString(R.string.upload_file_success))) {
                            Dbug.e(TAG, "upload_file_success == 2333333");
                            CommandHub.getInstance().sendCommand("1", "0035", "1");
                            check = false;
                            mHandler.postDelayed(new Runnable() {
                                public void run() {
                                    closeProgressDialog();
                                    Toast.makeText(getApplicationContext(), getString(R.string.update_succ), Toast.LENGTH_SHORT).show();
                                    check = false;
                                }
                            }, 8000);
                        } else if (chement.equals(getString(R.string.upload_file_failed))) {
                            Dbug.e(TAG, "upload_file_failed == 555555");
                            check = true;
                            closeProgressDialog();
                            Toast.makeText(getApplicationContext(), getString(R.string.update_fail), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });
    /**
     * Posted 1.5 s after calibration. It resets the flags on both protocol objects and, when
     * AppUtils.is52(news) holds, sends "0" for the two commands that calibration sets to "1" on
     * the classic path.
     */
    Runnable holdRunnable = new Runnable() {
        @Override
        public void run() {
            protocol1.clearFlag1();
            protocol1.clearFlag2();
            protocolHuiYuan.clearFlag1();
            if (AppUtils.is52(news)) {
                mCommandHub.sendCommand("3", "068", "0");
                mCommandHub.sendCommand("3", "0129", "0");
            }
        }
    };
    private GpsDialog mUpdateDialog;
    private GpsDialog gpsUpdate;
    private GpsDialog set5GHz;
    private FtpHandlerThread mWorkHandlerThread;
    private boolean initOpencv = true;
    private CommandHub mCommandHub;
    private MenuBroadcastReceiver mReceiver;
    /**
     * Once posted, it re-posts itself every 100 ms. Calling removeCallbacks before postDelayed
     * keeps only one copy pending. The loop stops only when STOP_SEND_DATA, startBtnClick,
     * onResume or onDestroy removes it.
     */
    private Runnable rcRunnable = new Runnable() {
        public void run() {

            SettingCmd cmd = new SettingCmd();
            cmd.setTopic("FLIGHT_CONTROL");
            cmd.setOperation("PUT");
            // MainApplication.isQuanzhi picks which protocol object builds the packet; the hex
            // string is put into a SettingCmd.
            cmd.setParams("DRONE_DATA", MainApplication.isQuanzhi ? BufChangeHex.toHex(protocolHuiYuan.packaging()) :
                    BufChangeHex.toHex(protocol1.packaging()));
            if (!isPause) {

                if (ClientManager.getClient().isConnected()) {
                    UDPClientManager.getClient().isConnected();
                } else {

                    // Packets go over CommandHub only when wifi_scan has marked the network online
                    // and the ClientManager link is down.
                    if (online && !ClientManager.getClient().isConnected()) {
                        mCommandHub.sendCommand("3", "0139", BufChangeHex.toHex(protocol1.packaging()));
                    }
                }
            }

            mHandler.removeCallbacks(rcRunnable);
            mHandler.postDelayed(rcRunnable, 100);
        }
    };
    /**
     * Set by wifi_scan when the network passes AppUtils.is_rx with Wi‑Fi on. Cleared by the
     * Wi‑Fi-disabled and network-disconnected broadcasts. It gates calibration and rcRunnable and
     * is passed as the "online" extra to the control screens.
     */
    private boolean online;
    /**
     * Used by getWifiSSID to mark the scan row whose SSID matches as connected. It is null when
     * nothing is connected.
     */
    private String connectedSSID;
    ProgressDialog pDialog;
    /**
     * Never assigned here, so preLoadResource posts its runnable on every onResume.
     */
    View preLoadHDGps = null;

    /**
     * Asks MainApplication to send service command 1 with no SSID.
     */
    public void startService() {
        mApplication.sendCommandToService(1, null);
    }

    /**
     * Handles the state from the sdcard_state broadcast. "-1" shows an error toast only when msg
     * is non-empty, "0" records a missing card, and "1" records a card plus a toast. The "-403"
     * the receiver uses for a missing state falls through to default and is ignored.
     */
    public void onMountState(String state, String msg) {
        switch (state) {
            case "-1":     //sd 卡错误
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.show(R.string.sdcard_error);
                }
                break;
            case "0":
                mApplication.setSdcardExist(false);
                break;
            case "1":

                mApplication.setSdcardExist(true);
                ToastUtils.show(mApplication.getString(R.string.sdcard_online));

                break;
            default:
                break;
        }

    }

    /**
     * Order matters here. ViewUtils.inject must run before getEdit, because refresh writes to
     * injected TextViews. wifiMgr and mApplication are set before initReceiver, since broadcast
     * cases use both. isNext is then cleared.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the display on for as long as this window is visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_main);
        // Turns off debug logging in both logging helpers.
        com.jieli.lib.stream.util.Dbug.openOrCloseDebug(false);
        Dbug.openOrCloseDebug(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            requestAllPower();
        }

        ViewUtils.inject(this);
        start_main();

        getEdit();
        wifiMgr = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        mApplication = (MainApplication) getApplication();

        initReceiver();

        Init();

        isNext = false;
        // initDebug returns true when the OpenCV native library ships in the APK. In that case the
        // loader callback is called synchronously with SUCCESS to copy the cascades, and
        // openCVJni.initFile follows. Otherwise the code only logs and starts no OpenCV Manager
        // load.
        if (!OpenCVLoader.initDebug()) {
            Dbug.i("OpenCVLoader", "Internal OpenCV library not found. Using OpenCV Manager for initialization");
        } else {
            Dbug.i("OpenCVLoader", "OpenCV library found inside package. Using it!");
            mLoaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
            openCVJni.initFile(getApplicationContext());
        }
        getScreenSize();
        // Saves stream resolution level 1 every time this screen is created.
        AppUtils.saveStreamResolutionLevel(1);
        Dbug.i("123456", "oncreate main");
    }


    /**
     * On API 23 and later, opens the system page for granting WRITE_SETTINGS to this package when
     * Settings.System.canWrite is false.
     */
    private void requestWrite(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean grantedVal = Settings.System.canWrite(this);
            if (grantedVal == false) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("package:" + getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

    /**
     * For each permission that is not yet granted and has no rationale pending, requests the whole
     * array under code 1. A single pass can therefore issue several requests. A pending rationale
     * leads to no request.
     */
    public void requestAllPower() {
        for(int i = 0;i<permissions.length;i++) {
            if (ContextCompat.checkSelfPermission(MainActivity.this,
                    permissions[i])
                    != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        permissions[i])) {

                } else {
                    ActivityCompat.requestPermissions(MainActivity.this, permissions,
                            1);
                }
            }
        }
    }

    /**
     * Results for code 1 are looped over, but both branches are empty, so a grant or a denial has
     * no effect here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {

            case 1: {
                for(int i = 0;i<permissions.length;i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {

                    }
                    else {

                    }
                }
                return;
            }
        }
    }

    /**
     * Registers on the application context, not the activity, so onDestroy must unregister it
     * there. An existing receiver instance is reused.
     */
    private void initReceiver(){
        if (mReceiver == null) {
            mReceiver = new MenuBroadcastReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.jieli.dvflying_init_ctp_socket_success");
        filter.addAction("com.jieli.dvflying_device_connection_error");
        filter.addAction("com.jieli.dvflying_device_wifi_disconnect");
        filter.addAction("com.jieli.dvflying_sdcard_state");

        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("com.jieli.dvflying_dev_access");
        filter.addAction("STOP_SEND_DATA");
        filter.addAction("com.jieli.dv.running2_5g_state");

        getApplicationContext().registerReceiver(mReceiver, filter);
    }

    /**
     * Reads the current SSID from WLANCfg with its quotes removed. It also creates the DevSearch
     * holder that searchDevList fills, then starts ScanLocationService.
     */
    public void Init() {
        mWifiCfg = new WLANCfg(getApplicationContext());
        SSID = mWifiCfg.getSSID().replace("\"", "");
        searchResult = (new Define()).new DevSearch();
        initService();
    }

    private void initService() {
        // Starts ScanLocationService through MainApplication.sendToService with command 2002 in
        // the "cmd" extra.
        Intent intent = new Intent("com.videooperate.service.scanlocation");
        intent.setClass(this, ScanLocationService.class);
        intent.putExtra("cmd", 2002);
        MainApplication.sendToService(getApplicationContext(),intent);
    }

    /**
     * 方法描述：获取编辑对象和缓存数据对象
     */
    private void getEdit() {

        // Both this method and onStart read the "data" preferences file. The stored sound flag is
        // copied into the static SoundPoolUtil.enable, so it applies app-wide.
        SharedPreferences shared = getSharedPreferences("data", Context.MODE_PRIVATE);
        languageMode = shared.getInt("languageMode", MainApplication.defaultLanguage);
        flight = shared.getBoolean("flight", true);
        soundEnable = shared.getBoolean("sound", true);

        SoundPoolUtil.enable = soundEnable;

        editor = shared.edit();
        if (languageMode == 0) {
            AppUtils.changeAppLanguage(this.getApplicationContext(), Locale.CHINESE);
        } else {
            AppUtils.changeAppLanguage(this.getApplicationContext(), Locale.ENGLISH);
        }
        // Re-sets the static texts after the locale change above.
        refresh();
    }

    /**
     * Looks up the RecyclerView early. getWifiSSID looks it up again if it is still null.
     */
    private void start_main() {
        recyclerView = (RecyclerView) findViewById(R.id.wifi_recyclerView);
    }

    private void wifi_scan(boolean start_connect) {
        news = "unknow";
        if (wifiMgr == null) {
            wifiMgr = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        }
        WifiInfo info = wifiMgr.getConnectionInfo();
        int ipAddress = info.getIpAddress();

        // Stores the phone's own address, converted from WifiInfo's int form by AppUtils.intToIp,
        // on the application object.
        mApplication.phoneIP = AppUtils.intToIp(ipAddress);

        if (info != null) {
            // WifiInfo.getSSID wraps UTF-8 names in double quotes, so they are removed to match
            // the plain names used elsewhere.
            news = info.getSSID().replace("\"", "");
            LocationManager alm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

            // The string returned here is what gets compared with an IP literal below and passed
            // to is_rx and ishd.
            String ip = AppUtils.getConnectedWifiMacAddress(getApplicationContext());
            Dbug.e("123456", "-wifi_scan-ssid: " + news + ", ip = " + ip + ", connected state = " + WifiHelper.isWifiConnected(getApplicationContext()));
            if (!AppUtils.is_rx(ip) || !wifiMgr.isWifiEnabled()) {

                connectedSSID = null;
                online = false;
                m_ssid.setText("Disconnection");
                wifi_tv.setText("Disconnection");
                return;
            }

            mApplication.connectedWifi = true;
            online = true;
            connectedSSID = news;

            if (AppUtils.ishd(ip)) {

                if (start_connect) {

                    // setWifiName has an empty body, so this call has no effect.
                    setWifiName(news);
                    if (ClientManager.getClient().isConnected()) {
                        //当前已经连接上，且开启了连接其他WIFI
                        ClientManager.getClient().close();
                        Dbug.i("123456", "wifi_scan-close: ");
                    }
                }
                type = 1;

                // The GPS flag needs both substrings. For example, "X-GPS-580" sets it, while
                // "X-GPS" or "X-580" clear it.
                if (news.contains("GPS") && news.contains("580")) {

                    mApplication.APP_GPS = true;
                } else {
                    mApplication.APP_GPS = false;
                }
                // connectDevice gets null, so the service is started without an SSID; the update
                // check is then scheduled 1.2 s later.
                connectDevice(null);
                checkUdate();
            } else if (ip.equals("192.168.100.1")) {

                Intent isConnectServer = new Intent();
                isConnectServer.setAction("connect_success");
                getApplicationContext().sendBroadcast(isConnectServer);

            } else {

                // Classic path: CommandHub is fetched once and initSocket starts
                // CommunicationService only when the hub is not already active.
                type = 0;
                if (mCommandHub == null)
                    mCommandHub = CommandHub.getInstance();
                initSocket();
            }

            // Reached only from the three classified branches; the offline branch has already
            // returned.
            m_ssid.setText(news);
            wifi_tv.setText(news);
        } else {

            connectedSSID = null;
            online = false;
            m_ssid.setText("Disconnection");
            wifi_tv.setText("Disconnection");
        }
    }

    /**
     * Empty body; calls to it change nothing.
     */
    private void setWifiName(String name) {
    }

    /**
     * Rebuilds the network list and its adapter on every call. With GPS location off it shows the
     * GPS dialog and skips startScan, but it still reads whatever scan results the system has
     * cached.
     */
    public void getWifiSSID() {

        if (wifiSSID != null)
            wifiSSID.clear();
        if (wifiMgr == null) {
            wifiMgr = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        }
        wifiSSID = new ArrayList<>();
        LocationManager alm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

        if (!alm.isProviderEnabled("gps")) { // 判断GPS是否正常启动
            showGPSDialog();
        } else {
            currentWifiInfo = wifiMgr.getConnectionInfo();
            wifiMgr.startScan();
        }

        // Saved networks are refreshed here so that a later list tap can reuse an existing entry.
        wifiConfigurationList = wifiMgr.getConfiguredNetworks();

        List<ScanResult> list = wifiMgr.getScanResults();
        for (int i = 0; i < list.size(); i++) {

            // The is_rx test looks at the current connection's address, not at the scan result at
            // index i, so either every result is listed or none is.
            String xo = AppUtils.getConnectedWifiMacAddress(getApplicationContext());

            if (AppUtils.is_rx(xo)) {

                // Reduces the RSSI to a bar count from 0 to 4 for the adapter.
                int level = WifiManager.calculateSignalLevel(list.get(i).level, 5);
                wifiBean mlist = new wifiBean();
                mlist.setWifiSSID(list.get(i).SSID);
                mlist.setState(false);
                mlist.setLevel(level);

                // While connectedSSID is null, every row stays unmarked.
                if (connectedSSID != null) {

                    if (list.get(i).SSID.equals(connectedSSID)) {
                        mlist.setState(true);
                    } else {
                        mlist.setState(false);
                    }
                }

                wifiSSID.add(mlist);
            }
        }

        // A new adapter is created on each call, so the click listener must be attached again
        // below.
        wifiAdapter = new com.dorrofen.widget.wifiRecyclerAdatper(MainActivity.this, wifiSSID);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        if (recyclerView == null)
            recyclerView = (RecyclerView) findViewById(R.id.wifi_recyclerView);
        recyclerView.setLayoutManager(linearLayoutManager);

        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setHasFixedSize(true);

        recyclerView.setAdapter(wifiAdapter);

        wifiAdapter.setOnItemClickLitener(onItemClickLitener);
    }

    /**
     * On the first call, drops a ClientManager link that is open while the application reports no
     * connection, then registers the state listener once. Later calls only ask MainApplication to
     * start a connection when the client is down, passing the SSID only when it is non-empty.
     */
    public void connectDevice(String wifiSSID) {
        Dbug.i("123456", "MainConnectDevice: " + ClientManager.getClient().isConnected());
        if (first_conncet) {
            Dbug.i("123456", "Main first_conncet: ");
            if (!mApplication.getConncetion() && ClientManager.getClient().isConnected()) {
                ClientManager.getClient().disconnect();
            }
            first_conncet = false;
            ClientManager.getClient().registerConnectStateListener(deviceConnectStateListener);
        }

        if (!ClientManager.getClient().isConnected()) {
            Dbug.i("123456", "MainConnectDevice: !isConnected");
            if (TextUtils.isEmpty(wifiSSID)) {

                mApplication.sendCommandToService(1);
            } else {
                mApplication.sendCommandToService(1, wifiSSID);
            }
        }
    }

    /**
     * 尝试连接建立socket连接
     */
    public void TryToAppAccess() {
        // Sends the app version to the device. A response of 1 is logged as success and anything
        // else is logged as a failure, with no retry here. Callers are the connect listener,
        // holdHandler message 13 and the successful upload.
        Dbug.i("123456", "TryToAppAccess-main: ");
        ClientManager.getClient().tryToAccessDevice(String.valueOf(mApplication.getAppVersion()), new SendResponse() {
            @Override
            public void onResponse(Integer state) {
                if (state == 1) {
                    Dbug.i("123456", "TryToAppAccess-main-success: ");

                } else {
                    Dbug.e("MainActivity", "Send failed!!!");
                }
            }
        });
    }

    /**
     * Checking isActive first keeps repeated wifi_scan calls from restarting a socket that is
     * already running.
     */
    public void initSocket() {

        if (!CommandHub.getInstance().isActive()) {
            sendCommandToService(1);
        }
    }

    /**
     * Sends the command to CommunicationService in the "service_command" extra, delivered through
     * MainApplication.sendToService.
     */
    public void sendCommandToService(int cmd) {
        Intent intent = new Intent(getApplicationContext(), CommunicationService.class);
        intent.putExtra("service_command", cmd);
        MainApplication.sendToService(getApplicationContext(),intent);
    }

    /**
     * Walks the FHSDK search handle until searchNextDev returns non-zero, then closes it. Each
     * live result replaces wifiMap, so only the last live device's name, IP and port remain.
     */
    private void searchDevList() {
        handle = FHSDK.searchDev();
        int k = 0;
        do {
            k = FHSDK.searchNextDev(handle, searchResult);
            if (k != 0) break;
            if (searchResult.isAlive > 0) {
                wifiMap = new HashMap<String, String>();

                wifiMap.put("mac", searchResult.devName);
                wifiMap.put("ip", searchResult.devIP);
                wifiMap.put("port", searchResult.port);
            }
        } while (true);

        FHSDK.searchDevClose(handle);
    }

    /**
     * Runs on every return to the screen. It checks GPS again, re-reads the flight preference and
     * language, and reapplies the locale only when the stored language differs from the field.
     */
    @Override
    protected void onStart() {
        super.onStart();

        LocationManager alm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        if (!alm.isProviderEnabled("gps")) {
            showGPSDialog();

        }

        setRadioListener();
        SharedPreferences shared = getSharedPreferences("data", Context.MODE_PRIVATE);

        int languageMode = shared.getInt("languageMode", MainApplication.defaultLanguage);
        flight = shared.getBoolean("flight", true);
        editor = shared.edit();
        // The local languageMode shadows the field. For example, field 0 and stored 1 switches to
        // English and sets the field to 1, while equal values skip the refresh.
        if (this.languageMode != languageMode) {
            this.languageMode = languageMode;
            if (this.languageMode == 0) {
                AppUtils.changeAppLanguage(this.getApplicationContext(), Locale.CHINESE);
            } else {
                AppUtils.changeAppLanguage(this.getApplicationContext(), Locale.ENGLISH);
            }
            refresh();
        }
    }


    /**
     * Stops any running control loop, marks the screen active, sets camera type 1 on the device
     * settings and rescans only when offline, so an existing link is not closed again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ClientManager.getClient().isConnected();

        mApplication.getDeviceSettingInfo().setCameraType(1);
        isPause = false;
        mHandler.removeCallbacks(rcRunnable);
        preLoadResource();

        if (!online)
            wifi_scan(false);

    }

    /**
     * Raises isPause before the base call so a pending rcRunnable stops sending.
     */
    @Override
    protected void onStop() {
        isPause = true;
        super.onStop();
    }

    /**
     * Tears down in order. It stops the four services, resets the first-connect flag, and
     * unregisters the receiver from the application context it was registered on. It then clears
     * both handlers, releases the GPS UDP client, and detaches the listener before closing and
     * releasing ClientManager and UDPClientManager.
     */
    @Override
    protected void onDestroy() {

        Dbug.i("123456", "destroy main");
        stopService(new Intent(getApplicationContext(), com.dorrofen.service.hdservice.CommunicationService.class));
        stopService(new Intent(getApplicationContext(), CommunicationService.class));
        stopService(new Intent(getApplicationContext(), MusicPlayerService.class));
        stopService(new Intent(getApplicationContext(), ScanLocationService.class));


        first_conncet = true;
        handle = 0;

        searchResult = null;
        if (mReceiver != null) {
            getApplicationContext().unregisterReceiver(mReceiver);
            mReceiver = null;
        }

        if (holdHandler != null) {
            holdHandler.removeCallbacks(holdRunnable);
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        UDPClientGPS.getInstance().releaseListener();
        UDPClientGPS.getInstance().closeGpsUdp();

        ClientManager.getClient().unregisterConnectStateListener(deviceConnectStateListener);
        ClientManager.getClient().close();
        ClientManager.getClient().release();
        ClientManager.release();

        UDPClientManager.getClient().close();
        UDPClientManager.getClient().release();
        UDPClientManager.release();
        super.onDestroy();
    }

    /**
     * Null-safe close that swallows IOException; used only on the cascade copy's error path.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Stores the size reported by Display.getSize in static fields on MainApplication for other
     * screens to read.
     */
    private void getScreenSize(){

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        MainApplication.screenHeight = size.y;
        MainApplication.screenWidth = size.x;
    }
    /**
     * 方法描述：修改显示的文字
     */
    private void refresh() {

        // Re-reads each text from resources so it follows a locale that was just changed.
        text_choose.setText(R.string.select_drone);

        openwifi.setText(R.string.open_wifi);
        logo_app.setText(R.string.app_name);
    }

    /**
     * 方法描述：获取设置  传输缓存数据个数
     */
    public int getFrameCacheNum() {

        // Reads mFrameCacheNum as a string from "transInfo". It falls back to 3 when the value is
        // missing or empty; "5" gives 5. A non-numeric value makes Integer.parseInt throw
        // NumberFormatException.
        int frameNum = 3;

        SharedPreferences shared = getSharedPreferences("transInfo", Context.MODE_PRIVATE);
        if (shared == null) {
            return 3;
        }

        if (!"".equals(shared.getString("mFrameCacheNum", "3"))) {
            frameNum = Integer.parseInt(shared.getString("mFrameCacheNum", "3"));
        }

        return frameNum;
    }

    /**
     * 方法描述：获取设置  传输方式
     */
    public int getTransMode() {

        // Returns 1 when transMode is missing or equal to 1; otherwise it returns the stored
        // value. For example, a stored 0 gives 0 and a stored 2 gives 2.
        int mTransMode = 1;

        SharedPreferences shared = getSharedPreferences("transInfo", Context.MODE_PRIVATE);
        if (shared == null) {
            return 1;
        }

        if (1 != shared.getInt("transMode", 1)) {
            mTransMode = shared.getInt("transMode", 0);
        }

        return mTransMode;
    }

    /**
     * Removing before posting leaves one pending check, run 1.2 s after the latest HD connection.
     */
    private void checkUdate(){

        mHandler.removeCallbacks(udateRunnable);
        mHandler.postDelayed(udateRunnable, 1200);
    }

    /**
     * The dialog is built once and its texts are set again on each show. Confirming starts
     * udateDevice; declining clears isOK.
     */
    private void showUploadDialog() {
        if (mUpdateDialog == null) {
            mUpdateDialog = new GpsDialog(this, new GpsDialog.DialogListener() {
                @Override
                public void on_dialog_listener(boolean b) {
                    if (b) {

                        udateDevice();
                    } else {
                        isOK = false;
                    }
                }
            });
        }
        mUpdateDialog.setdTitle(R.string.update_tip_m);
        mUpdateDialog.setdMessage(R.string.update_warn);
        mUpdateDialog.setdPositiveButton(R.string.submit);
        mUpdateDialog.setdNegativeButton(R.string.cancel);
        mUpdateDialog.show();
    }
    /**
     * Built once together with its texts. Confirming asks DeviceClientCmd to switch the device
     * Wi‑Fi to 5 GHz. The receiver's 5 GHz state broadcast triggers it.
     */
    private void show5GHzDialog() {
        if (set5GHz == null) {
            set5GHz = new GpsDialog(this, new GpsDialog.DialogListener() {
                @Override
                public void on_dialog_listener(boolean b) {
                    if (b) {
                        DeviceClientCmd.getInstance().changeWifiOn5G(true);
                    }
                }
            });
            set5GHz.setdTitle(R.string.set_5g);
            set5GHz.setdMessage(R.string.set_5g_message);
            set5GHz.setdPositiveButton(R.string.submit);
            set5GHz.setdNegativeButton(R.string.cancel);
        }
        set5GHz.show();
    }

    /**
     * Titles the dialog with the version label followed by MainApplication's version name and
     * keeps it in dialogUpdate.
     */
    private void showUpdateMsgDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(MainActivity.this);
        builder.setIcon(R.drawable.icon_gcoding);
        builder.setTitle(mApplication.getString(R.string.app_version) + "  " + mApplication.getAppVersionName());
        builder.setMessage(mApplication.getString(R.string.update_tip));
        dialogUpdate = builder.show();
    }

    /**
     * A new dialog is built on every call. Confirming opens the system location settings with
     * request code 0.
     */
    private void showGPSDialog() {
        gpsUpdate = new GpsDialog(this, new GpsDialog.DialogListener() {
            @Override
            public void on_dialog_listener(boolean b) {
                if (b) {
                    Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    MainActivity.this.startActivityForResult(i, 0);
                }
            }
        });
        gpsUpdate.show();
    }

    // opens the forum website in the browser
    @OnClick(2131231743)
    private void sebsiteBtnClick(View v) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://forum.example"));
        startActivity(intent);
    }

    @OnClick(R.id.startBtn)
    private void startBtnClick(View v) {
        startBtnClick();
    }

    private void startBtnClick() {
        Dbug.i("123456", "MainConnectDevice click: " + ClientManager.getClient().isConnected());
        mHandler.removeCallbacks(rcRunnable);
        if (AppUtils.isFastDoubleClick(500)) return;

        SoundPoolUtil.getInstance(this).play(3);
        Intent i = new Intent(MainActivity.this,
                HDGPSManualCtrlActivity.class);
        String ssid = AppUtils.getConnectedWifiMacAddress(getApplicationContext());

        if (mApplication.isFishEye) {
            i = new Intent(MainActivity.this,
                    HDIJKGPSManualCtrlActivity.class);
        }

        if (wifiMgr == null) {
            wifiMgr = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        }

        if (ssid.equals("192.168.100.1")) {        //海思预览界面

            i = new Intent(MainActivity.this,
                    HisiGPSManualCtrlActivity.class);
            i.putExtra("online", true);
            startActivity(i);
            return;
        }

        if (!AppUtils.is_rx(ssid) || !wifiMgr.isWifiEnabled()) {
            i.putExtra("online", false);
            startActivity(i);
            return;
        }

        if (AppUtils.ishd(ssid)) { //进入图传
            //type为1表示为hd的wifi,为0表示为经典的wifi
            type = 1;

            // Without an app-level connection, it either starts one or closes the socket when the
            // client is already up, then returns without navigating, so the user must tap again.
            if (!mApplication.getConncetion()) {
                Toast.makeText(getApplicationContext(), R.string.connecting, Toast.LENGTH_SHORT).show();
                if (!ClientManager.getClient().isConnected()) {
                    connectDevice(null);
                } else
                    this.mApplication.CloseSocket();

                return;
            }

            if (firstStart) {
                firstStart = false;
            }

            if (droneType == 2) {
                ToastUtils.show("选择的设备类型错误，自动选择类型");
            }

            // For these protocol values the intent is rebuilt with the same isFishEye choice as
            // above, so every value ends up with the same target.
            if (mApplication.PROTOCOL_PLANE == 0 || mApplication.PROTOCOL_PLANE == 2 || mApplication.PROTOCOL_PLANE == 5) {

                if (mApplication.isFishEye) {
                    i = new Intent(MainActivity.this,
                            HDIJKGPSManualCtrlActivity.class);
                } else {
                    i = new Intent(MainActivity.this,
                            HDGPSManualCtrlActivity.class);
                }
            }

            i.putExtra("online", online);
            startActivity(i);

        } else {

            type = 0;
        }
    }

    /**
     * Shows or hides the drone type list on each tap.
     */
    @OnClick(R.id.select_drone)
    private void selectConnect(View v) {

        isShowType = !isShowType;
        if (isShowType) {
            drone_select.setVisibility(View.VISIBLE);

        } else {
            drone_select.setVisibility(View.GONE);

        }
    }

    /**
     * droneType 0 shows "GPS" and the small H5 background.
     */
    @OnClick(R.id.select_h7)
    private void selectH7Gps(View view) {

        droneType = 0;
        startBtn.setBackgroundResource(R.mipmap.background_small_h5);
        text_type.setText("GPS");
        drone_select.setVisibility(View.GONE);
        isShowType = false;
    }

    /**
     * droneType 1 shows "WIFI" and the H5 GPS background.
     */
    @OnClick(R.id.select_h5_gps)
    private void selectH5Gps(View view) {
        droneType = 1;
        startBtn.setBackgroundResource(R.mipmap.background_small_h5_gps);
        text_type.setText("WIFI");
        drone_select.setVisibility(View.GONE);
        isShowType = false;
    }

    /**
     * droneType 2 shows "H5". startBtnClick warns about this type but still continues.
     */
    @OnClick(R.id.select_h5)
    private void selectH5(View view) {
        droneType = 2;
        startBtn.setBackgroundResource(R.mipmap.background_small_h5);
        text_type.setText("H5");
        drone_select.setVisibility(View.GONE);
        isShowType = false;
    }

    /**
     * Shows the connection guide with the online state, the drone type and English chosen whenever
     * languageMode is not 0.
     */
    private void howToConnect(View view){
        SoundPoolUtil.getInstance(this).play(3);
        boolean english = ((languageMode == 0) ? false : true);
        Dbug.i(TAG, "english - " + english);
        ConnectDialog connectDialog = new ConnectDialog(this, online, droneType,english);
        connectDialog.show();
    }
    /**
     * Raises isOK and opens the system Wi‑Fi settings after the click sound.
     */
    @OnClick(R.id.openwifi)
    private void openWIFISetting(View v) {
        isOK = true;
        SoundPoolUtil.getInstance(this).play(3);
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        startActivity(intent);
    }

    /**
     * Opens the album list through its static start helper with the flag true.
     */
    @OnClick(R.id.albumBtn)
    private void albumBtnClick(View v) {
        SoundPoolUtil.getInstance(this).play(3);
        AlbumListActivity.start(this, true);
    }

    @OnClick(R.id.main_help)
    private void toHelp(View v) {

        SoundPoolUtil.getInstance(this).play(3);
        startActivity(new Intent(this, PdfActivity.class));
    }

    @OnClick(R.id.main_record)
    private void toFlightRecorders(View v) {
        SoundPoolUtil.getInstance(this).play(3);
        startActivity(new Intent(this, MeActivity.class));
    }

    @OnClick(R.id.mian_setting)
    private void toSet(View v) {
        goToSetting();
    }

    /**
     * Sets type by AppUtils.ishd on the connection address and passes it as "video_type", 1 for HD
     * and 0 otherwise, to SettingActivity.
     */
    private void goToSetting() {
        SoundPoolUtil.getInstance(this).play(3);
        String ssid = AppUtils.getConnectedWifiMacAddress(getApplicationContext());
        if (AppUtils.ishd(ssid)) {
            //连接的是HD的设备
            type = 1;
            Intent i1 = new Intent(MainActivity.this,
                    SettingActivity.class);
            i1.putExtra("video_type", 1);
            startActivity(i1);
        } else {

            type = 0;
            Intent i1 = new Intent(MainActivity.this,
                    SettingActivity.class);
            i1.putExtra("video_type", 0);
            startActivity(i1);
        }
    }

    /**
     * Syncs the switch icon, list visibility and open flag with the real Wi‑Fi state, rescanning
     * when Wi‑Fi is not disabled. Taps within 1 s are ignored. It relies on wifiMgr having been
     * set in onCreate.
     */
    @OnClick(R.id.wifi_layout)
    private void refreshWifi(View v) {
        if (AppUtils.isFastDoubleClick(1000)) return;

        if (wifiMgr.getWifiState() == WifiManager.WIFI_STATE_DISABLED) {
            openWIFI.setImageResource(R.drawable.btn_btn_switch_pre);
            recyclerView.setVisibility(View.GONE);

            open = false;
        } else {

            openWIFI.setImageResource(R.drawable.btn_switch);
            recyclerView.setVisibility(View.VISIBLE);
            getWifiSSID();
            open = true;
        }

    }

    //true为打开，false为关闭WiFi
    @OnClick(R.id.wifi_open_img)
    private void openWIFI(View v) {
        // The icon and list change at once, and the return value of setWifiEnabled is not checked.
        // The real outcome arrives later through the WIFI_STATE_CHANGED broadcast.
        if (wifiMgr == null) {
            wifiMgr = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        }
        if (AppUtils.isFastDoubleClick(1000)) return;

        open = !open;

        if (open) {
            ToastUtils.show(mApplication.getString(R.string.opening_wifi));
            openWIFI.setImageResource(R.drawable.btn_switch);
            recyclerView.setVisibility(View.VISIBLE);
            wifiMgr.setWifiEnabled(true);            //直接将开关绑定到wifi上

        } else {

            openWIFI.setImageResource(R.drawable.btn_btn_switch_pre);
            recyclerView.setVisibility(View.GONE);
            wifiMgr.setWifiEnabled(false);

        }
    }

    /**
     * Expanding mirrors refreshWifi; collapsing hides both the drop-down and the list without
     * touching Wi‑Fi.
     */
    @OnClick(R.id.drop_down_img)
    private void scanWIFI(View v) {

        scan = !scan;

        if (scan) {
            scanWIFI.setImageResource(R.drawable.icon_the_drop_up);
            chooseWIFI.setVisibility(View.VISIBLE);

            if (wifiMgr.getWifiState() == WifiManager.WIFI_STATE_DISABLED) {
                openWIFI.setImageResource(R.drawable.btn_btn_switch_pre);
                recyclerView.setVisibility(View.GONE);
                open = false;
            } else {

                openWIFI.setImageResource(R.drawable.btn_switch);
                recyclerView.setVisibility(View.VISIBLE);
                getWifiSSID();
                open = true;
            }

        } else {
            scanWIFI.setImageResource(R.drawable.icon_the_drop_down);
            chooseWIFI.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds an open configuration with the SSID in quotes and joins it. addNetwork returns -1
     * when the system refuses the entry, and enableNetwork then returns false.
     */
    public boolean connectWifiNoPassword(WifiManager wifimanager, String SSID) {
        //这里还需要提供一些配置信息
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + SSID + "\"";
        config.status = WifiConfiguration.Status.ENABLED;
        //加密类型，因为连接的是没有密码热点，所有不需要加密
        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
        config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        config.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
        int netId = wifimanager.addNetwork(config);
        //最关键的一部，如果不enableNetwork
        boolean bRet = wifimanager.enableNetwork(netId, true);
        return bRet;
    }

    /**
     * Does nothing on the classic path. Otherwise it shows an indeterminate progress dialog and
     * uploads on a new thread. The file name depends on the application's JPEG flag, and mHandler
     * is passed to FTPClientUtil.uploadFile. The boolean result becomes MSG_UPLOAD_FINISH or
     * MSG_UPLOAD_FAILED.
     */
    public void udateDevice() {
        if (type == 0)
            return;


        openProgressDialog(getString(R.string.upgrading), getString(R.string.wait_a_moment));
        new Thread(new Runnable() {

            @Override
            public void run() {
                String destFile = MainApplication.getApplication().getJPEG() ? "JL_AC5X.bfu" : "JL_AC54.bfu";
                if (FTPClientUtil.getInstance().uploadFile(destFile, "", mHandler, MainActivity.this)) {
                    mHandler.sendEmptyMessage(MSG_UPLOAD_FINISH);
                } else {

                    mHandler.sendEmptyMessage(MSG_UPLOAD_FAILED);
                }
            }
        }).start();
    }

    /**
     * Each call creates a new dialog and replaces pDialog, so closeProgressDialog only closes the
     * most recent one.
     */
    private void openProgressDialog(String title, String msg) {
        pDialog = new ProgressDialog(this);
        pDialog.setTitle(title);
        pDialog.setMessage(msg);
        pDialog.setIndeterminate(true);
        pDialog.show();
    }

    private void closeProgressDialog() {
        if (pDialog != null) {
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }

        }

    }

    /**
     * Needs online. It marks both protocol objects for calibration and then sends by network name:
     * "wifi_camera" uses three CommandHub commands, and otherwise sendControlCmd runs when UDP is
     * connected. holdRunnable is then rescheduled 1.5 s out, which cancels any pending one.
     */
    private void calibration(View v) {
        if (!online) return;
        protocol1.calibration();
        protocolHuiYuan.calibration();
        if (news.equals("wifi_camera")) {
            mCommandHub.sendCommand("3", "068", "1");
            mCommandHub.sendCommand("3", "0129", "1");
            mCommandHub.sendCommand("3", "0139", BufChangeHex.toHex(protocol1.packaging()));
        } else if (UDPClientManager.getClient().isConnected()) {
            sendControlCmd();
        }
        if (holdHandler != null) {
            holdHandler.removeCallbacks(holdRunnable);
            holdHandler.postDelayed(holdRunnable, 1500);
        }
    }

    /**
     * Sends the same FLIGHT_CONTROL packet 20 times, 50 ms apart, which blocks the calling thread
     * for about one second; the responses are ignored.
     */
    private void sendControlCmd() {
        SettingCmd cmd = new SettingCmd();
        cmd.setTopic("FLIGHT_CONTROL");
        cmd.setOperation("PUT");
        cmd.setParams("DRONE_DATA", MainApplication.isQuanzhi ? BufChangeHex.toHex(protocolHuiYuan.packaging()) :
                BufChangeHex.toHex(protocol1.packaging()));
        SendResponse sendResponse = new SendResponse() {
            @Override
            public void onResponse(Integer integer) {

            }
        };
        for (int i = 0; i < 20; i++) {
            UDPClientManager.getClient().tryToPut(cmd, sendResponse);
            SystemClock.sleep(50);
        }
    }

    /**
     * Returns false for a null or empty SSID or password. A saved entry with the same name is
     * enabled directly. Otherwise setWifiParams removes stale same-name entries and builds an open
     * configuration, which is then added and enabled. The password never goes into the
     * configuration.
     */
    public boolean addNetWorkAndConnectOnAndroidM(final WifiManager wifiManager, final List<WifiConfiguration> wifiConfigurationList, String ssid, String pwd) {
        if (ssid == null || "".equalsIgnoreCase(ssid) || pwd == null || "".equalsIgnoreCase(pwd)) {
            return false;
        }

        WifiConfiguration wifiConfigurationSaved = isWifiConfigurationSaved(wifiConfigurationList, ssid);
        if (wifiConfigurationSaved != null) {
            return wifiManager.enableNetwork(wifiConfigurationSaved.networkId, true);
        }

        // 说明此SSID未被存储过,需要添加新的网络并连接

        WifiConfiguration wifiConfiguration = setWifiParams(wifiManager, wifiConfigurationList, ssid);
        int addNetwork = wifiManager.addNetwork(wifiConfiguration);// 得到wifiId
        return wifiManager.enableNetwork(addNetwork, true);// 开始连接
    }

    /**
     * 功能描述:是否存网络在列表中,如果在,返回WifiConfiguration
     *
     * @param wifiConfigurationList
     * @param ssid
     * @return null:不存在
     */
    private WifiConfiguration isWifiConfigurationSaved(List<WifiConfiguration> wifiConfigurationList, String ssid) {

        // The saved list is fetched here when the caller passes null. Names are compared in quoted
        // form, so ssid Drone matches the saved value "Drone" including its quotes.
        if (wifiConfigurationList == null) {
            wifiConfigurationList = this.wifiMgr.getConfiguredNetworks();
        } // 获得存储的WIFI的列表
        for (WifiConfiguration tempCon : wifiConfigurationList) {
            if (TextUtils.isEmpty(tempCon.SSID))
                continue;
            if (tempCon.SSID.equals("\"" + ssid + "\""))// 当当前wifiName已经存储时,返回此wifiId
                return tempCon;
        }
        return null;
    }

    /**
     * Iterates the list it is given, so it needs a non-null list, and removes every saved network
     * with the same quoted name before returning a visible, open configuration that has not yet
     * been added.
     */
    public WifiConfiguration setWifiParams(WifiManager wifiManager, List<WifiConfiguration> wifiConfigurationList, String ssid) {
        WifiConfiguration apConfig = new WifiConfiguration();

        apConfig.allowedAuthAlgorithms.clear();
        apConfig.allowedGroupCiphers.clear();
        apConfig.allowedKeyManagement.clear();
        apConfig.allowedPairwiseCiphers.clear();
        apConfig.allowedProtocols.clear();
        // 清理之前曾经创建过的此名称热点
        for (WifiConfiguration tmpWifiConfiguration : wifiConfigurationList)
            if ((!TextUtils.isEmpty(tmpWifiConfiguration.SSID))
                    && (tmpWifiConfiguration.SSID.equals("\"" + ssid + "\"")))
                wifiManager.removeNetwork(tmpWifiConfiguration.networkId);// 删除同名的热点

        apConfig.SSID = "\"" + ssid + "\"";
        apConfig.hiddenSSID = false;

        apConfig.status = WifiConfiguration.Status.ENABLED;
        //app 热点只支持开放式的热点
        apConfig.allowedKeyManagement
                .set(WifiConfiguration.KeyMgmt.NONE);

        return apConfig;
    }

    /**
     * Same quoted-name match as isWifiConfigurationSaved, but it always reads a fresh list and
     * does not skip entries with empty names.
     */
    private WifiConfiguration isExsits(String SSID) {
        List<WifiConfiguration> existingConfigs = wifiMgr.getConfiguredNetworks();
        for (WifiConfiguration existingConfig : existingConfigs) {
            if (existingConfig.SSID.equals("\"" + SSID + "\"")) {
                return existingConfig;
            }
        }
        return null;
    }

    /**
     * Returns an open configuration with the SSID quoted and all other algorithm sets cleared;
     * nothing is added to the system here.
     */
    private WifiConfiguration createWifiInfo(String SSID) {
        WifiConfiguration config = new WifiConfiguration();
        config.allowedAuthAlgorithms.clear();
        config.allowedGroupCiphers.clear();
        config.allowedKeyManagement.clear();
        config.allowedPairwiseCiphers.clear();
        config.allowedProtocols.clear();
        config.SSID = "\"" + SSID + "\"";
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        return config;
    }

    /**
     * Static variant that marks the network hidden, so Android probes for it by name while
     * scanning; key management is open.
     */
    public static WifiConfiguration createWifiConfiguration(String wifiSSID) {
        WifiConfiguration config = new WifiConfiguration();
        config.allowedKeyManagement.clear();
        config.allowedAuthAlgorithms.clear();
        config.hiddenSSID = true;
        config.SSID = "\"" + wifiSSID + "\"";
        config.allowedKeyManagement
                .set(WifiConfiguration.KeyMgmt.NONE);
        return config;
    }

    /**
     * One-shot guard: initFile runs only while external storage is mounted, and the flag is
     * cleared only after a successful run.
     */
    private void initOpencv() {

        if (initOpencv == false) return;
        String sdCardDir = Environment.getExternalStorageState();
        if (!sdCardDir.equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        openCVJni.initFile(getApplicationContext());
        initOpencv = false;
    }

    /**
     * While preLoadHDGps is null, it posts an empty runnable one second later; that post has no
     * other effect.
     */
    protected void preLoadResource() {
        if (preLoadHDGps == null) {

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 1000);
        }
    }

    /**
     * ActivityManager.killBackgroundProcesses acts only on this package's background processes and
     * needs the KILL_BACKGROUND_PROCESSES permission.
     */
    @TargetApi(21)
    private void exitAPP() {
        ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        am.killBackgroundProcesses(getPackageName());
    }

    /**
     * Empty body; onStart calls it on every start.
     */
    public void setRadioListener() {

    }

    /**
     * Turns device-library and system broadcasts into UI and connection state changes;
     * initReceiver registers it for exactly the actions handled below.
     */
    private class MenuBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            switch (action) {
                // Ends the self-rescheduling control loop.
                case "STOP_SEND_DATA":
                    mHandler.removeCallbacks(rcRunnable);
                    break;
                case "com.jieli.dvflying_init_ctp_socket_success":
                    Toast.makeText(getApplicationContext(), R.string.connectsucces, Toast.LENGTH_LONG).show();
                    // Uses the mCommandHub that wifi_scan assigns on the classic path before
                    // starting the socket.
                    mCommandHub.requestStatus("1", "0001"); //获取版本号
                    mCommandHub.requestStatus("1", "0027"); //请求电量
                    mCommandHub.requestStatus("1", "0009"); //请求飞机的工作状态

                    break;

                case "com.jieli.dvflying_dev_access":
                    boolean isAllow = intent.getBooleanExtra("allow_access", false);
                    Dbug.w("MainActivity", "isAllow : " + isAllow);
                    if (isAllow) {
                        ToastUtils.show(R.string.connectsucces);
                    }else {
                        ToastUtils.show(R.string.dev_refused_access);
                    }
                    break;

                case "com.jieli.dvflying_device_connection_error":

                    Toast.makeText(getApplicationContext(), R.string.connecterror, Toast.LENGTH_LONG).show();
                    break;

                case "com.jieli.dvflying_device_wifi_disconnect":
                    Toast.makeText(getApplicationContext(), R.string.disconnect, Toast.LENGTH_LONG).show();
                    Dbug.i("123456", "onReceive: " + "连接断开");
                    break;

                // The param array decides the state. Two or more entries give the state and a
                // message, one gives only the state, and none or a null state leaves "-403". For
                // example, ["1"] marks the card present.
                case "com.jieli.dvflying_sdcard_state":
                    StateInfo state = (StateInfo) intent.getSerializableExtra("sdcard_state");
                    String sd = "-403";
                    String msg = null;
                    if (state != null) {
                        if (state.getParam().length >= 2) {
                            sd = state.getParam()[0];
                            msg = state.getParam()[1];
                        } else if (state.getParam().length == 1) {
                            sd = state.getParam()[0];
                        }
                    }
                    onMountState(sd, msg);
                    break;

                // A connected and available mobile or Wi‑Fi network triggers a rescan without a
                // forced reconnect; losses are only logged.
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    NetworkInfo info = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                    if (info != null) {
                        if (NetworkInfo.State.CONNECTED == info.getState() && info.isAvailable()) {
                            if (info.getType() == ConnectivityManager.TYPE_MOBILE
                                    || info.getType() == ConnectivityManager.TYPE_WIFI) {
                                Dbug.i("123456", "CONNECTIVITY_ACTION: " + "连上");
                                wifi_scan(false);
                            }
                        } else {
                            Dbug.i("123456", "CONNECTIVITY=" + info.getType() + "断开");
                        }
                    }

                    break;

                // Only the disabled state does work: it drops the link, broadcasts "net_lost",
                // clears the online and open flags and resets the switch and list.
                case WifiManager.WIFI_STATE_CHANGED_ACTION:
                    int state1 = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1);

                    switch (state1) {
                        case WifiManager.WIFI_STATE_ENABLING:
                            break;
                        case WifiManager.WIFI_STATE_ENABLED:
                            openWIFI.setImageResource(R.drawable.btn_switch);
                            Dbug.i("123456", "WIFI_STATE_ENABLED: ");
                            break;
                        case WifiManager.WIFI_STATE_DISABLING:
                            break;
                        case WifiManager.WIFI_STATE_DISABLED:

                            mApplication.connectedWifi = false;
                            connectedSSID = null;

                            if (mApplication != null)
                                mApplication.CloseSocket();

                            // The incoming intent variable is reused to broadcast "net_lost".
                            intent = new Intent();
                            intent.setAction("net_lost");
                            getApplicationContext().sendBroadcast(intent);
                            wifi_tv.setText("WiFi disconnection");
                            MainApplication.getApplication().setConncetion(false);
                            open = false;
                            online = false;
                            openWIFI.setImageResource(R.drawable.btn_btn_switch_pre);
                            if (recyclerView != null)
                                recyclerView.setVisibility(View.GONE);
                            break;
                        default:
                            break;
                    }

                    break;
                // A connected state reruns wifi_scan with start_connect true, so an open client
                // link is closed and rebuilt. CONNECTIVITY_ACTION can also fire for the same
                // change, so wifi_scan may also run with false. DISCONNECTED tears down like the
                // Wi‑Fi-disabled case and also resets news.
                case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                    Parcelable parcelableExtra = intent
                            .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    if (null != parcelableExtra) {
                        NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                        NetworkInfo.State state2 = networkInfo.getState();
                        boolean isConnected = state2 == NetworkInfo.State.CONNECTED;
                        Dbug.e("TAG", "isConnected:" + isConnected);
                        if (isConnected) {
                            Dbug.i("123456", "NETWORK isConnected, 已连接: ");
                            if (wifiMgr == null)
                                wifiMgr = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                            wifi_scan(true);
                        } else if (state2 == NetworkInfo.State.DISCONNECTED) {                    //没连接上就不要关闭,只关闭连接上的
                            mApplication.connectedWifi = false;
                            Dbug.i("123456", "NETWORK Disconnection-STATE_CHANGED: 断开 ");
                            ToastUtils.show(R.string.disconnect);
                            connectedSSID = null;
                            if (mApplication != null)
                                mApplication.CloseSocket();

                            intent = new Intent();
                            intent.setAction("net_lost");
                            getApplicationContext().sendBroadcast(intent);
                            news = "unknow";
                            online = false;

                            m_ssid.setText("Disconnection");
                            MainApplication.getApplication().setConncetion(false);

                        } else {
                            Dbug.i("123456", "NETWORK Disconnection-STATE_CHANGED: 其他 ");
                        }
                    }

                    break;

                // The device reported its 5 GHz state, so the user is asked whether to switch.
                case "com.jieli.dv.running2_5g_state":
                    show5GHzDialog();
                    break;

                default:
                    break;
            }
        }
    }
}
