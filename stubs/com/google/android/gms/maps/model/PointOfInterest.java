/*
 * Stand-in for Google Maps' com.google.android.gms.maps.model.PointOfInterest. The plain map view
 * holds no map data, so it reports no such taps.
 */
package com.google.android.gms.maps.model;

public final class PointOfInterest {
    public final LatLng latLng;

    public PointOfInterest(LatLng latLng) {
        this.latLng = latLng;
    }
}
