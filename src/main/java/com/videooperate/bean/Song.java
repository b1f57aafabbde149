/*
 * Holds one song's title, singer, file path and length, and is Parcelable so it can travel in an
 * Intent. writeToParcel and the Parcel constructor must use the same field order: the three
 * strings first, then the int. Otherwise values land in the wrong fields.
 */
package com.videooperate.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A song on the device, as ScanLocationService finds it and MusicLibraryActivity hands it back
 * (Parcelable extra "data"). duration is in milliseconds.
 */
public class Song implements Parcelable {

    public String songName;
    public String singer;
    public String path;
    /**
     * In milliseconds, as the media store reports it. DateUtil.getTime turns it into text.
     */
    public int duration;

    public Song(String songName, String singer, String path, int duration) {
        this.songName = songName;
        this.singer = singer;
        this.path = path;
        this.duration = duration;
    }

    /**
     * Reads the fields back in exactly the order writeToParcel writes them.
     */
    protected Song(Parcel in) {
        songName = in.readString();
        singer = in.readString();
        path = in.readString();
        duration = in.readInt();
    }

    public String getPath() {
        return path;
    }

    public int getDuration() {
        return duration;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(songName);
        dest.writeString(singer);
        dest.writeString(path);
        dest.writeInt(duration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR is the static field Android looks up to rebuild a Song, or an array of them, from a
     * Parcel.
     */
    public static final Creator<Song> CREATOR = new Creator<Song>() {
        @Override
        public Song createFromParcel(Parcel in) {
            return new Song(in);
        }

        @Override
        public Song[] newArray(int size) {
            return new Song[size];
        }
    };
}
