package com.dorrofen.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.fh.util.MsgCallback;

/**
 * Tilt control for a phone held in landscape. While switched on (setGrayFlagr(true)) every
 * accelerometer reading is posted to the MsgCallback as Message what=131077: bytes "Channel1"
 * (tilt to the right = larger) and "Channel2" (tilt forward = smaller, like the y of a stick on
 * screen), 128 when level, full deflection at FULL_TILT_DEGREES; int "degreeCurrent", the
 * direction of the tilt in degrees clockwise from forward; boolean "step", true when the tilt is
 * beyond the dead zone. The view draws the tilt as a bubble in a ring.
 */
public class MotionView extends View implements SensorEventListener {
    public static final int MSG_MOTION = 131077;
    static final double FULL_TILT_DEGREES = 30;
    static final double DEAD_ZONE_DEGREES = 3;

    private MsgCallback msgCallback;
    private boolean grayFlag;
    private SensorManager sensorManager;
    private int channel1 = 128, channel2 = 128;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MotionView(Context context) {
        this(context, null);
    }

    public MotionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMsgCallback(MsgCallback callback) {
        msgCallback = callback;
    }

    /** Switches the tilt control on or off. */
    public void setGrayFlagr(boolean on) {
        grayFlag = on;
    }

    public void startSensor() {
        if (sensorManager == null) {
            sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        }
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    public void finishSensor() {
        if (sensorManager != null) sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.values.length < 3) return;
        float g = (float) Math.sqrt(event.values[0] * event.values[0] + event.values[1] * event.values[1]
                + event.values[2] * event.values[2]);
        if (g == 0) return;
        // landscape: the device's y axis runs across the screen, its x axis along it
        double roll = Math.toDegrees(Math.asin(Math.max(-1, Math.min(1, event.values[1] / g))));
        double pitch = Math.toDegrees(Math.asin(Math.max(-1, Math.min(1, event.values[0] / g))));
        channel1 = toByte(roll);
        channel2 = toByte(pitch);
        invalidate();
        if (!grayFlag || msgCallback == null) return;
        Bundle bundle = new Bundle();
        bundle.putByte("Channel1", (byte) channel1);
        bundle.putByte("Channel2", (byte) channel2);
        int degree = (int) Math.round(Math.toDegrees(Math.atan2(roll, -pitch)));
        bundle.putInt("degreeCurrent", (degree + 360) % 360);
        bundle.putBoolean("step", Math.hypot(roll, pitch) > DEAD_ZONE_DEGREES);
        Message msg = Message.obtain();
        msg.what = MSG_MOTION;
        msg.setData(bundle);
        msgCallback.onCallback(msg);
    }

    private static int toByte(double degrees) {
        double d = Math.max(-1, Math.min(1, degrees / FULL_TILT_DEGREES));
        return (int) Math.round(128 + d * 127);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) / 4f, cx = getWidth() / 2f, cy = getHeight() / 2f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(r / 20);
        paint.setColor(0xAAFFFFFF);
        canvas.drawCircle(cx, cy, r, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(grayFlag ? 0xCC26A69A : 0x88888888);
        canvas.drawCircle(cx + (channel1 - 128) * r / 127, cy + (channel2 - 128) * r / 127, r / 4, paint);
    }
}
