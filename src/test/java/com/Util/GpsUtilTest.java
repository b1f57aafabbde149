/*
 * Checks GpsUtil's GCJ-02 conversion. A point in Beijing shifts by a small offset and converts
 * back to within 1e-7 degrees, while a point in Paris comes back exactly unchanged.
 */
package com.Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GpsUtilTest {

    @Test
    public void gcj02ConversionRoundTripsInsideChinaAndIsIdentityOutside() {
        GpsUtil.LocateInfo gcj = GpsUtil.getGCJ02(39.9087, 116.3975);
        // The shift is the straight-line distance in degrees and must fall strictly between 0.001
        // and 0.01.
        double shift = Math.hypot(gcj.getLatitude() - 39.9087, gcj.getLongitude() - 116.3975);
        assertTrue("shift " + shift, shift > 1e-3 && shift < 1e-2);
        GpsUtil.LocateInfo wgs = GpsUtil.gcj02_To_Wgs84(gcj.getLatitude(), gcj.getLongitude());
        assertEquals(39.9087, wgs.getLatitude(), 1e-7);
        assertEquals(116.3975, wgs.getLongitude(), 1e-7);

        GpsUtil.LocateInfo paris = GpsUtil.getGCJ02(48.8566, 2.3522);
        assertEquals(48.8566, paris.getLatitude(), 0);
        assertEquals(2.3522, paris.getLongitude(), 0);
    }
}
