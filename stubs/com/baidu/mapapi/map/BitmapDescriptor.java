/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.BitmapDescriptor: an icon made from a
 * drawable resource, decoded by the map view that first draws it.
 */
package com.baidu.mapapi.map;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapDescriptor {
    private final int resourceId;
    private Bitmap bitmap;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }

    Bitmap getBitmap(Resources resources) {
        if (bitmap == null && resourceId != 0)
            bitmap = BitmapFactory.decodeResource(resources, resourceId);
        return bitmap;
    }

    public void recycle() {
        if (bitmap != null)
            bitmap.recycle();
        bitmap = null;
    }
}
