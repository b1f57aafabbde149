package com.dorrofen.rxdrone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorrofen.dialog.GpsDialog;
import com.dorrofen.drone.DroneStandIn;
import com.jieli.lib.stream.beans.StateInfo;
import com.jieli.lib.stream.tools.CommandHub;
import com.jieli.lib.stream.udp.IActionListener;
import com.videooperate.activity.AlbumListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The app's start: MainApplication, then MainActivity as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    /**
     * Null until launch is called; tearDown checks this so tests that never launch skip the
     * lifecycle teardown.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private DroneStandIn drone;

    @Before
    public void setUp() throws Exception {
        // Grants the whole requestedPermissions array of the app's own package, so runtime
        // permission checks pass without a prompt.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        // Starts every test with no networks in range; tests that need some replace this list.
        shadowOf(wifi).setScanResults(new ArrayList<ScanResult>());
    }

    @After
    public void tearDown() {
        // Walks the activity back down in lifecycle order so its receivers and callbacks stop
        // before the next test.
        if (controller != null) controller.pause().stop().destroy();
        CommandHub.getInstance().closeClient();
        if (drone != null) drone.stop();
        System.clearProperty("rxdrone.device.address");
    }

    private void startDrone() throws Exception {
        // a loopback address of its own, so that test runs side by side do not share the ports
        String address = "127.0." + (1 + (int) (Math.random() * 250)) + "." + (2 + (int) (Math.random() * 250));
        System.setProperty("rxdrone.device.address", address);
        drone = new DroneStandIn(address);
        drone.start();
    }

    private void joinNetwork(String gateway, String ssid) {
        Launcher.joinDroneNetwork(wifi, gateway, ssid);
    }

    private void launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup runs create, start, postCreate, resume and visible; idle(100) then runs whatever
        // those steps posted to the main looper.
        controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        main = controller.get();
        idle(100);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Polls up to 250 rounds, each advancing the looper 20 ms and sleeping 20 ms of wall clock, so
     * about five seconds pass before the final assertion fails.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            idle(20);
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        idle(100);
    }

    /** The double-tap guards of Start and the Wi-Fi switch read the wall clock (shared by all tests). */
    private static void pause() throws InterruptedException {
        // One second keeps successive taps, including those of a previous test, outside the
        // guard's window.
        Thread.sleep(1000);
    }

    private Intent started() {
        // Removes the intent from Robolectric's queue, so each call returns the next start, or
        // null when none is left.
        return shadowOf(main).getNextStartedActivity();
    }

    /** Runs the next service the app started, as Android would, and returns it. */
    private android.app.Service runService(Class<? extends android.app.Service> type) {
        Intent intent;
        // Earlier queued services of other types are discarded on the way; the requested type must
        // have been started, or the loop runs out of intents.
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (!type.getName().equals(intent.getComponent().getClassName()));
        // A fresh service instance gets onCreate and then onStartCommand with flags 0 and start id
        // 1, as the system would deliver it.
        return Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void appStartsInTheSavedLanguageWithoutALink() {
        // languageMode 0 is saved before launch, so the app's first screen uses that language's
        // label for text_choose.
        app.getSharedPreferences("data", Context.MODE_PRIVATE).edit().putInt("languageMode", 0).commit();
        launch();
        assertSame(app, MainApplication.getApplication());
        assertEquals("选择机型", text(R.id.text_choose));
        assertEquals("Disconnection", text(R.id.m_ssid));
        assertEquals("Disconnection", text(R.id.wifi_tv));
        // The app queues a scan service at startup; its cmd extra must be 2002.
        Intent scan = shadowOf(app).getNextStartedService();
        assertEquals(2002, scan.getIntExtra("cmd", 0));
        assertTrue(new File(app.getDir("cascade", Context.MODE_PRIVATE), "rpalm.xml").length() > 0);
    }

    @Test
    public void startOpensTheScreenOfTheLink() throws Exception {
        launch();
        // Without this wait the first Start tap could fall inside the guard and be ignored.
        pause();
        click(R.id.startBtn);
        // With no drone network joined, Start opens the HD screen offline.
        Intent offline = started();
        assertEquals(HDGPSManualCtrlActivity.class.getName(), offline.getComponent().getClassName());
        assertFalse(offline.getBooleanExtra("online", true));

        // The same Start tap on a network with this gateway chooses the Hisi screen and marks it
        // online.
        joinNetwork("192.168.100.1", "HISI-CAM");
        pause();
        click(R.id.startBtn);
        Intent hisi = started();
        assertEquals(HisiGPSManualCtrlActivity.class.getName(), hisi.getComponent().getClassName());
        assertTrue(hisi.getBooleanExtra("online", false));
    }

    @Test
    public void hdLinkGetsAccessThenStartOpensTheHdScreen() throws Exception {
        startDrone();
        joinNetwork("192.168.8.1", "RX-GPS-580");
        launch();
        assertEquals("RX-GPS-580", text(R.id.m_ssid));
        assertTrue(MainApplication.APP_GPS);
        pause();
        click(R.id.startBtn);
        // Before access is granted, Start opens nothing and only shows the connecting toast.
        assertNull(started());
        assertEquals(app.getString(R.string.connecting), ShadowToast.getTextOfLatestToast());

        runService(com.dorrofen.service.hdservice.CommunicationService.class);
        // access granted, then the camera tells its card's state
        await(() -> ShadowToast.showedToast(app.getString(R.string.connectsucces)) && MainApplication.getApplication().isSdcardExist());
        assertTrue(MainApplication.getApplication().getConncetion());
        pause();
        click(R.id.startBtn);
        Intent hd = started();
        assertEquals(HDGPSManualCtrlActivity.class.getName(), hd.getComponent().getClassName());
        assertTrue(hd.getBooleanExtra("online", false));
    }

    @Test
    public void classicLinkRequestsTheDeviceStatus() throws Exception {
        startDrone();
        final List<String> answers = new CopyOnWriteArrayList<>();
        // Replies may arrive on a socket thread while await reads on the test thread, hence the
        // copy-on-write list.
        CommandHub.getInstance().registerListener(new IActionListener<StateInfo>() {
            public void onSuccess(StateInfo result) {
                answers.add(result.getCmdNumber());
            }

            public void onError(int code, String message) {
            }
        });
        joinNetwork("192.168.80.1", "wifi_camera");
        launch();
        runService(com.dorrofen.service.CommunicationService.class);
        // containsAll ignores the order and any extra replies; only these three command numbers
        // must appear.
        await(() -> answers.containsAll(Arrays.asList("0001", "0027", "0009")));
    }

    @Test
    public void buttonsOpenTheirScreens() {
        launch();
        View panel = main.findViewById(R.id.drone_select);
        // The model panel opens here; each model choice below sets text_type and closes it again.
        click(R.id.select_drone);
        assertEquals(View.VISIBLE, panel.getVisibility());
        click(R.id.select_h5_gps);
        assertEquals("WIFI", text(R.id.text_type));
        assertEquals(View.GONE, panel.getVisibility());
        click(R.id.select_h5);
        assertEquals("H5", text(R.id.text_type));
        click(R.id.select_h7);
        assertEquals("GPS", text(R.id.text_type));

        // The two arrays pair by index: each button must start the activity at the same position.
        int[] buttons = {R.id.albumBtn, R.id.main_help, R.id.main_record, R.id.mian_setting};
        Class<?>[] screens = {AlbumListActivity.class, PdfActivity.class, MeActivity.class, SettingActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            click(buttons[i]);
            assertEquals(screens[i].getName(), started().getComponent().getClassName());
        }
        // This button is addressed by its raw id value; it must start an ACTION_VIEW intent for an
        // https address.
        click(2131231743);
        Intent browser = started();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getData().toString().startsWith("https://"));
    }

    @Test
    public void wifiListJoinsANetworkAndSwitchesWifi() throws Exception {
        // With the GPS provider off, launch must show GpsDialog, whose yes button opens the
        // location settings.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        joinNetwork("192.168.100.1", "HISI-CAM");
        shadowOf(wifi).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("HISI-CAM", "02:00:00:00:00:01", "[ESS]", -50, 2437),
                ShadowScanResult.newInstance("RX-GPS-580", "02:00:00:00:00:02", "[ESS]", -70, 2462)));
        launch();
        Dialog gps = ShadowDialog.getLatestDialog();
        assertTrue(gps instanceof GpsDialog && gps.isShowing());
        gps.findViewById(R.id.dialog_yes).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started().getAction());

        click(R.id.drop_down_img);
        assertEquals(View.VISIBLE, main.findViewById(R.id.wifi_drop_layout).getVisibility());
        RecyclerView list = main.findViewById(R.id.wifi_recyclerView);
        // The RecyclerView creates no view holders until the window is measured and laid out, so
        // without this the holder lookup below returns null.
        main.getWindow().getDecorView().measure(View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY));
        main.getWindow().getDecorView().layout(0, 0, 640, 360);
        assertEquals(2, list.getAdapter().getItemCount());
        // The test expects clicking adapter position 1 to join RX-GPS-580.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle(100);
        WifiConfiguration joined = null;
        // WifiConfiguration stores the SSID wrapped in double quotes, so the comparison includes
        // them.
        for (WifiConfiguration c : wifi.getConfiguredNetworks()) if ("\"RX-GPS-580\"".equals(c.SSID)) joined = c;
        assertTrue(joined != null && joined.status == WifiConfiguration.Status.ENABLED);

        pause();
        // Two taps, each after a pause, turn Wi-Fi off, hide the list, then turn Wi-Fi back on.
        click(R.id.wifi_open_img);
        assertFalse(wifi.isWifiEnabled());
        assertEquals(View.GONE, list.getVisibility());
        pause();
        click(R.id.wifi_open_img);
        assertTrue(wifi.isWifiEnabled());
        click(R.id.openwifi);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, started().getAction());
    }

    @Test
    public void deviceEventsReachTheScreen() {
        final List<String> lost = new CopyOnWriteArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                lost.add(i.getAction());
            }
        }, new IntentFilter("net_lost"));
        launch();
        MainApplication application = MainApplication.getApplication();
        // Paired with present by index: state "1" means a card is present, "0" and "-1" mean none,
        // and "-1" also leaves the sdcard_error toast.
        String[][] states = {{"1"}, {"0"}, {"-1", "damaged"}};
        boolean[] present = {true, false, false};
        for (int i = 0; i < states.length; i++) {
            send(new Intent("com.jieli.dvflying_sdcard_state").putExtra("sdcard_state", new StateInfo("SD_STATE", states[i])));
            assertEquals(present[i], application.isSdcardExist());
        }
        assertEquals(app.getString(R.string.sdcard_error), ShadowToast.getTextOfLatestToast());
        send(new Intent("com.jieli.dvflying_dev_access").putExtra("allow_access", true));
        assertEquals(app.getString(R.string.connectsucces), ShadowToast.getTextOfLatestToast());
        send(new Intent("com.jieli.dvflying_dev_access").putExtra("allow_access", false));
        assertEquals(app.getString(R.string.dev_refused_access), ShadowToast.getTextOfLatestToast());
        send(new Intent("com.jieli.dvflying_device_connection_error"));
        assertEquals(app.getString(R.string.connecterror), ShadowToast.getTextOfLatestToast());
        // no classic link here: stopping the control data must not reach for its CommandHub
        send(new Intent("STOP_SEND_DATA"));

        while (shadowOf(app).getNextStartedService() != null) ;
        // The services queued earlier were drained just above, so the next queued service must be
        // the one this broadcast causes, with service_command 2, alongside one net_lost broadcast.
        send(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
        assertEquals("WiFi disconnection", text(R.id.wifi_tv));
        assertEquals(Arrays.asList("net_lost"), lost);
        assertEquals(2, shadowOf(app).getNextStartedService().getIntExtra("service_command", 0));
    }

    private void send(Intent intent) {
        // idle lets the registered receivers run before the caller asserts.
        app.sendBroadcast(intent);
        idle(100);
    }
}
