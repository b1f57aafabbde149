/*
 * Stand-in for the JieLi DV control library's RealtimeStream (not served by any registry): the
 * receiving end of the camera's real-time stream. create(port) listens for UDP packets on the
 * local port; create(port, ip) connects over TCP to the device address and reads length-prefixed
 * packets (4-byte big-endian length). Each packet goes to the listeners; no decoding here.
 */
package com.jieli.lib.dv.control.player;

import com.fh.hdutil.AppUtils;

import java.io.DataInputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RealtimeStream {
    private final int protocol;
    private final List<OnRealTimeListener> listeners = new CopyOnWriteArrayList<>();
    private volatile DatagramSocket udp;
    private volatile Socket tcp;
    private int soTimeout;
    private boolean deviceTimestamp;

    public RealtimeStream(int protocol) {
        this.protocol = protocol;
    }

    public boolean create(int port) {
        try {
            DatagramSocket s = new DatagramSocket(null);
            s.setReuseAddress(true);
            s.bind(new InetSocketAddress(port));
            if (soTimeout > 0) s.setSoTimeout(soTimeout);
            udp = s;
        } catch (Exception e) {
            return false;
        }
        receive();
        return true;
    }

    public boolean create(int port, String ip) {
        try {
            Socket s = new Socket();
            s.connect(new InetSocketAddress(AppUtils.toDeviceAddress(ip), port), 5000);
            if (soTimeout > 0) s.setSoTimeout(soTimeout);
            tcp = s;
        } catch (Exception e) {
            return false;
        }
        receive();
        return true;
    }

    private void receive() {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (udp != null) {
                        byte[] buf = new byte[65536];
                        while (udp != null) {
                            DatagramPacket p = new DatagramPacket(buf, buf.length);
                            udp.receive(p);
                            deliver(java.util.Arrays.copyOf(p.getData(), p.getLength()));
                        }
                    } else {
                        DataInputStream in = new DataInputStream(tcp.getInputStream());
                        while (tcp != null) {
                            byte[] data = new byte[in.readInt()];
                            in.readFully(data);
                            deliver(data);
                        }
                    }
                } catch (Exception e) {
                    if (isReceiving()) {
                        for (OnRealTimeListener l : listeners) l.onError(-1, String.valueOf(e));
                        close();
                    }
                }
            }
        }, "RealtimeStream-" + protocol);
        t.setDaemon(true);
        t.start();
    }

    private void deliver(byte[] data) {
        long ts = System.currentTimeMillis();
        for (OnRealTimeListener l : listeners) l.onVideo(data, ts);
    }

    public boolean isReceiving() {
        return udp != null || tcp != null;
    }

    public void setSoTimeout(int ms) {
        soTimeout = ms;
        try {
            if (udp != null) udp.setSoTimeout(ms);
            if (tcp != null) tcp.setSoTimeout(ms);
        } catch (Exception ignored) {
        }
    }

    public void useDeviceTimestamp(boolean use) {
        deviceTimestamp = use;
    }

    /** The video and audio ports of the stream; this receiver takes all on the one it opened. */
    public void configure(int[] videoPorts, int[] audioPorts) {
    }

    public void registerStreamListener(OnRealTimeListener l) {
        if (l != null && !listeners.contains(l)) listeners.add(l);
    }

    public void unregisterStreamListener(OnRealTimeListener l) {
        listeners.remove(l);
    }

    public void close() {
        DatagramSocket u = udp;
        Socket t = tcp;
        udp = null;
        tcp = null;
        try {
            if (u != null) u.close();
            if (t != null) t.close();
        } catch (Exception ignored) {
        }
    }

    public void release() {
        close();
        listeners.clear();
    }
}
