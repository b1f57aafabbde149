package com.dorrofen.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fh.util.MsgCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The two on-screen sticks. Each half of the view holds one stick; values run 0..255 on each axis
 * with 128 at the centre (y of a rudder point grows downwards). The steering stick (the right one,
 * or the left one in right-hand mode) gives Channel1 (right = larger) and Channel2 (up = larger);
 * the other stick gives Channel3 (right = larger) and Channel4 (up = larger). Every change is
 * posted to the MsgCallback as Message what=131078 with the four bytes in its Bundle; a released
 * stick springs back to the centre, and once no stick is held onReset follows.
 * <p>
 * Modes: classical (sticks fixed at their home places), motion (as classical; the untouched
 * steering stick shows the tilt it is given through set*RudderPoint), rocker (a stick's base
 * starts where the finger lands) and hidden (as rocker, nothing drawn). In draw-line mode the
 * steering half takes a trail drawn with the finger, which on release is flown as a sequence of
 * steering values, one every REPLAY_MS.
 */
public class ManualView extends View {
    public static final int MSG_CHANNELS = 131078;
    static final int REPLAY_MS = 50;
    private static final int CLASSICAL = 0, MOTION = 1, ROCKER = 2, HIDDEN = 3;
    /** Steering deflection of a drawn trail per speed level, the ranges Protocol1 lets through. */
    private static final int[] TRAIL_DEFLECTION = {38, 78, 127};

    private static class Stick {
        float homeX, homeY, baseX, baseY;
        int x = 128, y = 128;
        int pointer = -1;
    }

    private final Stick left = new Stick(), right = new Stick();
    private int mode = CLASSICAL;
    private boolean rightHand, drawLine;
    private int speed;
    private float radius;
    private MsgCallback msgCallback;

    private final List<PointF> trail = new ArrayList<>();
    private int trailPointer = -1;
    private final List<PointF> replay = new ArrayList<>();
    private int replayIndex;
    private final Runnable replayStep = new Runnable() {
        @Override
        public void run() {
            Stick steer = steering();
            if (replayIndex < replay.size()) {
                PointF dir = replay.get(replayIndex++);
                int deflection = TRAIL_DEFLECTION[Math.max(0, Math.min(2, speed))];
                steer.x = clamp(Math.round(128 + dir.x * deflection));
                steer.y = clamp(Math.round(128 + dir.y * deflection));
                send(false);
                postDelayed(this, REPLAY_MS);
            } else {
                replay.clear();
                steer.x = steer.y = 128;
                send(left.pointer == -1 && right.pointer == -1);
            }
            invalidate();
        }
    };

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ManualView(Context context) {
        this(context, null);
    }

    public ManualView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMsgCallback(MsgCallback callback) {
        msgCallback = callback;
    }

    public void setClassicalMode(boolean on) {
        setMode(CLASSICAL, on);
    }

    public void setMotionMode(boolean on) {
        setMode(MOTION, on);
    }

    public void setRockerMode(boolean on) {
        setMode(ROCKER, on);
    }

    public void setHiddenMode(boolean on) {
        setMode(HIDDEN, on);
    }

    private void setMode(int m, boolean on) {
        if (on) mode = m;
        else if (mode == m) mode = CLASSICAL;
        invalidate();
    }

    /** Right-hand mode: the left stick steers (Channel1/2), the right one gives Channel3/4. */
    public void setRight(boolean rightHand) {
        this.rightHand = rightHand;
        invalidate();
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setDrawLineEnable(boolean enable) {
        drawLine = enable;
        boolean replaying = !replay.isEmpty();
        removeCallbacks(replayStep);
        replay.clear();
        trail.clear();
        trailPointer = -1;
        if (replaying) centreSteering();
        invalidate();
    }

    private void centreSteering() {
        steering().x = steering().y = 128;
        send(left.pointer == -1 && right.pointer == -1);
    }

    /** Puts both sticks back at their home places and centres, and clears a drawn trail. */
    public void setPosi() {
        for (Stick s : new Stick[]{left, right}) {
            s.baseX = s.homeX;
            s.baseY = s.homeY;
            s.x = s.y = 128;
            s.pointer = -1;
        }
        setDrawLineEnable(drawLine);
    }

    public void setLeftRudderPoint(Point p) {
        setRudderPoint(left, p);
    }

    public void setRightRudderPoint(Point p) {
        setRudderPoint(right, p);
    }

    private void setRudderPoint(Stick s, Point p) {
        if (s.pointer != -1) return;
        s.x = clamp(p.x);
        s.y = clamp(p.y);
        invalidate();
    }

    /** True while a finger holds the steering stick (it then overrides the tilt control). */
    public boolean getMotionState() {
        return steering().pointer != -1;
    }

    public boolean getLeftMotionReady() {
        return ready(left);
    }

    public boolean getRightMotionReady() {
        return ready(right);
    }

    private static boolean ready(Stick s) {
        return s.pointer == -1 && s.x == 128 && s.y == 128;
    }

    private Stick steering() {
        return rightHand ? left : right;
    }

    private Stick throttle() {
        return rightHand ? right : left;
    }

    private static int clamp(int v) {
        return Math.max(0, Math.min(255, v));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        radius = Math.min(w / 2f, h) / 5f;
        left.homeX = w * 0.18f;
        right.homeX = w * 0.82f;
        left.homeY = right.homeY = h * 0.62f;
        for (Stick s : new Stick[]{left, right}) {
            if (s.pointer == -1) {
                s.baseX = s.homeX;
                s.baseY = s.homeY;
            }
        }
    }

    private void send(boolean reset) {
        if (msgCallback == null) return;
        Stick steer = steering(), thr = throttle();
        Bundle bundle = new Bundle();
        bundle.putByte("Channel1", (byte) steer.x);
        bundle.putByte("Channel2", (byte) clamp(256 - steer.y));
        bundle.putByte("Channel3", (byte) thr.x);
        bundle.putByte("Channel4", (byte) clamp(256 - thr.y));
        Message msg = Message.obtain();
        msg.what = MSG_CHANNELS;
        msg.setData(bundle);
        msgCallback.onCallback(msg);
        if (reset) {
            Message r = Message.obtain();
            r.what = MSG_CHANNELS;
            msgCallback.onReset(r);
        }
    }

    private void move(Stick s, float x, float y) {
        float dx = x - s.baseX, dy = y - s.baseY;
        float len = (float) Math.hypot(dx, dy);
        if (len > radius && len > 0) {
            dx = dx * radius / len;
            dy = dy * radius / len;
        }
        s.x = radius <= 0 ? 128 : clamp(Math.round(128 + dx / radius * 127));
        s.y = radius <= 0 ? 128 : clamp(Math.round(128 + dy / radius * 127));
    }

    private Stick held(int pointerId) {
        if (left.pointer == pointerId) return left;
        if (right.pointer == pointerId) return right;
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        int index = event.getActionIndex();
        int id = event.getPointerId(index);
        float x = event.getX(index), y = event.getY(index);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN: {
                Stick s = x < getWidth() / 2f ? left : right;
                if (drawLine && s == steering()) {
                    boolean replaying = !replay.isEmpty();
                    removeCallbacks(replayStep);
                    replay.clear();
                    if (replaying) centreSteering();
                    trail.clear();
                    trail.add(new PointF(x, y));
                    trailPointer = id;
                } else if (s.pointer == -1) {
                    s.pointer = id;
                    if (mode == ROCKER || mode == HIDDEN) {
                        s.baseX = x;
                        s.baseY = y;
                    }
                    move(s, x, y);
                    send(false);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                boolean changed = false;
                for (int i = 0; i < event.getPointerCount(); i++) {
                    int pid = event.getPointerId(i);
                    if (pid == trailPointer) {
                        PointF last = trail.get(trail.size() - 1);
                        if (Math.hypot(event.getX(i) - last.x, event.getY(i) - last.y) >= radius / 8) {
                            trail.add(new PointF(event.getX(i), event.getY(i)));
                        }
                    }
                    Stick s = held(pid);
                    if (s != null) {
                        move(s, event.getX(i), event.getY(i));
                        changed = true;
                    }
                }
                if (changed) send(false);
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL: {
                boolean cancel = action == MotionEvent.ACTION_CANCEL;
                if (trailPointer != -1 && (cancel || id == trailPointer)) {
                    trailPointer = -1;
                    startReplay();
                }
                boolean released = false;
                for (Stick s : new Stick[]{left, right}) {
                    if (s.pointer != -1 && (cancel || s.pointer == id)) {
                        s.pointer = -1;
                        s.x = s.y = 128;
                        s.baseX = s.homeX;
                        s.baseY = s.homeY;
                        released = true;
                    }
                }
                if (released) send(left.pointer == -1 && right.pointer == -1 && replay.isEmpty());
                break;
            }
        }
        invalidate();
        return true;
    }

    /** Turns the drawn trail into one unit direction per REPLAY_MS, a quarter radius apart. */
    private void startReplay() {
        replay.clear();
        float step = Math.max(1, radius / 4);
        for (int i = 1; i < trail.size(); i++) {
            PointF a = trail.get(i - 1), b = trail.get(i);
            float len = (float) Math.hypot(b.x - a.x, b.y - a.y);
            for (int n = Math.round(len / step); n > 0; n--) {
                replay.add(new PointF((b.x - a.x) / len, (b.y - a.y) / len));
            }
        }
        replayIndex = 0;
        if (!replay.isEmpty()) post(replayStep);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mode == HIDDEN) return;
        for (Stick s : new Stick[]{left, right}) {
            boolean trailSide = drawLine && s == steering();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(s == steering() ? 0x5526A69A : 0x55FFA000);
            canvas.drawCircle(s.baseX, s.baseY, radius, paint);
            if (!trailSide) {
                paint.setColor(0xCCFFFFFF);
                canvas.drawCircle(s.baseX + (s.x - 128) * radius / 127, s.baseY + (s.y - 128) * radius / 127,
                        radius / 2.5f, paint);
            }
        }
        if (drawLine && trail.size() > 1) {
            Path path = new Path();
            path.moveTo(trail.get(0).x, trail.get(0).y);
            for (PointF p : trail) path.lineTo(p.x, p.y);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(radius / 12);
            paint.setColor(0xFFFFEB3B);
            canvas.drawPath(path, paint);
        }
    }
}
