/*
 * Keeps one SoundPool for the process. init or getInstance builds it on first use from the
 * application context, so no activity is held, and loads the three sounds into slots 1 to 3 of
 * soundIds. play then maps a sound number straight to its loaded id.
 */
package com.Util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import com.dorrofen.rxdrone.R;

/**
 * Short feedback sounds from res/raw: 1 video, 2 photo, 3 button click. enable switches them
 * all off or on (the sound setting).
 */
public class SoundPoolUtil {

    public static boolean enable = true;

    private static SoundPoolUtil sInstance;

    private final SoundPool soundPool;
    /**
     * Slot 0 stays 0 so the sound numbers can index the array directly.
     */
    private final int[] soundIds = new int[4];

    private SoundPoolUtil(Context context) {
        soundPool = new SoundPool.Builder()
                .setMaxStreams(3)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build())
                .build();
        soundIds[1] = soundPool.load(context, R.raw.sound_video, 1);
        soundIds[2] = soundPool.load(context, R.raw.sound_photo, 1);
        soundIds[3] = soundPool.load(context, R.raw.sound_click, 1);
    }

    public static synchronized void init(Context context) {
        if (sInstance == null) {
            sInstance = new SoundPoolUtil(context.getApplicationContext());
        }
    }

    public static synchronized SoundPoolUtil getInstance(Context context) {
        init(context);
        return sInstance;
    }

    /** Plays sound 1, 2 or 3 once; returns the stream id, 0 when off or unknown. */
    public int play(int sound) {
        if (!enable || sound < 1 || sound >= soundIds.length || soundIds[sound] == 0) return 0;
        // Plays at full volume on both sides, priority 1, no loop, normal rate. SoundPool loads
        // samples in the background, so a play right after init may return 0.
        return soundPool.play(soundIds[sound], 1f, 1f, 1, 0, 1f);
    }
}
