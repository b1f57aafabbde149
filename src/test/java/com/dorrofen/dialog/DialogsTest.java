/*
 * Robolectric tests that show each dialog over a bare Activity, drive it through its views and
 * record every callback as a string in got. Each test ends by comparing got with an exact list, so
 * the passed values and the callback order are both checked. A missing callback shows up as a
 * shorter list.
 */
package com.dorrofen.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorrofen.rxdrone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogsTest {
    /**
     * JUnit builds a new instance for each test method, so every test gets a fresh Activity and an
     * empty list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> got = new ArrayList<>();

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Idling the main looper runs anything the click posted, such as a dismissal, before the
        // test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the choice button with the given label. */
    private static void choose(Dialog dialog, String label) {
        // This matches exact button text among the direct children of dialog_choices and skips
        // children that are not Buttons. Unlike click, it does not idle the looper. An unknown
        // label fails the test.
        ViewGroup choices = dialog.findViewById(R.id.dialog_choices);
        for (int i = 0; i < choices.getChildCount(); i++) {
            View v = choices.getChildAt(i);
            if (v instanceof Button && label.equals(((Button) v).getText().toString())) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no choice " + label);
    }

    /**
     * Returns button labels in child order, to check which choices a dialog offers.
     */
    private static List<String> labels(Dialog dialog) {
        ViewGroup choices = dialog.findViewById(R.id.dialog_choices);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < choices.getChildCount(); i++) {
            View v = choices.getChildAt(i);
            if (v instanceof Button) out.add(((Button) v).getText().toString());
        }
        return out;
    }

    @Test
    public void yesNoDialogsReportTheAnswer() {
        // Yes and no report true and false. Showing the same dialog again after it closes lets the
        // second answer be recorded too.
        GpsDialog gps = new GpsDialog(activity, yes -> got.add("gps " + yes));
        gps.setdTitle(R.string.cali_title);
        gps.show();
        assertEquals(activity.getString(R.string.cali_title), ((TextView) gps.findViewById(R.id.dialog_title)).getText().toString());
        click(gps, R.id.dialog_yes);
        gps.show();
        click(gps, R.id.dialog_no);

        // Yes reports false, true, true plus the position 7 given at construction, recorded as
        // "sure falsetruetrue7".
        SureDialog sure = new SureDialog(activity, (cancel, ok, confirmed, position) ->
                got.add("sure " + cancel + ok + confirmed + position), 7);
        sure.setTitle("Lock?");
        sure.show();
        click(sure, R.id.dialog_yes);
        sure.show();
        // Back is reported with the first flag true and the others false: "sure truefalsefalse7".
        sure.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        // No reports false and yes reports true, and yes also leaves the dialog closed.
        MasterHelpDialog help = new MasterHelpDialog(activity, start -> got.add("help " + start));
        help.show();
        click(help, R.id.dialog_no);
        help.show();
        click(help, R.id.dialog_yes);

        assertEquals(List.of("gps true", "gps false", "sure falsetruetrue7", "sure truefalsefalse7",
                "help false", "help true"), got);
        assertFalse(help.isShowing());
    }

    @Test
    public void editDialogRefusesANumberOutOfRange() {
        // With the range set to 0..120, the value 121 is refused: yes leaves the dialog open and
        // calls nothing. The value 120 is accepted, so the upper bound is inclusive.
        EditDialog edit = new EditDialog(activity);
        edit.setOnclickListener("No", "Yes", new EditDialog.OnclickListener() {
            @Override
            public void onNoClick() {
                got.add("no");
            }

            @Override
            public void onYesClick(String text) {
                got.add("yes " + text);
            }
        });
        // The default number is what the field holds when the dialog opens.
        edit.setDefaultNum("1");
        edit.setRange(0, 120);
        edit.show();
        EditText field = edit.findViewById(R.id.dialog_edit);
        assertEquals("1", field.getText().toString());
        field.setText("121");
        click(edit, R.id.dialog_yes);
        assertTrue(edit.isShowing());
        assertTrue(got.isEmpty());
        field.setText("120");
        click(edit, R.id.dialog_yes);
        assertFalse(edit.isShowing());
        edit.show();
        click(edit, R.id.dialog_no);
        assertEquals(List.of("yes 120", "no"), got);
    }

    /**
     * Lays the bar out 300 pixels wide so that touch x maps to a progress, then presses at x 1,
     * drags to toX and releases.
     */
    private static void slide(SeekBar bar, float toX) {
        bar.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 300, 40);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 20, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, 20, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, 20, 0));
    }

    @Test
    public void sliderConfirmsOnlyAtTheEnd() {
        SliderDialog slider = new SliderDialog(activity, new EditDialog.OnclickListener() {
            @Override
            public void onNoClick() {
                got.add("no");
            }

            @Override
            public void onYesClick(String text) {
                got.add("yes");
            }
        });
        slider.setTitle(R.string.cali_title, R.string.cali_acc, R.string.cali_mag, R.drawable.count_down_1);
        slider.show();
        SeekBar bar = slider.findViewById(R.id.dialog_slider);
        // A drag to halfway, x 150, is not enough: the bar snaps back to 0, the dialog stays open
        // and nothing is reported. Only a drag to x 299, the right end, confirms and closes.
        slide(bar, 150);
        assertEquals(0, bar.getProgress());
        assertTrue(slider.isShowing());
        assertTrue(got.isEmpty());
        slide(bar, 299);
        assertFalse(slider.isShowing());
        slider.show();
        click(slider, R.id.dialog_no);
        assertEquals(List.of("yes", "no"), got);
    }

    @Test
    public void choiceDialogsReportTheChoice() {
        // One listener serves every choice dialog, recording which and state as "which/state".
        GpsCaliDialog.GpsDialogListener listener = (which, state) -> got.add(which + "/" + state);
        // State 5 comes back with each choice, so choosing the second default label, cali_mag,
        // records "1/5".
        GpsCaliDialog cali = new GpsCaliDialog(activity, listener, -1);
        cali.setValue(2);
        cali.setState(5);
        cali.show();
        assertEquals(List.of(activity.getString(R.string.cali_acc), activity.getString(R.string.cali_mag)), labels(cali));
        choose(cali, activity.getString(R.string.cali_mag));
        assertFalse(cali.isShowing());
        // With 2 and a blank third label, only a and b are offered. With 3, the label d can be
        // chosen and records "3/5".
        cali.show(2, "a", "b", " ", "d");
        assertEquals(List.of("a", "b"), labels(cali));
        cali.show(3, "a", "b", "c", "d");
        choose(cali, "d");
        cali.show();
        // No on this dialog records nothing: the expected list goes straight from "3/5" to the
        // mode dialog's "2/0".
        click(cali, R.id.dialog_no);

        GpsModeDialog mode = new GpsModeDialog(activity, listener, 0);
        mode.show();
        choose(mode, activity.getString(R.string.gps_mode_gps));

        GpsFuncDialog_ func = new GpsFuncDialog_(activity, listener, 1);
        func.setRearExit(false);
        func.setPIPExit(true);
        func.setSpeed(2);
        // With rear exit off and PIP exit on, names[1] is hidden and names[3] shown. The speed
        // entry names[5] is followed by a colon and the name of speed level 2.
        func.show(true, 9);
        String[] names = activity.getResources().getStringArray(R.array.func_names);
        List<String> shown = labels(func);
        assertFalse(shown.contains(names[1]));
        assertTrue(shown.contains(names[3]));
        assertTrue(shown.contains(names[5] + ": " + activity.getResources().getStringArray(R.array.speed_names)[2]));
        choose(func, names[15]);
        // Back on the function dialog reports -1 with state 1: "-1/1".
        func.show(false, -1);
        func.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        // Filter and split choices go to separate callbacks, each given the index of the chosen
        // name in its array.
        RenderDialog render = new RenderDialog(activity, 0, 0, new RenderDialog.FilterCallback() {
            @Override
            public void onFilteSuccess(int filter) {
                got.add("filter " + filter);
            }

            @Override
            public void onSplitSuccess(int split) {
                got.add("split " + split);
            }
        });
        render.show();
        choose(render, activity.getResources().getStringArray(R.array.filter_names)[2]);
        choose(render, activity.getResources().getStringArray(R.array.split_names)[1]);

        assertEquals(List.of("1/5", "3/5", "2/0", "15/1", "-1/1", "filter 2", "split 1"), got);
    }

    @Test
    public void newerDialogHandsOnLimitsAndLights() {
        GpsNewerDialog newer = new GpsNewerDialog(activity);
        newer.setListener(new GpsNewerDialog.GpsWSListener() {
            @Override
            public void OnNewerParam(boolean on, int height, int radius, int returnHeight) {
                got.add(on + " " + height + " " + radius + " " + returnHeight);
            }

            @Override
            public void OnLightState(boolean on) {
                got.add("light " + on);
            }
        });
        // Height 30, radius 40 and return height 50 are set first. The test then sets height to 80
        // and empties the return field, yet the report is "true 80 40 50". The light checkbox
        // reports at once, before yes.
        newer.setData(30, 40, 50);
        newer.setNerwer(true);
        newer.show();
        ((EditText) newer.findViewById(R.id.newer_height)).setText("80");
        ((EditText) newer.findViewById(R.id.newer_return)).setText("");
        ((CheckBox) newer.findViewById(R.id.newer_light)).performClick();
        click(newer, R.id.dialog_yes);
        assertEquals(List.of("light true", "true 80 40 50"), got);
    }
}
