/*
 * Stand-in for Google Maps' com.google.android.gms.maps.model.BitmapDescriptor: an icon made from
 * a drawable resource, decoded by the map view that first draws it.
 */
package com.google.android.gms.maps.model;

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

    /** The decoded icon, or null when the resource holds no bitmap. */
    public Bitmap getBitmap(Resources resources) {
        if (bitmap == null && resourceId != 0)
            bitmap = BitmapFactory.decodeResource(resources, resourceId);
        return bitmap;
    }
}
