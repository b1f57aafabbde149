/*
 * Checks that AlbumListActivity lists the media files in PathUtil.DCIM_PATH and opens one with a
 * view intent. The test creates a photo, a video and a text file there, starts the activity
 * through its own start helper so the intent is the one the app builds, then reads and clicks the
 * RecyclerView's rows.
 */
package com.videooperate.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dorrofen.bean.FileInfo;
import com.dorrofen.rxdrone.R;
import com.fh.hdutil.PathUtil;
import com.videooperate.adapter.DeviceMediaThumbAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlbumListActivityTest {

    @Test
    public void listsSavedPhotosAndVideosAndOpensOne() throws Exception {
        PathUtil.initPath(RuntimeEnvironment.getApplication());
        // The files are empty; only their names and times matter here.
        File photo = new File(PathUtil.DCIM_PATH, "IMG_1.jpg");
        File video = new File(PathUtil.DCIM_PATH, "REC_2.mp4");
        assertTrue(photo.createNewFile() && video.createNewFile());
        // The video gets the later time (2000 s against 1000 s, given in ms), so it is expected
        // first; notes.txt must be left out, hence two items.
        assertTrue(photo.setLastModified(1000000) && video.setLastModified(2000000));
        new File(PathUtil.DCIM_PATH, "notes.txt").createNewFile();

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AlbumListActivity.start(caller, true);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        AlbumListActivity album = Robolectric.buildActivity(AlbumListActivity.class, intent).setup().get();
        // Lets work the activity posts while loading finish before the list is read.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = (RecyclerView) album.findViewById(R.id.album_list);
        assertEquals(2, list.getAdapter().getItemCount());
        // getChildAt works because setup() has laid out the list; row 0 is the newer video.
        TextView first = (TextView) list.getChildAt(0).findViewById(R.id.media_thumb_name);
        assertTrue(first.getText().toString().endsWith("REC_2.mp4"));

        list.getChildAt(1).performClick();
        Intent view = shadowOf(album).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());
        assertTrue(view.getData().toString().endsWith("IMG_1.jpg"));

        // The flight screens empty their panorama strip by handing the adapter their cleared list.
        DeviceMediaThumbAdapter adapter = (DeviceMediaThumbAdapter) list.getAdapter();
        // The count falls from 2 to 0, so addData replaces the adapter's items rather than
        // appending.
        adapter.addData(new ArrayList<FileInfo>());
        assertEquals(0, adapter.getItemCount());
    }
}
