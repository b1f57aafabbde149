package com.fh.hdutil;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.dorrofen.rxdrone.R;
import com.fh.util.ClientManager;
import com.fh.util.Dbug;
import com.hisilicon.cameralib.utils.GlobalData;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Firmware uploads to the camera's FTP server (port 21 at the device address). The firmware
 * files are taken from PathUtil.VERSION_PATH. The handler hears the outcome as message 260 with
 * the text of upload_file_success or upload_file_failed.
 */
public class FTPClientUtil {
    private static final String TAG = "FTPClientUtil";
    private static final int FTP_PORT = 21;
    private static FTPClientUtil sInstance;
    private int chooseType;

    public static synchronized FTPClientUtil getInstance() {
        if (sInstance == null) {
            sInstance = new FTPClientUtil();
        }
        return sInstance;
    }

    /** The kind of firmware to send; the version check sets 0 when the device's differs. */
    public void setChooseType(int type) {
        chooseType = type;
    }


    private boolean store(String ip, String fileName, String remoteDir) {
        File file = new File(PathUtil.VERSION_PATH, fileName);
        if (ip == null || !file.isFile()) {
            Dbug.e(TAG, "no device or no file " + file);
            return false;
        }
        FTPClient ftp = new FTPClient();
        try (InputStream in = new FileInputStream(file)) {
            ftp.setConnectTimeout(5000);
            ftp.connect(AppUtils.toDeviceAddress(ip), FTP_PORT);
            if (!ftp.login("anonymous", "") ) {
                return false;
            }
            ftp.enterLocalPassiveMode();
            ftp.setFileType(FTP.BINARY_FILE_TYPE);
            return ftp.storeFile(remoteDir + fileName, in);
        } catch (Exception e) {
            Dbug.e(TAG, "upload " + fileName + ": " + e);
            return false;
        } finally {
            try {
                if (ftp.isConnected()) {
                    ftp.logout();
                    ftp.disconnect();
                }
            } catch (Exception ignored) {
            }
        }
    }

    private static void report(Handler handler, Activity activity, boolean ok) {
        if (handler != null && activity != null) {
            Message msg = handler.obtainMessage(260,
                    activity.getString(ok ? R.string.upload_file_success : R.string.upload_file_failed));
            handler.sendMessage(msg);
        }
    }

    /** Sends a firmware file to the HD camera. */
    public boolean uploadFile(String fileName, String remoteDir, Handler handler, Activity activity) {
        boolean ok = store(ClientManager.getClient().getAddress(), fileName, remoteDir);
        report(handler, activity, ok);
        return ok;
    }

    /**
     * Sends a firmware file to the HiSilicon camera: "1" when it is on the device, "-1" card full,
     * "-2" no card, "-3" the camera already runs version, "0" the transfer failed.
     */
    public String uploadFileHisi(String fileName, String remoteDir, Handler handler, Activity activity, String version) {
        if (GlobalData.CAMERA_DEVICE.getSdCardInfo() == -1) {
            return GlobalData.CAMERA_DEVICE.sdCardInfo != null && GlobalData.CAMERA_DEVICE.sdCardInfo.sdState == 1 ? "-1" : "-2";
        }
        if (GlobalData.CAMERA_DEVICE.getDeviceAllAttr(GlobalData.CAMERA_DEVICE.deviceAttr) == 0
                && version.equals(GlobalData.CAMERA_DEVICE.deviceAttr.values.get("firmware"))) {
            return "-3";
        }
        boolean ok = store(GlobalData.CAMERA_DEVICE.ip, fileName, remoteDir);
        report(handler, activity, ok);
        return ok ? "1" : "0";
    }
}
