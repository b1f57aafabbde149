/*
 * Checks TouchRenderHelper as reached through an IjkVideoView's renderer: the panorama mode it
 * starts with and keeps, the limits on the zoom that setSize passes on, how setCenter maps touch
 * pixels to view coordinates, and the model matrix built from zoom and centre.
 */
package com.yang.camera;

import static org.junit.Assert.assertEquals;

import android.opengl.Matrix;

import com.dorrofen.widget.IjkVideoView;
import com.martin.ads.vrlib.constant.PanoMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TouchRenderHelperTest {

    /** The VR toggle of the flight screens and the zoom and pan the view passes on. */
    @Test
    public void keepsModeAndLimits() {
        IjkVideoView view = new IjkVideoView(RuntimeEnvironment.getApplication());
        TouchRenderHelper helper = view.getVideoTextureRenderer().getTouchRenderHelper();
        assertEquals(PanoMode.SINGLE_SCREEN, helper.getPanoDisPlayMode());
        helper.setPanoDisPlayMode(PanoMode.DUAL_SCREEN);
        // The mode reads back through a fresh lookup, so the renderer hands out the same helper
        // each time.
        assertEquals(PanoMode.DUAL_SCREEN, view.getVideoTextureRenderer().getTouchRenderHelper().getPanoDisPlayMode());

        // Zoom is kept within 0.2 to 5: 9 becomes 5 and 0.05 becomes 0.2.
        view.setSize(9f, 9f);
        assertEquals(5f, helper.getScaleX(), 0f);
        view.setSize(0.05f, 0.05f);
        assertEquals(0.2f, helper.getScaleX(), 0f);

        // Points outside the view are clamped: x -50 of width 200 gives -1, and y 150, below the
        // bottom of height 100, also gives -1 because y grows downward on screen and upward in the
        // result.
        helper.setCenter(-50f, 150f, 200, 100);
        assertEquals(-1f, helper.getCenter()[0], 0f);
        assertEquals(-1f, helper.getCenter()[1], 0f);

        // Zoom 2 about the point at a quarter of the width: that point comes to the middle.
        helper.setScale(2f, 2f);
        // On 200×100, pixel (50, 50) maps to x = 50/200·2−1 = −0.5 and y = 0; with zoom 2 the
        // matrix takes x −0.5 to 0 and the old centre 0 to 1.
        helper.setCenter(50f, 50f, 200, 100);
        float[] m = new float[16];
        helper.getModelMatrix(m);
        float[] p = new float[4];
        Matrix.multiplyMV(p, 0, m, 0, new float[]{-0.5f, 0f, 0f, 1f}, 0);
        assertEquals(0f, p[0], 1e-6f);
        Matrix.multiplyMV(p, 0, m, 0, new float[]{0f, 0f, 0f, 1f}, 0);
        assertEquals(1f, p[0], 1e-6f);
    }
}
