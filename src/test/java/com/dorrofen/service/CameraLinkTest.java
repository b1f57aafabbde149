/*
 * Starts a CameraPort on a loopback address of its own and registers one receiver for five
 * com.jieli.dvflying_ broadcasts, collecting every intent it gets into received. Each test builds
 * one of the two CommunicationService classes with a start command; await then polls the main
 * looper until the expected broadcast or preference appears. tearDown releases the ClientManager
 * client and the CommandHub connection before stopping the port, so no link carries over into the
 * next test.
 */
package com.dorrofen.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.dorrofen.drone.CameraPort;
import com.dorrofen.rxdrone.MainApplication;
import com.fh.util.ClientManager;
import com.jieli.lib.dv.control.connect.listener.OnConnectStateListener;
import com.jieli.lib.stream.beans.StateInfo;
import com.jieli.lib.stream.tools.CommandHub;
import com.micro.util.PreferencesHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The camera-module links against the stand-in's camera command port on loopback. */
@RunWith(RobolectricTestRunner.class)
public class CameraLinkTest {
    private CameraPort camera;
    /**
     * Copy-on-write, so iteration in broadcast never fails if an intent is added meanwhile.
     */
    private final List<Intent> received = new CopyOnWriteArrayList<>();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // a loopback address of its own, so that test runs side by side do not share the port
        String address = "127.0." + (1 + (int) (Math.random() * 250)) + "." + (2 + (int) (Math.random() * 250));
        // The services are expected to read this property to reach the port on address, in place
        // of the connect_ip in the command.
        System.setProperty("rxdrone.device.address", address);
        camera = new CameraPort(address);
        camera.start();
        IntentFilter filter = new IntentFilter();
        for (String a : new String[]{"init_ctp_socket_success", "device_connection_error",
                "device_wifi_disconnect", "sdcard_state", "dev_access"}) {
            filter.addAction("com.jieli.dvflying_" + a);
        }
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                received.add(intent);
            }
        }, filter);
    }

    @After
    public void tearDown() {
        // The client is released before the manager, and the port is stopped last.
        ClientManager.getClient().release();
        ClientManager.release();
        CommandHub.getInstance().closeClient();
        camera.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 250 rounds of 20 ms, about 5 s; if the condition never held, the final check fails
        // the test.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private Intent broadcast(String action) {
        // Returns the first match, so a repeated broadcast of the same action is not seen again.
        for (Intent i : received) if (i.getAction().equals("com.jieli.dvflying_" + action)) return i;
        return null;
    }

    private static Intent command(int cmd) {
        // In these tests, service_command 1 opens a link and 2 closes it.
        return new Intent().putExtra("service_command", cmd).putExtra("connect_ip", "192.168.1.1");
    }

    @Test
    public void hdLinkOpensGetsAccessAndCloses() throws Exception {
        final List<Integer> states = new CopyOnWriteArrayList<>();
        // what MainActivity's deviceConnectStateListener does on state 0
        ClientManager.getClient().registerConnectStateListener(new OnConnectStateListener() {
            @Override
            public void onStateChanged(Integer state) {
                states.add(state);
                // Access is requested only on state 0, which the test expects to be the first
                // state reported.
                if (state == 0) ClientManager.getClient().tryToAccessDevice("1", null);
            }
        });
        // startCommand passes flags 0 and start id 1; the same instance later gets the close
        // command with id 2.
        com.dorrofen.service.hdservice.CommunicationService service = Robolectric
                .buildService(com.dorrofen.service.hdservice.CommunicationService.class,
                        command(1)).create().startCommand(0, 1).get();
        await(() -> broadcast("dev_access") != null);
        assertEquals(0, (int) states.get(0));
        assertTrue(broadcast("dev_access").getBooleanExtra("allow_access", false));
        assertTrue(ClientManager.getClient().isConnected());
        assertTrue(MainApplication.getApplication().getConncetion());

        // The close command goes to the same service instance that opened the link.
        service.onStartCommand(command(2), 0, 2);
        await(() -> broadcast("device_wifi_disconnect") != null);
        assertFalse(ClientManager.getClient().isConnected());
        assertFalse(MainApplication.getApplication().getConncetion());
    }

    @Test
    public void hdLinkWithoutCameraReportsConnectionError() throws Exception {
        // The port is stopped before the service starts, so the connect attempt fails and the
        // error broadcast is expected.
        camera.stop();
        Robolectric.buildService(com.dorrofen.service.hdservice.CommunicationService.class, command(1))
                .create().startCommand(0, 1);
        await(() -> broadcast("device_connection_error") != null);
        assertFalse(ClientManager.getClient().isConnected());
    }

    @Test
    public void classicLinkAnswersStatusAndReportsSdCard() throws Exception {
        // This is the CommunicationService in this package, not the one in hdservice.
        Robolectric.buildService(CommunicationService.class, command(1)).create().startCommand(0, 1);
        await(() -> broadcast("init_ctp_socket_success") != null);
        // what MainActivity's receiver asks on init_ctp_socket_success
        CommandHub.getInstance().requestStatus("1", "0001");
        // The status reply is stored in preferences rather than broadcast, so await polls the
        // preference.
        await(() -> PreferencesHelper.getSharedPreferences(context).getString("device_version_msg", null) != null);
        assertEquals("229.13.HHI0T05.HFXYGPS",
                PreferencesHelper.getSharedPreferences(context).getString("device_version_msg", null));

        // Changing the SD card state makes the port push a notice, which arrives as a sdcard_state
        // broadcast whose StateInfo has 0 as its first parameter.
        camera.setSdCard(false);
        await(() -> broadcast("sdcard_state") != null);
        StateInfo state = (StateInfo) broadcast("sdcard_state").getSerializableExtra("sdcard_state");
        assertEquals("0", state.getParam()[0]);
    }
}
