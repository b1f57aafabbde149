/*
 * Runs the music-library flow: a provider registered under "media" answers queries,
 * ScanLocationService started with command 2002 fills MainApplication.music_LocalList, and
 * MusicLibraryActivity shows that list and returns the tapped song. The result intent is written
 * to a Parcel and read back before the Song is checked, so a Song that does not survive parcelling
 * fails the test.
 */
package com.videooperate.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrofen.rxdrone.MainApplication;
import com.dorrofen.rxdrone.R;
import com.videooperate.bean.Song;
import com.videooperate.service.ScanLocationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MusicLibraryActivityTest {

    /** The phone's media store, holding two songs. */
    public static class Media extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"Alpha", "Band", "/sdcard/Music/alpha.m4a", 125000});
            // Beta has no artist and lasts 61000 ms, which row 1 is expected to show as "Unknown
            // artist  01:01".
            cursor.addRow(new Object[]{"Beta", null, "/sdcard/Music/beta.m4a", 61000});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void listsScannedSongsAndReturnsTheTappedOne() throws Exception {
        ProviderInfo info = new ProviderInfo();
        // "media" is the authority MediaStore content URIs use, so media-store queries made during
        // the scan reach this provider.
        info.authority = "media";
        Robolectric.buildContentProvider(Media.class).create(info);
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();

        Intent scan = new Intent("com.videooperate.service.scanlocation");
        scan.setClass(app, ScanLocationService.class);
        scan.putExtra("cmd", 2002);
        // Robolectric does not run a started service by itself, so the service is created and
        // given the scan intent directly.
        Robolectric.buildService(ScanLocationService.class, scan).create().startCommand(0, 1);
        // Up to 500 rounds of 10 ms, idling the main looper so results posted to it are applied;
        // there is no assert here, so a timeout shows up as a wrong count below.
        for (int i = 0; i < 500 && app.music_LocalList.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MusicLibraryActivity.startForResult(caller, 10086);
        // startForResult only records the request (code 10086); its intent is then used to build
        // the activity.
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        MusicLibraryActivity library = Robolectric.buildActivity(MusicLibraryActivity.class, intent).setup().get();
        ListView list = (ListView) library.findViewById(R.id.music_lib_list);
        assertEquals(2, list.getAdapter().getCount());
        // Row 1's view is built straight from the adapter, with no layout needed.
        TextView info2 = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.music_song_info);
        assertEquals("Unknown artist  01:01", info2.getText().toString());

        shadowOf(list).performItemClick(0);
        // Tapping row 0 sets RESULT_OK with the song in the extra "data".
        assertEquals(Activity.RESULT_OK, shadowOf(library).getResultCode());
        // The result reaches the caller marshalled, as between activities.
        Parcel parcel = Parcel.obtain();
        shadowOf(library).getResultIntent().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent result = Intent.CREATOR.createFromParcel(parcel);
        // The extras are unparcelled with Song's class loader so the Parcelable Song can be
        // rebuilt.
        result.setExtrasClassLoader(Song.class.getClassLoader());
        Song song = result.getParcelableExtra("data");
        assertEquals("Alpha", song.songName);
        assertEquals("/sdcard/Music/alpha.m4a", song.getPath());
        assertEquals(125000, song.getDuration());
    }
}
