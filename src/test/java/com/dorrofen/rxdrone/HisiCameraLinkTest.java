package com.dorrofen.rxdrone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dorrofen.drone.CameraPort;
import com.hisilicon.cameralib.utils.GlobalData;

import org.junit.After;
import org.opencv.android.OpenCVLoader;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** The HiSilicon flight screen's photo and record buttons against the stand-in camera. */
@RunWith(RobolectricTestRunner.class)
public class HisiCameraLinkTest {
    private CameraPort camera;
    private ActivityController<HisiGPSManualCtrlActivity> controller;

    @Before
    public void setUp() throws Exception {
        // (int)(Math.random() * 250) gives 0 to 249, so the address is 127.0.x.y with x in 1..250
        // and y in 2..251, and each run gets its own loopback address.
        String address = "127.0." + (1 + (int) (Math.random() * 250)) + "." + (2 + (int) (Math.random() * 250));
        System.setProperty("rxdrone.device.address", address);
        camera = new CameraPort(address);
        camera.start();
        // GlobalData is static and shared by every test in the JVM, so clearing it means the first
        // await only passes once the screen has written fresh card info.
        GlobalData.CAMERA_DEVICE.sdCardInfo = null;
        // as MainActivity does before it opens a flight screen
        OpenCVLoader.initDebug();
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        camera.stop();
    }

    /**
     * Each round runs 100 ms of looper time against a 20 ms real sleep, so the screen's timers run
     * about five times faster than the wall clock. The limit of 250 rounds is about 25 s on the
     * looper and 5 s of real time before the assert fails.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Only the most recent toast is compared, so each await has to pass before the next action
     * shows another toast.
     */
    private static BooleanSupplier toast(String text) {
        return () -> text.equals(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void photoAndRecordReachTheCameraAndItsAnswerComesBack() throws Exception {
        controller = Robolectric.buildActivity(HisiGPSManualCtrlActivity.class,
                new Intent().putExtra("online", true)).setup();
        HisiGPSManualCtrlActivity activity = controller.get();
        // the screen's state timer reads the card
        await(() -> GlobalData.CAMERA_DEVICE.sdCardInfo != null);
        assertEquals(0, GlobalData.CAMERA_DEVICE.sdCardInfo.sdState);

        activity.takePhoto(null);
        await(toast("\u5f00\u59cb\u62cd\u7167"));        // photo started
        activity.takeVideo(null);
        await(toast("\u5f00\u59cb\u5f55\u50cf"));        // recording started
        activity.takeVideo(null);
        await(toast("\u505c\u6b62\u5f55\u50cf"));        // recording stopped

        // The record call is made only after the screen has polled the new card state, so it has
        // to answer with the no-card toast rather than a recording toast.
        camera.setSdCard(false);
        await(() -> GlobalData.CAMERA_DEVICE.sdCardInfo != null && GlobalData.CAMERA_DEVICE.sdCardInfo.sdState == 2);
        activity.takeVideo(null);
        await(toast(activity.getString(R.string.no_sd_card)));
    }
}
