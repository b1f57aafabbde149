/*
 * Runs the OpenCV face detection and panorama stitching on sample pictures installed on the host.
 * setUp loads the native OpenCV library and sets PathUtil's folders. initFile copies the detection
 * model files into PathUtil.DETE_PATH and loads them in the background, so the first test polls
 * for a result. A detection result is a colon-separated string: x, y, width, height and a state
 * letter, or empty when nothing is found.
 */
package com.nortavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.dorrofen.rxdrone.R;
import com.fh.hdutil.PathUtil;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.opencv.android.OpenCVLoader;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

/** Detection and stitching through openCVJni and OpencvStitcher, on pictures of opencv-doc. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // initFile first, before the face test loads a model
public class VisionTest {
    /**
     * Sample pictures from the host's opencv-doc package; the tests fail without them.
     */
    private static final String DATA = "/usr/share/doc/opencv-doc/examples/data/";
    private Application app;

    @Before
    public void setUp() {
        // Loads the native OpenCV library that the Mat and Imgproc calls below need.
        assertTrue(OpenCVLoader.initDebug());
        app = RuntimeEnvironment.getApplication();
        PathUtil.initPath(app);
    }

    /** A gray frame, as the flight screens hand it to DeteFaceAndPlam. */
    private static Mat gray(String picture) {
        Mat gray = new Mat();
        // imread gives a 3-channel BGR Mat, reduced here to one gray channel.
        Imgproc.cvtColor(Imgcodecs.imread(DATA + picture), gray, Imgproc.COLOR_BGR2GRAY);
        return gray;
    }

    @Test
    public void a_initFileCopiesModelsAndLoadsThoseThatExist() throws InterruptedException {
        Mat face = gray("messi5.jpg");
        openCVJni.initFile(app);
        String found = "";
        // Polls up to 100 times at 100 ms, about ten seconds, until detection returns a result,
        // which it does only once a model has loaded.
        for (int i = 0; i < 100 && found.isEmpty(); i++) {
            Thread.sleep(100);
            found = openCVJni.DeteFaceAndPlam(face.nativeObj);
        }
        assertFalse("the face model was not loaded", found.isEmpty());
        String[] files = new File(PathUtil.DETE_PATH).list();
        Arrays.sort(files);
        assertEquals("[face.caffemodel, face.prototxt, haarcascade_frontalface.xml, palm.xml, "
                + "vandhandobjs.caffemodel, vandhandobjs.prototxt]", Arrays.toString(files));
        // The copied cascade is the same size as the host's frontalface_alt cascade.
        assertEquals(new File("/usr/share/opencv4/haarcascades/haarcascade_frontalface_alt.xml").length(),
                new File(PathUtil.DETE_PATH, "haarcascade_frontalface.xml").length());
    }

    @Test
    public void b_faceDetectionFindsTheFaceAndTheTouchedTarget() {
        // Copies and loads the cascade directly, so this test does not wait on the background
        // loading.
        openCVJni.copyFileFromRaw(app, R.raw._haarcascade_frontalface, "haarcascade_frontalface.xml");
        openCVJni.DeteFaceAndPlamInit(PathUtil.DETE_PATH);
        openCVJni.SetModel(1);
        Mat face = gray("messi5.jpg");
        String[] e = openCVJni.DeteFaceAndPlam(face.nativeObj).split(":");
        assertEquals(5, e.length);
        // Rect takes left, top, right and bottom, so width and height are added to x and y.
        Rect r = new Rect(Integer.parseInt(e[0]), Integer.parseInt(e[1]), Integer.parseInt(e[0]) + Integer.parseInt(e[2]),
                Integer.parseInt(e[1]) + Integer.parseInt(e[3]));
        // The box must cover point (245, 110) in the sample picture, and be under 80 wide so it
        // cannot span most of the frame.
        assertTrue(r.toString(), r.contains(245, 110) && r.width() < 80);
        assertEquals("R", e[4]);
        // Setting the touch point inside the found box turns the state from R to G, and it stays G
        // on the next frame.
        openCVJni.SetInixy(r.centerX(), r.centerY());
        assertTrue(openCVJni.DeteFaceAndPlam(face.nativeObj).endsWith(":G"));
        assertTrue(openCVJni.DeteFaceAndPlam(face.nativeObj).endsWith(":G"));
        Mat blank = Mat.zeros(face.size(), CvType.CV_8UC1);
        // An all-black frame gives an empty result.
        assertEquals("", openCVJni.DeteFaceAndPlam(blank.nativeObj));
    }

    @Test
    public void c_stitcherJoinsOverlappingPicturesAndFailsOnUnrelatedOnes() {
        Bitmap building = BitmapFactory.decodeFile(DATA + "building.jpg");
        int w = building.getWidth(), h = building.getHeight();
        OpencvStitcher stitcher = new OpencvStitcher();
        // Each piece takes 3/5 of the width; the two overlap from 2/5 to 3/5 of it.
        stitcher.setImage(Bitmap.createBitmap(building, 0, 0, w * 3 / 5, h), 1.0f);
        stitcher.setImage(Bitmap.createBitmap(building, w * 2 / 5, 0, w * 3 / 5, h), 1.0f);
        File out = new File(PathUtil.DCIM_PATH, "pano.jpg");
        // Writes the panorama to out and returns it as a bitmap, which must be wider than either
        // piece (over 4/5 of w against 3/5).
        Bitmap pano = stitcher.finishStitcher(app, out.getPath(), out.getName(), 0, 1, 10);
        // Frees the native stitcher state so the next run starts empty.
        OpencvStitcher.stitchImageRelease();
        assertNotNull(pano);
        assertTrue(pano.getWidth() + "x" + pano.getHeight(), pano.getWidth() > w * 4 / 5 && pano.getHeight() > h / 2);
        assertTrue(out.length() > 0);

        stitcher.setImage(Bitmap.createBitmap(building, 0, 0, w / 2, h), 1.0f);
        stitcher.setImage(BitmapFactory.decodeFile(DATA + "baboon.jpg"), 1.0f);
        // Pictures with no common content give null.
        assertNull(stitcher.finishStitcher(app, out.getPath(), out.getName(), 0, 1, 10));
        // Called directly with an empty Mat, the native start returns ERR_NEED_MORE_IMGS.
        assertEquals(openCVJni.ERR_NEED_MORE_IMGS, openCVJni.stitchImageStart(new Mat().nativeObj, 0, 1, 10, 0, 0));
        OpencvStitcher.stitchImageRelease();
    }
}
