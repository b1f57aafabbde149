package com.dorrofen.rxdrone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorrofen.drone.DroneStandIn;
import com.dorrofen.widget.RxMapView;
import com.fh.hdutil.PathUtil;
import com.fh.util.ClientManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.OpenCVLoader;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The Hisi flight screen as MainActivity starts it, flying the drone stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
public class HisiFlightTest {
    private DroneStandIn drone;
    private ActivityController<HisiGPSManualCtrlActivity> controller;
    private HisiGPSManualCtrlActivity a;
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private PrintStream out;
    private String address;

    @Before
    public void setUp() throws Exception {
        out = System.out;
        System.setOut(new PrintStream(new java.io.OutputStream() {
            public synchronized void write(int b) {
                log.write(b);
                out.write(b);
            }
        }, true));
        address = "127.0." + (1 + (int) (Math.random() * 250)) + "." + (2 + (int) (Math.random() * 250));
        System.setProperty("rxdrone.device.address", address);
        assertTrue(OpenCVLoader.initDebug()); // as MainActivity does before it opens a screen
        drone = new DroneStandIn(address);
        drone.start();
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0164a8c0; // 192.168.100.1
        shadowOf(wifi).setDhcpInfo(dhcp);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HisiGPSManualCtrlActivity.class);
        intent.putExtra("online", true);
        controller = Robolectric.buildActivity(HisiGPSManualCtrlActivity.class, intent).setup();
        a = controller.get();
        await(() -> saw("FLIGHT_DATA_REQUEST"));
        settle(1000);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        ClientManager.getClient().release();
        ClientManager.release();
        drone.stop();
        System.setOut(out);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Lets ms go by on the screen's clock (a second: as between a user's taps). */
    private static void settle(int ms) throws InterruptedException {
        for (int i = 0; i < ms / 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
    }

    private boolean saw(String line) {
        synchronized (log) {
            return log.toString().contains(line);
        }
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void click(int id) throws InterruptedException {
        a.findViewById(id).performClick();
        await(() -> true);
    }

    /** Confirms the latest dialog: its OK button, or its slider pulled to the end. */
    private void confirm() throws InterruptedException {
        Dialog d = ShadowDialog.getLatestDialog();
        SeekBar slider = d.findViewById(R.id.dialog_slider);
        if (slider != null) {
            slider.setProgress(slider.getMax());
            shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        } else {
            d.findViewById(R.id.dialog_yes).performClick();
        }
        await(() -> true);
    }

    /** Picks the choice of the latest choice dialog whose label starts with the given text. */
    private void choose(String label) throws InterruptedException {
        ViewGroup choices = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_choices);
        for (int i = 0; i < choices.getChildCount(); i++) {
            View v = choices.getChildAt(i);
            if (v instanceof Button && ((Button) v).getText().toString().startsWith(label)
                    || label.equals("#" + i)) {
                v.performClick();
                await(() -> true);
                return;
            }
        }
        throw new AssertionError("no choice " + label);
    }

    /** Item of the function menu (gps_setting). */
    private void menu(int which) throws InterruptedException {
        click(R.id.gps_setting);
        choose(a.getResources().getStringArray(R.array.func_names)[which]);
    }

    @Test
    public void flightLinkShowsTelemetryAndMovesTheDrone() throws Exception {
        await(() -> saw("drone <- STICKS 80808080"));
        drone.battery = 57;
        drone.satellites = 9;
        drone.height = 12.5;
        drone.lat = drone.homeLat + 0.001;
        await(() -> text(R.id.text_voltage).contains("57"));
        await(() -> text(R.id.text_satelite).contains("9"));
        assertTrue(text(R.id.text_altitude_h), text(R.id.text_altitude_h).contains("12"));
        assertTrue(text(R.id.text_distance), text(R.id.text_distance).contains("111"));
        RxMapView map = a.findViewById(R.id.rxmap);
        await(() -> Math.abs(map.mCurrentPlaneLat - (drone.homeLat + 0.001)) < 0.01);
    }

    @Test
    public void flightCommandsReachTheDrone() throws Exception {
        File record = new File(PathUtil.TXT_PATH, "Flight.txt");
        record.delete();
        click(R.id.con_lock);
        confirm();
        await(() -> drone.armed);
        settle(1000);
        click(R.id.con_takeoff);
        confirm();
        await(() -> drone.flying);
        settle(1000);
        menu(10);
        await(() -> drone.headless);
        Thread.sleep(11000); // a flight of more than 10 s (wall clock) is logged
        settle(1000);
        click(R.id.con_rthome);
        await(() -> drone.mode == 4);
        settle(1000);
        click(R.id.con_land);
        confirm();
        await(() -> !drone.flying);
        settle(10000);
        await(record::exists); // the flight log of that flight
        click(R.id.con_stop);
        confirm();
        await(() -> saw("drone <- MOTOR_STOP"));
        settle(1000);
        ClientManager.getClient().create(address, 3333); // the camera link, as the HD screens hold it
        await(() -> ClientManager.getClient().isConnected());
        menu(0);
        choose("#2");
        await(() -> saw("drone <- CALIBRATE_"));
    }
}
