// Stand-in for VideoUitls of the RxFFmpeg library: the duration of a media file, read through
// Android's MediaMetadataRetriever instead of FFmpeg.
package io.microshow.rxffmpeg;

import android.media.MediaMetadataRetriever;

public class VideoUitls {
    private VideoUitls() {
    }

    /** Duration in milliseconds, 0 when the file can't be read. */
    public static long getDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
