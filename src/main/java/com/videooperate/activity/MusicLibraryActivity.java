/*
 * Lists the songs held in MainApplication.music_LocalList and returns the tapped one to the
 * caller. startForResult opens the screen for a result, and onCreate builds the list. Each row
 * shows the song name, then the singer and the length. A tap puts that Song into the result Intent
 * and closes the screen.
 */
package com.videooperate.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrofen.rxdrone.MainApplication;
import com.dorrofen.rxdrone.R;
import com.videooperate.bean.Song;
import com.videooperate.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The songs ScanLocationService found on the phone. The one tapped goes back to the caller as the
 * Parcelable extra "data".
 */
public class MusicLibraryActivity extends AppCompatActivity {

    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, MusicLibraryActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_library);
        // The list is copied once here, so songs scanned later appear only when the screen is
        // opened again. The adapter and the click handler read this same copy, so a row's position
        // always matches its Song.
        final List<Song> songs = new ArrayList<Song>(MainApplication.getApplication().music_LocalList);
        ListView list = (ListView) findViewById(R.id.music_lib_list);
        // When the list is empty, the empty view is shown in place of the list.
        list.setEmptyView(findViewById(R.id.music_lib_empty));
        list.setAdapter(new ArrayAdapter<Song>(this, R.layout.item_music_song, songs) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused when the ListView offers one. Inflating with parent and
                // false gives the row the list's layout params without adding it to the list.
                View view = convertView != null ? convertView
                        : getLayoutInflater().inflate(R.layout.item_music_song, parent, false);
                Song song = getItem(position);
                // A null or empty singer shows the unknown-singer text. With a duration of 200000
                // ms, DateUtil gives 200 s, so 3 minutes and 20 seconds, and the line reads the
                // singer, two spaces, then "03:20".
                String singer = TextUtils.isEmpty(song.singer)
                        ? getString(R.string.music_lib_unknown_singer) : song.singer;
                ((TextView) view.findViewById(R.id.music_song_name)).setText(song.songName);
                ((TextView) view.findViewById(R.id.music_song_info))
                        .setText(singer + "  " + DateUtil.getTime(song.getDuration()));
                return view;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // Song is Parcelable, so the whole object goes into the result, and the caller
                // reads it under the key "data".
                data.putExtra("data", songs.get(position));
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
