/*
 * Queries the media store for music files on a new worker thread. It then replaces the contents of
 * MainApplication.music_LocalList with the result on the main thread. Only an Intent whose cmd is
 * CMD_SCAN_MUSIC starts a scan, and each such command starts its own thread.
 */
package com.videooperate.service;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;
import android.provider.MediaStore;

import com.dorrofen.rxdrone.MainApplication;
import com.fh.util.Dbug;
import com.videooperate.bean.Song;
import com.videooperate.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the songs on the phone (cmd 2002) in the media store, on a worker thread, and puts them
 * in MainApplication.music_LocalList, where MusicLibraryActivity lists them.
 */
public class ScanLocationService extends Service {

    private static final String TAG = "ScanLocationService";
    public static final String ACTION = "com.videooperate.service.scanlocation";
    public static final int CMD_SCAN_MUSIC = 2002;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Other commands and a null Intent return at once without doing any work.
        if (intent != null && intent.getIntExtra("cmd", 0) == CMD_SCAN_MUSIC) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final List<Song> songs = scanMusic();
                    // The shared list is changed on the main thread, the same thread
                    // MusicLibraryActivity copies it on.
                    UIUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            List<Song> list = MainApplication.getApplication().music_LocalList;
                            // clear followed by addAll replaces the previous scan. An empty
                            // result, including one from a failed query, therefore empties the
                            // list.
                            list.clear();
                            list.addAll(songs);
                            Dbug.i(TAG, "songs found: " + songs.size());
                        }
                    });
                }
            }, TAG).start();
        }
        return START_NOT_STICKY;
    }

    private List<Song> scanMusic() {
        List<Song> songs = new ArrayList<>();
        // The order of these columns matters: the cursor is read by index 0 to 3, matching the
        // order of Song's constructor.
        String[] columns = {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION};
        // Only rows whose IS_MUSIC is not 0 are kept, sorted by title. Try-with-resources closes
        // the cursor, and a null cursor is allowed.
        try (Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                columns, MediaStore.Audio.Media.IS_MUSIC + " != ?", new String[]{"0"},
                MediaStore.Audio.Media.TITLE)) {
            // query may return null. The check then ends the loop with no songs.
            while (cursor != null && cursor.moveToNext()) {
                songs.add(new Song(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getInt(3)));
            }
        } catch (RuntimeException e) {
            // A query failure is logged, and the songs read before it are still returned.
            Dbug.e(TAG, "media store not readable: " + e);
        }
        return songs;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
