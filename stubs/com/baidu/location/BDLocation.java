/*
 * Stand-in for the Baidu location SDK's com.baidu.location.BDLocation: one fix, in the coordinate
 * type the client was asked for. getLocationWhere() is LOCATION_WHERE_IN_CN inside China's
 * bounding box, else LOCATION_WHERE_OUT_CN.
 */
package com.baidu.location;

public class BDLocation {
    public static final int LOCATION_WHERE_OUT_CN = 0;
    public static final int LOCATION_WHERE_IN_CN = 1;

    private final double latitude;
    private final double longitude;
    private final float radius;
    private final int satelliteNumber;
    private final int locationWhere;

    BDLocation(double latitude, double longitude, float radius, int satelliteNumber, int locationWhere) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.satelliteNumber = satelliteNumber;
        this.locationWhere = locationWhere;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public int getSatelliteNumber() {
        return satelliteNumber;
    }

    public int getLocationWhere() {
        return locationWhere;
    }
}
