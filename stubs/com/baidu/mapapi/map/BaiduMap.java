/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.BaiduMap (an online map renderer, not
 * rebuilt here): the map a MapView shows. It keeps the overlays it is given in drawing order, the
 * map status, the phone's location data and the listeners, and passes the view's taps on to them.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    private final MapView view;
    final List<Overlay> overlays = new ArrayList<Overlay>();
    private final UiSettings uiSettings = new UiSettings();
    LatLng target;
    float zoom = 18f;
    boolean myLocationEnabled;
    MyLocationData myLocationData;
    MyLocationConfiguration myLocationConfiguration;
    private OnMapClickListener onMapClickListener;
    private OnMapLongClickListener onMapLongClickListener;
    private OnMarkerClickListener onMarkerClickListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlay.map = this;
        overlays.add(overlay);
        redraw();
        return overlay;
    }

    public List<Overlay> addOverlays(List<OverlayOptions> options) {
        List<Overlay> added = new ArrayList<Overlay>();
        for (OverlayOptions o : options)
            added.add(addOverlay(o));
        return added;
    }

    /** The overlays on the map, bottom first. */
    public List<Overlay> getOverlays() {
        return new ArrayList<Overlay>(overlays);
    }

    public void clear() {
        for (Overlay o : overlays)
            o.map = null;
        overlays.clear();
        redraw();
    }

    void moveToTop(Overlay overlay) {
        if (overlays.remove(overlay))
            overlays.add(overlay);
        redraw();
    }

    public void animateMapStatus(MapStatusUpdate update) {
        MapStatus status = update.status;
        if (status.target != null)
            target = status.target;
        if (!Float.isNaN(status.zoom))
            zoom = Math.max(3f, Math.min(getMaxZoomLevel(), status.zoom));
        redraw();
    }

    public float getMaxZoomLevel() {
        return 21f;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        redraw();
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
        redraw();
    }

    /** Shows the phone's position; the map centres on it when following or not yet centred. */
    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        if (target == null || (myLocationConfiguration != null
                && myLocationConfiguration.locationMode == MyLocationConfiguration.LocationMode.FOLLOWING))
            target = new LatLng(data.latitude, data.longitude);
        redraw();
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

    /** A tap on the view: the topmost marker under it, else the map at that point. */
    void tap(float x, float y) {
        for (int i = overlays.size() - 1; i >= 0; i--) {
            Overlay o = overlays.get(i);
            if (o instanceof Marker && view.hits((Marker) o, x, y)) {
                if (onMarkerClickListener != null)
                    onMarkerClickListener.onMarkerClick((Marker) o);
                return;
            }
        }
        if (onMapClickListener != null)
            onMapClickListener.onMapClick(view.fromScreen(x, y));
    }

    void longTap(float x, float y) {
        if (onMapLongClickListener != null)
            onMapLongClickListener.onMapLongClick(view.fromScreen(x, y));
    }

    void redraw() {
        view.invalidate();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }
}
