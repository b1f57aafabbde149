/*
 * Plays one audio file at a time with MediaPlayer, driven by command extras sent through
 * startService. A start command releases any current player and plays the new path. A stop
 * command, or a start that fails, releases the player and stops the service. onBind returns null,
 * so the service cannot be bound.
 */
package com.videooperate.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.fh.util.Dbug;
import com.videooperate.utils.MusicControlUtils;

import java.io.IOException;

/** Plays the song chosen for a music video while it is recorded (MusicControlUtils). */
public class MusicPlayerService extends Service {

    private static final String TAG = "MusicPlayerService";

    MediaPlayer mPlayer;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null Intent or a missing cmd extra gives 0, which falls to default and does nothing.
        int cmd = intent == null ? 0 : intent.getIntExtra(MusicControlUtils.KEY_CMD, 0);
        switch (cmd) {
            case MusicControlUtils.CMD_START:
                play(intent.getStringExtra(MusicControlUtils.KEY_PATH));
                break;
            case MusicControlUtils.CMD_STOP:
                release();
                stopSelf();
                break;
            default:
                break;
        }
        // START_NOT_STICKY means the service is not restarted if its process is killed.
        return START_NOT_STICKY;
    }

    private void play(String path) {
        // Releasing first makes a new start replace the song that is playing instead of playing
        // over it.
        release();
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(path);
            // prepare is synchronous: it returns only when the file is ready or has failed.
            mPlayer.prepare();
            mPlayer.start();
        } catch (IOException | RuntimeException e) {
            Dbug.e(TAG, "cannot play " + path + ": " + e);
            release();
            stopSelf();
        }
    }

    private void release() {
        if (mPlayer != null) {
            // stop is called only while the player is playing; release is called in every case.
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
            }
            mPlayer.release();
            // Nulling the field marks that there is no player, so release can safely run again.
            mPlayer = null;
        }
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
