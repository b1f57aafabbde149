/*
 * Stand-in for the drone itself (its flight controller on the Wi-Fi flight link, UDP port 3456,
 * protocol 1 "FH" frames), together with the other parts of the drone it starts (the camera
 * module's command port, CameraPort). It binds on a loopback address, prints each frame it gets
 * with its decoded command, keeps its state (armed, flying, flight mode, position, height,
 * battery, satellites, waypoints) and answers with frames built from that state: the link reply
 * (0x64) with versions and receiver id, flight data (0x65) on each request and every second,
 * command acknowledgements (0x70), calibration results (0x66), waypoint and orbit acceptance
 * (0x6C/0x71, 0x6E), and its camera key ('Z' packets). Frame: 'F' 'H' seq cmd len-low len-high
 * payload XOR(bytes 2..end-1).
 * Run alone: DroneStandIn [bind address, default 127.0.0.2]; type "key N" to press its camera key
 * (1 photo, 2 start video, 4 stop video), "sd 0" / "sd 1" to take the camera's card out or put it
 * in. In a test: start()/stop().
 */
package com.dorrofen.drone;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DroneStandIn {
    public static final int FLIGHT_PORT = 3456;

    /** A part of the drone started and stopped together with the flight link. */
    public interface Part {
        void start() throws Exception;

        void stop();
    }

    private final String bindAddress;
    private final List<Part> parts = new ArrayList<>();
    private final CameraPort camera;
    private DatagramSocket socket;
    private volatile boolean running;
    private volatile SocketAddress peer;
    private byte[] lastFrame = new byte[0];
    private final Map<Integer, byte[]> lastStream = new HashMap<>();
    private int seq;
    private int ticks;
    /** Datagrams received on the flight link. */
    public volatile int frames;
    public volatile int lastCommand = -1;

    // the drone's state
    public volatile boolean armed;
    public volatile boolean flying;
    /** 1 GPS hold, 2 takeoff, 3 landing, 4 return home, 5 waypoints, 6 follow, 7 orbit, 8 no GPS. */
    public volatile int mode = 1;
    public final double homeLat = 22.5700000, homeLon = 113.8600000;
    public volatile double lat = homeLat, lon = homeLon;
    public volatile double height;
    public volatile double yaw;
    public volatile int battery = 100;
    public volatile int satellites = 12;
    public volatile boolean headless;
    /** The speed flag of the last stick frame. */
    public volatile boolean highSpeed;
    /** Uploaded waypoints: {lat, lon, height} each. */
    public final List<double[]> waypoints = new ArrayList<>();
    private int nextWaypoint = -1;

    public DroneStandIn(String bindAddress) {
        this.bindAddress = bindAddress;
        camera = new CameraPort(bindAddress);
        parts.add(new Part() {
            public void start() throws Exception {
                camera.start();
            }

            public void stop() {
                camera.stop();
            }
        });
    }

    /** Binds the flight link and starts the other parts. */
    public void start() throws Exception {
        socket = new DatagramSocket(null);
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getByName(bindAddress), FLIGHT_PORT));
        running = true;
        Thread receiver = new Thread(new Runnable() {
            public void run() {
                receiveLoop();
            }
        }, "drone-flight");
        receiver.setDaemon(true);
        receiver.start();
        Thread ticker = new Thread(new Runnable() {
            public void run() {
                tickLoop();
            }
        }, "drone-tick");
        ticker.setDaemon(true);
        ticker.start();
        System.out.println("drone flight link on " + bindAddress + ":" + FLIGHT_PORT);
        for (Part part : parts) part.start();
    }

    public void stop() {
        running = false;
        if (socket != null) socket.close();
        for (Part part : parts) part.stop();
    }

    private void receiveLoop() {
        byte[] buf = new byte[2048];
        while (running) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                socket.receive(p);
                byte[] f = Arrays.copyOf(p.getData(), p.getLength());
                peer = p.getSocketAddress();
                frames++;
                handle(f);
            } catch (Exception e) {
                if (running) System.out.println("drone: " + e);
            }
        }
    }

    /** Every 200 ms: flies the waypoint route; every second: flight data to the app. */
    private void tickLoop() {
        while (running) {
            try {
                Thread.sleep(200);
                synchronized (this) {
                    ticks++;
                    if (mode == 5 && flying && nextWaypoint >= 0) {
                        if (nextWaypoint < waypoints.size()) {
                            double[] w = waypoints.get(nextWaypoint++);
                            lat = w[0];
                            lon = w[1];
                            height = w[2];
                        } else {
                            nextWaypoint = -1;
                            mode = 1;
                        }
                    }
                    if (flying && ticks % 50 == 0 && battery > 0) battery--;
                    if (ticks % 5 == 0 && peer != null) send(0x65, flightData());
                }
            } catch (Exception e) {
                if (running) System.out.println("drone: " + e);
            }
        }
    }

    private static int i32(byte[] b, int off) {
        return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8 | (b[off + 2] & 0xff) << 16 | b[off + 3] << 24;
    }

    private static void put(byte[] b, int off, long v, int n) {
        for (int i = 0; i < n; i++) b[off + i] = (byte) (v >> (8 * i));
    }

    private static String name(int cmd) {
        switch (cmd) {
            case 0x63: return "STICKS";
            case 0x64: return "LINK";
            case 0x65: return "FLIGHT_DATA_REQUEST";
            case 0x50: return "UNLOCK";
            case 0x51: return "LOCK";
            case 0x52: return "TAKEOFF";
            case 0x53: return "LAND";
            case 0x54: return "RETURN_HOME";
            case 0x55: return "MOTOR_STOP";
            case 0x56: return "HOLD";
            case 0x57: return "HEADLESS";
            case 0x59: return "CANCEL";
            case 0x5A: return "START_WAYPOINTS";
            case 0x30: return "CALIBRATE_GYRO";
            case 0x31: return "CALIBRATE_ACCELEROMETER";
            case 0x32: return "CALIBRATE_COMPASS";
            case 0x33: return "CALIBRATE_ESC";
            case 0x6B: return "GIMBAL";
            case 0x6C: return "WAYPOINTS";
            case 0x6E: return "ORBIT";
            case 0x70: return "FOLLOW";
            default: return String.format("0x%02X", cmd);
        }
    }

    private static String replyName(int cmd) {
        switch (cmd) {
            case 0x64: return "LINK_REPLY";
            case 0x66: return "EVENT";
            case 0x6C: return "WAYPOINTS_ACCEPTED";
            case 0x6E: return "ORBIT_ACCEPTED";
            case 0x70: return "ACK";
            case 0x71: return "WAYPOINT_RESULT";
            default: return String.format("0x%02X", cmd);
        }
    }

    /** Decodes one datagram (several "FH" frames may follow each other) and acts on it. */
    synchronized void handle(byte[] f) throws Exception {
        if (f.length < 7 || f[0] != 'F' || f[1] != 'H') {
            // compared with the last one of its length, as the app repeats its default buffers
            if (!Arrays.equals(f, lastStream.put(-f.length, f))) {
                System.out.println("drone <- not a flight frame: " + hex(f, 0, Math.min(f.length, 16)));
            }
            return;
        }
        int len = (f[4] & 0xff) | (f[5] & 0xff) << 8;
        if (f.length < len + 7) {
            System.out.println("drone <- short frame: " + hex(f, 0, f.length));
            return;
        }
        byte x = 0;
        for (int i = 2; i < len + 6; i++) x ^= f[i];
        if (x != f[len + 6]) {
            System.out.println("drone <- bad checksum: " + hex(f, 0, len + 7));
            return;
        }
        int cmd = f[3] & 0xff;
        byte[] p = Arrays.copyOfRange(f, 6, 6 + len);
        byte[] key = Arrays.copyOfRange(f, 3, 6 + len);
        // sticks, gimbal and follow stream continuously: each is compared with its own last
        // frame; other commands are repeated by the app until it moves on to the next one
        boolean stream = cmd == 0x63 || cmd == 0x6B || cmd == 0x70;
        boolean repeat = Arrays.equals(key, stream ? lastStream.get(cmd) : lastFrame);
        if (stream) lastStream.put(cmd, key);
        else lastFrame = key;
        if (!repeat) System.out.println("drone <- " + name(cmd) + " " + hex(p, 0, p.length));
        lastCommand = cmd;
        command(cmd, p, repeat);
        if (f.length > len + 7) handle(Arrays.copyOfRange(f, len + 7, f.length));
    }

    private void command(int cmd, byte[] p, boolean repeat) throws Exception {
        switch (cmd) {
            case 0x64: {
                byte[] r = new byte[16];
                put(r, 0, 0x0102, 2);       // hardware version
                put(r, 2, 0x5AA5, 2);       // image checksum
                put(r, 4, 0x20210721L, 4);  // software version
                put(r, 8, 0x12345678L, 4);  // receiver id
                send(0x64, r);
                return;
            }
            case 0x65:
                send(0x65, flightData());
                return;
            case 0x63:
                highSpeed = p.length > 4 && p[4] == 1;
                return;
            case 0x6B:
                return;
            case 0x6C: {
                waypoints.clear();
                int n = p.length > 0 ? p[0] & 0xff : 0;
                for (int i = 0; i < n && 1 + 10 * i + 10 <= p.length; i++) {
                    int o = 1 + 10 * i;
                    waypoints.add(new double[]{i32(p, o) / 1e7, i32(p, o + 4) / 1e7, p[o + 8] & 0xff});
                }
                if (!repeat) {
                    send(0x6C, new byte[]{(byte) n});
                    send(0x71, new byte[]{(byte) (n > 0 ? 1 : 0)});
                }
                return;
            }
            case 0x6E:
                if (p.length >= 11 && flying) {
                    mode = 7;
                    height = p[0] & 0xff;
                    lat = i32(p, 3) / 1e7;
                    lon = i32(p, 7) / 1e7;
                }
                if (!repeat) send(0x6E, new byte[]{1});
                return;
            case 0x70:
                if (flying && mode != 6) {
                    mode = 6;
                    send(0x70, new byte[]{(byte) cmd});
                }
                return;
            case 0x30:
            case 0x31:
            case 0x32:
            case 0x33:
                if (!repeat) send(0x66, new byte[]{(byte) (cmd == 0x30 ? 0x31 : cmd == 0x31 ? 0x10 : cmd == 0x32 ? 0x21 : 0x11)});
                return;
            case 0x50: armed = true; break;
            case 0x51:
                if (!flying) armed = false;
                break;
            case 0x52:
                if (!flying) {
                    armed = true;
                    flying = true;
                    height = 3;
                    mode = 1;
                }
                break;
            case 0x53:
            case 0x55:
                flying = false;
                armed = false;
                height = 0;
                mode = 1;
                break;
            case 0x54:
                if (flying) {
                    mode = 4;
                    lat = homeLat;
                    lon = homeLon;
                }
                break;
            case 0x56:
                mode = p.length > 0 && p[0] == 4 ? 1 : 8;
                break;
            case 0x57:
                headless = p.length > 0 && p[0] == 1;
                break;
            case 0x59:
                if (flying) mode = 1;
                nextWaypoint = -1;
                break;
            case 0x5A:
                if (flying && !waypoints.isEmpty()) {
                    mode = 5;
                    nextWaypoint = 0;
                }
                break;
            default:
                return;
        }
        if (!repeat) send(0x70, new byte[]{(byte) cmd});
    }

    /** The 0x65 payload, as the app's ProtocolOfGPS.setPlaneData reads it. */
    byte[] flightData() {
        byte[] r = new byte[24];
        put(r, 0, Math.round(lat * 1e7), 4);
        put(r, 4, Math.round(lon * 1e7), 4);
        put(r, 8, Math.round(height * 10), 2);
        put(r, 10, Math.round(distance()), 2);
        put(r, 12, 0, 2);
        put(r, 14, Math.round(yaw), 2);
        r[18] = (byte) satellites;
        r[19] = (byte) battery;
        r[20] = (byte) (flying ? 2 : armed ? 1 : 0);
        r[21] = (byte) mode;
        r[22] = (byte) (battery < 10 ? 2 : battery < 20 ? 1 : 0);
        r[23] = (byte) (satellites >= 6 ? 1 : 0);
        return r; // roll and pitch (r[16], r[17]) stay level
    }

    /** Metres from home. */
    double distance() {
        double dy = (lat - homeLat) * 111320.0;
        double dx = (lon - homeLon) * 111320.0 * Math.cos(Math.toRadians(homeLat));
        return Math.sqrt(dx * dx + dy * dy);
    }

    private void send(int cmd, byte[] payload) throws Exception {
        SocketAddress to = peer;
        if (to == null) return;
        byte[] f = new byte[payload.length + 7];
        f[0] = 'F';
        f[1] = 'H';
        f[2] = (byte) seq++;
        f[3] = (byte) cmd;
        f[4] = (byte) payload.length;
        f[5] = (byte) (payload.length >> 8);
        System.arraycopy(payload, 0, f, 6, payload.length);
        byte x = 0;
        for (int i = 2; i < f.length - 1; i++) x ^= f[i];
        f[f.length - 1] = x;
        socket.send(new DatagramPacket(f, f.length, to));
        if (cmd != 0x65) System.out.println("drone -> " + replyName(cmd) + " " + hex(payload, 0, payload.length));
    }

    /** The drone's camera key: a 'Z' packet, key 1 photo, 2 start video, 4 stop video. */
    public void pressCameraKey(int key) throws Exception {
        SocketAddress to = peer;
        if (to != null) socket.send(new DatagramPacket(new byte[]{'Z', 0, 0, 0, (byte) key}, 5, to));
        System.out.println("drone -> camera key " + key);
    }

    private static String hex(byte[] b, int from, int to) {
        StringBuilder sb = new StringBuilder();
        for (int i = from; i < to; i++) sb.append(String.format("%02X", b[i]));
        return sb.toString();
    }

    public static void main(String[] args) throws Exception {
        final DroneStandIn drone = new DroneStandIn(args.length > 0 ? args[0] : "127.0.0.2");
        drone.start();
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            public void run() {
                drone.stop();
            }
        }));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.startsWith("key ")) drone.pressCameraKey(Integer.parseInt(line.substring(4).trim()));
            else if (line.startsWith("sd ")) drone.camera.setSdCard(line.endsWith("1"));
        }
        while (true) Thread.sleep(60000);
    }
}
