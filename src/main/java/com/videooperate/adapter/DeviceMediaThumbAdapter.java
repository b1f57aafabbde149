/*
 * Binds a list of FileInfo items to RecyclerView cells, each with a name and a thumbnail. Taps and
 * long taps go to one listener with the holder's current position. addData replaces the items that
 * are shown. Each bind gets its picture from loadThumb, which tries the cached image file first,
 * then a frame of the video, then a subsampled decode of the picture itself.
 */
package com.videooperate.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrofen.adapter.OnItemClickListener;
import com.dorrofen.bean.FileInfo;
import com.dorrofen.rxdrone.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Thumbnails of photos and videos (the album, the panorama strip of the flight screens). A tap or
 * long tap goes to the OnItemClickListener with the item's position.
 */
public class DeviceMediaThumbAdapter extends RecyclerView.Adapter<DeviceMediaThumbAdapter.ThumbHolder> {

    /**
     * Target width in pixels: decodeSmall keeps halving the picture while it stays at least this
     * wide.
     */
    private static final int THUMB_SIZE = 160;

    private final List<FileInfo> mData = new ArrayList<>();
    private OnItemClickListener mListener;

    /** Shows the items of list, in place of the ones shown before. */
    public void addData(List<FileInfo> list) {
        // The old items are dropped first, so a null list leaves the adapter empty.
        mData.clear();
        if (list != null) {
            mData.addAll(list);
        }
    }

    public FileInfo getItem(int position) {
        return mData.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public ThumbHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_media_thumb, parent, false);
        return new ThumbHolder(view);
    }

    @Override
    public void onBindViewHolder(final ThumbHolder holder, int position) {
        FileInfo info = mData.get(position);
        String name = info.getName();
        // Videos get the album_video text and a space before their name; other files show the name
        // alone.
        holder.name.setText(info.isVideo()
                ? holder.itemView.getContext().getString(R.string.album_video) + " " + name : name);
        holder.image.setImageBitmap(loadThumb(info));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // getAdapterPosition is read when the tap happens, so a holder bound earlier
                    // still reports where it sits now.
                    mListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mListener != null) {
                    mListener.onItemLongClick(v, holder.getAdapterPosition());
                }
                // Returns true, consuming the long tap, only when a listener is set; otherwise the
                // event is left unconsumed.
                return mListener != null;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /** The cached thumbnail when there is one, else one made from the file itself. */
    private static Bitmap loadThumb(FileInfo info) {
        String cache = info.getCachePath();
        // The cache file is used whenever it exists, whether the item is a video or a photo.
        if (new File(cache).isFile()) {
            return decodeSmall(cache);
        }
        if (info.isVideo()) {
            // MINI_KIND asks the platform for a small frame taken from the video.
            return ThumbnailUtils.createVideoThumbnail(info.getPath(), MediaStore.Images.Thumbnails.MINI_KIND);
        }
        return decodeSmall(info.getPath());
    }

    private static Bitmap decodeSmall(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills in only the picture's size in options, without decoding any pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // This finds the largest power of two that keeps the width at least THUMB_SIZE. For a
        // 4000-pixel-wide photo, the widths run 2000, 1000, 500, then 250 at sample 16, which is
        // at least 160. The next width, 4000/32 = 125, is too small, so sample stays 16. A picture
        // narrower than 320 pixels, or one whose size could not be read, keeps sample 1.
        while (options.outWidth / (sample * 2) >= THUMB_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        // The second pass decodes the pixels at 1/sample of the size in each dimension.
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Holds the two child views, which are found once for each inflated cell.
     */
    static class ThumbHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;

        ThumbHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.media_thumb_image);
            name = (TextView) itemView.findViewById(R.id.media_thumb_name);
        }
    }
}
