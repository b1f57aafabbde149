package com.dorrofen.rxdrone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.dorrofen.drone.DroneStandIn;
import com.fh.hdutil.AppUtils;
import com.fh.util.ClientManager;
import com.jieli.lib.dv.control.DeviceClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The HD flight screens as MainActivity opens them on the HD camera link (online). */
@RunWith(RobolectricTestRunner.class)
public class HDFlightScreenTest {
    private DroneStandIn drone;
    private String address;
    private int mark;
    private ActivityController<? extends HDIJKGPSManualCtrlActivity> screen;

    @Before
    public void setUp() throws Exception {
        address = "127.0." + (1 + (int) (Math.random() * 250)) + "." + (2 + (int) (Math.random() * 250));
        System.setProperty("rxdrone.device.address", address);
        assertTrue(org.opencv.android.OpenCVLoader.initDebug()); // as MainActivity does first
        mark = printed.length();
        drone = new DroneStandIn(address); // the flight link and the camera's command port
        drone.start();
        Context context = RuntimeEnvironment.getApplication();
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0108a8c0; // 192.168.8.1, the HD module
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        ClientManager.getClient().create(AppUtils.HD_ADDRESS, DeviceClient.PORT);
        waitFor(() -> ClientManager.getClient().isConnected());
        MainApplication.getApplication().setConncetion(true);
        MainApplication.getApplication().setSdcardExist(true);
    }

    @After
    public void tearDown() {
        screen.pause().stop().destroy();
        ClientManager.getClient().close();
        drone.stop();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // the screen's clock keeps pace with the drone's (real time)
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private <T extends HDIJKGPSManualCtrlActivity> T start(Class<T> screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("online", true);
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        this.screen = controller;
        return controller.get();
    }

    private static void click(android.app.Activity a, int id) throws InterruptedException {
        Thread.sleep(1100); // past the buttons' double-click guard
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(600); // the screen's clock held: a one-shot frame goes out several times
    }

    @Test
    public void hdCameraStreamsTakesPhotoAndVideoAndListsItsMedia() throws Exception {
        HDIJKGPSManualCtrlActivity a = start(HDIJKGPSManualCtrlActivity.class);
        waitFor(() -> a.rtsSuccess); // OPEN_RT_STREAM answered, stream received on 2229
        assertEquals(android.view.View.GONE, a.findViewById(R.id.ctrl_progressbar).getVisibility());

        click(a, R.id.con_takephoto);
        File thumb = new File(com.fh.hdutil.PathUtil.CACHE_PATH, "IMG_0001.JPG.jpg");
        waitFor(thumb::isFile); // PHOTO_CTRL, then MEDIA_FILES, then the thumbnail over HTTP
        click(a, R.id.con_video);
        waitFor(() -> ShadowToast.showedToast("\u5f00\u59cb\u5f55\u50cf")); // recording started
        click(a, R.id.con_video);
        waitFor(() -> ShadowToast.showedToast("\u505c\u6b62\u5f55\u50cf")); // and stopped
    }

    @Test
    public void hdScreenBindsWithItsOwnBinderAndStartsBodyFollow() throws Exception {
        HDGPSManualCtrlActivity a = start(HDGPSManualCtrlActivity.class);
        assertTrue(a.linear_eye != null && a.manualView != null);
        click(a, R.id.body_follow);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500)); // message 24
        assertEquals(R.drawable.bg_body_pre, shadowOf(a.body_followgps.getDrawable()).getCreatedFromResId());
        assertEquals(android.view.View.VISIBLE, a.findViewById(R.id.rect_view).getVisibility());
    }

    /** What the drone stand-in prints (each new command it decodes). */
    private static final StringBuffer printed = new StringBuffer();

    static {
        final java.io.PrintStream out = System.out;
        System.setOut(new java.io.PrintStream(new java.io.OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                printed.append((char) b);
            }
        }, true));
    }

    /** Where the drone printed command last in this test, -1 if not. */
    private int seen(String command) {
        int at = printed.lastIndexOf("drone <- " + command);
        return at >= mark ? at : -1;
    }

    /** Real time passes, the screen's clock held, as between a tap and the next frame of the screen. */
    private static void sleep() throws InterruptedException {
        Thread.sleep(600);
    }

    private static void slide(android.app.Dialog dialog) throws InterruptedException {
        android.widget.SeekBar slider = dialog.findViewById(R.id.dialog_slider);
        slider.setProgress(slider.getMax());
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        sleep();
    }

    private static void choose(String label) throws InterruptedException {
        android.view.ViewGroup choices = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_choices);
        for (int i = 0; i < choices.getChildCount(); i++) {
            android.view.View v = choices.getChildAt(i);
            if (label.equals("#" + i) || v instanceof android.widget.Button
                    && ((android.widget.Button) v).getText().toString().equals(label)) {
                v.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                sleep();
                return;
            }
        }
        throw new AssertionError("no choice " + label);
    }

    private static void menu(android.app.Activity a, int function) throws InterruptedException {
        click(a, R.id.gps_setting);
        choose(a.getResources().getStringArray(R.array.func_names)[function]);
    }

    @Test
    public void flightLinkTelemetryAndCommandsReachTheDrone() throws Exception {
        HDIJKGPSManualCtrlActivity a = start(HDIJKGPSManualCtrlActivity.class);
        // link reply, then the info request each cycle; sticks every 30 ms
        waitFor(() -> seen("FLIGHT_DATA_REQUEST") >= 0 && seen("STICKS") >= 0);
        waitFor(() -> "100%".equals(a.text_voltage.getText().toString()) && a.mMapView.mShowLat != 0);

        // the lock button toggles the screen's arm state (which telemetry also sets)
        for (int i = 0; i < 2 && !drone.armed; i++) {
            click(a, R.id.con_lock);
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes).performClick();
            sleep();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        }
        waitFor(() -> drone.armed);
        click(a, R.id.con_takeoff);
        slide(ShadowDialog.getLatestDialog());
        waitFor(() -> drone.flying);
        // the one-shot command gives way to the info request after its hold time
        waitFor(() -> seen("FLIGHT_DATA_REQUEST") > seen("TAKEOFF"));

        click(a, R.id.con_rthome);
        waitFor(() -> seen("RETURN_HOME") >= 0 && seen("FLIGHT_DATA_REQUEST") > seen("RETURN_HOME"));
        click(a, R.id.con_stop);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes).performClick();
        sleep();
        waitFor(() -> seen("MOTOR_STOP") >= 0 && !drone.flying);

        menu(a, 10); // headless, from the function menu
        waitFor(() -> drone.headless);
        menu(a, 0); // calibration: the dialog's third choice
        choose("#2");
        waitFor(() -> seen("CALIBRATE_") >= 0);
    }

    @Test
    public void palmVideoGestureShutterAndMusicRunFromTheirButtons() throws Exception {
        HDIJKGPSManualCtrlActivity a = start(HDIJKGPSManualCtrlActivity.class);
        waitFor(() -> a.rtsSuccess);
        click(a, R.id.con_palm); // palm detection on the stream
        assertEquals(R.drawable.bg_palm1_press, shadowOf(a.open_palmVideo.getDrawable()).getCreatedFromResId());
        a.sendBroadcast(new Intent("gesture_take")); // what the detector sends for a V sign
        waitFor(() -> printed.indexOf("PHOTO_CTRL", mark) >= 0); // after the 3 s countdown
        click(a, R.id.con_music_select);
        assertEquals(com.videooperate.activity.MusicLibraryActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
