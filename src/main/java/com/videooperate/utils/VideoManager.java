/*
 * Makes MP4 files from recorded videos off the main thread. mergeLocationVideo lays a song under a
 * video's picture, exec copies a file's tracks into a new MP4, and saveVideo copies the bytes
 * behind a Uri. Each public method wraps its work in a Job, and run executes it on a new thread.
 * run then reports onSuccess, or deletes the output and reports onFailure, on the main thread
 * through UIUtils. mux copies the video track and then the sound track with copySamples. Songs in
 * a codec MP4 cannot hold go through encodeAac first.
 */
package com.videooperate.utils;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;

import com.fh.util.Dbug;
import com.videooperate.bean.Song;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * Writes new videos from recorded ones on a worker thread with MediaExtractor and MediaMuxer and
 * reports to its Callback on the main thread: onProgress for each second written, then
 * onSuccess(new file, source file) or onFailure().
 */
public class VideoManager {

    private static final String TAG = "VideoManager";
    /**
     * Size of the single buffer copySamples reads into; each compressed sample must fit in it.
     */
    private static final int MAX_SAMPLE_SIZE = 1024 * 1024;
    /**
     * A 10 ms wait, given in microseconds, for each dequeue call in encodeAac. A timeout returns a
     * negative index, and the loop just goes round again.
     */
    private static final long CODEC_TIMEOUT_US = 10000;

    public interface Callback {
        void onSuccess(String newPath, String sourcePath);

        void onFailure();

        void onProgress();
    }

    private static VideoManager sInstance;

    private final Context mContext;
    private Callback mCallback;

    private VideoManager(Context context) {
        // Only the application context is kept, so the singleton holds no reference to the
        // caller's screen.
        mContext = context.getApplicationContext();
    }

    /** The one VideoManager, now reporting to callback. */
    public static synchronized VideoManager getInstance(Context context, Callback callback) {
        if (sInstance == null) {
            sInstance = new VideoManager(context);
        }
        // Every call replaces the callback. A job that has already started keeps the callback it
        // captured in run, and only later jobs use the new one.
        sInstance.mCallback = callback;
        return sInstance;
    }

    /**
     * The picture of videoPath with the song's sound, cut to the video's length, into outputPath.
     * A song in a codec that MP4 does not hold (MP3, say) is first encoded as AAC. deleteSource
     * removes videoPath once the new file is written.
     */
    public void mergeLocationVideo(final Song song, final String videoPath, final String outputPath,
                                   final boolean deleteSource) {
        // A null song leaves audioPath null. The job then throws an IOException, and run reports
        // onFailure.
        final String audioPath = song == null ? null : song.getPath();
        run(new Job() {
            @Override
            public void write(Callback callback) throws IOException {
                if (audioPath == null || !new File(audioPath).isFile()) {
                    throw new IOException("no song file: " + audioPath);
                }
                // Sound that MP4 holds as it is gets muxed directly. Any other sound is first
                // written to a temporary file beside the output; for "/x/clip.mp4" that file is
                // "/x/clip.mp4.m4a".
                File aac = isMp4Sound(audioPath) ? null : new File(outputPath + ".m4a");
                try {
                    if (aac != null) {
                        encodeAac(audioPath, aac.getPath());
                    }
                    // audioRequired is true here, so a song with no sound track is an error. In
                    // exec it is false, and a missing sound track gives a silent video.
                    mux(videoPath, aac == null ? audioPath : aac.getPath(), true, outputPath, callback);
                } finally {
                    // The temporary AAC file is removed whether mux succeeds or throws.
                    if (aac != null) {
                        aac.delete();
                    }
                }
                // This line is reached only when muxing succeeded, so a failed merge never deletes
                // the source.
                if (deleteSource) {
                    new File(videoPath).delete();
                }
            }
        }, videoPath, outputPath);
    }

    /** Copies the video and sound tracks of inputPath into a new MP4 file at outputPath. */
    public void exec(final String inputPath, final String outputPath) {
        run(new Job() {
            @Override
            public void write(Callback callback) throws IOException {
                // One file supplies both tracks. With audioRequired false, a file without sound is
                // copied as a silent video.
                mux(inputPath, inputPath, false, outputPath, callback);
            }
        }, inputPath, outputPath);
    }

    /** Copies the video at uri (a file path, file: or content: Uri) to outputPath. */
    public void saveVideo(final Uri uri, final String outputPath) {
        run(new Job() {
            @Override
            public void write(Callback callback) throws IOException {
                String scheme = uri.getScheme();
                // A Uri with no scheme, or with the file scheme, is read as a path. Any other
                // scheme, such as content:, goes through the ContentResolver.
                InputStream in = scheme == null || "file".equals(scheme)
                        ? new FileInputStream(uri.getPath())
                        : mContext.getContentResolver().openInputStream(uri);
                // Declaring in as the first resource closes it even if opening the output file
                // throws.
                try (InputStream input = in; OutputStream out = new FileOutputStream(outputPath)) {
                    byte[] buf = new byte[64 * 1024];
                    int n;
                    // read returns -1 at the end of the stream, which ends the copy.
                    while ((n = input.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                }
            }
        }, uri.toString(), outputPath);
    }

    /**
     * One unit of work for run: returning normally means success, and throwing means failure.
     */
    private interface Job {
        void write(Callback callback) throws IOException;
    }

    private void run(final Job job, final String sourcePath, final String outputPath) {
        // The callback is read once, before the thread starts, so a later getInstance call cannot
        // redirect this job's reports.
        final Callback callback = mCallback;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    job.write(callback);
                    // onSuccess is posted only after write has returned without throwing.
                    UIUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(outputPath, sourcePath);
                        }
                    });
                } catch (IOException | RuntimeException e) {
                    Dbug.e(TAG, "cannot write " + outputPath + ": " + e);
                    // A partly written output is deleted, so no broken file is left at outputPath.
                    new File(outputPath).delete();
                    UIUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure();
                        }
                    });
                }
            }
        }, TAG).start();
    }

    /**
     * The video track of videoPath and the sound track of audioPath (up to the video's end) into
     * an MP4 file. Without audioRequired a source with no sound gives a silent video.
     */
    private void mux(String videoPath, String audioPath, boolean audioRequired, String outputPath,
                     Callback callback) throws IOException {
        // This is checked before the extractors read anything, so a missing path gives a clear
        // IOException.
        if (videoPath == null || !new File(videoPath).isFile()) {
            throw new IOException("no video file: " + videoPath);
        }
        MediaExtractor video = new MediaExtractor();
        MediaExtractor audio = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            video.setDataSource(videoPath);
            // Only the first track whose MIME type starts with video/ is used; any other tracks
            // are ignored.
            int videoTrack = selectTrack(video, "video/");
            if (videoTrack < 0) {
                throw new IOException("no video track in " + videoPath);
            }
            audio.setDataSource(audioPath);
            int audioTrack = selectTrack(audio, "audio/");
            // When sound is optional and absent, audioTrack stays -1 and no sound track is added.
            if (audioTrack < 0 && audioRequired) {
                throw new IOException("no sound track in " + audioPath);
            }
            // MediaMuxer needs every track added before start, so both tracks are added before any
            // sample is written.
            muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int videoOut = muxer.addTrack(video.getTrackFormat(videoTrack));
            int audioOut = audioTrack < 0 ? -1 : muxer.addTrack(audio.getTrackFormat(audioTrack));
            muxer.start();
            // The video is copied first, with no time limit, and the time of its last sample
            // becomes the cutoff for the sound. A 60 s song under a 10 s video therefore stops at
            // about 10 s.
            long videoEnd = copySamples(video, muxer, videoOut, Long.MAX_VALUE, callback);
            if (audioOut >= 0) {
                // The sound samples are written after all the video samples, one track after the
                // other rather than interleaved.
                copySamples(audio, muxer, audioOut, videoEnd, callback);
            }
            // stop finishes the file. An exception before this point leaves the output for run to
            // delete.
            muxer.stop();
        } finally {
            // The finally block releases both extractors and, once it exists, the muxer on every
            // path.
            video.release();
            audio.release();
            if (muxer != null) {
                muxer.release();
            }
        }
    }

    /** Whether the first sound track of path is in a codec an MP4 file holds as it is. */
    private static boolean isMp4Sound(String path) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            int track = selectTrack(extractor, "audio/");
            if (track < 0) {
                throw new IOException("no sound track in " + path);
            }
            String mime = extractor.getTrackFormat(track).getString(MediaFormat.KEY_MIME);
            // AAC and the two AMR kinds count as MP4 sound. Any other MIME type returns false, and
            // mergeLocationVideo re-encodes that sound.
            return MediaFormat.MIMETYPE_AUDIO_AAC.equals(mime) || MediaFormat.MIMETYPE_AUDIO_AMR_NB.equals(mime)
                    || MediaFormat.MIMETYPE_AUDIO_AMR_WB.equals(mime);
        } finally {
            extractor.release();
        }
    }

    /** Decodes the first sound track of src and encodes it as AAC into the MP4 file dst. */
    private static void encodeAac(String src, String dst) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec decoder = null;
        MediaCodec encoder = null;
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(src);
            // selectTrack also selects the track, so readSampleData below reads only the sound.
            // mergeLocationVideo calls this only after isMp4Sound has found a sound track.
            MediaFormat format = extractor.getTrackFormat(selectTrack(extractor, "audio/"));
            int rate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            int channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            decoder.configure(format, null, null, 0);
            decoder.start();
            // The AAC output keeps the source's sample rate and channel count, so decoded PCM can
            // be fed in directly.
            MediaFormat aac = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, rate, channels);
            // Low-complexity AAC at 128 kbit/s.
            aac.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            aac.setInteger(MediaFormat.KEY_BIT_RATE, 128000);
            encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            encoder.configure(aac, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            encoder.start();
            muxer = new MediaMuxer(dst, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // Becomes true once the extractor has run dry and end of stream has been queued to the
            // decoder.
            boolean songDone = false;
            int pcmIndex = -1;      // decoder output not yet all handed to the encoder
            ByteBuffer pcm = null;
            long pcmTimeUs = 0;
            // Marks that the held decoder buffer is the last one, the one carrying end of stream.
            boolean pcmLast = false;
            // Set when the encoder reports its output format; the muxer starts at that moment.
            int outTrack = -1;
            while (true) {
                // the song's compressed samples into the decoder
                if (!songDone) {
                    int in = decoder.dequeueInputBuffer(CODEC_TIMEOUT_US);
                    if (in >= 0) {
                        // A negative size means no samples are left. One empty buffer flagged end
                        // of stream is queued, and no more input is read after it.
                        int size = extractor.readSampleData(decoder.getInputBuffer(in), 0);
                        if (size < 0) {
                            decoder.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            songDone = true;
                        } else {
                            decoder.queueInputBuffer(in, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                // decoded sound into the encoder, in pieces as large as its buffers
                if (pcmIndex < 0 && !pcmLast) {
                    // At most one decoder output buffer is held at a time. A new one is taken only
                    // once the held one has been fully handed on, and none is taken after the
                    // last.
                    int out = decoder.dequeueOutputBuffer(info, CODEC_TIMEOUT_US);
                    if (out >= 0) {
                        pcmIndex = out;
                        pcm = decoder.getOutputBuffer(out);
                        // position and limit mark the valid PCM bytes, so remaining() counts what
                        // is still to be passed to the encoder.
                        pcm.position(info.offset);
                        pcm.limit(info.offset + info.size);
                        pcmTimeUs = info.presentationTimeUs;
                        // The end-of-stream flag is taken from the decoder's output, not from
                        // songDone, because the decoder may still hold sound after its input has
                        // ended.
                        pcmLast = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                    }
                }
                // An empty buffer that is not the last is released at once. An empty last buffer
                // still goes on, so the encoder receives its end-of-stream flag.
                if (pcmIndex >= 0 && !pcm.hasRemaining() && !pcmLast) {
                    decoder.releaseOutputBuffer(pcmIndex, false);
                    pcmIndex = -1;
                } else if (pcmIndex >= 0) {
                    int in = encoder.dequeueInputBuffer(CODEC_TIMEOUT_US);
                    if (in >= 0) {
                        ByteBuffer target = encoder.getInputBuffer(in);
                        // An encoder buffer smaller than the PCM takes only part of it. The rest
                        // waits for a later pass, with its time moved forward.
                        int n = Math.min(target.remaining(), pcm.remaining());
                        // The duplicate shares the bytes but has its own limit, so put copies just
                        // n bytes and leaves pcm's limit alone.
                        ByteBuffer piece = pcm.duplicate();
                        piece.limit(piece.position() + n);
                        target.put(piece);
                        pcm.position(pcm.position() + n);
                        // End of stream goes only on the piece that empties the last decoder
                        // buffer.
                        boolean last = pcmLast && !pcm.hasRemaining();
                        encoder.queueInputBuffer(in, 0, n, pcmTimeUs,
                                last ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                        // This moves the time forward by the bytes sent, counting 16-bit samples.
                        // For example, 4096 bytes of stereo sound at 44100 Hz are 4096 / 4 = 1024
                        // frames, and 1024 × 1000000 / 44100 = 23219 µs.
                        pcmTimeUs += n / (2L * channels) * 1000000L / rate;
                        // The decoder buffer is given back only after every byte of it has been
                        // copied out.
                        if (!pcm.hasRemaining()) {
                            decoder.releaseOutputBuffer(pcmIndex, false);
                            pcmIndex = -1;
                        }
                    }
                }
                // AAC out of the encoder into the file
                int out = encoder.dequeueOutputBuffer(info, CODEC_TIMEOUT_US);
                // The encoder reports its format before its first output buffer. The track is
                // added and the muxer started here, so the writes below come after start.
                if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    outTrack = muxer.addTrack(encoder.getOutputFormat());
                    muxer.start();
                } else if (out >= 0) {
                    // Codec config data is not written as a sample, because the track format added
                    // above already carries it. Empty buffers are skipped too.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                        muxer.writeSampleData(outTrack, encoder.getOutputBuffer(out), info);
                    }
                    encoder.releaseOutputBuffer(out, false);
                    // The loop ends only when the encoder's end-of-stream buffer comes out, after
                    // all decoded sound has gone into it.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                }
            }
            muxer.stop();
        } finally {
            extractor.release();
            if (decoder != null) {
                decoder.release();
            }
            if (encoder != null) {
                encoder.release();
            }
            if (muxer != null) {
                muxer.release();
            }
        }
    }

    /**
     * Selects and returns the first track whose MIME type starts with mimePrefix. When none
     * matches, it returns -1 and selects no track.
     */
    private static int selectTrack(MediaExtractor extractor, String mimePrefix) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(mimePrefix)) {
                extractor.selectTrack(i);
                return i;
            }
        }
        return -1;
    }

    /** Copies the selected track's samples up to endUs; returns the last sample's time. */
    private static long copySamples(MediaExtractor extractor, MediaMuxer muxer, int track, long endUs,
                                    final Callback callback) {
        // One heap buffer of MAX_SAMPLE_SIZE is reused for every sample of the track.
        ByteBuffer buffer = ByteBuffer.allocate(MAX_SAMPLE_SIZE);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        long lastUs = 0;
        // The first progress report comes at one second of media time, and then one more for each
        // further second reached. Each call starts its own count, so a merge reports for the video
        // and again for the sound.
        long nextProgressUs = 1000000;
        int size;
        while ((size = extractor.readSampleData(buffer, 0)) >= 0) {
            long timeUs = extractor.getSampleTime();
            // The first sample later than endUs ends the copy. With Long.MAX_VALUE, the whole
            // track is read.
            if (timeUs > endUs) {
                break;
            }
            // The extractor's sync flag becomes the muxer's key-frame flag, so the output keeps
            // its seek points.
            int flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                    ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
            // Offset 0 and the size from readSampleData make the whole buffer content one sample.
            info.set(0, size, timeUs, flags);
            muxer.writeSampleData(track, buffer, info);
            lastUs = timeUs;
            // With samples at 0.0, 0.5, 1.0, 1.5 and 2.1 s, reports go out at 1.0 s and 2.1 s. A
            // gap longer than a second still gives only one report.
            if (timeUs >= nextProgressUs) {
                nextProgressUs += 1000000;
                UIUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onProgress();
                    }
                });
            }
            extractor.advance();
        }
        // Returns 0 when no sample came before endUs. mux uses this value as the cutoff for the
        // sound.
        return lastUs;
    }
}
