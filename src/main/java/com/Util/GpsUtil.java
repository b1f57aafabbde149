/*
 * Converts drone positions between the two datums with one forward formula. getGCJ02 adds the
 * offset from delta, which combines transformLat and transformLon, and gcj02_To_Wgs84 inverts it
 * by calling getGCJ02 on a guess again and again. Both directions first test the rectangle in
 * outOfChina and return the input unchanged outside it. The class holds no mutable state.
 */
package com.Util;

/**
 * Conversion between WGS-84 (what the drone's GPS reports) and GCJ-02 (the map's coordinates).
 * GCJ-02 shifts positions inside China by a fixed non-linear offset on the Krasovsky ellipsoid;
 * outside China the two are the same.
 */
public class GpsUtil {

    /**
     * Semi-major axis in metres and squared eccentricity of the ellipsoid, which delta uses to
     * turn the offsets into degrees.
     */
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    /** A latitude/longitude pair in degrees. */
    public static class LocateInfo {
        private final double latitude;
        private final double longitude;

        public LocateInfo(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }
    }

    /**
     * A rough rectangle, not the border. For example, lat 40, lon 116 lies inside and is shifted,
     * while lat 51.5, lon -0.1 lies outside; neighbouring areas inside the box are shifted too.
     */
    public static boolean outOfChina(double lat, double lon) {
        return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    /** WGS-84 to GCJ-02. */
    public static LocateInfo getGCJ02(double lat, double lon) {
        if (outOfChina(lat, lon)) {
            return new LocateInfo(lat, lon);
        }
        double[] d = delta(lat, lon);
        return new LocateInfo(lat + d[0], lon + d[1]);
    }

    /** GCJ-02 to WGS-84, refined until the forward conversion matches within about 1 mm. */
    public static LocateInfo gcj02_To_Wgs84(double lat, double lon) {
        if (outOfChina(lat, lon)) {
            return new LocateInfo(lat, lon);
        }
        double wLat = lat;
        double wLon = lon;
        // Fixed-point iteration: the GCJ-02 point is the first WGS-84 guess, which is converted
        // forward and corrected by the error. The guess is corrected before the test, and after 10
        // rounds the last guess is returned even if it has not met the 1e-9 degree bound.
        for (int i = 0; i < 10; i++) {
            LocateInfo g = getGCJ02(wLat, wLon);
            double dLat = g.getLatitude() - lat;
            double dLon = g.getLongitude() - lon;
            wLat -= dLat;
            wLon -= dLon;
            if (Math.abs(dLat) < 1e-9 && Math.abs(dLon) < 1e-9) {
                break;
            }
        }
        return new LocateInfo(wLat, wLon);
    }

    private static double[] delta(double lat, double lon) {
        // Both polynomials take the position relative to 105 E, 35 N, longitude offset first.
        double dLat = transformLat(lon - 105.0, lat - 35.0);
        double dLon = transformLon(lon - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // Turns the offsets into degrees: latitude through the meridian radius A(1-EE)/W^3,
        // longitude through the parallel radius A/W times cos(lat), where W is sqrtMagic.
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{dLat, dLon};
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }
}
