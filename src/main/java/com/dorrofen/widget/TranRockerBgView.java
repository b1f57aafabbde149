/*
 * Turns a finger on a round pad into a two-axis position. Each down or move maps the touch offset
 * from the view centre, clamped to the circle, onto 0..255 per axis and reports it. A
 * self-reposting runnable repeats the last value while the pad is held. Release or cancel stops
 * the repeats, recentres to 128 and reports ACTION_UP, and the knob is drawn back from the same
 * value.
 */
package com.dorrofen.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fh.listener.RudderListener;

/**
 * A round joystick. While it is held it reports its position (0..255 on each axis, 128 at the
 * centre, y growing downwards) to the RudderListener on every move and every REPEAT_MS; on release
 * the knob springs back and the centre is reported with ACTION_UP.
 */
public class TranRockerBgView extends View {
    static final int REPEAT_MS = 100;

    private RudderListener rudderListener;
    /**
     * Current position; each report hands out a copy, so the listener does not see it change
     * afterwards.
     */
    private final Point value = new Point(128, 128);
    private boolean held;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Re-posts itself every REPEAT_MS until held is cleared, so a still finger keeps reporting its
     * last position.
     */
    private final Runnable repeat = new Runnable() {
        @Override
        public void run() {
            if (held) {
                report(MotionEvent.ACTION_MOVE);
                postDelayed(this, REPEAT_MS);
            }
        }
    };

    public TranRockerBgView(Context context) {
        this(context, null);
    }

    public TranRockerBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRudderListener(RudderListener listener) {
        rudderListener = listener;
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    private void report(int action) {
        if (rudderListener != null) rudderListener.onSteeringWheelChanged(action, new Point(value));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            held = false;
            removeCallbacks(repeat);
            value.set(128, 128);
            report(MotionEvent.ACTION_UP);
        } else if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            float r = radius();
            float dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f;
            float len = (float) Math.hypot(dx, dy);
            // Points beyond the rim are pulled onto it along the same direction, and len > 0
            // guards the division. Example: with r 100, an offset of (100, 100) has len 141 and
            // becomes (70.7, 70.7).
            if (len > r && len > 0) {
                dx = dx * r / len;
                dy = dy * r / len;
            }
            value.set(toByte(dx, r), toByte(dy, r));
            report(action);
            // Only the first down or move starts the repeater, so later moves do not post a second
            // chain.
            if (!held) {
                held = true;
                postDelayed(repeat, REPEAT_MS);
            }
        }
        invalidate();
        return true;
    }

    /**
     * Maps -r..r onto 1..255 with 0 at 128: r 100 and d 50 give round(191.5) = 192. A zero-sized
     * view yields 128.
     */
    private static int toByte(float d, float r) {
        return r <= 0 ? 128 : Math.max(0, Math.min(255, Math.round(128 + d / r * 127)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = radius(), cx = getWidth() / 2f, cy = getHeight() / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x6637474F);
        canvas.drawCircle(cx, cy, r, paint);
        paint.setColor(0xCCFFFFFF);
        canvas.drawCircle(cx + (value.x - 128) * r / 127, cy + (value.y - 128) * r / 127, r / 3, paint);
    }
}
