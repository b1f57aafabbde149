package com.Util.json;

import com.Util.json.listener.OnCompletedListener;
import com.dorrofen.bean.FileInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera's media list. The device describes its files as JSON:
 * {"file_list":[{"name":..., "path":..., "video":true|false, "size":..., "time":..., "type":camera,
 * "duration":seconds}, ...]}. parseJSonData keeps the files (newest first, as listed) and the
 * description of the videos among them (the same entries, as a JSON array).
 */
public class JSonManager {
    private static JSonManager instance;
    private List<FileInfo> infoList = new ArrayList<>();
    private String videosDescription = "";

    public static synchronized JSonManager getInstance() {
        if (instance == null) {
            instance = new JSonManager();
        }
        return instance;
    }

    public synchronized void parseJSonData(String data, OnCompletedListener<Boolean> listener) {
        boolean ok;
        try {
            JSONArray files = new JSONObject(data).getJSONArray("file_list");
            List<FileInfo> list = new ArrayList<>();
            JSONArray videos = new JSONArray();
            for (int i = 0; i < files.length(); i++) {
                JSONObject f = files.getJSONObject(i);
                boolean isVideo = f.optBoolean("video");
                FileInfo info = new FileInfo(f.getString("name"), f.getString("path"), isVideo,
                        f.optLong("size"), f.optString("time"), 1, false, f.optInt("type", 1));
                info.setDuration(f.optInt("duration"));
                list.add(info);
                if (isVideo) {
                    videos.put(f);
                }
            }
            infoList = list;
            videosDescription = videos.length() > 0 ? videos.toString() : "";
            ok = true;
        } catch (Exception e) {
            ok = false;
        }
        if (listener != null) {
            listener.onCompleted(ok);
        }
    }

    public synchronized List<FileInfo> getInfoList() {
        return infoList;
    }

    public synchronized String getVideosDescription() {
        return videosDescription;
    }
}
