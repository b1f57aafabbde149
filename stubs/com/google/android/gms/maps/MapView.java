/*
 * Stand-in for Google Maps' com.google.android.gms.maps.MapView (an online map renderer, not
 * rebuilt here): a plain view with no map tiles. It draws its GoogleMap's lines, markers and the
 * phone's position as simple shapes; a tap goes to the marker under it or to the map, a long
 * press to the map, a drag moves the map. getMapAsync answers on the main thread.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.util.List;

/**
 * A plain View painting a flat background, unlike the Google Maps MapView, which is a FrameLayout
 * that shows map tiles.
 */
public class MapView extends View {
    private final GoogleMap map = new GoogleMap(this);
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
                map.tap((int) e.getX(), (int) e.getY());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                map.longTap((int) e.getX(), (int) e.getY());
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (!map.getUiSettings().scrollEnabled)
                    return false;
                map.target = map.getProjection().fromScreenLocation(
                        new Point((int) (getWidth() / 2f + dx), (int) (getHeight() / 2f + dy)));
                invalidate();
                return true;
            }
        });
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    /**
     * The lifecycle calls up to onStop do nothing in this stub, while Google Maps needs them
     * forwarded to run the map.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        map.setMyLocationEnabled(false);
        map.clear();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event);
    }

    private float iconSize(Marker m) {
        Bitmap b = m.getIcon() != null ? m.getIcon().getBitmap(getResources()) : null;
        return b != null ? Math.max(b.getWidth(), b.getHeight()) : 24 * getResources().getDisplayMetrics().density;
    }

    boolean hits(Marker m, int x, int y) {
        if (m.getPosition() == null)
            return false;
        Point p = map.getProjection().toScreenLocation(m.getPosition());
        float size = iconSize(m);
        float left = p.x - size * m.getAnchorU(), top = p.y - size * m.getAnchorV();
        return x >= left && x <= left + size && y >= top && y <= top + size;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFEDEAE2);
        Projection projection = map.getProjection();
        float d = getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        for (Polyline line : map.polylines) {
            paint.setColor(line.getColor());
            paint.setStrokeWidth(line.getWidth());
            List<LatLng> points = line.getPoints();
            for (int i = 1; i < points.size(); i++) {
                Point a = projection.toScreenLocation(points.get(i - 1)), b = projection.toScreenLocation(points.get(i));
                canvas.drawLine(a.x, a.y, b.x, b.y, paint);
            }
        }
        paint.setStyle(Paint.Style.FILL);
        for (Marker m : map.markersByZIndex()) {
            if (m.getPosition() == null)
                continue;
            Point p = projection.toScreenLocation(m.getPosition());
            Bitmap b = m.getIcon() != null ? m.getIcon().getBitmap(getResources()) : null;
            if (b != null) {
                canvas.drawBitmap(b, p.x - b.getWidth() * m.getAnchorU(), p.y - b.getHeight() * m.getAnchorV(), paint);
            } else {
                // Without an icon this stub draws a red circle, where Google Maps draws its
                // default pin.
                float size = iconSize(m);
                paint.setColor(Color.RED);
                canvas.drawCircle(p.x + size * (0.5f - m.getAnchorU()), p.y + size * (0.5f - m.getAnchorV()), size / 2, paint);
            }
        }
        if (map.getMyLocation() != null) {
            Point p = projection.toScreenLocation(new LatLng(map.myLocation.getLatitude(), map.myLocation.getLongitude()));
            paint.setColor(0xFF1E88E5);
            canvas.drawCircle(p.x, p.y, 7 * d, paint);
        }
    }
}
