/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.Marker: an icon at a position, drawn by
 * the map view centred on its anchor.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    LatLng position;
    BitmapDescriptor icon;
    float anchorX = 0.5f, anchorY = 1f;

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        changed();
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        changed();
    }

    public void setToTop() {
        if (map != null)
            map.moveToTop(this);
    }
}
