/*
 * Stand-in for the Baidu location SDK's com.baidu.location.LocationClient (an online positioning
 * service, not rebuilt here): passes on the fixes Android's LocationManager reports, from GPS
 * and/or the network provider as the option asks, converted from WGS-84 to GCJ-02 when the
 * option's coordinate type is "gcj02".
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final LocationManager locationManager;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<BDAbstractLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener androidListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }
    };

    public LocationClient(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (started)
            return;
        started = true;
        List<String> providers = new ArrayList<String>();
        if (option.openGps && option.locationMode != LocationClientOption.LocationMode.Battery_Saving)
            providers.add(LocationManager.GPS_PROVIDER);
        if (option.locationMode != LocationClientOption.LocationMode.Device_Sensors)
            providers.add(LocationManager.NETWORK_PROVIDER);
        for (String provider : providers) {
            try {
                if (locationManager.isProviderEnabled(provider))
                    locationManager.requestLocationUpdates(provider, Math.max(option.scanSpan, 0), 0,
                            androidListener, Looper.getMainLooper());
            } catch (SecurityException | IllegalArgumentException e) {
                // no location permission, or no such provider on this device: no fixes from it
            }
        }
    }

    public void stop() {
        started = false;
        locationManager.removeUpdates(androidListener);
    }

    private void deliver(Location location) {
        double lat = location.getLatitude(), lon = location.getLongitude();
        boolean inChina = lon >= 72.004 && lon <= 137.8347 && lat >= 0.8293 && lat <= 55.8271;
        // Any coordinate type other than gcj02, such as bd09ll, leaves the WGS-84 fix unchanged in
        // this stub, whereas the Baidu SDK converts to its own BD-09 coordinates for bd09ll.
        if (inChina && "gcj02".equalsIgnoreCase(option.coorType)) {
            double[] d = gcj02Offset(lat, lon);
            lat += d[0];
            lon += d[1];
        }
        Bundle extras = location.getExtras();
        int satellites = extras != null ? extras.getInt("satellites", 0) : 0;
        BDLocation fix = new BDLocation(lat, lon, location.getAccuracy(), satellites,
                inChina ? BDLocation.LOCATION_WHERE_IN_CN : BDLocation.LOCATION_WHERE_OUT_CN);
        if (option.scanSpan < 1000)
            stop();
        for (BDAbstractLocationListener listener : new ArrayList<BDAbstractLocationListener>(listeners))
            listener.onReceiveLocation(fix);
    }

    /** The GCJ-02 offset (degrees of latitude, longitude) of a WGS-84 position in China. */
    private static double[] gcj02Offset(double lat, double lon) {
        final double a = 6378245.0, ee = 0.00669342162296594323;
        double x = lon - 105.0, y = lat - 35.0;
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                + wave(x) + (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
                + (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        double dLon = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                + wave(x) + (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
                + (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        double radLat = Math.toRadians(lat);
        double magic = 1 - ee * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * Math.PI);
        dLon = (dLon * 180.0) / (a / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{dLat, dLon};
    }

    private static double wave(double x) {
        return (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
    }
}
