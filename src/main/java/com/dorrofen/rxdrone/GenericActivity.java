package com.dorrofen.rxdrone;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * The device media browser the HD flight screen opens: extra key_fragment_tag 7 with key_data
 * {path_list, position} lists the downloaded photos (the one at position selected); tag 6 with
 * key_data {video_list} lists the camera's videos (name and path of each described entry).
 */
public class GenericActivity extends Activity {
    public static final int TAG_VIDEO_LIST = 6;
    public static final int TAG_PHOTO_LIST = 7;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        setContentView(listView);
        int tag = getIntent().getIntExtra("key_fragment_tag", 0);
        Bundle data = getIntent().getBundleExtra("key_data");
        ArrayList<String> items = new ArrayList<>();
        int position = 0;
        if (data != null && tag == TAG_PHOTO_LIST) {
            ArrayList<String> paths = data.getStringArrayList("path_list");
            if (paths != null) {
                items.addAll(paths);
            }
            position = data.getInt("position", 0);
        } else if (data != null && tag == TAG_VIDEO_LIST) {
            try {
                JSONArray videos = new JSONArray(data.getString("video_list", "[]"));
                for (int i = 0; i < videos.length(); i++) {
                    items.add(videos.getJSONObject(i).optString("name") + "  " + videos.getJSONObject(i).optString("path"));
                }
            } catch (Exception e) {
                items.clear();
            }
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items));
        if (position > 0 && position < items.size()) {
            listView.setSelection(position);
        }
    }
}
