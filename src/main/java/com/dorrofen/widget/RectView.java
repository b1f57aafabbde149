/*
 * Overlay that keeps its own copies of detection rectangles and draws them as outlines in one
 * colour, with an optional white rule-of-thirds grid. Each setter replaces the whole list and asks
 * for a redraw. onDraw draws the grid first so the rectangles sit on top of it.
 */
package com.dorrofen.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Overlay that draws the rectangles the detectors found: a target marked "G" in green, others in
 * red; setLines shows the lines that split the picture into thirds.
 */
public class RectView extends View {
    private final List<Rect> rects = new ArrayList<>();
    private int rectColor = Color.GREEN;
    private boolean lines;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RectView(Context context) {
        this(context, null);
    }

    public RectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setValue(List<Rect> list, String color) {
        rects.clear();
        if (list != null) {
            // Copies are stored, so later changes to the caller's Rect objects do not move the
            // outlines until setValue is called again.
            for (Rect r : list) rects.add(new Rect(r));
        }
        // Only the exact string "G" gives green. Null or any other value, including "g", gives
        // red.
        rectColor = "G".equals(color) ? Color.GREEN : Color.RED;
        invalidate();
    }

    public void setValue(Rect rect) {
        rects.clear();
        if (rect != null) rects.add(new Rect(rect));
        // The single-rectangle form always draws green, whatever colour the list form last used.
        rectColor = Color.GREEN;
        invalidate();
    }

    public void clean() {
        rects.clear();
        invalidate();
    }

    public void setLines(boolean show) {
        lines = show;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (lines) {
            paint.setColor(Color.WHITE);
            float w = getWidth(), h = getHeight();
            // i = 1 and 2 place lines at one and two thirds of each side: a 900-wide view gets
            // vertical lines at x = 300 and 600.
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(w * i / 3, 0, w * i / 3, h, paint);
                canvas.drawLine(0, h * i / 3, w, h * i / 3, paint);
            }
        }
        paint.setColor(rectColor);
        for (Rect r : rects) {
            // Rectangles with zero or negative width or height are skipped.
            if (!r.isEmpty()) canvas.drawRect(r, paint);
        }
    }
}
