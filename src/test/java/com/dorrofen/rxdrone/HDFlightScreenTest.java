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

    private <T extends HDIJKGPSManualCtrlActivity> T start(Class<T> screen) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("online", true);
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        this.screen = controller;
        // MainActivity's access request: the camera tells its card's state, which the screen hears
        ClientManager.getClient().tryToAccessDevice("1", null);
        waitFor(() -> MainApplication.getApplication().isSdcardExist());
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
                    && ((android.widget.Button) v).getText().toString().startsWith(label)) {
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
        waitFor(() -> printed.indexOf("drone <- control LOCK\n", mark) >= 0); // and the camera module's FLIGHT_CONTROL
        click(a, R.id.con_takeoff);
        slide(ShadowDialog.getLatestDialog());
        waitFor(() -> drone.flying);
        // the one-shot command gives way to the info request after its hold time
        waitFor(() -> seen("FLIGHT_DATA_REQUEST") > seen("TAKEOFF"));

        click(a, R.id.con_rthome);
        waitFor(() -> seen("RETURN_HOME") >= 0 && seen("FLIGHT_DATA_REQUEST") > seen("RETURN_HOME"));
        click(a, R.id.con_roll); // flip and simple return: the camera module's FLIGHT_CONTROL
        waitFor(() -> printed.indexOf(" FLIP", mark) >= 0);
        click(a, R.id.con_return);
        waitFor(() -> printed.indexOf(" RETURN\n", mark) >= 0);
        menu(a, 5); // speed level: carried by every stick frame
        waitFor(() -> drone.highSpeed);
        click(a, R.id.con_land); // land: the flight link and the camera module's FLIGHT_CONTROL
        slide(ShadowDialog.getLatestDialog());
        waitFor(() -> seen("LAND") >= 0 && !drone.flying && printed.indexOf("FLIGHT_CONTROL PUT DRONE_DATA=", mark) >= 0);
        for (int i = 0; i < 3 && seen("LOCK") < 0; i++) { // lock again (the next tap after unlock)
            click(a, R.id.con_lock);
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes).performClick();
            sleep();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        }
        waitFor(() -> seen("LOCK") >= 0);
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

    /** A second passes on the screen's clock and in real time, as between a user's taps. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** Whether a stick frame other than the centred one reached the drone since the mark. */
    private int sticksMoved() {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("drone <- STICKS (\\w{8})").matcher(printed);
        int at = -1;
        while (m.find(at + 1)) {
            at = m.start();
            if (at >= mark && !m.group(1).equals("80808080")) return at;
        }
        return -1;
    }

    @Test
    public void trimsSticksTiltGimbalFlipAndGpsMissionsReachTheDrone() throws Exception {
        android.location.LocationManager lm = (android.location.LocationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        HDIJKGPSManualCtrlActivity a = start(HDIJKGPSManualCtrlActivity.class);
        waitFor(() -> seen("STICKS 80808080") >= 0 && a.mMapView.mShowLat != 0);
        android.view.View trim = a.trim1; // its right end steps the trim up, its left end back
        trim.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, trim.getWidth() - 1, 1, 0));
        waitFor(() -> seen("STICKS 80808081") >= 0);
        trim.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        waitFor(() -> seen("STICKS 80808080") > seen("STICKS 80808081"));
        mark = printed.length();
        android.view.View sticks = a.manualView;
        float x = sticks.getWidth() * 0.75f, y = sticks.getHeight() / 2f;
        sticks.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        sticks.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_MOVE, x, y - sticks.getHeight() / 3f, 0));
        waitFor(() -> sticksMoved() >= 0);
        sticks.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 20, android.view.MotionEvent.ACTION_UP, x, y, 0));
        sleep();
        mark = printed.length();
        android.hardware.SensorManager sm = (android.hardware.SensorManager) a.getSystemService(Context.SENSOR_SERVICE);
        android.hardware.Sensor accelerometer = org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ACCELEROMETER);
        shadowOf(sm).addSensor(accelerometer);
        click(a, R.id.con_zhongli); // tilt control
        shadowOf(sm).sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder.newBuilder(accelerometer, new float[]{3f, 4f, 8f}).build());
        waitFor(() -> sticksMoved() >= 0);
        ((android.widget.SeekBar) a.findViewById(R.id.gps_yun_pitch)).setProgress(80);
        waitFor(() -> seen("GIMBAL") >= 0);
        menu(a, 2); // flip the picture: asked of the camera module
        waitFor(() -> printed.indexOf("FLIGHT_FLIP GET", mark) >= 0);

        android.location.Location phone = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        phone.setLatitude(drone.homeLat);
        phone.setLongitude(drone.homeLon);
        phone.setAccuracy(5);
        phone.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(phone);
        com.dorrofen.widget.RxMapView map = a.mMapView;
        menu(a, 6); // waypoints: drawn on the map, uploaded, flown, deleted
        settle(); // the hold that the menu sends first
        map.onMapClick(new com.baidu.mapapi.model.LatLng(map.mCurrentLat + 0.0004, map.mCurrentLon));
        map.onMapClick(new com.baidu.mapapi.model.LatLng(map.mCurrentLat + 0.0004, map.mCurrentLon + 0.0004));
        click(a, R.id.btn_uploadmission_gps);
        waitFor(() -> drone.waypoints.size() == 2);
        settle();
        click(a, R.id.btn_sendmission_gps);
        waitFor(() -> seen("START_WAYPOINTS") >= 0);
        click(a, R.id.btn_deleteall_gps);
        assertEquals(0, map.wayPointList.size());
        settle();
        menu(a, 8); // orbit round a point
        settle();
        map.onMapClick(new com.baidu.mapapi.model.LatLng(map.mCurrentLat + 0.0003, map.mCurrentLon));
        click(a, R.id.btn_uploadmission_gps);
        waitFor(() -> seen("ORBIT") >= 0);
        settle();
        menu(a, 9); // follow me: the phone's position
        choose("#0");
        waitFor(() -> seen("FOLLOW " + String.format("%08X", Integer.reverseBytes((int) Math.round(drone.homeLat * 1e7)))) >= 0);
    }

    @Test
    public void frontRearSwitchOpensTheRearCamerasStream() throws Exception {
        // the HD link's service hears the device's answer to the app's access (MainActivity asks)
        org.robolectric.android.controller.ServiceController<com.dorrofen.service.hdservice.CommunicationService> link =
                Robolectric.buildService(com.dorrofen.service.hdservice.CommunicationService.class,
                        new Intent("ACTION_RE_DEVICE")).create().startCommand(0, 1);
        ClientManager.getClient().tryToAccessDevice("1", null);
        MainApplication app = MainApplication.getApplication();
        waitFor(() -> app.getDeviceSettingInfo().isExistRearView());
        HDIJKGPSManualCtrlActivity a = start(HDIJKGPSManualCtrlActivity.class);
        waitFor(() -> a.rtsSuccess);
        menu(a, 1); // switch camera
        waitFor(() -> printed.indexOf("OPEN_REAR_RTS PUT", mark) >= 0 && a.rtsSuccess);
        assertEquals(2, app.getDeviceSettingInfo().getCameraType());
        link.destroy();
    }

    @Test
    public void vrFiltersMusicVideoAndPanoramaRunFromTheirMenu() throws Exception {
        HDIJKGPSManualCtrlActivity a = start(HDIJKGPSManualCtrlActivity.class);
        waitFor(() -> a.rtsSuccess);
        com.dorrofen.widget.media.VideoTextureRenderer renderer = a.mStreamView1.getVideoTextureRenderer();
        menu(a, 4); // VR: the picture split for both eyes, and back
        assertEquals(com.martin.ads.vrlib.constant.PanoMode.DUAL_SCREEN, renderer.getTouchRenderHelper().getPanoDisPlayMode());
        menu(a, 4);
        assertEquals(com.martin.ads.vrlib.constant.PanoMode.SINGLE_SCREEN, renderer.getTouchRenderHelper().getPanoDisPlayMode());
        menu(a, 13); // filters
        choose(a.getResources().getStringArray(R.array.filter_names)[1]);
        assertEquals(1, renderer.getFilter());
        // music video: a song from the library, then recording the filtered picture plays it
        com.videooperate.bean.Song song = new com.videooperate.bean.Song("Song", "", "/music/song.mp3", 30000);
        a.onActivityResult(10086, android.app.Activity.RESULT_OK, new Intent().putExtra("data", song));
        assertEquals("Song", a.tvMusicName.getText().toString());
        click(a, R.id.con_video);
        assertEquals(android.view.View.VISIBLE, a.rl_rec_time.getVisibility());
        Intent music = shadowOf(a).getNextStartedService();
        assertEquals("/music/song.mp3", music.getStringExtra(com.videooperate.utils.MusicControlUtils.KEY_PATH));
        click(a, R.id.con_video);
        menu(a, 15); // panorama: the drone turns by itself while the frames are caught
        choose("#1");
        waitFor(() -> a.findViewById(R.id.download_progress).getVisibility() == android.view.View.VISIBLE);
    }
}
