/*
 * Wraps either a Baidu map or a Google map in one RelativeLayout, chosen by the application's
 * APP_BAIDU_MAP flag in initView, and lets the user plan a numbered waypoint route, place a single
 * self point, follow the phone's position and show the drone's position. Taps from either map, and
 * raw touch events forwarded through setUpViewEventToMapView, all go through mapTouch, which asks
 * the host listener and checks the 150 m range before it adds markers, connecting lines and
 * WaypointInfo entries to wayPointList. Marker clicks find their waypoint by reading the marker's
 * z-index, which holds the waypoint's num, and then select, highlight or delete it and redraw the
 * route. The phone's position reaches mCurrentLat and mCurrentLon from the Baidu location client
 * or from Google's my-location callback, and a main-looper Handler re-centers the Google camera
 * every two seconds while follow mode is on. The host must call initView first and then forward
 * its lifecycle calls to onStart through onDestroy.
 */
package com.dorrofen.widget;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.Util.GpsUtil;
import com.Util.GpsUtil.LocateInfo;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.favorite.FavoriteManager;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.fh.beans.WaypointInfo;
import com.fh.hdutil.AppUtils;
import com.fh.util.Dbug;
import com.fh.util.ToastUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.PointOfInterest;
import com.dorrofen.rxdrone.MainApplication;
import com.dorrofen.rxdrone.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the click, long-click, marker and POI listener interfaces of both map SDKs plus
 * Google's map-ready and my-location callbacks, so the same instance is registered on whichever
 * map initView creates; overloads with the same name are told apart by their LatLng and Marker
 * parameter types.
 */
public class RxMapView extends RelativeLayout implements
        BaiduMap.OnMapLongClickListener,
        BaiduMap.OnMarkerClickListener,
        BaiduMap.OnMapClickListener,
        OnMapReadyCallback,
        GoogleMap.OnMapLongClickListener,
        GoogleMap.OnMarkerClickListener,
        GoogleMap.OnMapClickListener,
        GoogleMap.OnPoiClickListener, GoogleMap.OnMyLocationChangeListener {
    /**
     * Key of the sub-Bundle in the saved state that initGoogleMap hands to the Google MapView's
     * onCreate.
     */
    private static final String MAPVIEW_BUNDLE_KEY = "MapViewBundleKey";
    private static final String TAG = "RxMapView";
    private GoogleMap mGoogleMap;
    private com.google.android.gms.maps.UiSettings mGoogleUiSettings;
    /**
     * Currently selected waypoint marker on each map; the next selection or a new tap gives it
     * back its numbered icon before it is replaced.
     */
    private Marker currentBDMarker;
    private com.google.android.gms.maps.model.Marker currentGMarker;

    BitmapDescriptor mCurrentBitmap;
    private com.google.android.gms.maps.model.BitmapDescriptor planeGBitmap;
    private Polyline mBDPolyline;
    private com.google.android.gms.maps.model.Polyline mGPolyline;
    /**
     * Baidu icons: planeBDBitmap draws the drone, planeBda the self point and planeBdaPre a
     * highlighted marker; the Google fields planeGBitmap, planeGda and planeGdaPre play the same
     * roles.
     */
    private BitmapDescriptor planeBDBitmap;
    private BitmapDescriptor planeBda;
    private BitmapDescriptor planeBdaPre;
    private com.google.android.gms.maps.model.BitmapDescriptor planeGda;
    private com.google.android.gms.maps.model.BitmapDescriptor planeGdaPre;
    /**
     * Numbered waypoint icons built from bitmapMaker, one per entry, so index i holds the icon for
     * list position i; both lists have 21 entries, indices 0 to 20.
     */
    private List<com.google.android.gms.maps.model.BitmapDescriptor> planeGList;
    private List<BitmapDescriptor> planeBDList;
    /**
     * Drone, found-plane and self-point markers on Baidu; mBaiduMap.clear() removes them from the
     * map, so each clear also nulls these so that the next setPlaneState or updateBDSelfPoint adds
     * fresh ones.
     */
    private Marker cPlaneBDMaker, foundPlaneBDMaker, cSelfPlaneBDMaker;
    private com.google.android.gms.maps.model.Marker cPlaneGMaker, foundPlaneGMaker, cSelfPlaneGMaker;
    /**
     * Largest distance in meters, as measured by getDistanceBD, from the phone's position to a
     * tapped point while drawing points, lines or the self point; a tap 200 m away is rejected
     * with the out_fly toast.
     */
    private Double flyRang = 150.0;
    private Context mContext;
    public MainApplication mApplication;
    public int mCurrentDirection = 0;
    private int mCurrentWhere = 0;
    /**
     * Phone position, written by the Baidu location callback, by onMyLocationChange and by
     * animateMapStatus on Google; it is the center of the range check and the start of the line in
     * drawDronePlace.
     */
    public double mCurrentLat = 0.0;
    public double mCurrentLon = 0.0;
    /**
     * Drone position exactly as passed to setPlaneState; mShowLat and mShowLon hold the
     * GpsUtil.getGCJ02 result that the drone marker is actually placed at.
     */
    public double mCurrentPlaneLat = 0.0;
    public double mCurrentPlaneLon = 0.0;
    public double mShowLat = 0.0;
    public double mShowLon = 0.0;
    public int mCurrentSatelliteNum = 8;
    public float mCurrentAccuracy;
    public float mCurrentRadius;
    private Double lastX = 0.0;
    /**
     * currentID is the z-index of the last clicked marker, used as the waypoint num to look up;
     * lastID keeps the list position that was selected before this click so its icon can be
     * restored.
     */
    int currentID;
    int lastID;
    /**
     * List position in wayPointList of the waypoint found by getWaypoint; it also picks which
     * numbered icon the selected marker gets back.
     */
    public int currentListNum;
    /**
     * Next waypoint num; it only grows as points are added and only deleteAllPoint resets it to 0,
     * so after deletions nums no longer match list positions. Example: add three points (nums 0,
     * 1, 2), delete num 1, add one more, and the list holds nums 0, 2, 3.
     */
    private int planePNum;
    /**
     * The single self point placed while isGpsSelf is on; its num is -1 and its marker uses
     * z-index 100.
     */
    public WaypointInfo selfWaypoint;
    private MyLocationData locData;
    private MyLocationConfiguration.LocationMode mCurrentMode;
    MapView mBaiduMapView;
    BaiduMap mBaiduMap;
    private com.google.android.gms.maps.MapView mGoogleMapView;
    MyLocationListener myLocationListener;
    private BitmapDescriptor myLocationBitmap;
    private String currentMarkerID;

    /**
     * Resource ids of the 21 numbered waypoint icons; mapTouch refuses a 21st waypoint, so the
     * icon index of a new point, wayPointList.size(), is at most 19.
     */
    int[] bitmapMaker = {R.drawable.ic_marker0, R.drawable.ic_marker1,
            R.drawable.ic_marker2, R.drawable.ic_marker3,
            R.drawable.ic_marker4, R.drawable.ic_marker5,
            R.drawable.ic_marker6, R.drawable.ic_marker7,
            R.drawable.ic_marker8, R.drawable.ic_marker9,
            R.drawable.ic_marker10, R.drawable.ic_marker11,
            R.drawable.ic_marker12, R.drawable.ic_marker13,
            R.drawable.ic_marker14, R.drawable.ic_marker15,
            R.drawable.ic_marker16, R.drawable.ic_marker17,
            R.drawable.ic_marker18, R.drawable.ic_marker19,
            R.drawable.ic_marker20};
    // 定位相关
    LocationClient mLocationClient;
    private boolean isFirstLoc = true;// 是否首次定位
    private Projection mGoogleProjection;
    /**
     * Mode flags set by the host: isGpsSelf makes taps move the self point, isDrawPoint and
     * isDrawLine make taps append waypoints, isDeletPoint makes marker clicks delete, and
     * isCLocation turns on following the phone's position.
     */
    public boolean isGpsSelf = false;
    public boolean isDeletPoint = false;
    public boolean isDrawPoint = false;
    public boolean isDrawLine = false;
    public boolean isCLocation = false;

    /**
     * Receives the end point of each line drawn by either drawLine overload once this object
     * exists.
     */
    private WaypointInfo lastGpsLatlng;


    /**
     * 地图点集合
     */
    List<Marker> markers = new ArrayList<Marker>();
    /**
     * The planned route in order; each entry's num matches the z-index of its marker, which is how
     * marker clicks find it.
     */
    public List<WaypointInfo> wayPointList = new ArrayList<WaypointInfo>();
    /**
     * End of the route on each map; the next tapped waypoint is joined to it by a line, and null
     * means the next point starts a route without a line.
     */
    private LatLng lastBDLatlng;
    private com.google.android.gms.maps.model.LatLng lastGLatlng;
    private RxMapListener mRxMapListener;
    /**
     * The what code of the follow message that handlerCallback handles and reschedules.
     */
    private final int GOOGLELOCATION = 110;
    private Handler mHandler;
    private UiSettings mBDUiSetting;

    /**
     * Each constructor inflates the shared layout that holds both map views and builds a Handler
     * on the main looper; handlerCallback is a field initializer, and Java runs those after
     * super() and before the constructor body, so it is already set here.
     */
    public RxMapView(Context context) {
        super(context);
        this.mContext = context;
        View
                .inflate(context, R.layout.view_rx_map, this);
        mApplication = MainApplication.getApplication();
        mHandler = new Handler(mContext.getMainLooper(), handlerCallback);
    }

    public RxMapView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.mContext = context;
        View
                .inflate(context, R.layout.view_rx_map, this);
        mApplication = MainApplication.getApplication();
        mHandler = new Handler(mContext.getMainLooper(), handlerCallback);
    }

    public RxMapView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.mContext = context;
        View
                .inflate(context, R.layout.view_rx_map, this);
        mApplication = MainApplication.getApplication();
        mHandler = new Handler(mContext.getMainLooper(), handlerCallback);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RxMapView(Context context, AttributeSet attrs, int defStyleAttr,
                     int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
        View
                .inflate(context, R.layout.view_rx_map, this);
        mApplication = MainApplication.getApplication();
        mHandler = new Handler(mContext.getMainLooper(), handlerCallback);
    }

    /**
     * The Bundle is ignored here; saved map state is passed to initView instead.
     */
    public RxMapView(Context context, Bundle bundle) {
        this(context);
    }

    public RxMapView(Context context, @Nullable AttributeSet attributeSet, Bundle bundle) {
        this(context, attributeSet);
    }

    /**
     * Must run once after construction and before any tap: it builds the shared location listener,
     * sets up the map chosen by APP_BAIDU_MAP, starts Android GPS updates and only then stores the
     * listener that mapTouch and the Baidu location callback call without a null check.
     */
    public void initView(Bundle bundle, RxMapListener mapListener) {
        myLocationListener = new MyLocationListener();
        // 地图初始化
        if (mApplication.APP_BAIDU_MAP) {
            // The Baidu icons must exist before initBaiduMap registers the tap listeners that use
            // them; on Google they are built later, in onMapReady.
            initBaiduPlaneBitmap();
            initBaiduMap();
        } else
            initGoogleMap(bundle);
        setLocalLatlng();
        mRxMapListener = mapListener;
    }

    /**
     * Requests Android GPS fixes every 2000 ms or 1 m into myLocationListener, whose
     * onLocationChanged only logs them; with neither fine nor coarse location permission, or with
     * the GPS provider off, it logs and returns.
     */
    public void setLocalLatlng() {
        Context context = mContext;
        LocationManager locationManager = (LocationManager)
                mApplication.getSystemService(context.LOCATION_SERVICE);

        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                Dbug.i(TAG, "no permission");
                return;
            }
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 1, myLocationListener);
        } else {
            Dbug.i(TAG, "no GPS_PROVIDER");
        }
    }

    /**
     * Only the Google MapView gets onStart; the Baidu MapView is driven by onResume, onPause and
     * onDestroy alone.
     */
    public void onStart() {
        if (!mApplication.APP_BAIDU_MAP)
            mGoogleMapView.onStart();
    }

    public void onResume() {
        if (mApplication.APP_BAIDU_MAP) {
            mBaiduMapView.onResume();
        } else {
            mGoogleMapView.onResume();
            // Restarts the two-second follow loop after a resume, because onPause removed the
            // pending message; calling removeMessages first keeps at most one GOOGLELOCATION
            // message queued.
            if (isCLocation) {
                if (mHandler != null) {
                    Message msg = new Message();//创建一个Message
                    msg.what = GOOGLELOCATION;
                    mHandler.removeMessages(GOOGLELOCATION);
                    mHandler.sendMessageDelayed(msg, 2000);
                }
            }
        }
    }

    public void onStop() {
        // Cancels the follow loop before stopping the map so no re-centering runs while the map is
        // stopped.
        if (!mApplication.APP_BAIDU_MAP) {
            if (mHandler != null)
                mHandler.removeMessages(GOOGLELOCATION);
            mGoogleMapView.onStop();
        }
    }

    public void onPause() {
        if (mApplication.APP_BAIDU_MAP) {
            mBaiduMapView.onPause();
        } else {
            if (mHandler != null)
                mHandler.removeMessages(GOOGLELOCATION);
            mGoogleMapView.onPause();
        }
    }

    /**
     * Stops Android GPS updates for both backends; on Baidu it then recycles the icons, stops the
     * location client and destroys the view, and nulling mBaiduMapView makes onReceiveLocation
     * ignore any fix that still arrives.
     */
    public void onDestroy() {
        if (myLocationListener != null)
            ((LocationManager) mApplication.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(myLocationListener);
        if (mApplication.APP_BAIDU_MAP) {
            FavoriteManager.getInstance().destroy();
            deinitBDPlaneBitmap();
            // 关闭定位
            mLocationClient.stop();
            // 关闭定位图层
            mBaiduMap.setMyLocationEnabled(false);
            mBaiduMapView.onDestroy();
            mBaiduMapView = null;
        } else {
            deinitGPlaneBitmap();
            mGoogleMapView.onDestroy();
        }
    }

    /**
     * Called from onMapReady; MapsInitializer runs first because Google's BitmapDescriptorFactory
     * can only be used once the Maps SDK is initialized.
     */
    private void initGooglePlaneBitmap() {
        MapsInitializer.initialize(mContext);
        planeGBitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.plane_path);
        planeGda = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
        planeGdaPre = BitmapDescriptorFactory.fromResource(R.drawable.id_marker_pre);
        planeGList = new ArrayList<com.google.android.gms.maps.model.BitmapDescriptor>();
        for (int i = 0; i < bitmapMaker.length; i++) {
            com.google.android.gms.maps.model.BitmapDescriptor desc1 = BitmapDescriptorFactory.fromResource(bitmapMaker[i]);
            planeGList.add(desc1);
        }
    }

    /**
     * Drops the Google icon references; unlike the Baidu icons they are not recycled.
     */
    private void deinitGPlaneBitmap() {
        planeGBitmap = null;
        planeGda = null;
        planeGdaPre = null;
        if (null != planeGList)
            planeGList.clear();
        planeGList = null;

    }

    /**
     * Builds the Baidu icons in the same order as the Google ones, so planeBDList index i is the
     * icon for waypoint position i.
     */
    private void initBaiduPlaneBitmap() {
        planeBDBitmap = com.baidu.mapapi.map.BitmapDescriptorFactory
                .fromResource(R.drawable.plane_path);
        planeBda = com.baidu.mapapi.map.BitmapDescriptorFactory
                .fromResource(R.drawable.icon_marka);
        planeBdaPre = com.baidu.mapapi.map.BitmapDescriptorFactory
                .fromResource(R.drawable.id_marker_pre);
        planeBDList = new ArrayList<BitmapDescriptor>();
        for (int i = 0; i < bitmapMaker.length; i++) {
            BitmapDescriptor desc = com.baidu.mapapi.map.BitmapDescriptorFactory.fromResource(bitmapMaker[i]);
            planeBDList.add(desc);
        }
    }

    /**
     * Recycles every Baidu icon and drops the list; any marker code that used planeBDList
     * afterwards would fail, and it runs only from onDestroy.
     */
    private void deinitBDPlaneBitmap() {
        planeBDBitmap.recycle();
        planeBda.recycle();
        planeBdaPre.recycle();
        for (int i = 0; i < planeBDList.size(); i++) {
            planeBDList.get(i).recycle();
        }
        planeBDList.clear();
        planeBDList = null;
    }

    /**
     * Shows the Baidu view, hides its zoom buttons, enables the my-location layer, starts the
     * location client and registers this view for taps, long taps and marker clicks.
     */
    private void initBaiduMap() {
        mBaiduMapView = (MapView) findViewById(R.id.baidumapView);
        mBaiduMapView.setVisibility(View.VISIBLE);
        mBaiduMapView.showZoomControls(false);
        mBaiduMapView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        mBaiduMap = mBaiduMapView.getMap();
        mBDUiSetting = mBaiduMap.getUiSettings();

        mBaiduMap.setMyLocationEnabled(true);
        initBaiduLocal();
        mBaiduMap.setOnMapLongClickListener(this);
        mBaiduMap.setOnMarkerClickListener(this);
        mBaiduMap.setOnMapClickListener(this);
        FavoriteManager.getInstance().init();
    }

    /**
     * Asks for fixes once per second in gcj02 coordinates, with GPS on and high-accuracy mode;
     * each fix arrives in myLocationListener.onReceiveLocation.
     */
    private void initBaiduLocal() {
        mLocationClient = new LocationClient(mContext);
        mLocationClient.registerLocationListener(myLocationListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        option.setCoorType("gcj02"); // 设置坐标类型
        option.setScanSpan(1000);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //可选，设置定位模式，默认高精度LocationMode.Hight_Accuracy：高精度；LocationMode. Battery_Saving：低功耗；LocationMode. Device_Sensors：仅使用设备；
        option.setOpenAutoNotifyMode(0, 0, 1);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    /**
     * onCreate must get the saved sub-Bundle before getMapAsync is called; the GoogleMap arrives
     * later in onMapReady, so mGoogleMap and the Google icons stay null until then and methods
     * that use them must not run before that.
     */
    private void initGoogleMap(Bundle savedInstanceState) {
        // *** IMPORTANT ***
        // MapView requires that the Bundle you pass contain _ONLY_ MapView SDK
        // objects or sub-Bundles.
        Bundle mapViewBundle = null;
        if (savedInstanceState != null) {
            mapViewBundle = savedInstanceState.getBundle(MAPVIEW_BUNDLE_KEY);
        }
        mGoogleMapView = (com.google.android.gms.maps.MapView) findViewById(R.id.googlemapView);
        mGoogleMapView.onCreate(mapViewBundle);
        mGoogleMapView.getMapAsync(this);
        mGoogleMapView.setVisibility(View.VISIBLE);
    }

    /**
     * Baidu taps, POI taps and long taps all go through mapTouch the same way; the POI handler
     * returns true to mark the click as consumed.
     */
    @Override
    public void onMapClick(LatLng point) {
        mapTouch(point.latitude, point.longitude);
    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        mapTouch(mapPoi.getPosition().latitude, mapPoi.getPosition().longitude);
        return true;
    }

    @Override
    public void onMapLongClick(LatLng point) {
        mapTouch(point.latitude, point.longitude);
    }

    /**
     * Waypoint markers carry their waypoint num as z-index, the drone marker -10 and the self
     * marker 100, so currentID < 0 rejects the drone marker before any lookup.
     */
    @Override
    public boolean onMarkerClick(final Marker marker) {
        currentID = marker.getZIndex();

        Dbug.i(TAG, "baidu map-id = " + marker.getId() + ", ZIndex = " + marker.getZIndex() + ", infoID = " + currentID);
        // Delete mode removes the clicked waypoint, then clears the map and redraws it from
        // wayPointList so icons and lines renumber by new position. Example: list nums [0, 1, 2],
        // click z-index 2: currentListNum becomes 2, after removal the size 2 equals 2, so the
        // tail was removed and lastBDLatlng moves to the point at index 1.
        if (isDeletPoint) {
            if (currentID < 0 || !getWaypoint())
                return false;
            wayPointList.remove(currentListNum);
            if (wayPointList.size() == currentListNum) {
                //就是说删除最后一个点，
                Dbug.i(TAG, "dele tail");
                if (wayPointList.size() - 1 >= 0)
                    lastBDLatlng = new LatLng(wayPointList.get(wayPointList.size() - 1).latitude, wayPointList.get(wayPointList.size() - 1).longitude);
                else
                    lastBDLatlng = null;
            }
            Dbug.i("gpstest", wayPointList.size() + " -index:" + currentListNum);
            // clear() removes every overlay, including the drone and self markers, so their
            // references are nulled and the self marker re-added before the route and the drone
            // are redrawn.
            mBaiduMap.clear();
            cPlaneBDMaker = null;
            cSelfPlaneBDMaker = null;
            if (null != selfWaypoint)
                cSelfPlaneBDMaker = (Marker) mBaiduMap.addOverlay(new MarkerOptions().position(new LatLng(selfWaypoint.latitude, selfWaypoint.longitude)).icon(planeBda).anchor(0.5f, 0.5f).zIndex(100));
            updateBDWaypointState();
            setPlaneState(mCurrentPlaneLat, mCurrentPlaneLon);
        } else {
            if (null == marker)
                return false;
            // lastID remembers the previously selected position before getWaypoint overwrites
            // currentListNum with the clicked one.
            lastID = currentListNum;
            if (currentID < 0)
                return false;
            // On a miss, such as a click on the self marker, currentListNum stays at the old
            // selection, so the size checks below then decide whether type 1 is reported.
            getWaypoint();
            // In self mode only the self marker is highlighted and type 0 reported; otherwise the
            // old selection gets back its numbered icon (icon 0 when lastID is outside 0..20) and
            // the clicked marker is highlighted. Type 2 follows in both cases unless an earlier
            // check returned false.
            if (isGpsSelf) {
                if (null != selfWaypoint) {
                    if (mRxMapListener != null)
                        mRxMapListener.onRxMakerClick(0);
                    if (null != cSelfPlaneBDMaker)
                        cSelfPlaneBDMaker.setIcon(planeBdaPre);
                }
            } else {
                if (currentBDMarker != null) {
                    if (lastID < 0 || lastID > 20) {
                        currentBDMarker.setIcon(planeBDList.get(0));
                    } else {
                        currentBDMarker.setIcon(planeBDList.get(lastID));
                    }
                }
                currentBDMarker = marker;
                if (null != currentBDMarker)
                    currentBDMarker.setIcon(planeBdaPre);
                if (wayPointList.size() == 0)
                    return false;
                if (wayPointList.size() <= currentListNum)
                    return false;
                if (mRxMapListener != null)
                    mRxMapListener.onRxMakerClick(1);
            }
            if (mRxMapListener != null)
                mRxMapListener.onRxMakerClick(2);
        }
        return true;
    }


    // 开启跟随定位后，每2秒把地图移到当前位置
    private Handler.Callback handlerCallback = new Handler.Callback() {
        // Each GOOGLELOCATION message re-centers the camera without zoom and queues the next one
        // 2000 ms later, so one message keeps the loop going until removeMessages cancels it;
        // returning false lets the Handler's own handleMessage run as well, which does nothing
        // here.
        @Override
        public boolean handleMessage(Message msg) {
            if (null != msg) {
                if (msg.what == GOOGLELOCATION) {
                    if (null != mHandler) {
                        // animateMapStatus also moves the Baidu map when one exists, though the
                        // loop is only started for Google.
                        animateMapStatus(false);
                        Message msgNew = new Message();//创建一个Message
                        msgNew.what = GOOGLELOCATION;
                        mHandler.removeMessages(GOOGLELOCATION);
                        mHandler.sendMessageDelayed(msgNew, 2000);
                    }
                }
            }
            return false;
        }
    };

    /**
     * Google taps, POI taps and long taps reach mapTouch the same way as Baidu ones.
     */
    @Override
    public void onMapClick(com.google.android.gms.maps.model.LatLng point) {
        mapTouch(point.latitude, point.longitude);
    }

    @Override
    public void onPoiClick(PointOfInterest pointOfInterest) {
        mapTouch(pointOfInterest.latLng.latitude, pointOfInterest.latLng.longitude);
    }

    @Override
    public void onMapLongClick(com.google.android.gms.maps.model.LatLng point) {
        mapTouch(point.latitude, point.longitude);
    }

    /**
     * Same flow as the Baidu handler; the Google z-index is a float and is cast to int to compare
     * with waypoint nums.
     */
    @Override
    public boolean onMarkerClick(final com.google.android.gms.maps.model.Marker marker) {
        Dbug.i(TAG, "google marker-is = " + marker.getId() + ", ZIndex = " + marker.getZIndex());
        currentID = (int) marker.getZIndex();
        if (isDeletPoint) {
            String id = marker.getId();
            if (currentID < 0 || !getWaypoint()) {
                return false;
            }
            // remove(int) removes by list position, not by num, which is why the position found by
            // getWaypoint is used.
            wayPointList.remove(currentListNum);
            if (wayPointList.size() == currentListNum) {
                //就是说删除最后一个点，
                Dbug.i(TAG, "dele tail");
                if (wayPointList.size() - 1 >= 0)
                    lastGLatlng = new com.google.android.gms.maps.model.LatLng(wayPointList.get(wayPointList.size() - 1).latitude, wayPointList.get(wayPointList.size() - 1).longitude);
                else
                    lastGLatlng = null;
            }
            Dbug.i(TAG, wayPointList.size() + " -index:" + currentListNum);
            mGoogleMap.clear();
            cPlaneGMaker = null;
            cSelfPlaneGMaker = null;
            if (null != selfWaypoint)
                cSelfPlaneGMaker = mGoogleMap.addMarker(new com.google.android.gms.maps.model.MarkerOptions().position(new com.google.android.gms.maps.model.LatLng(selfWaypoint.latitude, selfWaypoint.longitude)).title("-1").snippet("Population: 2,074,200").icon(planeGda).anchor(0.5f, 0.5f).zIndex(100));
            updateGWaypointState();
            setPlaneState(mCurrentPlaneLat, mCurrentPlaneLon);
        } else {
            if (null == marker)
                return false;
            lastID = currentListNum;
            String id = marker.getId();
            if (currentID < 0) {
                return false;
            }

            getWaypoint();
            // Unlike the Baidu handler, the self marker is highlighted before selfWaypoint is
            // checked.
            if (isGpsSelf) {
                if (null != cSelfPlaneGMaker)
                    cSelfPlaneGMaker.setIcon(planeGdaPre);
                if (null != selfWaypoint)
                    if (mRxMapListener != null)
                        mRxMapListener.onRxMakerClick(0);
            } else {
                if (currentGMarker != null) {
                    if (lastID < 0 || lastID > 20) {
                        currentGMarker.setIcon(planeGList.get(0));
                    } else {
                        currentGMarker.setIcon(planeGList.get(lastID));
                    }
                }
                currentGMarker = marker;
                if (null != currentGMarker)
                    currentGMarker.setIcon(planeGdaPre);
                if (wayPointList.size() == 0)
                    return false;
                if (wayPointList.size() <= currentListNum)
                    return false;
                if (mRxMapListener != null)
                    mRxMapListener.onRxMakerClick(1);
            }
            if (mRxMapListener != null)
                mRxMapListener.onRxMakerClick(2);
        }
        return true;
    }

    /**
     * On Google this callback is the source of the phone's position and so feeds the range check
     * in mapTouch; the accuracy is kept for setMyLocationData.
     */
    @Override
    public void onMyLocationChange(Location location) {
        Dbug.i(TAG, "google-onMyLocationChange " + location.getLatitude() + " - " + location.getLongitude());
        mCurrentLat = location.getLatitude();
        mCurrentLon = location.getLongitude();
        mCurrentAccuracy = (float) location.getAccuracy();
    }

    /**
     * Runs once the Google map exists: stores it, builds the icons, sets gestures and controls,
     * and registers this view for taps, POIs, marker clicks and position changes. The my-location
     * layer, and with it onMyLocationChange, is enabled only when a location permission is
     * granted.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        Dbug.i(TAG, "onMapReady");
        mGoogleUiSettings = mGoogleMap.getUiSettings();
        initGooglePlaneBitmap();
        mGoogleUiSettings.setZoomControlsEnabled(false);
        mGoogleUiSettings.setCompassEnabled(true);
        mGoogleUiSettings.setMyLocationButtonEnabled(false);
        mGoogleUiSettings.setScrollGesturesEnabled(true);
        mGoogleUiSettings.setZoomGesturesEnabled(true);
        mGoogleUiSettings.setTiltGesturesEnabled(true);
        mGoogleUiSettings.setRotateGesturesEnabled(true);
        mGoogleMap.setBuildingsEnabled(true);
        mGoogleMap.setOnMapClickListener(this);
        mGoogleMap.setOnMapLongClickListener(this);
        mGoogleMap.setOnPoiClickListener(this);
        mGoogleMap.setOnMarkerClickListener(this);
        mGoogleMap.setOnMyLocationChangeListener(this);

        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Dbug.i(TAG, "setMyLocationEnabled: true");
        mGoogleMap.setMyLocationEnabled(true);

        Dbug.i(TAG, "isBuildingsEnabled: " + mGoogleMap.isBuildingsEnabled());
        Dbug.i(TAG, "isBuildingsEnabled: " + mGoogleMap);
    }

    /**
     * Returns true when the tap was handled, including the full-route toast, and false when the
     * listener declines, the point is out of range or, on Baidu, no drawing or self mode is on.
     * The host's onRxMapTouch decides first whether taps are taken at all.
     */
    private boolean mapTouch(double lat, double lon) {
        Dbug.i(TAG, "mapTouch-lat= " + lat + ",lon= " + lon);
        if (mRxMapListener.onRxMapTouch()) {
            if (isDrawPoint || isDrawLine || isGpsSelf) {
                // The range check covers only the drawing and self modes. Example: with flyRang
                // 150, a tap 120 m from the phone passes and a tap 151 m away shows out_fly and
                // adds nothing.
                if (getDistanceBD(mCurrentLat, mCurrentLon, lat, lon) > flyRang) {
                    ToastUtils.show(R.string.out_fly);
                    return false;
                }
            }
            if (mApplication.APP_BAIDU_MAP) {
                LatLng point = new LatLng(lat, lon);
                if (isDrawPoint || isDrawLine) {
                    // Gives the selected marker back its numbered icon before adding, so no marker
                    // stays highlighted once the route changes.
                    if (currentBDMarker != null) {
                        if (currentListNum < 0 || currentListNum > 20) {
                            currentBDMarker.setIcon(planeBDList.get(0));
                        } else {
                            currentBDMarker.setIcon(planeBDList.get(currentListNum));
                        }
                        currentBDMarker = null;
                    }
                    // The route is full at 20 points; returning true still counts the tap as
                    // handled. The new point's icon index is the current size, 0 to 19, within the
                    // 21 icons.
                    if (wayPointList.size() == 20) {
                        ToastUtils.show(R.string.gps_limit);
                        return true;
                    }
                    //定义Maker坐标点
                    //构建MarkerOption，用于在地图上添加Marker
                    OverlayOptions option = new MarkerOptions().position(point).icon(planeBDList.get(wayPointList.size())).anchor(0.5f, 0.5f).zIndex(planePNum);
                    // The z-index carries planePNum, the same num stored in the new WaypointInfo
                    // below, so a later click on this marker finds the entry.
                    Marker marke = (Marker) mBaiduMap.addOverlay(option);
                    marke.setToTop();
                    // The first point of a route only becomes the route end; later points are
                    // joined to it, and drawLine moves the route end to the new point.
                    if (lastBDLatlng == null) {
                        lastBDLatlng = point;
                    } else
                        drawLine(lastBDLatlng, point);

                    wayPointList.add(new WaypointInfo(planePNum, lat, lon, (byte) 1, (byte) 10));
                    Dbug.i(TAG, "onMapClick: " + wayPointList.size());
                    planePNum += 1;
                } else if (isGpsSelf) {
                    // Self mode keeps one self point: the first tap creates it with num -1 and
                    // later taps move it.
                    if (selfWaypoint == null) {
                        selfWaypoint = new WaypointInfo(-1, lat, lon, (byte) 1, (byte) 10);
                    } else {
                        selfWaypoint.setLatitude(lat);
                        selfWaypoint.setLongitude(lon);
                    }
                    updateBDSelfPoint();
                } else {
                    return false;
                }
            } else {
                // On Google only, a tap whose AppUtils.getDistance values against the route end
                // are both below 1e-5 is ignored; this check comes before the mode checks, so it
                // also applies in self mode.
                if (lastGLatlng != null) {
                    //经纬度差，太小就不画点了
                    double rangLat = AppUtils.getDistance(lat, lastGLatlng.latitude);
                    double rangLon = AppUtils.getDistance(lon, lastGLatlng.longitude);
                    if (rangLat < 1e-5 && rangLon < 1e-5) {
                        Dbug.i(TAG, "间隔太小 lat= " + rangLat + ", lon= " + rangLon);
                        return false;
                    }
                }
                if (isDrawPoint || isDrawLine) {
                    // 清除上一个选中点
                    if (currentGMarker != null) {
                        // An exception while restoring the icon is swallowed so the tap still adds
                        // its point.
                        try {
                            if (currentListNum < 0 || currentListNum > 20) {

                                currentGMarker.setIcon(planeGList.get(0));
                            } else {
                                currentGMarker.setIcon(planeGList.get(currentListNum));
                            }
                            currentGMarker = null;
                        } catch (Exception e) {
                        }
                    }
                    if (wayPointList.size() == 20) {
                        ToastUtils.show(R.string.gps_limit);
                        return true;
                    }
                    //定义Maker坐标点
                    com.google.android.gms.maps.model.LatLng point = new com.google.android.gms.maps.model.LatLng(lat, lon);
                    //构建MarkerOption，用于在地图上添加Marker
                    com.google.android.gms.maps.model.MarkerOptions option = new com.google.android.gms.maps.model.MarkerOptions().position(point).title("01").snippet("Population: 2,074,200").icon(planeGList.get(wayPointList.size())).anchor(0.5f, 0.5f).zIndex(planePNum);
                    mGoogleMap.addMarker(option);
                    if (lastGLatlng == null) {
                        lastGLatlng = point;
                    } else
                        drawLine(lastGLatlng, point);
                    // The Google branch stores the same WaypointInfo as Baidu: num planePNum and
                    // the byte values 1 and 10.
                    wayPointList.add(new WaypointInfo(planePNum, lat, lon, (byte) 1, (byte) 10));
                    planePNum += 1;
                } else if (isGpsSelf) {
                    if (selfWaypoint == null) {
                        selfWaypoint = new WaypointInfo(-1, lat, lon, (byte) 1, (byte) 10);
                    } else {
                        selfWaypoint.setLatitude(lat);
                        selfWaypoint.setLongitude(lon);
                    }
                    updateGSelfPoint();
                }
            }
            // On Google the result is true even when no drawing or self mode is on.
            return true;
        } else
            return false;
    }

    /**
     * Clears every overlay and the self point, empties the route, forgets both route ends and
     * restarts nums at 0; the drone marker is then re-added at its last position because clear
     * nulled it.
     */
    public void deleteAllPoint() {
        clear();
        wayPointList.clear();
        lastBDLatlng = null;
        lastGLatlng = null;
        planePNum = 0;
        setPlaneState(mCurrentPlaneLat, mCurrentPlaneLon);
    }

    /**
     * Caches the Google projection that turns screen touches into coordinates; a Projection
     * reflects the camera at the moment it was taken, so this must be called again after the
     * camera moves.
     */
    public void resetProjection() {
        if (mGoogleMap != null)
            mGoogleProjection = mGoogleMap.getProjection();
    }

    /**
     * Baidu handles forwarded touches itself; on Google the touch's x and y go through the cached
     * projection into mapTouch, so resetProjection must have run after onMapReady first.
     */
    public void setUpViewEventToMapView(MotionEvent event) {
        if (mApplication.APP_BAIDU_MAP) {
            if (mBaiduMapView != null)
                mBaiduMapView.setUpViewEventToMapView(event);
        } else {
            if (mGoogleMap == null) return;
            Point point = new Point();
            point.x = (int) event.getX();
            point.y = (int) event.getY();
            com.google.android.gms.maps.model.LatLng lat = mGoogleProjection.fromScreenLocation(point);
            Dbug.i(TAG, "X = " + event.getX() + ", Y = " + event.getY());
            mapTouch(lat.latitude, lat.longitude);
        }
    }

    /**
     * Stores the heading in degrees truncated to an int and, on Baidu only, pushes a
     * location-layer update built from the current position and accuracy. Example: 123.9 becomes
     * direction 123.
     */
    public void setMyLocationData(double gpsOrientAngle) {
        // 此处设置开发者获取到的方向信息，顺时针0-360
        mCurrentDirection = (int) gpsOrientAngle;
        locData = new MyLocationData.Builder().accuracy(mCurrentAccuracy)
                .direction(mCurrentDirection)
                .latitude(mCurrentLat)
                .longitude(mCurrentLon).build();
        if (mApplication.APP_BAIDU_MAP)
            mBaiduMap.setMyLocationData(locData);
        lastX = gpsOrientAngle;
    }

    /**
     * Baidu centers on mCurrentLat and mCurrentLon with the tilt reset to 0; Google centers on the
     * map's own my-location fix and copies it back into mCurrentLat and mCurrentLon. When Google
     * has no fix yet, getMyLocation returns null and the exception is caught, leaving the camera
     * where it was. isZoom also sets the maximum zoom level.
     */
    public void animateMapStatus(boolean isZoom) {
        if (mBaiduMap != null) {
            LatLng ll = new LatLng(mCurrentLat,
                    mCurrentLon);
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.overlook(0);
            if (isZoom) {
                builder.target(ll).zoom(mBaiduMap.getMaxZoomLevel());
            } else {
                builder.target(ll);
            }
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory
                    .newMapStatus(builder.build()));
        }
        if (mGoogleMap != null) {
            com.google.android.gms.maps.model.LatLng ll;
            try {
                ll = new com.google.android.gms.maps.model.LatLng(mGoogleMap.getMyLocation().getLatitude(),
                        mGoogleMap.getMyLocation().getLongitude());
                float maxMapZoom = mGoogleMap.getMaxZoomLevel();
                if (isZoom) {
                    mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(ll, mGoogleMap.getMaxZoomLevel()));
                } else {
                    mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(ll));
                }
                Dbug.i(TAG, "getBearing = " + mGoogleMap.getMyLocation().getBearing());
                mCurrentLat = ll.latitude;
                mCurrentLon = ll.longitude;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Both gesture setters apply to whichever map's settings exist; before initView or onMapReady
     * they do nothing for that map.
     */
    public void setScrollGesturesEnabled(boolean isScroll) {
        if (mBDUiSetting != null)
            mBDUiSetting.setScrollGesturesEnabled(isScroll);
        if (mGoogleUiSettings != null)
            mGoogleUiSettings.setScrollGesturesEnabled(isScroll);
    }

    public void setAllGesturesEnabled(boolean isScroll) {
        if (mBDUiSetting != null)
            mBDUiSetting.setAllGesturesEnabled(isScroll);
        if (mGoogleUiSettings != null)
            mGoogleUiSettings.setAllGesturesEnabled(isScroll);
    }

    // 设置是否使能定位图层
    public void setMyLocationEnabled(boolean isEnable) {
        // The Google layer needs a location permission; without one only the Baidu part takes
        // effect.
        if (mBaiduMap != null)
            mBaiduMap.setMyLocationEnabled(isEnable);
        if (mGoogleMap != null) {
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            mGoogleMap.setMyLocationEnabled(isEnable);
        }
    }

    /**
     * On Baidu, FOLLOWING makes the map track the location layer and NORMAL stops that, each also
     * resetting the tilt to 0; on Google, following is the Handler loop, started 500 ms from now
     * or cancelled. isCLocation is kept so onResume can restart the loop.
     */
    public void setMyLocationConfiguration(boolean isCenter) {
        isCLocation = isCenter;
        if (mBaiduMap != null) {
            if (isCenter) {
                mCurrentMode = MyLocationConfiguration.LocationMode.FOLLOWING;
                mBaiduMap.setMyLocationConfiguration(new MyLocationConfiguration(mCurrentMode, true, myLocationBitmap));
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.overlook(0);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory
                        .newMapStatus(builder.build()));
            } else {
                mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
                mBaiduMap.setMyLocationConfiguration(new MyLocationConfiguration(mCurrentMode, true, myLocationBitmap));
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.overlook(0);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory
                        .newMapStatus(builder.build()));
            }
        }
        if (mGoogleMap != null) {
            if (isCenter) {
                Message msg = new Message();//创建一个Message
                msg.what = GOOGLELOCATION;
                if (mHandler != null) {
                    mHandler.removeMessages(GOOGLELOCATION);
                    mHandler.sendMessageDelayed(msg, 500);
                }
            } else if (mHandler != null) {
                mHandler.removeMessages(GOOGLELOCATION);
            }
        }
    }

    /**
     * Removes all overlays and the self point but keeps wayPointList and the route ends; on Google
     * each kept marker is also removed and its reference nulled.
     */
    public void clear() {
        if (mBaiduMap != null) {
            mBaiduMap.clear();
            cPlaneBDMaker = null;
            foundPlaneBDMaker = null;
            cSelfPlaneBDMaker = null;
            selfWaypoint = null;
        }
        if (mGoogleMap != null) {
            mGoogleMap.clear();
            if (null != currentGMarker) {
                currentGMarker.remove();
                currentGMarker = null;
            }
            if (null != cPlaneGMaker) {
                cPlaneGMaker.remove();
                cPlaneGMaker = null;
            }
            if (null != foundPlaneGMaker) {
                foundPlaneGMaker.remove();
                foundPlaneGMaker = null;
            }
            if (null != cSelfPlaneGMaker) {
                cSelfPlaneGMaker.remove();
                cSelfPlaneGMaker = null;
            }
            selfWaypoint = null;
        }
    }


    /**
     * Stores the raw drone position and places the marker at the GpsUtil.getGCJ02 result, creating
     * the marker on first use with z-index -10 so marker clicks ignore it; later calls only move
     * it. Returns early when the chosen map is not ready, after the fields are already updated.
     */
    public void setPlaneState(double lat, double lon) {
        mCurrentPlaneLat = lat;
        mCurrentPlaneLon = lon;
        LocateInfo locate = GpsUtil.getGCJ02(mCurrentPlaneLat, mCurrentPlaneLon);
        mShowLat = locate.getLatitude();
        mShowLon = locate.getLongitude();
        Dbug.i(TAG, "setPlaneStatelat=" + lat + ",lon=" + lon);
        if (mApplication.APP_BAIDU_MAP) {
            if (mBaiduMap == null) {
                return;
            }
            LatLng planePosition = new LatLng(locate.getLatitude(), locate.getLongitude());
            //构建Marker图标
            MarkerOptions option = null;
            if (cPlaneBDMaker == null) {
                option = new MarkerOptions().position(planePosition).icon(planeBDBitmap).anchor(0.5f, 0.5f).flat(true).zIndex(-10);
                cPlaneBDMaker = (Marker) mBaiduMap.addOverlay(option);
                cPlaneBDMaker.setToTop();
            } else {
                cPlaneBDMaker.setPosition(planePosition);
                cPlaneBDMaker.setToTop();
            }
        } else {
            if (mGoogleMap == null) {
                return;
            }
            com.google.android.gms.maps.model.MarkerOptions option = null;
            com.google.android.gms.maps.model.LatLng planePosition = new com.google.android.gms.maps.model.LatLng(locate.getLatitude(), locate.getLongitude());
            if (cPlaneGMaker == null) {
                option = new com.google.android.gms.maps.model.MarkerOptions().position(planePosition).title("Drone").icon(planeGBitmap).anchor(0.5f, 0.5f).zIndex(-10);
                cPlaneGMaker = mGoogleMap.addMarker(option);
            } else {
                cPlaneGMaker.setPosition(planePosition);
            }
        }
    }

    /**
     * Redraws the route from wayPointList: icon i for position i, z-index from each num, and a
     * line from each point to the one before. lastBDLatlng ends at the last point; with one point
     * it is that point, and with none it is left as it was. Example: three points draw icons 0, 1,
     * 2 and two lines.
     */
    private void updateBDWaypointState() {
        LatLng lastLatlng = null;
        LatLng point;
        for (int i = 0; i < wayPointList.size(); i++) {
            //定义Maker坐标点
            point = new LatLng(wayPointList.get(i).latitude, wayPointList.get(i).longitude);
            //构建MarkerOption，用于在地图上添加Marker
            OverlayOptions option = new MarkerOptions().icon(planeBDList.get(i)).position(point).anchor(0.5f, 0.5f).zIndex(wayPointList.get(i).num);
            if (i > 0) {
                drawLine(lastLatlng, point);
                lastLatlng = point;
            } else {
                lastBDLatlng = point;
            }
            //在地图上添加marker
            Marker marke = (Marker) mBaiduMap.addOverlay(option);
            marke.setToTop();
            lastLatlng = point;
        }
    }

    /**
     * Google counterpart; currentGMarker is nulled because the map was just cleared and no
     * selection survives the redraw.
     */
    private void updateGWaypointState() {
        com.google.android.gms.maps.model.LatLng lastLatlng = null;
        com.google.android.gms.maps.model.LatLng point;
        for (int i = 0; i < wayPointList.size(); i++) {
            //定义Maker坐标点
            point = new com.google.android.gms.maps.model.LatLng(wayPointList.get(i).latitude, wayPointList.get(i).longitude);
            //构建MarkerOption，用于在地图上添加Marker
            com.google.android.gms.maps.model.MarkerOptions option = new com.google.android.gms.maps.model.MarkerOptions().position(point).title(i + "").snippet("Population: 2,074,200").icon(planeGList.get(i)).anchor(0.5f, 0.5f).zIndex(wayPointList.get(i).num);
            if (i > 0) {
                drawLine(lastLatlng, point);
                lastLatlng = point;
            } else {
                lastGLatlng = point;
            }
            //在地图上添加marker
            currentGMarker = null;
            mGoogleMap.addMarker(option);
            lastLatlng = point;
        }
    }

    /**
     * Adds the self marker once and afterwards moves it, resetting its icon to drop any highlight;
     * does nothing outside self mode or without a self point.
     */
    private void updateBDSelfPoint() {
        if (isGpsSelf && selfWaypoint != null) {
            if (cSelfPlaneBDMaker == null) {
                OverlayOptions option = new MarkerOptions().position(new LatLng(selfWaypoint.latitude, selfWaypoint.longitude)).icon(planeBda).anchor(0.5f, 0.5f).zIndex(100);
                cSelfPlaneBDMaker = (Marker) mBaiduMap.addOverlay(option);
            } else {
                cSelfPlaneBDMaker.setIcon(planeBda);
                cSelfPlaneBDMaker.setPosition(new LatLng(selfWaypoint.latitude, selfWaypoint.longitude));
            }
        }
    }

    private void updateGSelfPoint() {
        if (isGpsSelf && selfWaypoint != null) {
            if (cSelfPlaneGMaker == null) {
                com.google.android.gms.maps.model.MarkerOptions option = null;
                com.google.android.gms.maps.model.LatLng selfPosition = new com.google.android.gms.maps.model.LatLng(selfWaypoint.latitude, selfWaypoint.longitude);
                if (cSelfPlaneGMaker == null) {
                    option = new com.google.android.gms.maps.model.MarkerOptions().position(selfPosition).title("-1").snippet("Population: 2,074,200").icon(planeGda).anchor(0.5f, 0.5f).zIndex(100);
                    cSelfPlaneGMaker = mGoogleMap.addMarker(option);
                }
            } else {
                cSelfPlaneGMaker.setIcon(planeGda);
                cSelfPlaneGMaker.setPosition(new com.google.android.gms.maps.model.LatLng(selfWaypoint.latitude, selfWaypoint.longitude));
            }
        }

    }

    /**
     * Draws one two-point line of width 10 and makes point the route end, so consecutive calls
     * chain into the route.
     */
    private void drawLine(LatLng lastLat, LatLng point) {
        List<LatLng> pts = new ArrayList<LatLng>();
        pts.add(lastLat);
        pts.add(point);
        //设置折线的属性
        OverlayOptions polylineOption = new PolylineOptions().width(10)
                .color(0xFF0048FF).points(pts);
        //在地图上绘制折线
        mBDPolyline = (Polyline) mBaiduMap.addOverlay(polylineOption);
        mBDPolyline.setFocus(false);
        lastBDLatlng = point;
        if (lastGpsLatlng != null) {
            lastGpsLatlng.latitude = point.latitude;
            lastGpsLatlng.longitude = point.longitude;
        } else {
            lastGpsLatlng = new WaypointInfo();
        }
    }

    /**
     * Google counterpart of drawLine: same two points and color, and lastGLatlng becomes the route
     * end.
     */
    private void drawLine(com.google.android.gms.maps.model.LatLng lastLat, com.google.android.gms.maps.model.LatLng point) {
        List<com.google.android.gms.maps.model.LatLng> pts = new ArrayList<com.google.android.gms.maps.model.LatLng>();
        pts.add(lastLat);
        pts.add(point);
        //设置折线的属性
        //在地图上绘制折线
        com.google.android.gms.maps.model.PolylineOptions polylineOption = new com.google.android.gms.maps.model.PolylineOptions().color(0xFF0048FF);
        polylineOption.add(lastLat);
        polylineOption.add(point);
        mGPolyline = mGoogleMap.addPolyline(polylineOption);
        mGPolyline.setClickable(false);
        lastGLatlng = point;
        if (lastGpsLatlng != null) {
            lastGpsLatlng.latitude = point.latitude;
            lastGpsLatlng.longitude = point.longitude;
        } else {
            lastGpsLatlng = new WaypointInfo();
        }
    }

    /**
     * Adds three markers at fixed coordinates with the self icon; the first takes its z-index from
     * the first entry of wayPointList, so the list must not be empty.
     */
    private void drawBDPoint() {
        List<OverlayOptions> optionList = new ArrayList<OverlayOptions>();
        LatLng point = new LatLng(39.922350, 116.380338);
        LatLng point2 = new LatLng(39.947246, 116.414977);
        LatLng point3 = new LatLng(39.937246, 116.314977);
        //构建MarkerOption，
        OverlayOptions option = new MarkerOptions().position(point).icon(planeBda).anchor(0.5f, 0.5f).zIndex(wayPointList.get(0).num);
        OverlayOptions option2 = new MarkerOptions().position(point2).icon(planeBda).anchor(0.5f, 0.5f);
        OverlayOptions option3 = new MarkerOptions().position(point3).icon(planeBda).anchor(0.5f, 0.5f);
        optionList.add(option);
        optionList.add(option2);
        optionList.add(option3);
        //在地图上添加Marker，并显示
        mBaiduMap.addOverlays(optionList);
    }

    /**
     * Adds a drone-icon marker at the raw drone coordinates without keeping a reference, so only a
     * map clear removes it.
     */
    private void drawGPoint() {
        com.google.android.gms.maps.model.LatLng point = new com.google.android.gms.maps.model.LatLng(mCurrentPlaneLat, mCurrentPlaneLon);// 图形显示的地理位置
        com.google.android.gms.maps.model.MarkerOptions markerOption = new com.google.android.gms.maps.model.MarkerOptions().position(point).title("Point").icon(planeGBitmap).anchor(0.5f, 0.5f);
        mGoogleMap.addMarker(markerOption);
    }

    /**
     * Sets currentListNum to the list position of the waypoint whose num equals currentID and
     * returns true. If no waypoint matches, currentListNum keeps its previous value and it
     * returns false.
     */
    private boolean getWaypoint() {
        // Linear search by num, because after deletions nums and list positions differ.
        for (int i = 0; i < wayPointList.size(); i++) {
            if (wayPointList.get(i).getNum() == currentID) {
                currentListNum = i;
                return true;
            }
        }
        return false;
    }

    /**
     * 实现实位回调监听
     */
    public class MyLocationListener extends BDAbstractLocationListener implements LocationListener {
        /**
         * MyLocationListener receives Baidu client fixes here and Android GPS fixes in
         * onLocationChanged. Each Baidu fix updates the phone position, satellite count and
         * radius, pushes a location-layer update with the last heading, and tells the host through
         * onLocationChanged.
         */
        @Override
        // 接收位置
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mBaiduMapView == null) {
                return;
            }
            mCurrentWhere = location.getLocationWhere();
            //Receive Location
            mCurrentLat = location.getLatitude();
            mCurrentLon = location.getLongitude();
            mCurrentSatelliteNum = location.getSatelliteNumber();
            mCurrentRadius = location.getRadius();
            Dbug.i(TAG, "onReceiveLocation: " + mCurrentLat + ",lon:" + mCurrentLon + ",r:" + mCurrentRadius + "S:" + mCurrentSatelliteNum);
                locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                        .direction(mCurrentDirection).latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            mRxMapListener.onLocationChanged(mCurrentLat, mCurrentLon);
        }

        public void onReceivePoi(BDLocation poiLocation) {

        }

        @Override
        public void onLocationChanged(Location location) {
            // Android GPS fixes are only read and logged; they never change mCurrentLat or
            // mCurrentLon. The accuracy getters exist only from API 26, hence the version check.
            float bearing = location.getBearing();//移动方向
            long elapsedRealtimeNanos = location.getElapsedRealtimeNanos();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                float bearingAccuracyDegrees = location.getBearingAccuracyDegrees();//获取到方位的精度，单位为度
                float verticalAccuracyMeters = location.getVerticalAccuracyMeters();
                location.getSpeedAccuracyMetersPerSecond();
            }
            Dbug.i(TAG, "位置变化" +
                    " getLatitude: " + location.getLatitude() +
                    ",getLongitude: " + location.getLongitude() +
                    ",getAccuracy: " + location.getAccuracy() +
                    ",getBearing: " + location.getBearing() +
                    ",getElapsedRealtimeNanos: " + location.getElapsedRealtimeNanos());
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // 位置状态发生改变
        }

        @Override
        public void onProviderEnabled(String provider) {
            // 提供者被打开
        }

        @Override
        public void onProviderDisabled(String provider) {
            // 提供者被关闭
        }
    }

    /**
     * 返回地球上a, b两点间的距离
     *
     * @param lat1 纬度1
     * @param lon1 经度1
     * @param lat2 纬度2
     * @param lon2 经度2
     */
    public double getDistanceBD(double lat1, double lon1, double lat2, double lon2) {
        // DistanceUtil returns meters, the unit flyRang is compared in.
        double distance = DistanceUtil.getDistance(new LatLng(lat1, lon1), new LatLng(lat2, lon2));
        return distance;
    }


    /**
     * Host callbacks: onRxMakerClick gets 0 for the self marker, 1 for a waypoint and 2 after each
     * accepted click; onLocationChanged gets each Baidu fix; onRxMapTouch returning false makes
     * mapTouch ignore the tap. The return values of the first two are ignored here.
     */
    public interface RxMapListener {
        boolean onRxMakerClick(int type);

        boolean onLocationChanged(double lat, double lon);

        boolean onRxMapTouch();
    }

    /**
     * Converts the phone position with GpsUtil from gcj02, the coordinate type the Baidu client is
     * asked for.
     */
    public LocateInfo getCurrentWGS84() {
        return GpsUtil.gcj02_To_Wgs84(mCurrentLat, mCurrentLon);
    }

    public float getCurrentRadius() {
        return mCurrentRadius;
    }

    /**
     * Requires a self point; selfWaypoint is null until the first self-mode tap and again after
     * clear().
     */
    public LocateInfo getSelfWGS84() {
        return GpsUtil.gcj02_To_Wgs84(selfWaypoint.latitude, selfWaypoint.longitude);
    }

    /**
     * The second argument is passed where the longitude goes.
     */
    public LocateInfo getWGS84(double latitude, double latitude2) {
        return GpsUtil.gcj02_To_Wgs84(latitude, latitude2);
    }

    /**
     * Places or moves the drone marker at the given coordinates without conversion and draws a
     * line from the phone to it, then nulls the route end that drawLine just set, so the next
     * waypoint does not join this line.
     */
    public void drawDronePlace(double latitude, double latitude2) {
        if (mApplication.APP_BAIDU_MAP) {
            if (mBaiduMap == null) {
                return;
            }
            LatLng myPoint = new LatLng(mCurrentLat, mCurrentLon);
            LatLng dronePoint = new LatLng(latitude, latitude2);
            //构建Marker图标
            OverlayOptions option = null;
            if (cPlaneBDMaker == null) {
                option = new MarkerOptions().position(dronePoint).icon(planeBDBitmap).anchor(0.5f, 0.5f).flat(true).zIndex(-10);
                cPlaneBDMaker = (Marker) mBaiduMap.addOverlay(option);
                cPlaneBDMaker.setToTop();
            } else {
                cPlaneBDMaker.setPosition(dronePoint);
                cPlaneBDMaker.setToTop();
            }
            drawLine(myPoint, dronePoint);
            lastBDLatlng = null;
        } else {
            if (mGoogleMap == null) {
                return;
            }
            com.google.android.gms.maps.model.LatLng myPoint = new com.google.android.gms.maps.model.LatLng(mCurrentLat, mCurrentLon);
            com.google.android.gms.maps.model.LatLng dronePoint = new com.google.android.gms.maps.model.LatLng(latitude, latitude2);
            //构建Marker图标
            com.google.android.gms.maps.model.MarkerOptions option = null;
            if (cPlaneGMaker == null) {
                option = new com.google.android.gms.maps.model.MarkerOptions().position(dronePoint).title("Drone").icon(planeGBitmap).anchor(0.5f, 0.5f).zIndex(-10);
                cPlaneGMaker = mGoogleMap.addMarker(option);
            } else {
                cPlaneGMaker.setPosition(dronePoint);
            }
            // As on Baidu, the line runs from the phone position to the drone.
            drawLine(myPoint, dronePoint);
            lastGLatlng = null;
        }
    }

}
