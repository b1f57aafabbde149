/*
 * Checks the drone control widgets inside a plain Activity. ManualView sends stick positions
 * through its MsgCallback as Bundles holding Channel1 to Channel4 bytes, where 128 is centre. The
 * tests lay it out at 800 by 400, feed touch events straight to dispatchTouchEvent and read the
 * last bundle. MicroTrimView, TranRockerBgView, MyCountTimer and MotionView are checked through
 * their own callbacks, broadcasts or sensor events. Timed behaviour is driven by advancing the
 * paused main looper's clock rather than by waiting.
 */
package com.dorrofen.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fh.util.MsgCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ControlsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<Bundle> posted = new ArrayList<>();
    /**
     * Counts onReset calls; each test checks exactly when the count goes up.
     */
    private int resets;

    private ManualView manualView() {
        ManualView view = new ManualView(activity);
        view.setMsgCallback(new MsgCallback() {
            @Override
            public void onCallback(Message msg) {
                // Every stick message must carry this what value, and a different one fails inside
                // the callback.
                assertEquals(131078, msg.what);
                posted.add(msg.getData());
            }

            @Override
            public void onReset(Message msg) {
                resets++;
            }
        });
        // The touch coordinates in the tests assume exactly this 800 by 400 size.
        layout(view, 800, 400);
        return view;
    }

    private void layout(View view, int w, int h) {
        activity.setContentView(view, new ViewGroup.LayoutParams(w, h));
        // Measuring and laying out by hand gives the view its size at once, with no layout pass to
        // wait for.
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are equal, and metaState is 0.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Returned to the pool once it has been dispatched.
        event.recycle();
    }

    private int last(String channel) {
        // Java bytes are signed, so & 0xFF turns byte -1 into 255 and keeps 128 as 128.
        return posted.get(posted.size() - 1).getByte(channel) & 0xFF;
    }

    @Test
    public void draggingASticksPostsItsChannelsAndReleaseRecentres() {
        ManualView view = manualView();
        // right half, default hand: the steering stick (home 656, 248; radius 80)
        touch(view, MotionEvent.ACTION_DOWN, 656, 248);
        // Moving 40 right and 40 up from home, half the radius each way, raises both Channel1 and
        // Channel2 above centre.
        touch(view, MotionEvent.ACTION_MOVE, 696, 208);
        assertTrue(last("Channel1") > 128);
        assertTrue(last("Channel2") > 128);
        assertEquals(128, last("Channel3"));
        assertEquals(128, last("Channel4"));
        assertTrue(view.getMotionState());
        // This point is 156 left of home, beyond the 80 radius, so Channel1 is clamped to its
        // minimum of 1.
        touch(view, MotionEvent.ACTION_MOVE, 500, 248);
        assertEquals(1, last("Channel1"));
        // Release recentres both channels, calls onReset once and ends the motion state.
        touch(view, MotionEvent.ACTION_UP, 500, 248);
        assertEquals(128, last("Channel1"));
        assertEquals(128, last("Channel2"));
        assertEquals(1, resets);
        assertFalse(view.getMotionState());
        assertTrue(view.getRightMotionReady());

        // left half: throttle (up = larger Channel4) and yaw (Channel3)
        touch(view, MotionEvent.ACTION_DOWN, 144, 200);
        // The left stick drives only throttle and yaw, so Channel1 stays at centre.
        assertEquals(128, last("Channel1"));
        assertTrue(last("Channel4") > 128);
        touch(view, MotionEvent.ACTION_UP, 144, 200);
    }

    @Test
    public void handAndModeSwitchesChangeWhichStickDrivesWhat() {
        ManualView view = manualView();
        // setRight swaps the sides: the left stick now steers Channel1 and the right stick drives
        // Channel3.
        view.setRight(true);
        touch(view, MotionEvent.ACTION_DOWN, 184, 248);
        assertTrue(last("Channel1") > 128);
        assertEquals(128, last("Channel3"));
        // Motion state follows the steering stick, so it is true for the left touch and false for
        // the right.
        assertTrue(view.getMotionState());
        touch(view, MotionEvent.ACTION_UP, 184, 248);
        touch(view, MotionEvent.ACTION_DOWN, 696, 248);
        assertEquals(128, last("Channel1"));
        assertTrue(last("Channel3") > 128);
        assertFalse(view.getMotionState());
        touch(view, MotionEvent.ACTION_UP, 696, 248);

        // rocker mode: the stick's base starts under the finger, so landing off-centre is neutral
        view.setRockerMode(true);
        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        assertEquals(128, last("Channel1"));
        // 80 up from where the finger landed is full travel, so Channel2 reaches 255.
        touch(view, MotionEvent.ACTION_MOVE, 100, 20);
        assertEquals(255, last("Channel2"));
        touch(view, MotionEvent.ACTION_UP, 100, 20);

        // motion mode: the untouched steering stick shows the tilt it is given
        view.setMotionMode(true);
        // An off-centre tilt leaves motion not ready; only the centre point 128, 128 makes it
        // ready.
        view.setLeftRudderPoint(new Point(200, 60));
        assertFalse(view.getLeftMotionReady());
        view.setLeftRudderPoint(new Point(128, 128));
        assertTrue(view.getLeftMotionReady());
    }

    @Test
    public void aDrawnLineIsFlownAsSteeringThenRecentred() {
        ManualView view = manualView();
        view.setSpeed(0);
        view.setDrawLineEnable(true);
        touch(view, MotionEvent.ACTION_DOWN, 500, 200);
        touch(view, MotionEvent.ACTION_MOVE, 600, 200);
        touch(view, MotionEvent.ACTION_UP, 600, 200);
        // After REPLAY_MS the replay has reached the end of the 100 px rightward stroke: Channel1
        // reads 166 at speed 0, Channel2 stays centred, and no reset has happened yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ManualView.REPLAY_MS));
        assertEquals(128 + 38, last("Channel1"));
        assertEquals(128, last("Channel2"));
        assertEquals(0, resets);
        // Two more seconds end the replay, which recentres and calls onReset once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(128, last("Channel1"));
        assertEquals(1, resets);

        touch(view, MotionEvent.ACTION_DOWN, 500, 200);
        touch(view, MotionEvent.ACTION_MOVE, 600, 200);
        touch(view, MotionEvent.ACTION_UP, 600, 200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ManualView.REPLAY_MS));
        touch(view, MotionEvent.ACTION_DOWN, 500, 200); // a tap stops the replay and centres
        // Read straight after the tap without idling, so the centring happens within the touch
        // itself.
        assertEquals(128, last("Channel1"));
    }

    @Test
    public void aTrimTapMovesTheTrimAndReportsIt() {
        MicroTrimView trim = new MicroTrimView(activity);
        layout(trim, 240, 40);
        final List<Integer> values = new ArrayList<>();
        trim.onClickEvent(new MicroTrimView.ICallBack() {
            @Override
            public void onClickButton(int value) {
                values.add(value);
            }
        });
        // A tap near the right end, at 230 of 240, raises the trim by one STEP from 128.
        touch(trim, MotionEvent.ACTION_DOWN, 230, 20);
        touch(trim, MotionEvent.ACTION_UP, 230, 20);
        assertEquals(Integer.valueOf(128 + MicroTrimView.STEP), values.get(0));
        // Sixty UP-only taps near the left end step past MIN, and the reported value stays clamped
        // there.
        for (int i = 0; i < 60; i++) touch(trim, MotionEvent.ACTION_UP, 10, 20);
        assertEquals(Integer.valueOf(MicroTrimView.MIN), values.get(values.size() - 1));
        // setPosition reports through the same callback, not only taps do.
        trim.setPosition(140);
        assertEquals(Integer.valueOf(140), values.get(values.size() - 1));
    }

    @Test
    public void aRockerDragReportsItsDirectionWhileHeld() {
        TranRockerBgView rocker = new TranRockerBgView(activity);
        layout(rocker, 200, 200);
        final List<Point> points = new ArrayList<>();
        rocker.setRudderListener((action, point) -> points.add(point));
        // Touching the top-right corner of the 200 by 200 view gives a point with x over 200 and y
        // under 56.
        touch(rocker, MotionEvent.ACTION_DOWN, 190, 10);
        Point p = points.get(0);
        assertTrue(p.x > 200 && p.y < 56);
        // Held still for three REPEAT_MS periods, the same point is sent again, so at least three
        // points arrive in all.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TranRockerBgView.REPEAT_MS * 3));
        assertTrue(points.size() >= 3);
        assertEquals(p, points.get(points.size() - 1));
        touch(rocker, MotionEvent.ACTION_UP, 190, 10);
        int count = points.size();
        assertEquals(new Point(128, 128), points.get(count - 1));
        // No more points come after release, so the repeating stops with the touch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(count, points.size());
    }

    @Test
    public void theCountdownShowsThreeTwoOneThenBroadcastsItsAction() {
        final List<String> actions = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                actions.add(intent.getAction());
            }
        };
        IntentFilter filter = new IntentFilter("time_finish");
        filter.addAction("time_finish_video");
        // RECEIVER_NOT_EXPORTED still lets broadcasts sent from inside the app arrive.
        activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        ImageView image = new ImageView(activity);
        image.setVisibility(View.INVISIBLE);
        // 3050 ms in total with 1000 ms ticks; with these arguments, time_finish_video is the only
        // action expected.
        new MyCountTimer(activity.getApplicationContext(), 3050, 1000, image, "", false).start();
        // After 100 ms the image is visible showing the digit 3, and nothing has been broadcast
        // yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, image.getVisibility());
        assertEquals(com.dorrofen.rxdrone.R.drawable.count_down_3, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertTrue(actions.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(List.of("time_finish_video"), actions);
    }

    @Test
    public void tiltIsPostedOnlyWhileTheTiltControlIsOn() {
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        MotionView view = new MotionView(activity);
        final List<Message> messages = new ArrayList<>();
        view.setMsgCallback(new MsgCallback() {
            @Override
            public void onCallback(Message msg) {
                // Message.obtain copies the message, so the stored copy outlives the one passed
                // in.
                messages.add(Message.obtain(msg));
            }

            @Override
            public void onReset(Message msg) {
            }
        });
        view.startSensor();
        // Splits gravity for a 12 degree tilt: y gets g times sin, z gets g times cos, and x gets
        // nothing.
        float g = 9.81f, s = (float) Math.sin(Math.toRadians(12)), c = (float) Math.cos(Math.toRadians(12));
        SensorEvent tiltRight = SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{0, g * s, g * c}).build();
        shadowOf(sensors).sendSensorEventToListeners(tiltRight);
        // Sensor events are ignored until setGrayFlagr(true) is called.
        assertTrue(messages.isEmpty());
        view.setGrayFlagr(true);
        shadowOf(sensors).sendSensorEventToListeners(tiltRight);
        Bundle b = messages.get(0).getData();
        assertEquals(131077, messages.get(0).what);
        // The 12 degree tilt maps Channel1 to 179, while Channel2 stays centred.
        assertEquals(179, b.getByte("Channel1") & 0xFF);
        assertEquals(128, b.getByte("Channel2") & 0xFF);
        assertEquals(90, b.getInt("degreeCurrent"));
        assertTrue(b.getBoolean("step"));
        view.finishSensor();
        shadowOf(sensors).sendSensorEventToListeners(tiltRight);
        // After finishSensor the third event adds nothing, so only the message from the second
        // event remains.
        assertEquals(1, messages.size());
    }
}
