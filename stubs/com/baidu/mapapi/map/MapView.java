/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapView (an online map renderer, not
 * rebuilt here): a plain view with no map tiles. It draws its BaiduMap's lines, markers and the
 * phone's position as simple shapes on a Web-Mercator projection around the map's centre; a tap
 * goes to the marker under it or to the map, a long press to the map, a drag moves the map.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestures;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                map.tap(e.getX(), e.getY());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                map.longTap(e.getX(), e.getY());
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (!map.getUiSettings().scrollEnabled)
                    return false;
                map.target = fromScreen(getWidth() / 2f + dx, getHeight() / 2f + dy);
                invalidate();
                return true;
            }
        });
    }

    public BaiduMap getMap() {
        return map;
    }

    /** The plain view has no zoom buttons to show or hide. */
    public void showZoomControls(boolean show) {
    }

    /** A touch that the app forwards from a view of its own: each press is a tap on the map. */
    public void setUpViewEventToMapView(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
            map.tap(event.getX(), event.getY());
    }

    /**
     * The SDK's own MapView resumes its map rendering here; this plain view has nothing to resume,
     * so the call does nothing.
     */
    public void onResume() {
    }

    /**
     * Likewise empty, where the SDK's view pauses its map rendering.
     */
    public void onPause() {
    }

    /**
     * Where the SDK's view releases its map and resources, this one only detaches and drops the
     * overlays; afterwards overlays can still be added and drawn.
     */
    public void onDestroy() {
        map.clear();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event);
    }

    private double worldSize() {
        return 256 * getResources().getDisplayMetrics().density * Math.pow(2, map.zoom);
    }

    private LatLng center() {
        return map.target != null ? map.target : new LatLng(0, 0);
    }

    private static double mercatorY(double latitude) {
        double phi = Math.toRadians(Math.max(-85, Math.min(85, latitude)));
        return (1 - Math.log(Math.tan(phi) + 1 / Math.cos(phi)) / Math.PI) / 2;
    }

    float screenX(LatLng p) {
        return (float) (getWidth() / 2.0 + (p.longitude - center().longitude) / 360 * worldSize());
    }

    float screenY(LatLng p) {
        return (float) (getHeight() / 2.0 + (mercatorY(p.latitude) - mercatorY(center().latitude)) * worldSize());
    }

    LatLng fromScreen(float x, float y) {
        double lon = center().longitude + (x - getWidth() / 2.0) / worldSize() * 360;
        double my = mercatorY(center().latitude) + (y - getHeight() / 2.0) / worldSize();
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my))));
        return new LatLng(lat, lon);
    }

    private float iconSize(Marker m) {
        Bitmap b = m.icon != null ? m.icon.getBitmap(getResources()) : null;
        return b != null ? Math.max(b.getWidth(), b.getHeight()) : 24 * getResources().getDisplayMetrics().density;
    }

    boolean hits(Marker m, float x, float y) {
        if (m.position == null)
            return false;
        float size = iconSize(m);
        float left = screenX(m.position) - size * m.anchorX, top = screenY(m.position) - size * m.anchorY;
        return x >= left && x <= left + size && y >= top && y <= top + size;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFE8EEDF);
        paint.setStyle(Paint.Style.STROKE);
        for (Overlay o : map.overlays) {
            if (!(o instanceof Polyline))
                continue;
            Polyline line = (Polyline) o;
            paint.setColor(line.color);
            paint.setStrokeWidth(line.focus ? line.width * 1.5f : line.width);
            for (int i = 1; i < line.points.size(); i++)
                canvas.drawLine(screenX(line.points.get(i - 1)), screenY(line.points.get(i - 1)),
                        screenX(line.points.get(i)), screenY(line.points.get(i)), paint);
        }
        paint.setStyle(Paint.Style.FILL);
        for (Overlay o : map.overlays) {
            if (o instanceof Marker && ((Marker) o).position != null)
                drawMarker(canvas, (Marker) o);
        }
        MyLocationData me = map.myLocationData;
        if (map.myLocationEnabled && me != null) {
            LatLng p = new LatLng(me.latitude, me.longitude);
            float x = screenX(p), y = screenY(p), d = getResources().getDisplayMetrics().density;
            MyLocationConfiguration c = map.myLocationConfiguration;
            Bitmap b = c != null && c.customMarker != null ? c.customMarker.getBitmap(getResources()) : null;
            if (b != null) {
                canvas.drawBitmap(b, x - b.getWidth() / 2f, y - b.getHeight() / 2f, paint);
            } else {
                paint.setColor(0xFF1E88E5);
                canvas.drawCircle(x, y, 7 * d, paint);
            }
            if (c == null || c.enableDirection) {
                paint.setStrokeWidth(2 * d);
                double a = Math.toRadians(me.direction);
                canvas.drawLine(x, y, x + (float) Math.sin(a) * 16 * d, y - (float) Math.cos(a) * 16 * d, paint);
            }
        }
    }

    private void drawMarker(Canvas canvas, Marker m) {
        float x = screenX(m.position), y = screenY(m.position);
        Bitmap b = m.icon != null ? m.icon.getBitmap(getResources()) : null;
        if (b != null) {
            canvas.drawBitmap(b, x - b.getWidth() * m.anchorX, y - b.getHeight() * m.anchorY, paint);
        } else {
            float size = iconSize(m);
            paint.setColor(Color.RED);
            canvas.drawCircle(x + size * (0.5f - m.anchorX), y + size * (0.5f - m.anchorY), size / 2, paint);
        }
    }
}
