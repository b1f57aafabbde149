/*
 * Sends start and stop commands to MusicPlayerService as Intent extras through startService. The
 * KEY_ and CMD_ constants are the contract that the service reads. The instance holds no state, so
 * getInstance simply hands back one shared object.
 */
package com.videooperate.utils;

import android.app.Activity;
import android.content.Intent;

import com.videooperate.service.MusicPlayerService;

/** Starts and stops the background music of a recording in MusicPlayerService. */
public class MusicControlUtils {

    public static final String KEY_CMD = "cmd";
    public static final String KEY_PATH = "path";
    /**
     * The start and stop codes. 0 is what the service reads when no command is present, and it
     * ignores it.
     */
    public static final int CMD_START = 1001;
    public static final int CMD_STOP = 1002;

    private static MusicControlUtils sInstance;

    public static synchronized MusicControlUtils getInstance() {
        if (sInstance == null) {
            sInstance = new MusicControlUtils();
        }
        return sInstance;
    }

    /** Plays the song at path from its start. */
    public void cmd_start(Activity activity, String path) {
        Intent intent = new Intent(activity, MusicPlayerService.class);
        intent.putExtra(KEY_CMD, CMD_START);
        intent.putExtra(KEY_PATH, path);
        // startService creates the service if needed, then delivers this Intent to its
        // onStartCommand.
        activity.startService(intent);
    }

    public void cmd_stop(Activity activity) {
        Intent intent = new Intent(activity, MusicPlayerService.class);
        intent.putExtra(KEY_CMD, CMD_STOP);
        // Stop also goes through startService, so stopping when nothing plays creates the service
        // only to stop it again.
        activity.startService(intent);
    }
}
