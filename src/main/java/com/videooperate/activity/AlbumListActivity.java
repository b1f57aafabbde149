/*
 * onCreate lists the DCIM folder once, fills a four-column grid through DeviceMediaThumbAdapter
 * and shows the empty view when nothing matched. Tapping an item opens it through a FileProvider
 * content URI with a read grant, so another app can view a file in this app's storage without
 * being given a raw file path.
 */
package com.videooperate.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorrofen.adapter.OnItemClickListener;
import com.dorrofen.bean.FileInfo;
import com.dorrofen.rxdrone.R;
import com.fh.hdutil.PathUtil;
import com.fh.util.Dbug;
import com.fh.util.TimeFormate;
import com.videooperate.adapter.DeviceMediaThumbAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/** The photos and videos the app saved on the phone (PathUtil.DCIM_PATH), newest first. */
public class AlbumListActivity extends AppCompatActivity {

    private static final String TAG = "AlbumListActivity";
    /**
     * Must match the authority of the FileProvider declared for the app, or getUriForFile throws
     * IllegalArgumentException.
     */
    private static final String AUTHORITY = "com.dorrofen.rxdrone.fileProvider";

    private DeviceMediaThumbAdapter mAdapter;

    /** Opens the album of the files saved on this phone (local, the only album there is). */
    public static void start(Activity activity, boolean local) {
        // The local flag is not read here; every call opens the same list.
        activity.startActivity(new Intent(activity, AlbumListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_list);
        RecyclerView list = (RecyclerView) findViewById(R.id.album_list);
        list.setLayoutManager(new GridLayoutManager(this, 4));
        mAdapter = new DeviceMediaThumbAdapter();
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                open(mAdapter.getItem(position));
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
        list.setAdapter(mAdapter);
        // The list is built only here, so files saved while this screen stays open appear only
        // after it is created again.
        List<FileInfo> files = listMedia();
        mAdapter.addData(files);
        findViewById(R.id.album_empty).setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private static List<FileInfo> listMedia() {
        List<FileInfo> result = new ArrayList<>();
        // files is null either when DCIM_PATH is unset or when listFiles fails (the folder is
        // missing or is not a directory); both cases give an empty list.
        File[] files = PathUtil.DCIM_PATH == null ? null : new File(PathUtil.DCIM_PATH).listFiles();
        if (files == null) {
            return result;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Compares b to a to get descending order: a file modified at 2000 ms sorts before
                // one modified at 1000 ms.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        for (File file : files) {
            // Lower-casing the name lets IMG.JPG match as well as img.jpg; isFile below skips
            // folders even when their names end in a media extension.
            String name = file.getName().toLowerCase();
            boolean video = name.endsWith(".mp4");
            if (file.isFile() && (video || name.endsWith(".jpg") || name.endsWith(".jpeg")
                    || name.endsWith(".png"))) {
                // The date shown is the file's last-modified time; the trailing 1, false, 1
                // arguments are the same for every entry.
                result.add(new FileInfo(file.getName(), file.getPath(), video, file.length(),
                        TimeFormate.formatYMD_HMS(file.lastModified()), 1, false, 1));
            }
        }
        return result;
    }

    /** Shows the file in the phone's player or picture viewer. */
    private void open(FileInfo info) {
        // The file has to lie under a path configured for this provider, otherwise getUriForFile
        // throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(this, AUTHORITY, new File(info.getPath()));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, info.isVideo() ? "video/*" : "image/*");
        // Grants the viewer read access to this one URI; without the grant the viewer could not
        // open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Dbug.e(TAG, "no viewer for " + info.getPath());
        }
    }
}
