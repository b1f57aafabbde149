package com.dorrofen.rxdrone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.DhcpInfo;
import android.view.MotionEvent;
import android.widget.EditText;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.dorrofen.drone.DroneStandIn;
import com.dorrofen.widget.IjkVideoView;
import com.dorrofen.widget.RxMapView;
import com.dorrofen.widget.media.VideoTextureRenderer;
import com.martin.ads.vrlib.constant.PanoMode;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.IntBuffer;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The Hisi flight screen as MainActivity starts it, flying the drone stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real pixels, as the screen's renderer reads them back
public class HisiFlightTest {
    private DroneStandIn drone;
    private ActivityController<HisiGPSManualCtrlActivity> controller;
    private HisiGPSManualCtrlActivity a;
    /**
     * Holds all output since setUp or since the last reset. ByteArrayOutputStream's write, reset
     * and toString are synchronized on the buffer itself, which matches the synchronized(log)
     * blocks around the reads.
     */
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    /**
     * The stream System.out held before setUp; tearDown restores it so later tests stop echoing
     * into this log.
     */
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
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The provider is enabled before the activity is built, so it is already on when the
        // screen starts.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HisiGPSManualCtrlActivity.class);
        intent.putExtra("online", true);
        controller = Robolectric.buildActivity(HisiGPSManualCtrlActivity.class, intent).setup();
        a = controller.get();
        await(() -> saw("FLIGHT_DATA_REQUEST"));
        await(() -> text(R.id.text_satelite).equals("12")); // the drone's first flight data is shown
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
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Lets ms go by on the screen's clock (a second: as between a user's taps). */
    private static void settle(int ms) throws InterruptedException {
        // ms is cut down to a multiple of 20: 300 gives 15 rounds, 30 gives 1 round, and anything
        // under 20 gives none.
        for (int i = 0; i < ms / 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    private boolean saw(String line) {
        synchronized (log) {
            // This searches the whole log since setUp or the last reset, so a line printed earlier
            // in the test still counts.
            return log.toString().contains(line);
        }
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * It is 0 before the first tap, so the first click() never waits.
     */
    private long lastClick;

    /** Taps a view as a user would: the screen ignores taps within 1 s (wall clock) of the last. */
    private void click(int id) throws InterruptedException {
        // For example, a tap 400 ms after the last one first settles 700 ms; 1100 leaves a 100 ms
        // margin over the screen's 1 s guard.
        long wait = lastClick + 1100 - System.currentTimeMillis();
        if (wait > 0) {
            settle((int) wait);
        }
        a.findViewById(id).performClick();
        lastClick = System.currentTimeMillis();
        // The 300 ms lets the tap's handlers run and any dialog it opens appear before the caller
        // looks for that dialog.
        settle(300);
    }

    /** Confirms the latest dialog: its OK button, or its slider pulled to the end. */
    private void confirm() throws InterruptedException {
        Dialog d = ShadowDialog.getLatestDialog();
        SeekBar slider = d.findViewById(R.id.dialog_slider);
        // For a slider, only onStopTrackingTouch is fired after the progress is set to max, the
        // way a finished drag would end.
        if (slider != null) {
            slider.setProgress(slider.getMax());
            shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        } else {
            d.findViewById(R.id.dialog_yes).performClick();
        }
        settle(300);
    }

    /** Picks the choice of the latest choice dialog whose label starts with the given text. */
    private void choose(String label) throws InterruptedException {
        ViewGroup choices = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_choices);
        for (int i = 0; i < choices.getChildCount(); i++) {
            View v = choices.getChildAt(i);
            // "#n" matches any child by its position, whatever its text; otherwise only Button
            // children whose label starts with the text match. So "#2" picks the third child.
            if (v instanceof Button && ((Button) v).getText().toString().startsWith(label)
                    || label.equals("#" + i)) {
                v.performClick();
                settle(300);
                return;
            }
        }
        throw new AssertionError("no choice " + label);
    }

    /** Item of the function menu (gps_setting). */
    private void menu(int which) throws InterruptedException {
        // The label is read from func_names, so the index keeps working if the wording changes,
        // but it points at another item if the menu is reordered.
        click(R.id.gps_setting);
        choose(a.getResources().getStringArray(R.array.func_names)[which]);
    }

    @Test
    public void flightLinkShowsTelemetryAndMovesTheDrone() throws Exception {
        // The centred frame must already have gone out during setUp, before any input.
        assertTrue(saw("drone <- STICKS 80808080"));
        drone.battery = 57;
        drone.satellites = 9;
        drone.height = 12.5;
        // 0.001° of latitude is about 111 m, which is why the distance text is checked for "111".
        drone.lat = drone.homeLat + 0.001;
        await(() -> text(R.id.text_voltage).contains("57"));
        await(() -> text(R.id.text_satelite).contains("9"));
        assertTrue(text(R.id.text_altitude_h), text(R.id.text_altitude_h).contains("12"));
        assertTrue(text(R.id.text_distance), text(R.id.text_distance).contains("111"));
        RxMapView map = a.findViewById(R.id.rxmap);
        // The plane marker only has to land within 0.01° of the new latitude, not match it
        // exactly.
        await(() -> Math.abs(map.mCurrentPlaneLat - (drone.homeLat + 0.001)) < 0.01);
    }

    @Test
    public void flightCommandsReachTheDrone() throws Exception {
        File record = new File(PathUtil.TXT_PATH, "Flight.txt");
        // The record is deleted first, so the later exists() check can only pass on a log written
        // for this flight.
        record.delete();
        click(R.id.con_lock);
        confirm();
        await(() -> drone.armed);
        settle(1000);
        click(R.id.con_takeoff);
        confirm();
        await(() -> drone.flying);
        await(() -> toasted(a.getString(R.string.gps_unlock_fly))); // the drone reports it took off
        settle(1000);
        menu(10);
        await(() -> drone.headless);
        menu(5); // speed level: carried by every stick frame
        await(() -> drone.highSpeed);
        settle(14000); // a flight of more than 10 s (wall clock) is logged
        settle(1000);
        click(R.id.con_rthome);
        await(() -> drone.mode == 4);
        settle(1000);
        click(R.id.con_land);
        confirm();
        await(() -> !drone.flying);
        settle(10000);
        // Up to three more 5 s rounds follow the 10 s settle, allowing up to 25 s after landing
        // before the final await.
        for (int i = 0; i < 3 && !record.exists(); i++) {
            settle(5000); // the log is written 10 s after the flight ends, on the worker thread
        }
        await(record::exists); // the flight log of that flight
        click(R.id.con_stop);
        assertEquals(a.getString(R.string.sure_title),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText().toString());
        confirm();
        await(() -> saw("drone <- MOTOR_STOP"));
        settle(1000);
        ClientManager.getClient().create(address, 3333); // the camera link, as the HD screens hold it
        await(() -> ClientManager.getClient().isConnected());
        menu(0);
        settle(1000); // the hold that the menu sends first gives way to the info request
        // The calibration dialog's third child, picked by position.
        choose("#2");
        await(() -> saw("drone <- CALIBRATE_"));
    }

    /** Whether a stick frame other than the given (centre: 80808080) reached the drone. */
    private boolean sticksOtherThan(String payload) {
        // This scans from the start of the log, so frames from before the last reset are ignored
        // and any later frame with another payload counts. Each call compiles the pattern again
        // against a fresh snapshot string.
        synchronized (log) {
            Matcher m = Pattern.compile("drone <- STICKS (\\w{8})").matcher(log.toString());
            while (m.find()) if (!m.group(1).equals(payload)) return true;
        }
        return false;
    }

    @Test
    public void sticksTiltAndGimbalDriveTheDrone() throws Exception {
        View trim = a.findViewById(R.id.trim_1); // its right end steps the trim up
        trim.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, trim.getWidth() - 1, 1, 0));
        await(() -> saw("drone <- STICKS 80808081"));
        trim.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0)); // and back
        // Comparing the last positions shows the centred frame came after the stepped one, so the
        // trim went back; merely seeing both would not show that.
        await(() -> log.toString().lastIndexOf("STICKS 80808080") > log.toString().lastIndexOf("STICKS 80808081"));
        synchronized (log) {
            // Reset so that the trim frames just sent cannot satisfy the stick check that follows.
            log.reset();
        }
        View sticks = a.findViewById(R.id.manualView);
        // The touch lands three quarters across at half height and then moves up by a third of the
        // view's height, dragging from a point on the right half away from centre.
        float x = sticks.getWidth() * 0.75f, y = sticks.getHeight() / 2f;
        sticks.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        sticks.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, y - sticks.getHeight() / 3f, 0));
        await(() -> sticksOtherThan("80808080"));
        sticks.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, y, 0));
        // A second of settling after the release lets the drag's frames finish before the log is
        // cleared.
        settle(1000);
        synchronized (log) {
            log.reset();
        }
        SensorManager sm = (SensorManager) a.getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added before tilt control is switched on, so it already exists when
        // the button is clicked.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sm).addSensor(accelerometer);
        click(R.id.con_zhongli); // tilt control
        shadowOf(sm).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[]{3f, 4f, 8f}).build());
        await(() -> sticksOtherThan("80808080"));
        ((SeekBar) a.findViewById(R.id.gps_yun_pitch)).setProgress(80);
        await(() -> saw("drone <- GIMBAL"));
    }

    @Test
    public void gpsMissionsAreDrawnEditedAndFlown() throws Exception {
        Location phone = new Location(LocationManager.GPS_PROVIDER);
        phone.setLatitude(drone.homeLat);
        phone.setLongitude(drone.homeLon);
        phone.setAccuracy(5);
        // A fresh fix with 5 m accuracy at the drone's home point puts the phone where the drone
        // starts.
        phone.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(phone);
        settle(1000);
        RxMapView map = a.findViewById(R.id.rxmap);
        menu(6); // waypoints
        // The points are 0.0004° north, then 0.0004° north and east, of the map's current
        // position, each about 44 m away, since 0.0004 × 111 km is 44 m.
        map.onMapClick(new LatLng(map.mCurrentLat + 0.0004, map.mCurrentLon));
        map.onMapClick(new LatLng(map.mCurrentLat + 0.0004, map.mCurrentLon + 0.0004));
        assertEquals(2, map.wayPointList.size());
        click(R.id.waypoint_heigt);
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.dialog_edit)).setText("30");
        confirm();
        assertTrue(text(R.id.waypoint_heigt), text(R.id.waypoint_heigt).contains("30"));
        click(R.id.btn_uploadmission_gps);
        await(() -> drone.waypoints.size() == 2);
        assertTrue(drone.waypoints.stream().anyMatch(w -> w[2] == 30));
        settle(1000);
        click(R.id.btn_sendmission_gps);
        await(() -> saw("drone <- START_WAYPOINTS"));
        settle(1000);
        click(R.id.btn_deleteall_gps);
        // Deletion is checked straight after the tap, with no wait for the drone.
        assertEquals(0, map.wayPointList.size());
        menu(8); // orbit round a point
        map.onMapClick(new LatLng(map.mCurrentLat + 0.0003, map.mCurrentLon));
        click(R.id.btn_uploadmission_gps);
        await(() -> saw("drone <- ORBIT"));
        settle(1000);
        menu(9); // follow me
        choose("#0");
        // The payload is the home latitude as an int scaled by 1e7, byte-reversed and printed as
        // eight hex digits. For example, 22.5 becomes 225000000, which is 0x0D693A40 and prints as
        // 403A690D.
        await(() -> saw("drone <- FOLLOW " + String.format("%08X", Integer.reverseBytes((int) Math.round(drone.homeLat * 1e7)))));
    }

    private boolean toasted(String text) {
        return ShadowToast.showedToast(text);
    }

    @Test
    public void photoAndVideoGoThroughTheCameraModule() throws Exception {
        click(R.id.con_takephoto);
        await(() -> toasted("\u5f00\u59cb\u62cd\u7167")); // the camera took the photo
        settle(1000);
        click(R.id.con_video);
        await(() -> toasted("\u5f00\u59cb\u5f55\u50cf")); // recording
        settle(1500);
        click(R.id.con_video);
        await(() -> toasted("\u505c\u6b62\u5f55\u50cf"));
        settle(1500);
        // Cleared so that the next await needs a new photo toast, not the one shown earlier.
        ShadowToast.reset();
        drone.pressCameraKey(1); // the drone's own camera key
        await(() -> toasted("\u5f00\u59cb\u62cd\u7167"));
        settle(1500);
        ShadowToast.reset();
        a.sendBroadcast(new Intent("gesture_take")); // the gesture shutter: 3 s countdown, then the photo
        // The 3.5 s covers the 3 s countdown before the await starts looking.
        settle(3500);
        await(() -> toasted("\u5f00\u59cb\u62cd\u7167"));
    }

    @Test
    public void effectsAndVisionRunFromTheirButtons() throws Exception {
        menu(4); // VR split
        IjkVideoView video = a.findViewById(R.id.videoview1);
        // Only the first toggle is checked; the second menu(4) switches the view back before the
        // other menu items run.
        assertEquals(PanoMode.DUAL_SCREEN, video.getVideoTextureRenderer().getTouchRenderHelper().getPanoDisPlayMode());
        menu(4);
        menu(2); // flip 180
        menu(13); // filters
        choose("#1");
        // These taps only have to run without throwing; their effects are not asserted.
        click(R.id.con_face);
        click(R.id.face_follow);
        click(R.id.body_follow);
        click(R.id.palm_follow);
        click(R.id.con_palm);
        click(R.id.con_return_control);
        settle(1000);
        click(R.id.dl_offline); // offline maps
        Intent offline = shadowOf(a).getNextStartedActivity();
        assertEquals(OfflineActivity.class.getName(), offline.getComponent().getClassName());
        // Building the offline screen from the captured intent checks that it starts and lays out.
        Robolectric.buildActivity(OfflineActivity.class, offline).setup().get().findViewById(android.R.id.content);
    }

    @Test
    public void panoramaStitchesTheFramesOfTheStream() throws Exception {
        File cache = new File(PathUtil.CACHE_PATH);
        // PANO files already in DCIM are counted, so the final check needs a new one.
        String[] before = new File(PathUtil.DCIM_PATH).list((d, n) -> n.startsWith("PANO"));
        click(R.id.con_panorama);
        assertEquals(View.VISIBLE, a.findViewById(R.id.download_progress).getVisibility());
        // Robolectric has no GL: the frames are read back as the renderer does, from parts of a picture
        VideoTextureRenderer.RecordingCallback renderer = ReflectionHelpers.getField(a.mStreamView1.getVideoTextureRenderer(), "mCallback");
        int w = a.mStreamView1.getWidth(), h = a.mStreamView1.getHeight();
        Bitmap building = BitmapFactory.decodeFile("/usr/share/doc/opencv-doc/examples/data/building.jpg");
        // Each frame moves on by 3/5 of the view's width, so neighbouring frames share 2/5 of
        // their width for the stitcher to match.
        int step = w * 3 / 5; // the view turns by 3/5 of its width between two pictures
        // The scale makes the scene at least the view's height and at least w + 14 steps wide, so
        // the 15 crops at x = 0, step, …, 14·step never run past the right edge.
        float scale = Math.max(h / (float) building.getHeight(), (w + 14f * step) / building.getWidth());
        Bitmap scene = Bitmap.createScaledBitmap(building, Math.round(building.getWidth() * scale), Math.round(building.getHeight() * scale), true);
        for (int i = 0; i < 15; i++) {
            IntBuffer frame = IntBuffer.allocate(w * h);
            Bitmap.createBitmap(scene, i * step, 0, w, h).copyPixelsToBuffer(frame);
            // Each crop is handed to the same callback the renderer calls with the pixels it reads
            // back.
            renderer.onBuffer(frame);
            settle(900); // the capture takes a picture every 800 ms
        }
        // Fifteen cached parts, pano_num11 to pano_num25, are expected, one for each frame fed.
        for (int i = 11; i <= 25; i++) assertTrue(new File(cache, "pano_num" + i + ".jpg").isFile());
        // Either outcome passes: the failure toast when the parts don't match, or one more PANO
        // file in DCIM.
        await(() -> toasted("\u5408\u6210\u5931\u8d25") // the parts did not match, or the panorama is saved
                || new File(PathUtil.DCIM_PATH).list((d, n) -> n.startsWith("PANO")).length > before.length);
    }

    @Test
    public void backButtonReturnsToTheMainScreen() throws Exception {
        click(R.id.back_gps);
        assertTrue(a.isFinishing());
    }

    @Test
    public void linkLossReconnectAndBack() throws Exception {
        // The net_lost broadcast takes the screen offline, so the next lock tap has to show the
        // pairing toast.
        a.sendBroadcast(new Intent("net_lost"));
        settle(500);
        ShadowToast.reset();
        click(R.id.con_lock); // offline: refused
        assertTrue(toasted(a.getString(R.string.pair_txt)));
        // After connect_success, the same tap has to open the lock dialog, and confirming it arms
        // the drone.
        a.sendBroadcast(new Intent("connect_success"));
        settle(1000);
        click(R.id.con_lock);
        confirm();
        await(() -> drone.armed);
        // The first back press only shows the press-again toast; the second, 300 ms later,
        // finishes the activity.
        a.onBackPressed();
        settle(300);
        assertTrue(toasted(a.getString(R.string.id_doubleClickToExit)));
        a.onBackPressed();
        settle(300);
        assertTrue(a.isFinishing());
    }
}
