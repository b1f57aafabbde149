/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.Polyline: a line through points, drawn
 * by the map view in its colour and width.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class Polyline extends Overlay {
    List<LatLng> points;
    int color;
    int width;
    boolean focus;

    public List<LatLng> getPoints() {
        return points;
    }

    /** A focused line is drawn wider. */
    public void setFocus(boolean focus) {
        this.focus = focus;
        changed();
    }
}
