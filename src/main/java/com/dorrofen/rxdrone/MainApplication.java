/*
 * Process-wide application object that sets up shared helpers at start and then serves as a global
 * holder of app state, reachable through getApplication(). onCreate sets up crash handling and
 * runs initApp, which covers helpers, preferences, package version, device objects, the lists in
 * initOther, the map SDK and the language choice. It then selects the camera device type and its
 * file path. The rest of the class holds flags and lists that screens read and write, one reusable
 * toast per duration, a small activity stack, and helpers that start CommunicationService with an
 * Intent carrying a command.
 */
package com.dorrofen.rxdrone;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.Util.LogUtil;
import com.Util.SoundPoolUtil;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.fh.hdutil.AppUtils;
import com.fh.hdutil.IConstant;
import com.fh.hdutil.PathUtil;
import com.fh.util.Dbug;
import com.fh.util.ToastUtils;
import com.hisilicon.cameralib.utils.DeviceType;
import com.hisilicon.cameralib.utils.GlobalData;
import com.micro.util.PreferencesHelper;
import com.videooperate.bean.Song;
import com.videooperate.utils.UIUtils;
import com.videooperate.view.CrashHandler;
import com.dorrofen.bean.BaseActivity;
import com.dorrofen.bean.DeviceDesc;
import com.dorrofen.bean.DeviceSettingInfo;
import com.dorrofen.bean.FileInfo;
import com.dorrofen.service.hdservice.CommunicationService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.opencv.android.BaseLoaderCallback;

public class MainApplication extends Application implements IConstant {

    private String UUID;
    private static MainApplication sInstance;
    private String deviceUUID;
    public String phoneIP = "192.168.1.1";

    /**
     * Shared, mutable file and song lists, all null until initOther creates them; any screen may
     * change them directly through these public fields.
     */
    public List<FileInfo> debug_list;
    public List<FileInfo> All_list;
    public List<FileInfo> download_list;
    public List<FileInfo> snapshot_list;
    public List<FileInfo> record_list;
    public List<FileInfo> hisi_snapshot_list;
    public List<FileInfo> hisi_record_list;
    public List<Song> music_list;
    public List<Song> music_LocalList;

    public static boolean  isQuanzhi;
    public static float screenHeight;
    public static float screenWidth;

    public boolean connectedWifi;  // 判断是否连接了对应的设备wifi

    private DeviceDesc deviceDesc;
    private DeviceSettingInfo deviceSettingInfo;

    private Toast mToastShort;
    private Toast mToastLong;

    private boolean isModifySSID;
    private boolean isModifyPWD;
    private boolean sdcardExist;
    private boolean isUpgrading;

    private boolean isBrowsing = false;
    private boolean isOffLineMode = false;
    private boolean isFrontLastTimePlaying = false;
    private boolean isRearLastTimePlaying = false;

    private boolean isFirstReadData = false;
    private boolean isAllowEnterBrowseMode = true;

    private boolean isConnected;
    private int captureSize;
    private String appName;
    private int appVersion;
    private String appVersionName;
    private int searchMode;
    private boolean isAbnormalExitThread;
    private boolean isJPEG;

    /**
     * Created empty in initOther together with the lists, so it is null before that runs.
     */
    public Map<String, Integer> mMp3Map;

    public final String WIFI_VERSION = "229.13.HHI0T05.HFXYGPS";
    public final String WIFI_FILENAME_HISI = "HF2051-V0.0.9-20210721.12.17-Release-update.sw";
    public final String WIFI_VERSION_HISI = "20210721.12.17";

    public final String WIFI_SSID = "wifi";

    public static boolean APP_BAIDU_MAP = true;
    public static boolean APP_GPS = true;

    public final boolean OPEN_UDATE = false;
    public final boolean OPEN_GPSUDATE = false;
    public final boolean OPEN_MAIN_UDATE = false;

    public static int WIFI_Name = 0;

    public static final int APP_NAME = 0;

    public static int PROTOCOL_PLANE = 1;

    public static int STREAM_SIZE = 1280;
    public static int VIDEO_SIZE = 1280;

    public static int  PICTURE_SIZE = 1;
    public static int  PICTURE_WIDTH = 1920;
    public static int  PICTURE_HEIGHT = 1080;

    public static boolean hasReadPixel = true;
    public static boolean VIDEO1080P_SUPPORT = false;
    public static boolean useMediacodec = false;
    public static boolean isFishEye = false;
    public static boolean isGuangJiao = false;
    public static boolean isFactoryMode = false;
    public static boolean isEisMode = false;

    public String connectIP = "192.168.8.1";
    private String outputPath = "";

    /**
     * Starts at 1; initApp sets it to 0 when the system language string matches Chinese and to 1
     * otherwise.
     */
    public  static int defaultLanguage = 1;

    @Override
    public void onCreate() {
        super.onCreate();
        Dbug.i("123456","oncreate MainApplication ");
        // The process name is only logged, and the initialization below runs the same way in every
        // process that creates this Application.
        String processName = AppUtils.getProcessName(this, android.os.Process.myPid());
        if (processName != null){
            if(processName.equals("com.hfgps.rxdrone")){

            }
            Dbug.i("123456","oncreate MainApplication processName = " + processName);
        }
        //注册crash捕获类
        CrashHandler crashHandler = CrashHandler.getInstance();
        // Crash handling is set up ahead of all other initialization in this method.
        crashHandler.init(this);
        crashHandler.checkCrashFile();
        initApp();

        /* ========== 视频部分 ======== */
        DeviceType.setCurrentDevice(DeviceType.Devices.SPORT_CAMERA);
        // Runs after initApp because it reads PathUtil.DCIM_PATH, and PathUtil.initPath is called
        // inside initApp.
        GlobalData.initFileDataPath(PathUtil.DCIM_PATH);
    }

    /**
     * Helpers that need a Context are initialized first, then sInstance is published;
     * getApplication() returns null to anything that runs before that assignment.
     */
    private void initApp() {

        ToastUtils.init(getApplicationContext());
        PathUtil.initPath(getApplicationContext());
        SoundPoolUtil.init(getApplicationContext());

        sInstance = this;

        // appName comes from the saved preference key_root_path_name; a null or empty value falls
        // back to the application label, so a stored name overrides the label once it is set.
        SharedPreferences sharedPreferences = PreferencesHelper.getSharedPreferences(getApplicationContext());
        appName = sharedPreferences.getString("key_root_path_name", null);

        PackageManager pm = this.getPackageManager();
        if (TextUtils.isEmpty(appName)) {
            appName = this.getApplicationInfo().loadLabel(pm).toString();
        }

        // If the package lookup fails the exception is only printed, leaving appVersion at 0 and
        // appVersionName null.
        try {
            PackageInfo packageInfo;
            packageInfo = pm.getPackageInfo(getPackageName(), 0);
            appVersion = packageInfo.versionCode;
            appVersionName = pm.getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Both objects are first created here, so getDeviceDesc, getDeviceSettingInfo and
        // getCameraDir depend on initApp having run; setDeviceDesc never swaps deviceDesc back to
        // null.
        deviceDesc = new DeviceDesc();
        deviceSettingInfo = new DeviceSettingInfo();

        // initOther runs after PathUtil.initPath because it builds outputPath from
        // PathUtil.VERSION_PATH.
        initOther();

        LogUtil.registUtil(getApplicationContext());

        // The map SDK is initialized with the application context and then set to the GCJ-02
        // coordinate system.
        SDKInitializer.initialize(getApplicationContext());
        SDKInitializer.setCoordType(CoordType.GCJ02);

        String phoneLguage  = AppUtils.getSysPreferredLanguage();
        // A plain substring test: for example "zh-CN" or "zh_TW" gives 0 and "en-US" gives 1, and
        // any string containing "CN" or "cn" also gives 0.
        if(phoneLguage.contains("CN") || phoneLguage.contains("cn") || phoneLguage.contains("zh")){//中文
            defaultLanguage = 0;
        }else { //英语
            defaultLanguage = 1;
        }

    }

    /**
     * Public, so it can be called again; each call replaces every list and the MP3 map with new
     * empty ones and drops whatever screens had added.
     */
    public void initOther(){

        //初始化后才能使用
        UIUtils.init(this);

        debug_list = new ArrayList<FileInfo>();
        All_list = new ArrayList<FileInfo>();
        download_list = new ArrayList<FileInfo>();
        snapshot_list = new ArrayList<FileInfo>();
        record_list = new ArrayList<FileInfo>();

        music_list = new ArrayList<Song>();
        music_LocalList = new ArrayList<Song>();
        mMp3Map = new HashMap<String, Integer>();

        hisi_snapshot_list = new ArrayList<FileInfo>();
        hisi_record_list = new ArrayList<FileInfo>();


        // outputPath is joined by AppUtils.splicingFilePath from PathUtil.VERSION_PATH, "caches"
        // and "video"; the directory is created now, and getPath creates it again if it has been
        // removed.
        outputPath = AppUtils.splicingFilePath(PathUtil.VERSION_PATH,"caches",
                "video", null);
        File file = new File(outputPath);
        if (!file.exists()) {
            file.mkdirs();
        }


    }

    /**
     * Returns the instance stored by initApp.
     */
    public static synchronized MainApplication getApplication() {
        return sInstance;
    }


    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String name) {
        appName = name;
    }

    public int getAppVersion() {
        return appVersion;
    }

    public int getCaptureSize() {
        return captureSize;
    }

    public void setCaptureSize(int size) {
        captureSize = size;
    }

    public void setDeviceUUID(String str) {
        deviceUUID = str;
    }

    public String getDeviceUUID() {
        return deviceUUID;
    }

    public void setModifySSID(boolean flag) {
        isModifySSID = flag;
    }

    public boolean isModifySSID() {
        return isModifySSID;
    }

    public void setModifyPWD(boolean flag) {
        isModifyPWD = flag;
    }

    public boolean isModifyPWD() {
        return isModifyPWD;
    }

    public void setSdcardExist(boolean flag) {
        sdcardExist = flag;
    }

    public boolean isSdcardExist() {
        return sdcardExist;
    }

    public void setRearLastState(boolean flag) {
        isRearLastTimePlaying = flag;
    }

    public boolean getRearLastState() {
        return isRearLastTimePlaying;
    }

    public void setFrontLastState(boolean flag) {
        isFrontLastTimePlaying = flag;
    }

    public boolean getFrontLastState() {
        return isFrontLastTimePlaying;
    }

    public void setIsOffLineMode(boolean flag) {
        isOffLineMode = flag;
    }

    public boolean getIsOffLineMode() {
        return isOffLineMode;
    }

    public void setIsBrowsing(boolean flag) {
        isBrowsing = flag;
    }

    public boolean getIsBrowsing() {
        return isBrowsing;
    }

    public void setIsFirstReadData(boolean flag) {
        isFirstReadData = flag;
    }

    public boolean getIsFirstReadData() {
        return isFirstReadData;
    }

    public boolean isAllowEnterBrowseMode() {
        return isAllowEnterBrowseMode;
    }

    public void setAllowEnterBrowseMode(boolean flag) {
        isAllowEnterBrowseMode = flag;
    }

    /**
     * One Toast is kept and reused. The first call creates it centered on screen, and later calls
     * only change its text before show(), so a new message replaces the old one instead of
     * creating another toast.
     */
    public void showToastShort(String msg) {
        if (mToastShort != null) {
            mToastShort.setText(msg);
        } else {
            mToastShort = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
            mToastShort.setGravity(Gravity.CENTER, 0, 0);
        }
        mToastShort.show();
    }

    /**
     * resId must name a string resource; Resources.getString throws NotFoundException otherwise.
     */
    public void showToastShort(int resId) {
        String resString = getResources().getString(resId);
        showToastShort(resString);
    }

    public void showToastLong(String msg) {
        if (mToastLong != null) {
            mToastLong.setText(msg);
        } else {
            mToastLong = Toast.makeText(this, msg, Toast.LENGTH_LONG);
            mToastLong.setGravity(Gravity.CENTER, 0, 0);
        }
        mToastLong.show();
    }

    public void showToastLong(int resId) {
        String resString = getResources().getString(resId);
        showToastLong(resString);
    }

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String id) {
        UUID = id;
    }

    public DeviceSettingInfo getDeviceSettingInfo() {
        return deviceSettingInfo;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public void setDeviceDesc(DeviceDesc deviceDesc) {
        if (deviceDesc != null) {
            this.deviceDesc = deviceDesc;
        }
    }

    public DeviceDesc getDeviceDesc() {
        return this.deviceDesc;
    }

    public boolean isUpgrading() {
        return isUpgrading;
    }

    public void setUpgrading(boolean flag) {
        isUpgrading = flag;
    }

    /**
     * Passes null as the address, so the intent carries only the command.
     */
    public void sendCommandToService(int cmd) {
        Dbug.i("123456","AppSendCommandToService11: ");
        sendCommandToService(cmd, null);
    }


    /**
     * The command goes under the extra service_command. connect_ip is added only when it is
     * non-empty, so a null or "" address both leave that extra out.
     */
    public void sendCommandToService(int cmd, String connect_ip) {
        Dbug.i("123456","AppSendCommandToService22: ");
        Intent intent = new Intent(getApplicationContext(), CommunicationService.class);
        intent.putExtra("service_command", cmd);
        if(!TextUtils.isEmpty(connect_ip)) {
            intent.putExtra("connect_ip", connect_ip);
        }
        sendToService(getApplicationContext(), intent);
    }

    /**
     * Sends the action ACTION_RE_DEVICE with no service_command extra, unlike the other helpers
     * here.
     */
    public void resetRegister() {
        Intent intent = new Intent(getApplicationContext(), CommunicationService.class);
        intent.setAction("ACTION_RE_DEVICE");
        sendToService(getApplicationContext(), intent);
    }

    /**
     * Same effect as sendCommandToService(2) apart from the log text: command 2 under
     * service_command and no connect_ip extra.
     */
    public void CloseSocket(){
        Dbug.i("123456","CloseSocket: ");
        Intent intent = new Intent(getApplicationContext(), CommunicationService.class);
        intent.putExtra("service_command", 2);
        sendToService(getApplicationContext(), intent);
    }

    /**
     * Same effect as sendCommandToService(15) apart from the log text: command 15 under
     * service_command and no connect_ip extra.
     */
    public void restartSdp(){
        Dbug.i("123456","restartSdp: ");
        Intent intent = new Intent(getApplicationContext(), CommunicationService.class);
        intent.putExtra("service_command", 15);
        sendToService(getApplicationContext(), intent);
    }

    /**
     * Any exception from startService is logged and not rethrown. The caller gets no sign that the
     * intent was not delivered.
     */
    public static void sendToService(Context context, Intent intent) {
        try {
            // startService creates CommunicationService if it is not running and otherwise
            // delivers the intent to the running instance.
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the media folder name by camera type: getCameraType() of 2 gives "RMedia", and any
     * other value gives "FMedia". deviceSettingInfo is created in initApp, so this must not run
     * before it.
     */
    public String getCameraDir() {
        if(deviceSettingInfo.getCameraType() == 2) {
            return "RMedia";
        } else {
            return "FMedia";
        }
    }

    public boolean isAbnormalExitThread() {
        return isAbnormalExitThread;
    }

    public void setAbnormalExitThread(boolean flag) {
        isAbnormalExitThread = flag;
    }

    public int getSearchMode() {
        return searchMode;
    }

    public void setSearchMode(int flag) {
        searchMode = flag;
    }

    public void setJPEG(boolean flag) {
        isJPEG = flag;
    }

    public boolean getJPEG() {
        return isJPEG;
    }

    /**
     * Re-checks the directory on each call so callers get an existing folder even if it was
     * deleted after initOther created it.
     */
    public String getPath() {
        File file = new File(outputPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return outputPath;
    }

    /**
     * Created on the first pushActivity and null until then; the methods below that read it need
     * at least one push first.
     */
    private Stack<BaseActivity> activityStack;

    /**
     * add appends just like push, so the same activity pushed twice appears twice.
     */
    public void pushActivity(BaseActivity activity) {
        if(activityStack == null) {
            activityStack = new Stack<BaseActivity>();
        };
        activityStack.add(activity);
    }

    /**
     * Stack.remove(Object) removes only the first matching entry.
     */
    public void popActivity(BaseActivity activity) {
        activityStack.remove(activity);
    }

    /**
     * Returns the most recently added activity still present; Stack.lastElement throws
     * NoSuchElementException when the stack is empty.
     */
    public BaseActivity getTopActivity() {
        return activityStack.lastElement();
    }

    /**
     * Calls finish on every non-null entry but leaves them all in the stack; entries leave only
     * through popActivity.
     */
    public void popAllActivity() {
        for(BaseActivity activity:activityStack) {
            if(activity!=null) {
                activity.finish();
            }
        }
    }

    public boolean getConncetion() {
        return isConnected;
    }

    public void setConncetion(boolean isConncetion) {
        isConnected = isConncetion;
    }


    /**
     * OpenCV loader callback. On SUCCESS it copies two raw resources into the app-private
     * directory "cascade": rpalm into rpalm.xml, kept in mCascadeFile, and fist into fist.xml,
     * kept in palm_mCascadeFile. Any other status goes to the base class handling.
     */
    private BaseLoaderCallback mLoaderCallback = new BaseLoaderCallback(this) {
        @Override
        public void onManagerConnected(int status) {
            switch (status) {
                case SUCCESS:
                {
                    try {
                        // load cascade file from application resources
                        InputStream is = MainApplication.this.getResources().openRawResource(com.dorrofen.rxdrone.R.raw.rpalm);
                        File cascadeDir = MainApplication.this.getDir("cascade", Context.MODE_PRIVATE);
                        mCascadeFile = new File(cascadeDir, "rpalm.xml");
                        FileOutputStream os = new FileOutputStream(mCascadeFile);

                        // Copies in 4096-byte chunks until read returns -1; write uses bytesRead,
                        // so the last partial chunk is written at its real length.
                        byte[] buffer = new byte[4096];
                        int bytesRead;
                        while ((bytesRead = is.read(buffer)) != -1) {
                            os.write(buffer, 0, bytesRead);
                        }
                        is.close();
                        os.close();

                        is = MainApplication.this.getResources().openRawResource(com.dorrofen.rxdrone.R.raw.fist);
                        cascadeDir = MainApplication.this.getDir("cascade", Context.MODE_PRIVATE);
                        palm_mCascadeFile = new File(cascadeDir, "fist.xml");
                        os = new FileOutputStream(palm_mCascadeFile);

                        buffer = new byte[4096];
                        while ((bytesRead = is.read(buffer)) != -1) {
                            os.write(buffer, 0, bytesRead);
                        }
                        is.close();
                        os.close();
                        cascadeDir.delete();
                        cascadeDir.delete();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
                break;
                default:
                    super.onManagerConnected(status);
                    break;
            }
        }
    };

    /**
     * Assigned only inside the SUCCESS branch above and null until that has run.
     */
    private File mCascadeFile ,palm_mCascadeFile;

}
