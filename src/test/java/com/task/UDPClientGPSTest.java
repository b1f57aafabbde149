/*
 * Drives UDPClientGPS end to end against a DroneStandIn on a random loopback address. Each test
 * builds flight frames with ProtocolOfGPS and hands them to the client through setStill and
 * setData, then polls the drone's recorded state until it matches. Frames coming back reach the
 * registered IGpsListener, which feeds "FH" frames into the same ProtocolOfGPS, so decoded
 * telemetry lands in its mgpsInfo. The device-address property is set before startGpsUdp so the
 * client uses it, and tearDown clears it so the next test picks its own address.
 */
package com.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dorrofen.drone.DroneStandIn;
import com.fh.util.ProtocolOfGPS;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The flight link (protocol 1) through UDPClientGPS against the drone stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UDPClientGPSTest {
    private DroneStandIn drone;
    private UDPClientGPS client;
    /**
     * Shared by the commands the tests build and the listener that decodes replies, so its
     * mgpsInfo holds what the drone last reported.
     */
    private final ProtocolOfGPS protocol = new ProtocolOfGPS();
    /**
     * onError may be called off the test thread; a copy-on-write list lets the test read it while
     * it is being appended to.
     */
    private final List<Integer> errors = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        String address = "127.0." + (1 + (int) (Math.random() * 250)) + "." + (2 + (int) (Math.random() * 250));
        System.setProperty("rxdrone.device.address", address);
        drone = new DroneStandIn(address);
        drone.start();
        client = UDPClientGPS.getInstance();
        // as the flight screen's listener does for "FH" frames
        client.registerGpsUdpListener(new IGpsListener() {
            @Override
            public void onGpsResult(byte[] data) {
                // Only frames whose first two bytes are 'F' and 'H' and whose fourth byte is 0x65
                // are decoded; any other frame is ignored.
                if (data[0] == 'F' && data[1] == 'H' && data[3] == 0x65) protocol.setPlaneData(data);
            }

            @Override
            public void onError(int code, String msg) {
                errors.add(code);
            }
        });
        // the drone's own address, which the device-address setting replaces
        client.startGpsUdp(20, "192.168.100.1");
    }

    @After
    public void tearDown() {
        // getInstance returns the same client to every test, so it is closed here and restarted by
        // the next setUp.
        client.closeGpsUdp();
        drone.stop();
        System.clearProperty("rxdrone.device.address");
    }

    // long enough to outlast another test run's socket on port 3456 taking the drone's replies
    private void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 20 ms, about ten seconds, idling the main looper each round so
        // callbacks posted to it run; the final assert turns a timeout into a failure.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private void command(byte[] frame) {
        client.setStill(true);
        client.setData(frame);
    }

    @Test
    public void takeoffWaypointsAndLandReachTheDrone() throws Exception {
        // Takeoff goes out as an S message, and the wait needs the drone to report both flying and
        // armed.
        protocol.setGpsTakeoff();
        command(protocol.packageGpsSMessage());
        await(() -> drone.flying && drone.armed);

        protocol.setWaypointLen(2);
        protocol.setWaypoint(225710000, 1138610000, 20, 1, 0);
        protocol.setWaypoint(225720000, 1138620000, 30, 1, 1);
        command(protocol.packageGpsLMessage());
        await(() -> drone.waypoints.size() == 2);
        // Coordinates travel as degrees times 10^7: 225720000 arrives as 22.572 and 1138620000 as
        // 113.862, while the altitude 30 arrives as given.
        assertEquals(22.572, drone.waypoints.get(1)[0], 1e-7);
        assertEquals(113.862, drone.waypoints.get(1)[1], 1e-7);
        assertEquals(30, drone.waypoints.get(1)[2], 0);

        protocol.setGpsLand();
        command(protocol.packageGpsSMessage());
        // Landing counts as done only once the drone is disarmed and at height 0.
        await(() -> !drone.flying && !drone.armed && drone.height == 0);
    }

    @Test
    public void telemetryDecodesIntoGpsInfo() throws Exception {
        protocol.setGpsTakeoff();
        command(protocol.packageGpsSMessage());
        await(() -> drone.flying);
        // Values are set on the drone after takeoff so the next telemetry reply carries them; the
        // negative longitude checks that the sign survives encoding.
        drone.lat = 22.5712345;
        drone.lon = -113.8654321;
        drone.battery = 15;
        // A random count from 20 to 219 keeps a reply left over from an earlier run from
        // satisfying the wait.
        int satellites = 20 + (int) (Math.random() * 200);
        drone.satellites = satellites;
        protocol.requestGpsInfo();
        command(protocol.packageGpsSMessage());
        // Waiting on the satellite count shows a fresh reply was decoded; the other fields are
        // then read from that same mgpsInfo.
        await(() -> protocol.mgpsInfo.planeGpsNum == satellites);
        assertEquals(22.5712345, protocol.mgpsInfo.latitudePlane, 1e-7);
        assertEquals(-113.8654321, protocol.mgpsInfo.longitudePlane, 1e-7);
        assertEquals(3, protocol.mgpsInfo.heigthGps, 0.01);
        assertEquals(15, protocol.mgpsInfo.planeBatVal, 0);
        // With the battery at 15 the decoded low-voltage flag is expected to be 1.
        assertEquals(1, protocol.mgpsInfo.IsLowVtg1);
        assertEquals(2, protocol.mgpsInfo.planeFlagBit0);
    }

    @Test
    public void pauseUpdateModeAndErrors() throws Exception {
        await(() -> drone.frames > 0);
        client.pause();
        // The first 600 ms lets a frame already in flight arrive; the count must then hold still
        // over the next 600 ms.
        Thread.sleep(600);
        int paused = drone.frames;
        Thread.sleep(600);
        assertEquals(paused, drone.frames);
        client.resume();
        await(() -> drone.frames > paused);

        // update mode: one frame per setOne(true), here the link request
        client.setUpdate(true);
        // Gives the loop time to switch into update mode before the frame count is taken.
        Thread.sleep(300);
        int before = drone.frames;
        protocol.initGpsInfo();
        client.setUpdateData(protocol.packageGpsSMessage());
        client.setOne(true);
        await(() -> drone.lastCommand == ProtocolOfGPS.CMD_LINK);
        // Waiting a further 400 ms would expose a repeat; exactly one frame more than before shows
        // setOne(true) sent once.
        Thread.sleep(400);
        assertEquals(before + 1, drone.frames);
        client.setUpdate(false);

        // a datagram the network refuses is reported, and sending goes on
        assertTrue(errors.isEmpty());
        // 70000 bytes is over the 65507-byte payload limit of a UDP datagram over IPv4, so this
        // send fails.
        command(new byte[70000]);
        await(() -> errors.contains(UDPClientGPS.ERROR_NETWORK_EXCEPTION));
        int failed = drone.frames;
        command(protocol.packageGpsSMessage());
        await(() -> drone.frames > failed);
    }
}
