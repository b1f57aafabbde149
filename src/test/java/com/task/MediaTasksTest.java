/*
 * Runs MediaTask downloads against a local HTTP server, and VideoRecord recordings through its
 * listener. The download test points the task at the server by a system property and collects the
 * task's messages on a main-looper Handler. Idling the looper delivers those messages. It covers a
 * success, a 404, a job stopped in flight and a released task. The record tests turn listener
 * callbacks into strings in events and compare the whole sequence after idling.
 */
package com.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dorrofen.bean.FileInfo;
import com.dorrofen.bean.MediaTaskInfo;
import com.fh.hdutil.AppUtils;
import com.fh.hdutil.PathUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaTasksTest {
    /**
     * Listener callbacks in call order, filled through listener() and checked by the record tests.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        PathUtil.initPath(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Cleared so no later test sends its device address to this test's server.
        System.clearProperty(AppUtils.DEVICE_ADDRESS_PROPERTY);
    }

    /** The flight screens' photo_task: download a camera file, report it, stop, release. */
    @Test
    public void mediaTaskDownloadsAndReportsThenStops() throws Exception {
        // a loopback address of its own, so that test runs side by side do not share the port
        String address = "127.0." + (1 + (int) (Math.random() * 250)) + "." + (2 + (int) (Math.random() * 250));
        HttpServer server = HttpServer.create(new InetSocketAddress(address, 8080), 0);
        // Every response body is the request path, so the saved file shows which URL was fetched.
        // Paths containing "missing" get 404, and paths under /slow wait 600 ms first.
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/slow")) {
                try {
                    Thread.sleep(600);
                } catch (InterruptedException ignored) {
                }
            }
            byte[] body = path.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(path.contains("missing") ? 404 : 200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        // MediaTask reaches the server through this property.
        System.setProperty(AppUtils.DEVICE_ADDRESS_PROPERTY, address);
        final List<Message> reports = new ArrayList<>();
        Handler ui = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A copy is kept because the Looper recycles the message once handleMessage
                // returns.
                reports.add(Message.obtain(msg));
            }
        };
        // No lifecycle step is run on this activity; the task is given it as it is.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        MediaTask task = new MediaTask(activity, "photo_task");
        task.setUIHandler(ui);
        // Started before any job is posted; quit in finally.
        task.start();
        try {
            task.tryToStartTask(job("/DCIM/1/IMG_1.JPG"));
            awaitReports(reports, 1);
            // A finished download reports what 83, with arg1 1 and the local path in obj; the file
            // holds the path, as served.
            assertEquals(83, reports.get(0).what);
            assertEquals(1, reports.get(0).arg1);
            String local = (String) reports.get(0).obj;
            assertEquals("/DCIM/1/IMG_1.JPG", new String(Files.readAllBytes(new File(local).toPath()), StandardCharsets.UTF_8));

            // A 404 still reports, with arg1 0 and no file.
            task.tryToStartTask(job("/missing.JPG"));
            awaitReports(reports, 2);
            assertEquals(0, reports.get(1).arg1);
            assertNull(reports.get(1).obj);

            task.tryToStartTask(job("/slow/IMG_2.JPG"));
            // The stop comes 100 ms in, inside the server's 600 ms delay. The 900 ms wait outlasts
            // the response before the test checks that nothing was reported or saved.
            Thread.sleep(100);
            task.tryToStopTask();
            Thread.sleep(900);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("a stopped job reports nothing", 2, reports.size());
            assertTrue(!new File(PathUtil.PICTURE_PATH, "IMG_2.JPG").exists());

            // After release, a new job produces no message within 500 ms.
            task.release();
            task.tryToStartTask(job("/DCIM/1/IMG_3.JPG"));
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("released: no UI handler", 2, reports.size());
        } finally {
            task.quit();
            server.stop(0);
        }
    }

    /**
     * Builds a download job named after the last path segment, for example IMG_1.JPG for
     * /DCIM/1/IMG_1.JPG.
     */
    private static MediaTaskInfo job(String path) {
        MediaTaskInfo info = new MediaTaskInfo();
        info.setInfo(new FileInfo(new File(path).getName(), path, false, 0, "", 1, false, 1));
        info.setOp(MediaTask.OP_DOWNLOAD);
        return info;
    }

    /**
     * Polls every 50 ms for about 5 s, idling the main looper each time so posted messages reach
     * the handler. It then requires exactly n reports, so an extra one fails too.
     */
    private static void awaitReports(List<Message> reports, int n) throws InterruptedException {
        for (int i = 0; i < 100 && reports.size() < n; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(n, reports.size());
    }

    /** startRecordJL: prepared, stream frames written, then stopped with the file. */
    @Test
    public void videoRecordPreparesRecordsAndStops() {
        VideoRecord record = new VideoRecord();
        record.setAddMusic(false);
        record.setResolution(1280, 720);
        // Callbacks arrive on the main looper, so prepared shows only after idling.
        record.prepare(listener());
        idle();
        assertEquals("[prepared]", events.toString());

        byte[] p = {0, 0, 0, 1, 0x41, 1, 2};
        byte[] key = {0, 0, 0, 1, 0x67, 1, 2, 0, 0, 0, 1, 0x68, 3, 0, 0, 0, 1, 0x65, 4, 5};
        // p is one unit after the bytes 0,0,0,1, and key is three such units. Writing p before any
        // key is refused with false.
        assertTrue("no track before a key frame", !record.write(p, 0));
        assertTrue(record.write(key, 40));
        assertTrue(record.write(p, 80));
        // Closing twice gives one stop; the second close adds no event.
        record.close();
        record.close();
        idle();
        assertEquals(2, events.size());
        String stop = events.get(1);
        assertTrue(stop, stop.startsWith("stop " + PathUtil.DCIM_PATH + File.separator + "REC_") && stop.endsWith(".mp4"));
        // substring(5) drops the "stop " prefix to leave the path.
        assertTrue(new File(stop.substring(5)).exists());
    }

    @Test
    public void videoRecordErrors() {
        VideoRecord bad = new VideoRecord();
        // A zero width fails in prepare with onError and no onPrepared.
        bad.setResolution(0, 720);
        bad.prepare(listener());
        VideoRecord empty = new VideoRecord();
        empty.setResolution(640, 480);
        empty.prepare(listener());
        // Closing a prepared recording with no frames written reports an error and no stop.
        empty.close();
        idle();
        assertEquals("[error Unsupported video size 0x720, prepared, error No video was recorded]", events.toString());
    }

    private OnRecordStateListener listener() {
        return new OnRecordStateListener() {
            @Override
            public void onPrepared() {
                events.add("prepared");
            }

            @Override
            public void onStop(String path) {
                events.add("stop " + path);
            }

            @Override
            public void onError(String message) {
                events.add("error " + message);
            }
        };
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
