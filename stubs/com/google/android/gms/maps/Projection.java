/*
 * Stand-in for Google Maps' com.google.android.gms.maps.Projection: screen pixels to positions and
 * back, Web-Mercator around the camera's centre, for the map view's size at one moment.
 */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;

/**
 * Unlike Google Maps, this stub ignores the camera's bearing and tilt, so it projects as if the
 * map were flat and north-up.
 */
public final class Projection {
    private final LatLng center;
    private final double worldSize;
    private final int width, height;

    Projection(LatLng center, float zoom, float density, int width, int height) {
        this.center = center;
        this.worldSize = 256 * density * Math.pow(2, zoom);
        this.width = width;
        this.height = height;
    }

    private static double mercatorY(double latitude) {
        double phi = Math.toRadians(Math.max(-85, Math.min(85, latitude)));
        return (1 - Math.log(Math.tan(phi) + 1 / Math.cos(phi)) / Math.PI) / 2;
    }

    public Point toScreenLocation(LatLng p) {
        return new Point((int) Math.round(width / 2.0 + (p.longitude - center.longitude) / 360 * worldSize),
                (int) Math.round(height / 2.0 + (mercatorY(p.latitude) - mercatorY(center.latitude)) * worldSize));
    }

    public LatLng fromScreenLocation(Point point) {
        double lon = center.longitude + (point.x - width / 2.0) / worldSize * 360;
        double my = mercatorY(center.latitude) + (point.y - height / 2.0) / worldSize;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my)))), lon);
    }
}
