/*
 * Checks the video view's play, pause and stop cycle against an RTSP address with a controller
 * that records its calls. It also checks the frame conversions: NV21 to Bitmap through
 * Nv21ToBitmap, and I420 to NV21 and ARGB to NV12 through YuvUtil.
 */
package com.dorrofen.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.MediaController;

import com.dorrofen.widget.media.IMediaController;
import com.libyuv.util.YuvUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoViewTest {

    /** The calls the flight screens' initPlayer / deinitPlayer make, with their controller. */
    @Test
    public void playsTheStreamItIsGivenAndStops() {
        IjkVideoView view = new IjkVideoView(RuntimeEnvironment.getApplication());
        // Each setEnabled call the view makes on its controller, in order.
        final List<Boolean> enabled = new ArrayList<>();
        view.setMediaController(new Controller(enabled));
        view.setRealtime(true);
        view.setVideoURI(Uri.parse("rtsp://127.0.0.2:554/live"));
        // start comes before the stream is prepared; playing begins only once the main looper runs
        // the pending prepare work.
        view.start();
        view.setAspectRatio(3);
        assertFalse("prepares first", view.isPlaying());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.isPlaying());
        // The last setEnabled call, made once prepared, enables the controller.
        assertEquals(Boolean.TRUE, enabled.get(enabled.size() - 1));
        view.pause();
        assertFalse("the player pauses", view.isPlaying());

        view.stopPlayback();
        view.release(true);
        view.stopBackgroundPlay();
        assertFalse(view.isPlaying());

        IjkVideoView none = new IjkVideoView(RuntimeEnvironment.getApplication());
        // With a null URI start has nothing to prepare, so nothing plays even after idling.
        none.setVideoURI(null);
        none.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("no stream, no playing", none.isPlaying());
    }

    @Test
    public void nv21FrameBecomesRgbPixels() {
        // 2x2 frames, one colour each: Y, then one V,U pair.
        assertEquals(Color.BLACK, pixel(16, 128, 128));
        assertEquals(Color.WHITE, pixel(235, 128, 128));
        int red = pixel(81, 90, 240);
        // Red allows about 10 per channel of slack for rounding in the conversion.
        assertTrue(Color.red(red) > 245 && Color.green(red) < 10 && Color.blue(red) < 10);
    }

    private static int pixel(int y, int u, int v) {
        // Four Y bytes for the 2x2 luma, then one V,U pair shared by all four pixels, so any pixel
        // gives the colour; (1,1) is read.
        byte[] nv21 = {(byte) y, (byte) y, (byte) y, (byte) y, (byte) v, (byte) u};
        Bitmap bitmap = Nv21ToBitmap.getInstance().nv21ToBitmap(nv21, 2, 2);
        return bitmap.getPixel(1, 1);
    }

    @Test
    public void yuvConversions() {
        // I420 4x2: Y 0..7, U {8, 9}, V {10, 11} -> NV21 Y, then V,U pairs.
        byte[] i420 = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};
        // NV21 is the same size as I420: 8 luma bytes plus 2 each of U and V, 12 in all.
        byte[] nv21 = new byte[12];
        YuvUtil.yuvI420ToNV21(i420, nv21, 4, 2);
        assertEquals("[0, 1, 2, 3, 4, 5, 6, 7, 10, 8, 11, 9]", java.util.Arrays.toString(nv21));

        // A red 2x2 picture (libyuv ARGB: bytes B, G, R, A) -> NV12 Y, then U,V.
        byte[] argb = new byte[16];
        for (int i = 0; i < 4; i++) {
            argb[i * 4 + 2] = (byte) 255;
            argb[i * 4 + 3] = (byte) 255;
        }
        // Four Y bytes and one U,V pair for the 2x2 picture.
        byte[] nv12 = new byte[6];
        YuvUtil.ARGBToNV12(argb, nv12, 2, 2, 2);
        // Java bytes are signed, so & 0xff reads them as 0..255; Y is checked on the first and
        // last pixel.
        assertEquals(82, nv12[0] & 0xff);
        assertEquals(82, nv12[3] & 0xff);
        assertEquals(90, nv12[4] & 0xff);
        assertEquals(240, nv12[5] & 0xff);
    }

    /**
     * Records every setEnabled call into the shared list and otherwise does nothing; isShowing
     * always answers true.
     */
    private static class Controller implements IMediaController {
        private final List<Boolean> enabled;

        Controller(List<Boolean> enabled) {
            this.enabled = enabled;
        }

        @Override public void hide() { }
        @Override public boolean isShowing() { return true; }
        @Override public void setAnchorView(View view) { }
        @Override public void setEnabled(boolean e) { enabled.add(e); }
        @Override public void setMediaPlayer(MediaController.MediaPlayerControl player) { }
        @Override public void show(int timeout) { }
        @Override public void show() { }
        @Override public void showOnce(View view) { }
    }
}
