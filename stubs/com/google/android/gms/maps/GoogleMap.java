/*
 * Stand-in for Google Maps' com.google.android.gms.maps.GoogleMap (an online map renderer, not
 * rebuilt here): the map a MapView shows. It keeps the markers and lines it is given, the camera,
 * and the listeners, and passes the view's taps on to them. Its my-location layer takes the fixes
 * Android's LocationManager reports.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PointOfInterest;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap implements Marker.Owner {
    private final MapView view;
    final List<Marker> markers = new ArrayList<Marker>();
    final List<Polyline> polylines = new ArrayList<Polyline>();
    private final UiSettings uiSettings = new UiSettings();
    private int nextMarkerId;
    LatLng target = new LatLng(0, 0);
    float zoom = 18f;
    private boolean buildingsEnabled;
    boolean myLocationEnabled;
    Location myLocation;
    private OnMapClickListener onMapClickListener;
    private OnMapLongClickListener onMapLongClickListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMyLocationChangeListener onMyLocationChangeListener;
    private OnPoiClickListener onPoiClickListener;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // In this stub the first fix also recentres the map; real Google Maps leaves the
            // camera where it is when the my-location layer gets a fix.
            if (myLocation == null)
                target = new LatLng(location.getLatitude(), location.getLongitude());
            myLocation = location;
            view.invalidate();
            if (onMyLocationChangeListener != null)
                onMyLocationChangeListener.onMyLocationChange(location);
        }
    };

    GoogleMap(MapView view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + (nextMarkerId++), options, this);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        view.invalidate();
        return polyline;
    }

    /** The markers on the map, in the order they were added. */
    public List<Marker> getMarkers() {
        return new ArrayList<Marker>(markers);
    }

    public List<Polyline> getPolylines() {
        return new ArrayList<Polyline>(polylines);
    }

    @Override
    public void changed(Marker marker, boolean removed) {
        if (removed)
            markers.remove(marker);
        view.invalidate();
    }

    public void clear() {
        markers.clear();
        polylines.clear();
        view.invalidate();
    }

    /**
     * Fixed at 21 in this stub; real Google Maps returns a maximum that depends on the map type
     * and the location shown.
     */
    public float getMaxZoomLevel() {
        return 21f;
    }

    public void moveCamera(CameraUpdate update) {
        target = update.target;
        if (!Float.isNaN(update.zoom))
            zoom = Math.max(2f, Math.min(getMaxZoomLevel(), update.zoom));
        view.invalidate();
    }

    public Projection getProjection() {
        return new Projection(target, zoom, view.getResources().getDisplayMetrics().density,
                view.getWidth(), view.getHeight());
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** There are no buildings to show on the plain map; the setting is only kept. */
    public void setBuildingsEnabled(boolean enabled) {
        buildingsEnabled = enabled;
    }

    public boolean isBuildingsEnabled() {
        return buildingsEnabled;
    }

    /** The last fix of the my-location layer, or null before the first one. */
    public Location getMyLocation() {
        return myLocationEnabled ? myLocation : null;
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled)
            return;
        myLocationEnabled = enabled;
        LocationManager manager = (LocationManager) view.getContext().getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
        if (!enabled) {
            manager.removeUpdates(locationListener);
        } else {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                // This stub swallows a missing permission; real Google Maps throws
                // SecurityException from setMyLocationEnabled without location permission.
                try {
                    if (manager.isProviderEnabled(provider))
                        manager.requestLocationUpdates(provider, 1000, 0, locationListener, Looper.getMainLooper());
                } catch (SecurityException | IllegalArgumentException e) {
                    // no location permission, or no such provider on this device: no fixes from it
                }
            }
        }
        view.invalidate();
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        onMapLongClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        onMyLocationChangeListener = listener;
    }

    /**
     * This stub never calls the stored listener, unlike Google Maps, which reports taps on points
     * of interest.
     */
    public void setOnPoiClickListener(OnPoiClickListener listener) {
        onPoiClickListener = listener;
    }

    /** The markers in drawing order: by z-index, then in the order they were added. */
    List<Marker> markersByZIndex() {
        List<Marker> sorted = new ArrayList<Marker>(markers);
        sorted.sort((a, b) -> Float.compare(a.getZIndex(), b.getZIndex()));
        return sorted;
    }

    /** A tap on the view: the topmost marker under it, else the map at that point. */
    void tap(int x, int y) {
        List<Marker> sorted = markersByZIndex();
        for (int i = sorted.size() - 1; i >= 0; i--) {
            if (view.hits(sorted.get(i), x, y)) {
                // This stub ignores the listener's result; in Google Maps a false result lets the
                // default run, centring the marker and opening its info window.
                if (onMarkerClickListener != null)
                    onMarkerClickListener.onMarkerClick(sorted.get(i));
                return;
            }
        }
        if (onMapClickListener != null)
            onMapClickListener.onMapClick(getProjection().fromScreenLocation(new Point(x, y)));
    }

    void longTap(int x, int y) {
        if (onMapLongClickListener != null)
            onMapLongClickListener.onMapLongClick(getProjection().fromScreenLocation(new Point(x, y)));
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnPoiClickListener {
        void onPoiClick(PointOfInterest poi);
    }
}
