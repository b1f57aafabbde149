package com.dorrofen.bean;

import com.fh.hdutil.PathUtil;

import java.io.File;

/**
 * A photo or video: saved on the phone (the album, the flight screens' record and snapshot
 * lists, the panorama strip) or listed by the camera. duration is in seconds.
 */
public class FileInfo {

    private String name;
    private String path;
    private boolean isVideo;
    private long size;
    private String createDate;
    private int source;
    private boolean selected;
    private int cameraType;
    private int duration;

    public FileInfo(String name, String path, boolean isVideo, long size, String createDate,
                    int source, boolean selected, int cameraType) {
        this.name = name;
        this.path = path;
        this.isVideo = isVideo;
        this.size = size;
        this.createDate = createDate;
        this.source = source;
        this.selected = selected;
        this.cameraType = cameraType;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /** Where the thumbnail of this file is kept: CACHE_PATH/name.jpg. */
    public String getCachePath() {
        return PathUtil.CACHE_PATH + File.separator + name + ".jpg";
    }
}
