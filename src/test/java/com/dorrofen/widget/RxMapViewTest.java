/*
 * Drives the flight map view in its default Baidu mode through its public fields and click
 * callbacks, and once with the Google map. setUp grants fine location, attaches the view to an
 * Activity, and registers a listener that records marker-click types. It then feeds a simulated
 * GPS fix through the location service, so every test starts with mCurrentLat and mCurrentLon set.
 * Taps are placed relative to that position. Markers are found by z-index: a waypoint's z-index is
 * its number, the drone's is -10 and the orbit point's is 100.
 */
package com.dorrofen.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.dorrofen.rxdrone.MainApplication;
import com.dorrofen.rxdrone.R;
import com.google.android.gms.maps.GoogleMap;
import com.Util.GpsUtil.LocateInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The flight screens' map (Baidu, the default): waypoints, delete, drone marker, orbit point. */
@RunWith(RobolectricTestRunner.class)
public class RxMapViewTest {
    /**
     * Rebuilt for each test in setUp, so waypoints and mode flags never carry over between tests.
     */
    private RxMapView map;
    /**
     * Each type passed to onRxMakerClick, in call order, read by the selection test.
     */
    private final List<Integer> markerClicks = new ArrayList<Integer>();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        map = new RxMapView(activity);
        activity.setContentView(map);
        // Every listener method returns true; only the marker-click types are kept.
        map.initView(null, new RxMapView.RxMapListener() {
            public boolean onRxMakerClick(int type) {
                markerClicks.add(type);
                return true;
            }

            public boolean onLocationChanged(double lat, double lon) {
                return true;
            }

            public boolean onRxMapTouch() {
                return true;
            }
        });
        // the phone's GPS fix (WGS-84, Shenzhen) reaches the map through the location client
        LocationManager lm = (LocationManager) app.getSystemService(Activity.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.5431);
        fix.setLongitude(113.9360);
        fix.setAccuracy(5);
        shadowOf(lm).simulateLocation(fix);
        // Runs the queued main-looper work so the fix is delivered before any test reads the phone
        // position.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Offsets are in degrees from the phone position, so 0.0001 of latitude is about 11 m north.
     */
    private void tap(double dLat, double dLon) {
        map.onMapClick(new LatLng(map.mCurrentLat + dLat, map.mCurrentLon + dLon));
    }

    /**
     * Keeps only overlays of the given class, in the order getOverlays returns them.
     */
    private <T extends Overlay> List<T> overlays(Class<T> type) {
        List<T> list = new ArrayList<T>();
        for (Overlay o : map.mBaiduMap.getOverlays())
            if (type.isInstance(o))
                list.add(type.cast(o));
        return list;
    }

    /**
     * Returns the first marker with that z-index, or null when there is none; tests use the null
     * to check that a marker is gone.
     */
    private Marker markerWithZIndex(int zIndex) {
        for (Marker m : overlays(Marker.class))
            if (m.getZIndex() == zIndex)
                return m;
        return null;
    }

    @Test
    public void drawModeAddsNumberedWaypointsWithinRangeUpToTwenty() {
        // GCJ-02 phone position from the WGS-84 fix
        assertEquals(22.540073, map.mCurrentLat, 1e-6);
        assertEquals(113.940869, map.mCurrentLon, 1e-6);
        // In draw mode each tap in range adds a waypoint, numbered from 0.
        map.isDrawPoint = true;
        tap(0.0001, 0);
        tap(0.0002, 0);
        assertEquals(2, map.wayPointList.size());
        assertEquals(1, map.wayPointList.get(1).getNum());
        assertEquals(R.drawable.ic_marker1, markerWithZIndex(1).getIcon().getResourceId());
        // Two waypoints give one polyline, whose second point is the second tap, 0.0002 degrees
        // north of the phone.
        List<Polyline> lines = overlays(Polyline.class);
        assertEquals(1, lines.size());
        assertEquals(map.mCurrentLat + 0.0002, lines.get(0).getPoints().get(1).latitude, 1e-9);

        tap(0.0015, 0); // about 167 m north of the phone
        assertEquals(2, map.wayPointList.size());
        assertEquals(map.getContext().getString(R.string.out_fly), ShadowToast.getTextOfLatestToast());

        // Eighteen taps (i = 3..20) take the list from 2 to 20; the farthest, 0.001 degrees north
        // and 0.0001 east, is about 111 m away and is still accepted.
        for (int i = 3; i <= 20; i++)
            tap(0.00005 * i, 0.0001);
        assertEquals(20, map.wayPointList.size());
        // A twenty-first tap, well within range, is refused by the count limit instead, with the
        // gps_limit toast.
        tap(0.00005, 0.00005);
        assertEquals(20, map.wayPointList.size());
        assertEquals(map.getContext().getString(R.string.gps_limit), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteModeRemovesTheTappedWaypointAndRenumbers() {
        map.isDrawPoint = true;
        tap(0.0001, 0);
        tap(0.0002, 0);
        tap(0.0003, 0);
        map.isDrawPoint = false;
        // Puts the drone marker on the map so the test can check that deleting waypoints leaves it
        // there.
        map.setPlaneState(22.5432, 113.9361);
        map.isDeletPoint = true;
        // In delete mode a click on a waypoint's marker removes that waypoint.
        map.onMarkerClick(markerWithZIndex(1));
        assertEquals(2, map.wayPointList.size());
        // The remaining waypoints keep their numbers 0 and 2 and their z-indexes, while the icon
        // follows list position: num 2, now second in the list, shows ic_marker1.
        assertEquals(0, map.wayPointList.get(0).getNum());
        assertEquals(2, map.wayPointList.get(1).getNum());
        assertEquals(null, markerWithZIndex(1));
        assertEquals(R.drawable.ic_marker1, markerWithZIndex(2).getIcon().getResourceId());
        // Three points had two segments; with the middle point gone, one line joins 0 and 2.
        assertEquals(1, overlays(Polyline.class).size());
        assertNotEquals(null, markerWithZIndex(-10)); // the drone stays on the map

        // Deleting the other two empties the list, so the next drawn point has no earlier point to
        // join.
        map.onMarkerClick(markerWithZIndex(2));
        map.onMarkerClick(markerWithZIndex(0));
        map.isDeletPoint = false;
        map.isDrawPoint = true;
        tap(0.0001, 0);
        assertEquals(0, overlays(Polyline.class).size()); // no line from a deleted point
    }

    @Test
    public void aTapOnAMarkerThatIsNoWaypointLeavesTheWaypoints() {
        map.isDrawPoint = true;
        tap(0.0001, 0);
        tap(0.0002, 0);
        map.isDrawPoint = false;
        map.onMarkerClick(markerWithZIndex(1)); // selects list position 1
        // A marker added outside the waypoint code, with the z-index the orbit point uses.
        Marker other = (Marker) map.mBaiduMap.addOverlay(new MarkerOptions()
                .position(new LatLng(map.mCurrentLat, map.mCurrentLon)).zIndex(100)); // as the orbit point's
        map.isDeletPoint = true;
        // Delete mode ignores a marker that matches no waypoint.
        map.onMarkerClick(other);
        assertEquals(2, map.wayPointList.size());
        map.onMarkerClick(markerWithZIndex(1));
        assertEquals(1, map.wayPointList.size());
        // the selection (1) now lies one past the list: no waypoint is reported for the orbit point
        map.isDeletPoint = false;
        // Cleared so that only the click on the next line is checked.
        markerClicks.clear();
        map.onMarkerClick(other);
        assertFalse(markerClicks.contains(1));
    }

    @Test
    public void planeStateShowsTheDroneAtItsGcj02PositionAndGetWgs84TurnsItBack() {
        // The same WGS-84 coordinates as the setUp fix, so the drone is drawn at the same GCJ-02
        // point as the phone.
        map.setPlaneState(22.5431, 113.9360);
        LatLng shown = markerWithZIndex(-10).getPosition();
        assertEquals(22.540073, shown.latitude, 1e-6);
        assertEquals(113.940869, shown.longitude, 1e-6);
        assertEquals(shown.latitude, map.mShowLat, 0);
        // getWGS84 undoes the conversion to within 1e-7 degrees.
        LocateInfo wgs = map.getWGS84(shown.latitude, shown.longitude);
        assertEquals(22.5431, wgs.getLatitude(), 1e-7);
        assertEquals(113.9360, wgs.getLongitude(), 1e-7);
    }

    @Test
    public void orbitPointIsSetAndMovedInSelfMode() {
        // In self mode taps set the orbit point, not waypoints; the second tap moves it rather
        // than adding another.
        map.isGpsSelf = true;
        tap(0.0005, 0);
        tap(0, 0.0005);
        assertEquals(map.mCurrentLon + 0.0005, map.selfWaypoint.longitude, 1e-9);
        assertEquals(-1, map.selfWaypoint.getNum());
        Marker orbit = markerWithZIndex(100);
        assertEquals(map.mCurrentLon + 0.0005, orbit.getPosition().longitude, 1e-9);
        // The orbit marker is the only marker: no drone was placed and no waypoints were added.
        assertEquals(1, overlays(Marker.class).size());
        assertEquals(0, map.wayPointList.size());
    }

    @Test
    public void onGoogleTheDroneMarkerIsAtTheDrone() {
        // A static switch read when the view is built; finally restores it so later tests get the
        // Baidu map again.
        MainApplication.APP_BAIDU_MAP = false;
        try {
            RxMapView google = new RxMapView(Robolectric.buildActivity(Activity.class).setup().get());
            // No listener is passed; this test only draws the drone.
            google.initView(null, null);
            shadowOf(Looper.getMainLooper()).idle();
            google.mCurrentLat = 22.54;
            google.mCurrentLon = 113.94;
            // On Google the marker is placed at the given position exactly, with no GCJ-02 shift.
            google.drawDronePlace(22.541, 113.941);
            // A one-element array lets the lambda hand the map out; the callback runs only once
            // the main looper is idled.
            final GoogleMap[] googleMap = new GoogleMap[1];
            ((com.google.android.gms.maps.MapView) google.findViewById(R.id.googlemapView))
                    .getMapAsync(m -> googleMap[0] = m);
            shadowOf(Looper.getMainLooper()).idle();
            com.google.android.gms.maps.model.LatLng drone = googleMap[0].getMarkers().get(0).getPosition();
            assertEquals(22.541, drone.latitude, 1e-9);
            assertEquals(113.941, drone.longitude, 1e-9);
        } finally {
            MainApplication.APP_BAIDU_MAP = true;
        }
    }
}
