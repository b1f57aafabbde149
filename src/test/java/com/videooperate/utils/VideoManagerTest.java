/*
 * Exercises VideoManager.mergeLocationVideo, which reports through the Callback this test
 * implements. Media input is faked: file writes a small real file and registers one track for its
 * path with ShadowMediaExtractor, and await polls until a callback has set result. One manager
 * serves three runs: an M4A song, an MP3 song that must first be encoded to AAC through
 * pass-through fake codecs, and a missing video that must end in onFailure with no output file.
 */
package com.videooperate.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaFormat;
import android.os.Looper;

import com.videooperate.bean.Song;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoManagerTest implements VideoManager.Callback {

    /**
     * Set by the callbacks and reset to null before each run, which is what await watches.
     */
    private String result;

    @Override
    public void onSuccess(String newPath, String sourcePath) {
        result = "success " + newPath + " " + sourcePath;
    }

    @Override
    public void onFailure() {
        result = "failure";
    }

    @Override
    public void onProgress() {
    }

    /**
     * Writes a real three-byte file so the path exists on disk, and registers one track of the
     * given format with 64 bytes of sample data for it.
     */
    private static String file(String name, MediaFormat format) throws IOException {
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[]{1, 2, 3});
        }
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(f.getPath()), format, new byte[64]);
        return f.getPath();
    }

    private void await() throws InterruptedException {
        // Up to 500 rounds of 10 ms, about five seconds; it does not assert, so a timeout leaves
        // result null and the next assertEquals fails.
        for (int i = 0; i < 500 && result == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void mergeWritesNewVideoOrFails() throws Exception {
        String video = file("rec.mp4", MediaFormat.createVideoFormat("video/avc", 1280, 720));
        String song = file("song.m4a", MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2));
        String out = new File(new File(video).getParent(), "merged.mp4").getPath();
        VideoManager manager = VideoManager.getInstance(RuntimeEnvironment.getApplication(), this);

        manager.mergeLocationVideo(new Song("s", "a", song, 60000), video, out, false);
        await();
        // onSuccess reports the output path first, then the source video path.
        assertEquals("success " + out + " " + video, result);
        assertTrue(new File(out).length() > 0);

        // An MP3 song is encoded as AAC first, into out + ".m4a" (which the fake extractor is told).
        result = null;
        new File(out).delete();
        MediaFormat mp3 = MediaFormat.createAudioFormat("audio/mpeg", 44100, 2);
        String mp3Song = file("song.mp3", mp3);
        // Each output buffer receives the input bytes unchanged, which is enough for decoding and
        // encoding to complete.
        ShadowMediaCodec.CodecConfig.Codec copy = new ShadowMediaCodec.CodecConfig.Codec() {
            @Override
            public void process(ByteBuffer in, ByteBuffer out) {
                out.put(in);
            }
        };
        // Both codecs use 64-byte input and output buffers, matching the 64 bytes of track data.
        ShadowMediaCodec.addDecoder("audio/mpeg", new ShadowMediaCodec.CodecConfig(64, 64, copy));
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(64, 64, copy));
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(out + ".m4a"),
                MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2), new byte[64]);
        manager.mergeLocationVideo(new Song("s", "a", mp3Song, 60000), video, out, false);
        await();
        assertEquals("success " + out + " " + video, result);
        assertTrue(new File(out).length() > 0);
        // The intermediate AAC file is deleted once the merge is done.
        assertTrue(!new File(out + ".m4a").exists());

        result = null;
        new File(out).delete();
        // A video path that does not exist must end in onFailure and leave no output file.
        manager.mergeLocationVideo(new Song("s", "a", song, 60000), video + ".gone", out, false);
        await();
        assertEquals("failure", result);
        assertTrue(!new File(out).exists());
    }
}
