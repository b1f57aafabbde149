package com.fh.hdutil;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.dorrofen.bean.DeviceDesc;
import com.dorrofen.bean.FileInfo;
import com.dorrofen.rxdrone.MainApplication;
import com.jieli.lib.stream.beans.DeviceVersionInfo;
import com.jieli.lib.stream.tools.ParseHelper;
import com.micro.util.PreferencesHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Helpers shared by the screens: the drone's address and its classification, file names and
 * paths, stick scaling, touch geometry, stream resolutions and language.
 *
 * Addresses: the drone's access point is the Wi-Fi gateway, and the kind of camera module follows
 * from it. HD_ADDRESS is the HD (JieLi DV) module, HISI_ADDRESS the HiSilicon camera,
 * RX_ADDRESS the classic RX flight module; all three are drone links (is_rx).
 */
public class AppUtils {

    /** The HD camera module (MainApplication.connectIP). */
    public static final String HD_ADDRESS = "192.168.8.1";
    /** The HiSilicon camera. */
    public static final String HISI_ADDRESS = "192.168.100.1";
    /** The classic RX flight module (UDPClientGPS's default peer). */
    public static final String RX_ADDRESS = "192.168.80.1";
    /** SSID of the classic AC52 camera link, driven through CommandHub. */
    public static final String SSID_52 = "wifi_camera";
    /** System property that replaces the drone's address in every socket to the drone. */
    public static final String DEVICE_ADDRESS_PROPERTY = "rxdrone.device.address";

    private static long lastClickTime;
    private static int streamResolutionLevel = 1;

    /**
     * The address every socket to the drone uses instead of ip: the system property
     * rxdrone.device.address when set (e.g. 127.0.0.2 for the stand-in), else ip.
     */
    public static String toDeviceAddress(String ip) {
        String address = System.getProperty(DEVICE_ADDRESS_PROPERTY);
        return address == null || address.isEmpty() ? ip : address;
    }

    /** True for an address of one of the drone's links (HD, HiSilicon or classic RX). */
    public static boolean is_rx(String ip) {
        return ishd(ip) || HISI_ADDRESS.equals(ip) || RX_ADDRESS.equals(ip);
    }

    /** True for the HD camera module's address. */
    public static boolean ishd(String ip) {
        return HD_ADDRESS.equals(ip);
    }

    /** True for the SSID of the classic AC52 camera link. */
    public static boolean is52(String ssid) {
        return SSID_52.equals(ssid);
    }

    /**
     * The gateway of the connected Wi-Fi (the drone's address) in dotted form, "" when there is
     * no Wi-Fi connection.
     */
    public static String getConnectedWifiMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi == null) return "";
        DhcpInfo info = wifi.getDhcpInfo();
        if (info == null || info.gateway == 0) return "";
        return intToIp(info.gateway);
    }

    /** An IPv4 address as WifiManager reports it (lowest byte first) in dotted form. */
    public static String intToIp(int ip) {
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }

    /** http://address:port/path on the drone, the address mapped by toDeviceAddress. */
    public static String formatUrl(String ip, int port, String path) {
        String p = path == null ? "" : path;
        if (!p.startsWith("/")) p = "/" + p;
        return "http://" + toDeviceAddress(ip) + ":" + port + p;
    }

    /**
     * A stick value (0..255, 128 centre) scaled about the centre by speedMax tenths: 9.0 keeps
     * 90% of the travel, 5.0 half. A speedMax of 0 or less leaves the value unscaled.
     */
    public static int changeXonSpeed(int value, double speedMax) {
        int v = value & 0xFF;
        if (speedMax <= 0) return v;
        int out = (int) Math.round(0x80 + (v - 0x80) * speedMax / 10.0);
        return Math.max(0, Math.min(255, out));
    }

    /** changeXonSpeed as a channel byte; the value may be given signed (a byte widened to int). */
    public static byte changeXonSpeedB(int value, double speedMax) {
        return (byte) changeXonSpeed(value, speedMax);
    }

    /** 1 for any non-zero flag, else 0. */
    public static byte check1Or0(byte b) {
        return (byte) (b != 0 ? 1 : 0);
    }

    public static boolean checkFileExist(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * 0xA1A1 when the H.264 frame holds a key frame (an IDR slice or a sequence parameter set),
     * 0xA1A2 for any other frame, -1 when no NAL start code is found.
     */
    public static int checkFrameType(byte[] frame) {
        if (frame == null) return -1;
        boolean found = false;
        for (int i = 0; i + 3 < frame.length; i++) {
            if (frame[i] == 0 && frame[i + 1] == 0 && frame[i + 2] == 1) {
                found = true;
                int type = frame[i + 3] & 0x1F;
                if (type == 5 || type == 7) return 0xA1A1;
            }
        }
        return found ? 0xA1A2 : -1;
    }

    /** Writes bitmap as a JPEG of the given quality to path (its folder is made); false on failure. */
    public static boolean bitmapToFile(Context context, Bitmap bitmap, String path, String fileName, int quality) {
        if (bitmap == null || path == null) return false;
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null) dir.mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** Folder of the photos taken on the phone. */
    public static String getCameraPath() {
        return PathUtil.DCIM_PATH;
    }

    /** base followed by the non-empty parts, separated by the file separator. */
    public static String splicingFilePath(String base, String part1, String part2, String part3) {
        StringBuilder sb = new StringBuilder(base == null ? "" : base);
        for (String part : new String[]{part1, part2, part3}) {
            if (part != null && !part.isEmpty()) sb.append(File.separator).append(part);
        }
        return sb.toString();
    }

    private static String stamp() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
    }

    /**
     * The firmware version of the connected camera: for type 0 (classic link) the version text
     * CommandHub stored as device_version_msg, else the HD device's description. "-null" when
     * none is known yet.
     */
    public static String getDeviceVersion(int type) {
        MainApplication app = MainApplication.getApplication();
        if (app == null) return "-null";
        String version = null;
        if (type == 0) {
            String text = PreferencesHelper.getSharedPreferences(app).getString("device_version_msg", null);
            DeviceVersionInfo info = ParseHelper.parseDeviceVersionText(text);
            if (info != null) version = info.getFirmwareVersion();
        } else {
            DeviceDesc desc = app.getDeviceDesc();
            if (desc != null) version = desc.getFirmware_version();
        }
        return version == null ? "-null" : version;
    }

    /** The local name of a camera file: the last part of its path, else its name. */
    public static String getDownloadFilename(FileInfo info) {
        String path = info.getPath();
        if (path != null && !path.isEmpty()) {
            return path.substring(path.lastIndexOf('/') + 1);
        }
        return info.getName();
    }

    /** A new photo file name, e.g. IMG_20240101_120000_123.jpg. */
    public static String getLocalPhotoName() {
        return getLocalPhotoName("IMG");
    }

    /** A new photo file name starting with prefix. */
    public static String getLocalPhotoName(String prefix) {
        return prefix + "_" + stamp() + ".jpg";
    }

    /** A new JPEG file name starting with prefix (panorama parts). */
    public static String getLocalPhotoNameJPG(String prefix) {
        return prefix + "_" + stamp() + ".JPG";
    }

    /** A new panorama file name. */
    public static String getQJPhotoName() {
        return getLocalPhotoName("PANO");
    }

    /** Distance between two coordinates on one axis. */
    public static double getDistance(double a, double b) {
        return Math.abs(a - b);
    }

    public static double spacingTwoPoint(int x1, int y1, int x2, int y2) {
        return Math.hypot(x1 - x2, y1 - y2);
    }

    /** Distance between the first two pointers. */
    public static double spacing(MotionEvent event) {
        if (event.getPointerCount() < 2) return 0;
        return Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    /** Distance of the touch (raw screen position) from the centre of the screen. */
    public static double spacingCenter(MotionEvent event) {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return Math.hypot(event.getRawX() - dm.widthPixels / 2.0, event.getRawY() - dm.heightPixels / 2.0);
    }

    /** Angle in degrees (0..359, clockwise on screen from the positive x axis) of (x, y) about (cx, cy). */
    public static int computeCurrentAngle(float x, float y, float cx, float cy) {
        int angle = (int) Math.round(Math.toDegrees(Math.atan2(y - cy, x - cx)));
        return (angle + 360) % 360;
    }

    /** True when called again within ms milliseconds of the last call that returned false. */
    public static synchronized boolean isFastDoubleClick(int ms) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < ms && now >= lastClickTime) return true;
        lastClickTime = now;
        return false;
    }

    /** The stream resolutions of levels 0, 1 and 2. */
    public static String[] getStreamResolutions() {
        return new String[]{"640x480", "1280x720", "1920x1080"};
    }

    /** Width and height of a stream level: 2 is 1920x1080, 1 is 1280x720, others 640x480. */
    public static int[] getRtsResolution(int level) {
        if (level == 2) return new int[]{1920, 1080};
        if (level == 1) return new int[]{1280, 720};
        return new int[]{640, 480};
    }

    public static int getStreamResolutionLevel() {
        return streamResolutionLevel;
    }

    public static void saveStreamResolutionLevel(int level) {
        streamResolutionLevel = level;
    }

    /** The name of the process with this pid, null when not found. */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) return null;
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        if (list == null) return null;
        for (ActivityManager.RunningAppProcessInfo info : list) {
            if (info.pid == pid) return info.processName;
        }
        return null;
    }

    /** The system language with its country, e.g. "zh-CN" or "en-US". */
    public static String getSysPreferredLanguage() {
        Locale locale = Resources.getSystem().getConfiguration().getLocales().get(0);
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    /** Switches the context's resources to locale. */
    @SuppressWarnings("deprecation")
    public static void changeAppLanguage(Context context, Locale locale) {
        Resources res = context.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }
}
