package com.Util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * File writes (Debug.txt, Flight.txt), deletes and media-library updates.
 */
public class FileUtil {

    /**
     * Writes text as one line to dir/fileName (the folder is made). overwrite starts the file
     * anew; otherwise the line is appended. Returns false on failure.
     */
    public static boolean writeStringToSD(String dir, String fileName, String text, boolean overwrite) {
        if (dir == null || fileName == null) return false;
        File folder = new File(dir);
        folder.mkdirs();
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(new File(folder, fileName), !overwrite),
                    StandardCharsets.UTF_8);
            writer.write(text + "\n");
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Writes a flight record as one line of dir/fileName: date, start time, flight seconds,
     * latitude, longitude, max distance, max height, max speed, photos and videos, separated by
     * commas. overwrite as in writeStringToSD.
     */
    public static boolean wtriteTxtData(String dir, String fileName, FlightInfo info, boolean overwrite) {
        if (info == null) return false;
        Date date = info.getfSDate() != null ? info.getfSDate() : new Date();
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date)
                + "," + info.getfStartTime()
                + "," + info.getfTotalTime()
                + "," + info.getfLatitude()
                + "," + info.getfLongitude()
                + "," + info.getfMaxDistance()
                + "," + info.getfMaxHeight()
                + "," + info.getfMaxSpeed()
                + "," + info.getfPhotoNum()
                + "," + info.getfVideoNum();
        return writeStringToSD(dir, fileName, line, overwrite);
    }

    /** Deletes a file or a folder with everything in it. */
    public static void deleteDir(File dir) {
        if (dir == null || !dir.exists()) return;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                deleteDir(f);
            }
        }
        dir.delete();
    }

    public static boolean deleteFileWithPath(String path) {
        if (path == null) return false;
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    /** Removes the media-library entry of path: an image when isImage, else a video. */
    public static void deleteVideoInAlbum(Activity activity, String path, boolean isImage) {
        Uri uri = isImage ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        try {
            activity.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{path});
        } catch (RuntimeException ignored) {
            // no media provider entry to remove
        }
    }

    /** Tells the media library about a new file of the given MIME type. */
    public static void notifyUpdate(Context context, File file, String mimeType) {
        MediaScannerConnection.scanFile(context.getApplicationContext(),
                new String[]{file.getAbsolutePath()}, new String[]{mimeType}, null);
    }

    /**
     * Has the connected scanner scan the files of dir: the videos (.mp4) when video, else the
     * photos (.jpg, .png). Does nothing while the scanner is not connected.
     */
    public static void scanFile(MediaScannerConnection connection, String dir, boolean video) {
        if (connection == null || !connection.isConnected() || dir == null) return;
        File[] files = new File(dir).listFiles();
        if (files == null) return;
        for (File f : files) {
            String name = f.getName().toLowerCase(Locale.US);
            boolean isVideo = name.endsWith(".mp4");
            boolean isPhoto = name.endsWith(".jpg") || name.endsWith(".png");
            if (video ? isVideo : isPhoto) {
                connection.scanFile(f.getAbsolutePath(), video ? "video/mp4" : "image/*");
            }
        }
    }

    /** Opens the share chooser for file (from Android 7 on through the app's FileProvider). */
    public static void ShareFile(File file, String mimeType, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, Build.VERSION.SDK_INT >= 24
                ? FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", file) : Uri.fromFile(file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, file.getName()));
    }
}
