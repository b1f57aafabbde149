/*
 * Stand-in for the HiSilicon camera library's UpgradeDevice (not served by any registry): sends a
 * firmware file to the camera's command port in pieces (UPLOAD lines, data Base64) and reports
 * the progress to its listener.
 */
package com.hisilicon.cameralib.utils.updata;

import android.os.Handler;
import android.util.Base64;

import com.fh.hdutil.AppUtils;
import com.hisilicon.cameralib.control.CameraDevice;
import com.hisilicon.cameralib.utils.GlobalData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class UpgradeDevice {
    public interface UploadListener {
        void onUploading(int offset, int pos);

        void onUploadSuccess();

        void onUploadFailed();
    }

    private Handler handler;
    private UploadListener listener;

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setUploadListener(UploadListener listener) {
        this.listener = listener;
    }

    public void upload(File file, String offset, String unitSize) {
        int pos = Integer.parseInt(offset);
        byte[] buf = new byte[Integer.parseInt(unitSize)];
        try (Socket s = new Socket(AppUtils.toDeviceAddress(GlobalData.CAMERA_DEVICE.ip), CameraDevice.PORT);
             FileInputStream in = new FileInputStream(file)) {
            in.skip(pos);
            OutputStream out = s.getOutputStream();
            BufferedReader answers = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            int n;
            while ((n = in.read(buf)) > 0) {
                String data = URLEncoder.encode(Base64.encodeToString(buf, 0, n, Base64.NO_WRAP), StandardCharsets.UTF_8);
                out.write(("1 UPLOAD PUT file=" + file.getName() + " offset=" + pos + " data=" + data + "\n").getBytes(StandardCharsets.UTF_8));
                String a = answers.readLine();
                if (a == null || !(a + " ").startsWith("1 0 ")) throw new IllegalStateException("refused: " + a);
                pos += n;
                if (listener != null) listener.onUploading(pos, (int) (pos * 100 / Math.max(1, file.length())));
            }
            if (listener != null) listener.onUploadSuccess();
        } catch (Exception e) {
            if (listener != null) listener.onUploadFailed();
        }
    }
}
