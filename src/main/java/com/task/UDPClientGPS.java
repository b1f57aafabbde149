/*
 * Runs one shared UDP link that streams small control buffers to a device and hands every datagram
 * it gets back to registered listeners on the main thread. startGpsUdp creates and binds the
 * socket first, because both worker threads capture the socket reference when they are built. The
 * sender thread reads the buffers and flags that the public setters change, so callers steer what
 * goes out next without touching the thread. disconnectGpsUdp clears both thread flags before
 * closing the socket, which also unblocks a receive in progress. closeGpsUdp also drops the
 * listeners and the handler and clears the singleton, so the next getInstance builds a fresh
 * client.
 */
package com.task;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;
import android.text.format.Formatter;

import com.fh.hdutil.AppUtils;
import com.fh.util.BufChangeHex;
import com.fh.util.Dbug;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashSet;

public class UDPClientGPS {
    private static final String TAG = UDPClientGPS.class.getSimpleName();
    private DatagramSocket mSocket;
    private SendThread mSendThread;
    private ReceiveThread mReceiveThread;
    /**
     * When true, createPacket alternates the rocker buffer with yunBuf between head packets; set
     * by setYunData and cleared by cancle.
     */
    private boolean isYunR = false;
    /**
     * Alternation toggle: true means the next non-head packet is yunBuf; it is not reset by
     * cancle, so it carries over.
     */
    private boolean isTwice = false;
    /**
     * Switches the send loop to updateBuf, which is sent only once per setOne(true) grant.
     */
    private boolean onUpdate = false;

    /**
     * One-shot permit for update mode; the sender clears it before building the packet, so each
     * grant yields a single send.
     */
    private boolean oneProcess = false;
    /**
     * When false, the counter t never advances, so the head buffer goes out only while still is
     * set.
     */
    private boolean sendHeadBuf = true;

    private byte[] yunBuf;

    /**
     * Forces the head buffer on every send cycle, overriding the rocker and yun schedule.
     */
    private boolean still;

    /**
     * Codes passed to IGpsListener.onError; code2Msg maps them to text.
     */
    public static final int ERROR_UDP_UNINIT = 1;
    public static final int ERROR_NETWORK_EXCEPTION = 2;
    public static final int ERROR_DATA_EXCEPTION = 3;

    private static final int DEBUG_PORT = 3456;

    /**
     * Used both as the local bind port and as the destination port of every outgoing packet.
     */
    private int mPort = DEBUG_PORT;
    /**
     * Shared by all instances and incremented once per packet built.
     */
    private static int mSeq = 0;
    /**
     * Target used by the one-argument startGpsUdp.
     */
    private String mDeviceIP = "192.168.80.1";
    private String mBroadCastIP;
    /**
     * Created lazily by getInstance and set back to null by closeGpsUdp.
     */
    private static UDPClientGPS udpClientGPS;
    private HashSet<IGpsListener> iGpsListeners;
    private boolean onPause = false;

    /**
     * Defaults are zero-filled: 8 bytes for the head buffer and 10 for the rocker buffer.
     */
    private byte[] headBuf = packageGpsMessage();
    /**
     * Stays null until setUpdateData or setUpdate runs; it must be set before update mode sends,
     * because createUpdatePacket reads its length.
     */
    private byte[] updateBuf;
    private byte[] rockerBuf = packageRocker();

    private UDPClientGPS() {}

    /**
     * Bound to the main looper, so every listener callback runs on the UI thread whichever worker
     * raised it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public static UDPClientGPS getInstance() {
        if (udpClientGPS == null) {
            udpClientGPS = new UDPClientGPS();
        }
        return udpClientGPS;
    }

    public void startGpsUdp(int frequency) {
        startGpsUdp(frequency, mDeviceIP);
    }

    /**
     * dataLen is fixed at 1, which only has to be positive for createPacket to build packets;
     * frequency becomes the sleep in milliseconds after each send, so 40 gives about 25 packets a
     * second, ignoring send time.
     */
    public void startGpsUdp(int frequency, String mIp) {
        createUDPClient();
        startSendThread(mIp, 1, frequency);
        startRecvThread();
    }

    public void disconnectGpsUdp() {
        stopSendThread();
        stopRecvThread();
        closeUDPClient();
    }


    /**
     * After this, mHandler is null, so any result or error a thread still raises is dropped
     * instead of posted.
     */
    public void closeGpsUdp() {
        disconnectGpsUdp();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (iGpsListeners != null) {
            iGpsListeners.clear();
            iGpsListeners = null;
        }
        udpClientGPS = null;
    }

    /**
     * Returns false for null or for a listener already in the set, since HashSet.add rejects
     * duplicates.
     */
    public boolean registerGpsUdpListener(IGpsListener listener) {
        if (iGpsListeners == null) {
            iGpsListeners = new HashSet<IGpsListener>();
        }
        return listener != null && iGpsListeners.add(listener);
    }

    public boolean unregisterGpsUdpListener(IGpsListener listener) {
        return listener != null && iGpsListeners != null && iGpsListeners.remove(listener);
    }

    public void releaseListener() {
        if (iGpsListeners != null) {
            iGpsListeners.clear();
            iGpsListeners = null;
        }
    }

    /**
     * The socket is created unbound so that broadcast and address reuse can be set before bind; if
     * any step throws, mSocket stays null and the receive thread reports ERROR_UDP_UNINIT and
     * exits.
     */
    private void createUDPClient() {
        if (mSocket == null) {
            try {
                Dbug.i("123456", "createUDPClient");
                mSocket = new DatagramSocket(null);
                mSocket.setBroadcast(true);
                InetSocketAddress inetSocketAddress = new InetSocketAddress(mPort);
                mSocket.setReuseAddress(true);
                mSocket.bind(inetSocketAddress);
            } catch (IOException e) {
                e.printStackTrace();
                if (mSocket != null) {
                    mSocket.close();
                }
                mSocket = null;
            }
        }
    }

    private void closeUDPClient() {
        if (mSocket != null) {
            Dbug.i("123456", "closeUDPClient");
            mSocket.close();
            mSocket = null;
        }
    }

    private void startRecvThread() {
        // A live receiver is kept as is, so repeated starts don't stack threads on the same
        // socket.
        if (mReceiveThread == null || !mReceiveThread.getAlive()) {
            mReceiveThread = new ReceiveThread(mSocket);
            mReceiveThread.start();
        }
    }

    private void stopRecvThread() {
        if (mReceiveThread != null) {
            if (mReceiveThread.getAlive()) {
                mReceiveThread.stopThread();
            }
            mReceiveThread = null;
        }
    }

    private class ReceiveThread extends Thread {
        private DatagramSocket mSocket;
        /**
         * Set inside start before super.start, so getAlive already reports true when start
         * returns.
         */
        private volatile boolean isThreadAlive = false;

        ReceiveThread(DatagramSocket socket) {
            mSocket = socket;
        }

        public boolean isReceiveConnected() {
            return mSocket.isConnected();
        }

        public void close() {
            if (!mSocket.isClosed()) {
                mSocket.disconnect();
                mSocket.close();
            }
        }

        @Override
        public synchronized void start() {
            isThreadAlive = true;
            super.start();
        }

        private synchronized void stopThread() {
            isThreadAlive = false;
        }

        public boolean getAlive() {
            return isThreadAlive;
        }

        @Override
        public void run() {

            while (isThreadAlive) {
                if (mSocket != null) {
                    Dbug.i(TAG, "ReceiveThread ");
                    try {
                        // A fresh array each pass matters because notifyGpsResult posts the array
                        // itself, and reusing one buffer would let the next receive overwrite data
                        // a listener has not yet read.
                        byte[] respData = new byte[256];
                        DatagramPacket receivePacket = new DatagramPacket(respData,
                                respData.length);

                        try {
                            mSocket.receive(receivePacket);
                        } catch (SocketException e) {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
                            }
                            continue;
                        }
                        if (receivePacket.getAddress() != null) {
                            String senderIP = receivePacket.getAddress().getHostAddress();
                            // getData returns the whole 256-byte array, not just the received
                            // length, so listeners get the datagram followed by zero padding, and
                            // longer datagrams arrive cut to 256 bytes.
                            if (receivePacket.getData() != null && receivePacket.getData().length > 0) {
                                String msg = new String(receivePacket.getData()).trim();

                                byte[] temp = receivePacket.getData();

                                Dbug.i(TAG, "mSocket.receive..." + BufChangeHex.toHex(respData));

                                notifyGpsResult(temp);
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        notifyGpsErrorEvent(ERROR_NETWORK_EXCEPTION, e.getMessage());
                        continue;
                    }
                } else {
                    notifyGpsErrorEvent(ERROR_UDP_UNINIT, code2Msg(ERROR_UDP_UNINIT));
                    break;
                }
            }
            // Clearing the flag on exit lets startRecvThread replace a thread that stopped by
            // itself.
            isThreadAlive = false;
        }

        /**
         * Yields 0 for null, empty or unparsable input.
         */
        private int string2Int(String value) {
            int ret = 0;
            if (value != null && value.length() > 0) {
                try {
                    ret = Integer.valueOf(value);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            return ret;
        }
    }

    private void notifyGpsStart(String broadCastIP, int dataLen, int frequency) {
        // Records the broadcast target and starts the sender toward it; an already running sender
        // keeps its own target.
        mBroadCastIP = broadCastIP;
        startSendThread(mBroadCastIP, dataLen, frequency);
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (iGpsListeners != null) {
                        for (IGpsListener iGpsListener : (HashSet<IGpsListener>) iGpsListeners.clone()) {

                        }
                    }
                }
            });
        }
    }

    /**
     * Listeners are walked over a clone, so a callback may register or unregister listeners
     * without a ConcurrentModificationException.
     */
    public void notifyGpsResult(final byte[] buf) {
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (iGpsListeners != null) {
                        for (IGpsListener iGpsListener : (HashSet<IGpsListener>) iGpsListeners.clone()) {
                            iGpsListener.onGpsResult(buf);
                        }
                    }
                }
            });
        }
    }

    private void notifyGpsErrorEvent(final int errorCode, final String errorMsg) {
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (iGpsListeners != null) {
                        for (IGpsListener iGpsListener : (HashSet<IGpsListener>) iGpsListeners.clone()) {
                            iGpsListener.onError(errorCode, errorMsg);
                        }
                    }
                }
            });
        }
    }

    public void setSendHeadBuf(boolean send) {
        this.sendHeadBuf = send;
    }

    private class SendThread extends Thread {
        private DatagramSocket mSocket;
        private int dataLen;
        private InetAddress mInetAddress;
        private volatile boolean isThreadAlive = false;


        /**
         * The address goes through AppUtils.toDeviceAddress before resolution; if that fails,
         * mInetAddress is null and createPacket returns null for every call.
         */
        SendThread(DatagramSocket socket, String broadCastIP, int dataLen, int frequency) {
            mSocket = socket;
            this.dataLen = dataLen;
            interval = frequency;
            try {
                mInetAddress = InetAddress.getByName(AppUtils.toDeviceAddress(broadCastIP));
            } catch (UnknownHostException e) {
                e.printStackTrace();
                mInetAddress = null;
            }
        }

        @Override
        public synchronized void start() {
            isThreadAlive = true;
            super.start();
        }

        public void close() {
            if (!mSocket.isClosed()) {
                mSocket.disconnect();
                mSocket.close();
            }
        }

        public synchronized void stopThread() {
            isThreadAlive = false;
        }

        public boolean getAlive() {
            return isThreadAlive;
        }

        /**
         * Counts rocker and yun packets sent since the last head packet.
         */
        int t = 0;

        /**
         * Default only; the constructor always overwrites it with frequency.
         */
        private int interval = 40;

        @Override
        public void run() {
            while (isThreadAlive) {
                // While paused the thread polls every 500 ms and sends nothing, but it stays
                // alive.
                if (onPause) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                DatagramPacket datagramPacket;
                if (onUpdate) {
                    // Update mode waits in 200 ms steps until setOne(true) grants a packet.
                    if (!oneProcess) {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        continue;
                    }
                    oneProcess = false;
                    datagramPacket = createUpdatePacket();
                } else {
                    datagramPacket = createPacket();
                }
                if (datagramPacket != null && mSocket != null) {
                    try {

                        mSocket.send(datagramPacket);

                        Dbug.i(TAG, "发送 mSocket.send..." + BufChangeHex.toHex(datagramPacket.getData()));

                    } catch (Exception e) {
                        // After a failed send the interval sleep is skipped and the next packet is
                        // built at once.
                        notifyGpsErrorEvent(ERROR_NETWORK_EXCEPTION, e.getMessage());
                        continue;
                    }


                    try {
                        Thread.sleep(interval);
                    } catch (Exception e) {
                    }
                }
            }
        }

        /**
         * With sendHeadBuf true and still false, t goes 1, 2, 3, 4 over four control packets, and
         * on the fifth call t > 3 sends headBuf and resets t to 0, so one head follows every four
         * control packets. With isYunR set and isTwice false, the sequence is rocker, yun, rocker,
         * yun, head.
         */
        private DatagramPacket createPacket() {
            DatagramPacket datagramPacket = null;
            if (dataLen > 0 && mInetAddress != null) {
                byte[] dataBuf = null;
                mSeq++;

                if (t > 3 || still) {
                    if (headBuf == null) {
                        return null;
                    }
                    t = 0;

                    synchronized (this) {
                        dataBuf = headBuf;
                    }


                } else {
                    if (sendHeadBuf) {
                        t += 1;
                    }
                    if (isYunR) {
                        if (isTwice) {
                            isTwice = false;
                            dataBuf = yunBuf;
                        } else {

                            if (rockerBuf == null) return null;
                            isTwice = true;
                            synchronized (this) {
                                dataBuf = rockerBuf;
                            }
                        }
                    } else {
                        if (rockerBuf == null) return null;
                        synchronized (this) {
                            dataBuf = rockerBuf;
                        }
                    }
                }

                // A zero-length buffer yields no packet, so nothing is sent that cycle.
                if (dataBuf.length != 0) {
                    datagramPacket = new DatagramPacket(dataBuf, 0, dataBuf.length, mInetAddress, mPort);
                }

            }
            return datagramPacket;
        }

        private DatagramPacket createUpdatePacket() {
            DatagramPacket datagramPacket;
            if (dataLen > 0 && mInetAddress != null) {
                byte[] dataBuf = null;
                mSeq++;
                // Sends a copy, so later changes to the array the caller handed in do not alter a
                // packet already built.
                dataBuf = new byte[updateBuf.length];
                System.arraycopy(updateBuf, 0, dataBuf, 0, updateBuf.length);

                Dbug.i(TAG, "GPSData11:" + BufChangeHex.toHex(dataBuf));

                datagramPacket = new DatagramPacket(dataBuf, 0, dataBuf.length, mInetAddress, mPort);

            } else {
                datagramPacket = null;
            }
            return datagramPacket;
        }


    }

    private void startSendThread(String mIp, int dataLen, int frequency) {
        // An existing live sender is kept, so a new IP or frequency is ignored until the old
        // thread is stopped; resume still clears any pause.
        if (mSendThread == null || !mSendThread.getAlive()) {
            mSendThread = new SendThread(mSocket, mIp, dataLen, frequency);
            mSendThread.start();
        }
        resume();
    }


    private void stopSendThread() {
        if (mSendThread != null) {
            // Only clears the flag; the thread finishes its current sleep or send and then leaves
            // its loop.
            if (mSendThread.getAlive()) {
                mSendThread.stopThread();
            }
            mSendThread = null;
        }
    }

    /**
     * Static baselines that getNetSpeed compares against on its next call.
     */
    private static long lastTimeStamp = 0;
    private static long lastTotalRxBytes = 0;

    /**
     * The new head buffer is used the next time the schedule picks the head slot.
     */
    public void setData(byte[] data) {
        synchronized (this) {
            headBuf = data;
        }

    }

    public void setUpdateData(byte[] data) {
        updateBuf = data;
    }

    public void setData(byte[] data, int ms) {
        // new Handler() binds to the calling thread's looper, so this must be called from a thread
        // that has one; the swap happens ms milliseconds later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                headBuf = data;
            }
        }, ms);
    }

    /**
     * Stops the yun alternation, so only rocker buffers go out between head packets.
     */
    public void cancle() {
        isYunR = false;
    }


    public void setYunData(byte[] data) {
        // The buffer is stored before the flag is raised, so the sender never picks the yun slot
        // before yunBuf is set.
        yunBuf = data;
        isYunR = true;
    }

    public void setRockerData(byte[] rockerData) {
        synchronized (this) {
            rockerBuf = rockerData;
        }

    }

    public void setStill(boolean still) {
        this.still = still;
    }

    /**
     * Only the sender idles; the receiver keeps delivering datagrams.
     */
    public void pause() {
        onPause = true;
    }

    public void resume() {
        onPause = false;
    }

    private static long getTotalRxBytes(Context context) {
        // Reports 0 when per-UID stats are unsupported; otherwise it gives device-wide received
        // bytes minus mobile bytes, meaning bytes received on non-mobile interfaces.
        return TrafficStats.getUidRxBytes(context.getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0 : Math.abs(TrafficStats.getTotalRxBytes() - TrafficStats.getMobileRxBytes());
    }

    /**
     * Gives the receive rate since the previous call: 50000 new bytes over 500 ms gives 50000 *
     * 1000 / 500 = 100000 bytes a second, formatted with a "/s" suffix.
     */
    public static String getNetSpeed(Context context) {

        long nowTotalRxBytes = getTotalRxBytes(context);
        long nowTimeStamp = System.currentTimeMillis();

        long speed = (nowTotalRxBytes - lastTotalRxBytes) * 1000 / (nowTimeStamp - lastTimeStamp); // 毫秒转换

        lastTimeStamp = nowTimeStamp;
        lastTotalRxBytes = nowTotalRxBytes;
        return Formatter.formatFileSize(context, speed) + "/s";
    }


    public void setUpdate(boolean update) {
        this.onUpdate = update;
        // Both branches reset all three buffers to their zero-filled defaults, so entering or
        // leaving update mode drops any head, update or rocker data set earlier.
        if (!onUpdate) {
            headBuf = packageGpsMessage();
            updateBuf = packageGpsMessage();
            rockerBuf = packageRocker();
        } else {
            headBuf = packageGpsMessage();
            updateBuf = packageGpsMessage();
            rockerBuf = packageRocker();
        }
    }

    public void setOne(boolean one) {
        this.oneProcess = one;
    }

    private byte[] packageGpsMessage() {
        return new byte[8];
    }

    private byte[] packageRocker() {
        return new byte[10];
    }

    /**
     * True while either worker thread is flagged alive; it says nothing about whether the device
     * answers.
     */
    public boolean isConnected() {
        return (mSendThread != null && mSendThread.getAlive())
                || (mReceiveThread != null && mReceiveThread.getAlive());
    }

    /**
     * Codes other than the three constants produce no message text.
     */
    private String code2Msg(int code) {
        String msg = "";
        switch (code) {
            case ERROR_NETWORK_EXCEPTION:
                msg = "network error.";
                break;
            case ERROR_UDP_UNINIT:
                msg = "udp socket init failed.";
                break;
            case ERROR_DATA_EXCEPTION:
                msg = "receive data is error.";
                break;
        }
        return msg;
    }
}
