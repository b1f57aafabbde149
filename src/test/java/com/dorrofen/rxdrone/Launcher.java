package com.dorrofen.rxdrone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts the app in Robolectric as the system would: MainApplication, then the manifest's launcher
 * activity. Clicks the views named in -Dclicks (view-id names, comma separated; a slider such as
 * dialog_slider is swiped to its end) in turn, follows each activity started to its screen (and
 * back when one finishes), runs the services started, prints the texts shown and saves a
 * screenshot of each screen under target/launcher/.
 * -Dgateway=192.168.8.1 (and -Dssid=...) makes the Wi-Fi report a drone network; with
 * -Drxdrone.device.address=127.0.0.2 the app's sockets then reach the drone stand-in.
 * Not part of `mvn test` (its name matches no test pattern): mvn -B -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-mdpi", shadows = ShadowPdfProcessor.class)
public class Launcher {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private final Map<String, Service> services = new HashMap<>();
    private int step, toasts;

    @Test
    public void start() throws Exception {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> inRange = new ArrayList<>();
        String gateway = System.getProperty("gateway");
        if (gateway != null) {
            String ssid = System.getProperty("ssid", "RX-Drone");
            joinDroneNetwork(wifi, gateway, ssid);
            inRange.add(ShadowScanResult.newInstance(ssid, "02:00:00:00:00:01", "[ESS]", -50, 2437));
        }
        shadowOf(wifi).setScanResults(inRange);
        // the user grants what the app asks for
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("app " + app.getClass().getName() + ", launcher " + launch.getComponent().getClassName());
        open(launch);
        String clicks = System.getProperty("clicks", "");
        for (String name : clicks.split(",")) {
            if (!name.trim().isEmpty()) click(name.trim());
        }
    }

    /** The Wi-Fi joins the drone's network: its gateway address and SSID, as Android reports them. */
    static void joinDroneNetwork(WifiManager wifi, String gateway, String ssid) {
        String[] b = gateway.split("\\.");
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = Integer.parseInt(b[0]) | Integer.parseInt(b[1]) << 8 | Integer.parseInt(b[2]) << 16 | Integer.parseInt(b[3]) << 24;
        shadowOf(wifi).setDhcpInfo(dhcp);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);
    }

    private void open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> previous = screens.peek();
        ActivityController<? extends Activity> next = Robolectric.buildActivity(type, intent);
        if (previous != null) previous.pause();
        try {
            next.setup();
        } catch (Throwable e) {
            // a screen the host cannot show (e.g. one needing a renderer Robolectric lacks)
            System.out.println("screen " + type.getSimpleName() + " failed to start: " + e);
            if (previous != null) previous.resume();
            return;
        }
        if (previous != null) previous.stop();
        screens.push(next);
        settle();
        show();
    }

    private void click(String name) throws Exception {
        Resources res = app.getResources();
        int id = res.getIdentifier(name, "id", app.getPackageName());
        Activity current = screens.peek().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        if (view == null && id != 0) view = current.findViewById(id);
        if (view == null) {
            System.out.println("click " + name + ": no such view on the screen");
            return;
        }
        System.out.println("click " + name);
        if (view instanceof SeekBar) swipe(view);
        else view.performClick();
        settle();
        Intent next = shadowOf(current).getNextStartedActivity();
        if (next == null) next = shadowOf(app).getNextStartedActivity();
        if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
            open(next);
            return;
        }
        if (next != null) System.out.println("started outside the app: " + next);
        if (current.isFinishing() && screens.size() > 1) {
            screens.pop().pause().stop().destroy();
            screens.peek().restart().resume();
            settle();
        }
        show();
    }

    /** A user's swipe over a slider: down at its left end, a few moves, up at its right end. */
    private static void swipe(View bar) {
        float y = bar.getHeight() / 2f, end = bar.getWidth() - 1;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, y, 0));
        for (int i = 1; i <= 4; i++) {
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, end * i / 4, y, 0));
        }
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, end, y, 0));
    }

    /**
     * Lets the main looper and the app's threads run, running each service started: about a
     * second of wall-clock time (which the app's double-tap guards read), the looper's clock
     * advancing with it.
     */
    private void settle() throws Exception {
        long start = System.nanoTime(), last = start;
        while (last - start < 1_000_000_000L) {
            Intent s;
            while ((s = shadowOf(app).getNextStartedService()) != null) startService(s);
            Thread.sleep(20);
            long now = System.nanoTime();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - last));
            last = now;
        }
    }

    private void startService(Intent intent) throws Exception {
        String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        if (name == null) return;
        Service service = services.get(name);
        if (service == null) {
            service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().get();
            services.put(name, service);
        }
        System.out.println("service " + name + " " + intent.getExtras());
        service.onStartCommand(intent, 0, services.size());
    }

    private void show() throws Exception {
        Activity a = screens.peek().get();
        System.out.println("== screen " + a.getClass().getSimpleName());
        View root = a.getWindow().getDecorView();
        texts(root, "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  dialog " + dialog.getClass().getSimpleName() + ":");
            texts(dialog.getWindow().getDecorView(), "    ");
        }
        if (ShadowToast.shownToastCount() > toasts) System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        toasts = ShadowToast.shownToastCount();
        Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        File out = new File("target/launcher/" + (++step) + "-" + a.getClass().getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(out)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("  screenshot " + out);
    }

    private void texts(View v, String indent) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            String id = v.getId() > 0 ? name(v.getId()) : "";
            System.out.println(indent + id + "\"" + ((TextView) v).getText() + "\"");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), indent);
        }
    }

    private String name(int id) {
        try {
            return app.getResources().getResourceEntryName(id) + ": ";
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }
}
