/*
 * Stand-in for the JieLi DV control library's device client (not served by any registry). It
 * opens the command link to the device's command port (TCP, or UDP for the UDP client) at the
 * address from AppUtils.toDeviceAddress, sends each command as one line and reports the
 * device's answers and events. Lines (values URL-encoded):
 *   app to device:   <seq> <TOPIC> <OPERATION> key=value ...
 *   device answer:   <seq> <code> key=value ...        (code 0 = done)
 *   device event:    EVT <TOPIC> key=value ...
 */
package com.jieli.lib.dv.control;

import com.fh.hdutil.AppUtils;
import com.jieli.lib.dv.control.connect.listener.OnConnectStateListener;
import com.jieli.lib.dv.control.connect.response.SendResponse;
import com.jieli.lib.dv.control.json.bean.NotifyInfo;
import com.jieli.lib.dv.control.json.bean.RequestCmd;
import com.jieli.lib.dv.control.json.bean.SettingCmd;
import com.jieli.lib.dv.control.receiver.listener.OnNotifyListener;
import com.jieli.lib.dv.control.utils.Constants;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceClient {
    public static final int PORT = 3333;

    private final boolean udp;
    private final List<OnConnectStateListener> stateListeners = new CopyOnWriteArrayList<>();
    private final List<OnNotifyListener> notifyListeners = new CopyOnWriteArrayList<>();
    private final Map<Integer, Object[]> pending = new ConcurrentHashMap<>();
    private volatile Socket socket;
    private volatile DatagramSocket datagram;
    private volatile boolean connected;
    private String address;
    private int seq;

    public DeviceClient(boolean udp) {
        this.udp = udp;
    }

    /** Opens the link on a thread of its own; the outcome reaches the state listeners. */
    public void create(final String ip, final int port) {
        close();
        address = ip;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String host = AppUtils.toDeviceAddress(ip);
                Socket s = null;
                DatagramSocket d = null;
                try {
                    if (udp) {
                        d = new DatagramSocket();
                        d.connect(new InetSocketAddress(host, port));
                        datagram = d;
                    } else {
                        s = new Socket();
                        s.connect(new InetSocketAddress(host, port), 5000);
                        socket = s;
                    }
                } catch (Exception e) {
                    notifyState(Constants.DEVICE_STATE_CONNECTION_FAILED);
                    return;
                }
                connected = true;
                notifyState(Constants.DEVICE_STATE_CONNECTED);
                readLoop(s, d);
            }
        }, "DeviceClient").start();
    }

    private void readLoop(Socket tcp, DatagramSocket d) {
        try {
            if (udp) {
                byte[] buf = new byte[65536];
                while (connected) {
                    DatagramPacket p = new DatagramPacket(buf, buf.length);
                    d.receive(p);
                    onLine(new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8).trim());
                }
            } else {
                BufferedReader in = new BufferedReader(new InputStreamReader(tcp.getInputStream(), StandardCharsets.UTF_8));
                String line;
                while ((line = in.readLine()) != null) {
                    onLine(line);
                }
            }
        } catch (Exception ignored) {
        }
        // the device ended this link; a link opened since then stays
        synchronized (this) {
            if (connected && socket == tcp && datagram == d) {
                close();
            }
        }
    }

    private void onLine(String line) {
        String[] w = line.split(" ");
        if (w.length < 2) return;
        NotifyInfo info;
        if ("EVT".equals(w[0])) {
            info = new NotifyInfo(w[1], 0, parseParams(w, 2));
        } else {
            Object[] p = pending.remove(Integer.parseInt(w[0]));
            if (p == null) return;
            int code = Integer.parseInt(w[1]);
            info = new NotifyInfo((String) p[0], code, parseParams(w, 2));
            if (p[1] != null) ((SendResponse) p[1]).onResponse(code == 0 ? 1 : -2);
        }
        for (OnNotifyListener l : notifyListeners) l.onNotify(info);
    }

    public static Map<String, String> parseParams(String[] words, int from) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = from; i < words.length; i++) {
            int eq = words[i].indexOf('=');
            if (eq > 0) {
                m.put(words[i].substring(0, eq), URLDecoder.decode(words[i].substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return m;
    }

    /** Sends one command; the answer reaches response and the notify listeners. */
    public void send(String topic, String operation, Map<String, String> params, SendResponse response) {
        StringBuilder sb = new StringBuilder();
        int n;
        synchronized (this) {
            n = ++seq;
        }
        sb.append(n).append(' ').append(topic).append(' ').append(operation);
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                sb.append(' ').append(e.getKey()).append('=')
                        .append(URLEncoder.encode(String.valueOf(e.getValue()), StandardCharsets.UTF_8));
            }
        }
        pending.put(n, new Object[]{topic, response});
        try {
            byte[] bytes = (sb + "\n").getBytes(StandardCharsets.UTF_8);
            synchronized (this) {
                if (!connected) throw new IllegalStateException("not connected");
                if (udp) {
                    datagram.send(new DatagramPacket(bytes, bytes.length));
                } else {
                    OutputStream out = socket.getOutputStream();
                    out.write(bytes);
                    out.flush();
                }
            }
        } catch (Exception e) {
            pending.remove(n);
            if (response != null) response.onResponse(-1);
        }
    }

    private static Map<String, String> map(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    public void tryToPut(SettingCmd cmd, SendResponse response) {
        send(cmd.getTopic(), cmd.getOperation(), cmd.getParams(), response);
    }

    public void tryToGet(RequestCmd cmd, SendResponse response) {
        send(cmd.getTopic(), cmd.getOperation(), null, response);
    }

    public void tryToAccessDevice(String appVersion, SendResponse response) {
        send("APP_ACCESS", "PUT", map("type", "1", "ver", appVersion), response);
    }

    public void tryToRecordVideo(boolean start, SendResponse response) {
        send("VIDEO_CTRL", "PUT", map("status", start ? "1" : "0"), response);
    }

    public void tryToSetTimeWatermark(boolean on, SendResponse response) {
        send("VIDEO_PAR2", "PUT", map("dat", on ? "1" : "0"), response);
    }

    public void tryToSetPhotoQuality(int quality, SendResponse response) {
        send("PHOTO_QUALITY", "PUT", map("qua", String.valueOf(quality)), response);
    }

    public void tryToOpenRTStream(int cameraType, int format, int w, int h, int fps, SendResponse response) {
        send(cameraType == 2 ? "OPEN_REAR_RTS" : "OPEN_RT_STREAM", "PUT", map("format", String.valueOf(format),
                "w", String.valueOf(w), "h", String.valueOf(h), "fps", String.valueOf(fps)), response);
    }

    public void tryToCloseRTStream(int cameraType, SendResponse response) {
        send(cameraType == 2 ? "CLOSE_REAR_RTS" : "CLOSE_RT_STREAM", "PUT", map("status", "1"), response);
    }

    public void tryToRequestMediaFiles(int cameraType, SendResponse response) {
        send("MEDIA_FILES", "GET", map("type", String.valueOf(cameraType)), response);
    }

    public void tryToRequestVideoCover(List<String> paths, SendResponse response) {
        send("VIDEO_COVER", "GET", map("path", String.join(",", paths)), response);
    }

    public boolean isConnected() {
        return connected;
    }

    public String getAddress() {
        return address;
    }

    public void registerConnectStateListener(OnConnectStateListener l) {
        if (l != null && !stateListeners.contains(l)) stateListeners.add(l);
    }

    public void unregisterConnectStateListener(OnConnectStateListener l) {
        stateListeners.remove(l);
    }

    public void registerNotifyListener(OnNotifyListener l) {
        if (l != null && !notifyListeners.contains(l)) notifyListeners.add(l);
    }

    public void unregisterNotifyListener(OnNotifyListener l) {
        notifyListeners.remove(l);
    }

    private void notifyState(int state) {
        for (OnConnectStateListener l : stateListeners) l.onStateChanged(state);
    }

    /** Closes the link; an open link reports DEVICE_STATE_DISCONNECTED. */
    public synchronized void close() {
        boolean was = connected;
        connected = false;
        try {
            if (socket != null) socket.close();
            if (datagram != null) datagram.close();
        } catch (Exception ignored) {
        }
        socket = null;
        datagram = null;
        pending.clear();
        if (was) notifyState(Constants.DEVICE_STATE_DISCONNECTED);
    }

    public void disconnect() {
        close();
    }

    public void release() {
        close();
        stateListeners.clear();
        notifyListeners.clear();
    }
}
