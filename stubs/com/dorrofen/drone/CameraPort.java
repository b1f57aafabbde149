/*
 * Stand-in for the drone's camera module: its command port (TCP and UDP, port 3333), which the
 * stand-ins of the camera client libraries (JieLi DeviceClient/CommandHub, HiSilicon
 * CameraDevice) talk to. It prints each command, keeps the camera's state (SD card present,
 * recording, photo count, firmware version, battery; it has a rear camera, told in the answer
 * to APP_ACCESS as rear=1) and answers from it; a client it lets in hears its card's state next.
 * It hands the flight controller's 13-byte frames (FLIGHT_CONTROL DRONE_DATA, hex) on: it prints
 * the commands their flag bits carry. Lines (values URL-encoded):
 *   to the camera:  <seq> <TOPIC> <OPERATION> key=value ...
 *   answer:         <seq> <code> key=value ...        (code 0 = done)
 *   event:          EVT <TOPIC> key=value ...         (to every open TCP link)
 * Run alone: CameraPort [bind address, default 127.0.0.2]; type "sd 0" / "sd 1" to take the
 * card out or put it in. Its files, thumbnails and real-time stream: CameraMedia.
 */
package com.dorrofen.drone;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CameraPort {
    public static final int PORT = 3333;

    private final String bindAddress;
    private ServerSocket server;
    private DatagramSocket udp;
    private final List<Socket> links = new CopyOnWriteArrayList<>();
    private volatile boolean running;

    // the camera's state
    private boolean sdCard = true;
    private boolean recording;
    private long recordStart;
    private int photos;
    private String firmware = "229.13.HHI0T05.HFXYGPS";
    private int battery = 100;
    private Socket accessHolder;
    private final CameraMedia media = new CameraMedia();

    public CameraPort(String bindAddress) {
        this.bindAddress = bindAddress;
    }

    public void start() throws Exception {
        InetAddress addr = InetAddress.getByName(bindAddress);
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(addr, PORT));
        udp = new DatagramSocket(null);
        udp.setReuseAddress(true);
        udp.bind(new InetSocketAddress(addr, PORT));
        media.start(addr);
        running = true;
        thread("camera-tcp", new Runnable() {
            public void run() {
                acceptLoop();
            }
        });
        thread("camera-udp", new Runnable() {
            public void run() {
                udpLoop();
            }
        });
        System.out.println("camera command port on " + bindAddress + ":" + PORT);
    }

    public void stop() {
        running = false;
        try {
            media.stop();
            server.close();
            udp.close();
            for (Socket s : links) s.close();
        } catch (Exception ignored) {
        }
    }

    private static void thread(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    private void acceptLoop() {
        while (running) {
            try {
                final Socket s = server.accept();
                links.add(s);
                thread("camera-link", new Runnable() {
                    public void run() {
                        serve(s);
                    }
                });
            } catch (Exception e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                String answer = answer(line, s);
                if (answer != null) write(s, answer);
                // as a camera does, it tells a client that it lets in the state of its card
                if (answer != null && line.contains(" APP_ACCESS ") && answer.contains(" allow=1")) write(s, sdState());
            }
        } catch (Exception ignored) {
        }
        links.remove(s);
        synchronized (this) {
            if (accessHolder == s) accessHolder = null;
        }
    }

    private void udpLoop() {
        byte[] buf = new byte[65536];
        while (running) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                udp.receive(p);
                String answer = answer(new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8).trim(), null);
                if (answer != null) {
                    byte[] b = (answer + "\n").getBytes(StandardCharsets.UTF_8);
                    udp.send(new DatagramPacket(b, b.length, p.getSocketAddress()));
                }
            } catch (Exception e) {
                if (!running) return;
            }
        }
    }

    private static void write(Socket s, String line) {
        try {
            synchronized (s) {
                OutputStream out = s.getOutputStream();
                out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        } catch (Exception ignored) {
        }
    }

    private static String param(String[] w, String key) {
        for (int i = 3; i < w.length; i++) {
            if (w[i].startsWith(key + "=")) {
                return URLDecoder.decode(w[i].substring(key.length() + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    /** The answer line to one command, from the camera's state. */
    synchronized String answer(String line, Socket from) {
        System.out.println("camera <- " + (line.length() > 160 ? line.substring(0, 160) + "..." : line));
        String[] w = line.split(" ");
        if (w.length < 3) return null;
        String seq = w[0];
        switch (w[1]) {
            case "APP_ACCESS":
                if (from != null && accessHolder == null) accessHolder = from;
                return seq + " 0 allow=" + (from == null || accessHolder == from ? 1 : 0) + " rear=1";
            case "0001":
                return seq + " 0 value=" + firmware;
            case "0027":
                return seq + " 0 value=" + battery;
            case "0009":
                return seq + " 0 value=" + (recording ? 1 : 0);
            case "SD_STATE":
                return seq + " 0 state=" + (sdCard ? 1 : 0);
            case "SD_INFO":
                return seq + " 0 state=" + (sdCard ? 0 : 2) + " prompt=" + (sdCard ? "SDPROMPT_AVAILABLE" : "SDPROMPT_OUT");
            case "WORK_STATE":
                return seq + " 0 workmode=NORM_REC running=" + (recording ? 1 : 0)
                        + " time=" + (recording ? System.currentTimeMillis() - recordStart : 0);
            case "DEVICE_ATTR":
                return seq + " 0 firmware=" + firmware + " photos=" + photos;
            case "VIDEO_CTRL":
                boolean wasRecording = recording;
                int c = record("1".equals(param(w, "status")));
                if (wasRecording && !recording) media.add(true);
                return seq + " " + c + " status=" + (recording ? 1 : 0);
            case "VAP":
                String state = param(w, "state");
                if ("2".equals(state)) {
                    if (!sdCard) return seq + " 1";
                    photos++;
                    return seq + " 0 photos=" + photos;
                }
                return seq + " " + record("0".equals(state)) + " recording=" + (recording ? 1 : 0);
            case "PHOTO_CTRL":
                if (!sdCard) return seq + " 1";
                photos++;
                media.add(false);
                return seq + " 0 photos=" + photos;
            case "MEDIA_FILES":
                return seq + " 0 list=" + java.net.URLEncoder.encode(media.listJson(), StandardCharsets.UTF_8);
            case "OPEN_RT_STREAM":
            case "OPEN_REAR_RTS":
            case "OPEN_FIX_RT_STREAM":
                media.setStreaming(true);
                return seq + " 0";
            case "CLOSE_RT_STREAM":
            case "CLOSE_REAR_RTS":
                media.setStreaming(false);
                return seq + " 0";
            case "FLIGHT_CONTROL":
                String data = param(w, "DRONE_DATA");
                if (data != null && data.length() >= 26) {
                    // flag1 is byte 5 of the frame, flag2 byte 10 (bit 7: return)
                    int flag1 = Integer.parseInt(data.substring(10, 12), 16);
                    int flag2 = Integer.parseInt(data.substring(20, 22), 16);
                    String[] names = {"CALIBRATE", "", "LOCK", "HEADLESS", "FLIP", "STOP", "LAND", "TAKEOFF"};
                    StringBuilder set = new StringBuilder();
                    for (int i = 0; i < 8; i++) {
                        if ((flag1 >> i & 1) == 1 && !names[i].isEmpty()) set.append(' ').append(names[i]);
                    }
                    if ((flag2 & 0x80) != 0) set.append(" RETURN");
                    System.out.println("drone <- control" + set);
                }
                return seq + " 0";
            default:
                return seq + " 0";
        }
    }

    /** 0 when done; 1 when there is no card to record on, or no recording to stop. */
    private int record(boolean start) {
        if (start) {
            if (!sdCard) return 1;
            if (!recording) recordStart = System.currentTimeMillis();
            recording = true;
            return 0;
        }
        if (!recording) return 1;
        recording = false;
        return 0;
    }

    /** Puts the card in or takes it out; every open TCP link hears of it. */
    public void setSdCard(boolean present) {
        synchronized (this) {
            sdCard = present;
            if (!present) recording = false;
        }
        System.out.println("camera: sd card " + (present ? "in" : "out"));
        for (Socket s : links) write(s, sdState());
    }

    private synchronized String sdState() {
        return "EVT SD_STATE state=" + (sdCard ? 1 : 0);
    }

    public static void main(String[] args) throws Exception {
        CameraPort port = new CameraPort(args.length > 0 ? args[0] : "127.0.0.2");
        port.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            if (line.startsWith("sd ")) port.setSdCard(line.endsWith("1"));
        }
        Thread.currentThread().join();
    }
}
