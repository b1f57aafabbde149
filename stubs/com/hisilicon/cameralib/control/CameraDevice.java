/*
 * Stand-in for the HiSilicon camera library's CameraDevice (not served by any registry). Each
 * call sends one line to the camera's command port at AppUtils.toDeviceAddress(ip) and reads its
 * one-line answer (the line protocol of the camera command port):
 *   app to camera:  1 <TOPIC> <OPERATION> key=value ...
 *   camera answer:  1 <code> key=value ...            (code 0 = done; values URL-encoded)
 * The camera's state is kept in the public fields as the app reads them.
 */
package com.hisilicon.cameralib.control;

import com.fh.hdutil.AppUtils;
import com.hisilicon.cameralib.utils.Common;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CameraDevice {
    public static final int PORT = 3333;

    public static class DeviceAttr {
        public final Map<String, String> values = new HashMap<>();
    }

    public static class WorkState {
        public String workmode;
        public boolean running;
        public String time;
    }

    public static class SDCardInfo {
        /** 0 = ready, 1 = full, 2 = no card, 3 = not usable. */
        public int sdState;
    }

    public static class Prefer {
        public boolean soundPrompt;
        public String timerCountDown;
        public String timelapseInterval;
    }

    public static class ModeConfig {
        public String videoNormalResolution;
        public String videoLoopResolution;
        public String videoTimelapseResolution;
        public String videoSlowResolution;
        public String videoPhotoMode;
        public String photoSingleResolution;
        public String photoTimerResolution;
        public String multiBurstResolution;
        public String multiTimelapseResolution;
    }

    public String ip;
    public String clientIP;
    /** The work mode; the stand-in camera starts in normal recording. */
    public String mode = "NORM_REC";
    public String workState = "STATEMNG_STOP";
    public final DeviceAttr deviceAttr = new DeviceAttr();
    public final WorkState deviceWorkState = new WorkState();
    public SDCardInfo sdCardInfo;
    public final Prefer prefer = new Prefer();
    public final ModeConfig modeConfig = new ModeConfig();

    public CameraDevice(String ip) {
        this.ip = ip;
    }

    /** One request; null when the camera does not answer. Element 0 of the answer is the code. */
    private Map<String, String> request(String topic, String... kv) {
        StringBuilder sb = new StringBuilder("1 ").append(topic).append(" GET");
        for (int i = 0; i + 1 < kv.length; i += 2) {
            sb.append(' ').append(kv[i]).append('=').append(URLEncoder.encode(String.valueOf(kv[i + 1]), StandardCharsets.UTF_8));
        }
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress(AppUtils.toDeviceAddress(ip), PORT), 3000);
            s.setSoTimeout(5000);
            OutputStream out = s.getOutputStream();
            out.write((sb + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            String line = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8)).readLine();
            if (line == null) return null;
            String[] w = line.split(" ");
            Map<String, String> m = new HashMap<>();
            m.put("code", w.length > 1 ? w[1] : "-1");
            for (int i = 2; i < w.length; i++) {
                int eq = w[i].indexOf('=');
                if (eq > 0) m.put(w[i].substring(0, eq), URLDecoder.decode(w[i].substring(eq + 1), StandardCharsets.UTF_8));
            }
            return m;
        } catch (Exception e) {
            return null;
        }
    }

    private static int code(Map<String, String> answer) {
        return answer == null ? -1 : Integer.parseInt(answer.get("code"));
    }

    public int registerClient() {
        return code(request("REGISTER", "client", clientIP));
    }

    public int unregisterClient() {
        return code(request("UNREGISTER", "client", clientIP));
    }

    public int setPhoneTime2Camera() {
        return code(request("SET_TIME", "time", new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date())));
    }

    public String getVideoRtspURL() {
        return "rtsp://" + AppUtils.toDeviceAddress(ip) + ":554/livestream/1";
    }

    /** Asks the camera for its card; 0 when a card is ready, -1 otherwise. */
    public int getSdCardInfo() {
        Map<String, String> a = request("SD_INFO");
        if (code(a) != 0) {
            sdCardInfo = null;
            return -1;
        }
        SDCardInfo info = new SDCardInfo();
        info.sdState = Integer.parseInt(a.get("state"));
        sdCardInfo = info;
        return info.sdState == 0 ? 0 : -1;
    }

    public String getSdPromptInfo() {
        Map<String, String> a = request("SD_INFO");
        return code(a) == 0 ? a.get("prompt") : null;
    }

    public int getDeviceAllAttr(DeviceAttr attr) {
        Map<String, String> a = request("DEVICE_ATTR");
        if (code(a) != 0) return -1;
        attr.values.putAll(a);
        attr.values.remove("code");
        return 0;
    }

    public int getDeviceAttr(DeviceAttr attr) {
        return getDeviceAllAttr(attr);
    }

    public int loadRemotePreferences() {
        Map<String, String> a = request("PREFERENCES");
        if (code(a) != 0) return -1;
        if (a.containsKey("soundPrompt")) prefer.soundPrompt = "1".equals(a.get("soundPrompt"));
        if (a.containsKey("timerCountDown")) prefer.timerCountDown = a.get("timerCountDown");
        if (a.containsKey("timelapseInterval")) prefer.timelapseInterval = a.get("timelapseInterval");
        return 0;
    }

    /** Fills state from the camera; 0 on an answer. */
    public int getworkstate(WorkState state) {
        Map<String, String> a = request("WORK_STATE");
        if (code(a) != 0) return -1;
        state.workmode = a.get("workmode");
        state.running = "1".equals(a.get("running"));
        state.time = a.get("time");
        return 0;
    }

    public Common.Result executeCommand(int cmd) {
        return new Common.Result(code(request("COMMAND", "cmd", String.valueOf(cmd), "mode", mode)));
    }

    /** State 0 starts recording, 1 stops it, 2 takes a photo; returns the camera's code. */
    public String executeVAPCommand(int state) {
        return String.valueOf(code(request("VAP", "state", String.valueOf(state))));
    }

    public int upgrade(String fileName) {
        return code(request("UPGRADE", "file", fileName));
    }

    public int checkupgradepktinfo(String ip, String model, String version, String size) {
        return code(request("UPGRADE_INFO", "model", model, "version", version, "size", size));
    }
}
