/*
 * Follows the music commands from MusicControlUtils to MusicPlayerService. cmd_start and cmd_stop
 * each start the service with an intent, which the test catches from the activity and hands to a
 * ServiceController, first to create and start the service and then to deliver the stop.
 */
package com.videooperate.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.videooperate.utils.MusicControlUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MusicPlayerServiceTest {

    @Test
    public void cmdStartPlaysAndCmdStopStops() {
        String path = "/sdcard/Music/song.mp3";
        // Registers the song with ShadowMediaPlayer, with a 60000 ms duration and no preparation
        // delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60000, 0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        MusicControlUtils.getInstance().cmd_start(activity, path);
        Intent start = shadowOf(activity).getNextStartedService();
        assertEquals(MusicPlayerService.class.getName(), start.getComponent().getClassName());
        ServiceController<MusicPlayerService> controller =
                Robolectric.buildService(MusicPlayerService.class, start).create().startCommand(0, 1);
        MusicPlayerService service = controller.get();
        assertTrue(service.mPlayer.isPlaying());
        assertEquals(DataSource.toDataSource(path), shadowOf(service.mPlayer).getDataSource());

        MusicControlUtils.getInstance().cmd_stop(activity);
        // The same service instance takes the stop as start id 2; afterwards mPlayer is released
        // to null and the service has stopped itself.
        controller.withIntent(shadowOf(activity).getNextStartedService()).startCommand(0, 2);
        assertNull(service.mPlayer);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
