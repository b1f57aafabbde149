/*
 * Stand-in for the FH camera SDK's device search (not served by any registry): searchDev sends a
 * DEV_SEARCH line (camera command port protocol) to the network's broadcast address, mapped by
 * AppUtils.toDeviceAddress, and keeps the cameras that answer within a second; searchNextDev
 * hands them out one by one (0 while there is one, -1 after the last).
 */
package com.fh.lib;

import com.fh.hdutil.AppUtils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FHSDK {
    private static final int PORT = 3333;
    private static final Map<Integer, List<String[]>> searches = new HashMap<>();
    private static int nextHandle = 1;

    public static synchronized int searchDev() {
        List<String[]> found = new ArrayList<>();
        try (DatagramSocket s = new DatagramSocket()) {
            s.setBroadcast(true);
            s.setSoTimeout(1000);
            byte[] q = "1 DEV_SEARCH GET\n".getBytes(StandardCharsets.UTF_8);
            s.send(new DatagramPacket(q, q.length, InetAddress.getByName(AppUtils.toDeviceAddress("255.255.255.255")), PORT));
            byte[] buf = new byte[1024];
            while (true) {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                s.receive(p);
                String ip = p.getAddress().getHostAddress();
                found.add(new String[]{ip, "camera-" + ip});
            }
        } catch (Exception endOfAnswers) {
            // the search ends when no answer comes for a second
        }
        searches.put(nextHandle, found);
        return nextHandle++;
    }

    public static synchronized int searchNextDev(int handle, Define.DevSearch result) {
        List<String[]> found = searches.get(handle);
        if (found == null || found.isEmpty()) {
            return -1;
        }
        String[] dev = found.remove(0);
        result.devIP = dev[0];
        result.devName = dev[1];
        result.port = String.valueOf(PORT);
        result.isAlive = 1;
        return 0;
    }

    public static synchronized void searchDevClose(int handle) {
        searches.remove(handle);
    }
}
