/*
 * Stand-in for Google Maps' com.google.android.gms.maps.model.Polyline: a line through points on
 * a GoogleMap, drawn in its colour and width.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final PolylineOptions options;

    public Polyline(PolylineOptions options) {
        this.options = options;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<LatLng>(options.points);
    }

    public int getColor() {
        return options.color;
    }

    public float getWidth() {
        return options.width;
    }

    /** The plain map view reports no taps on lines either way. */
    public void setClickable(boolean clickable) {
    }
}
