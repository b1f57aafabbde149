/*
 * Edits beginner mode and three flight limits on the dialog_newer form. setData fills the fields
 * and also stores each value as the fallback that number returns for a field that will not parse;
 * before setData that fallback is 0. The listener comes from setListener and may be null, in which
 * case the switch and OK only close or toggle. Cancel just closes and reports nothing, but light
 * changes have already been reported by then.
 */
package com.dorrofen.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.dorrofen.rxdrone.R;

/**
 * Beginner mode and the flight limits (height, distance, return height in metres): OK hands them
 * to OnNewerParam (an empty field keeps the value given by setData). The lights switch reports each
 * change to OnLightState at once; setHuiyuan(true) hides it.
 */
public class GpsNewerDialog extends Dialog {

    public interface GpsWSListener {
        void OnNewerParam(boolean newer, int heightLimit, int radiusLimit, int returnHeight);

        void OnLightState(boolean on);
    }

    private GpsWSListener listener;
    private final CheckBox newer, light;
    private final EditText height, radius, returnHeight;
    private int heightValue, radiusValue, returnValue;

    public GpsNewerDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_newer);
        newer = findViewById(R.id.newer_mode);
        light = findViewById(R.id.newer_light);
        height = findViewById(R.id.newer_height);
        radius = findViewById(R.id.newer_radius);
        returnHeight = findViewById(R.id.newer_return);
        // Fires on every toggle, independent of OK or Cancel, so a light change is never undone by
        // cancelling.
        light.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean on) {
                if (listener != null) listener.OnLightState(on);
            }
        });
        findViewById(R.id.dialog_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The views still hold their text after dismiss, so the values below are read from
                // the form as the user left it.
                dismiss();
                if (listener != null) {
                    listener.OnNewerParam(newer.isChecked(), number(height, heightValue), number(radius, radiusValue),
                            number(returnHeight, returnValue));
                }
            }
        });
        findViewById(R.id.dialog_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Parses the trimmed text of the field, and returns the fallback on any NumberFormatException.
     * For example, "  80 " gives 80, while "", "8o" or "99999999999" (beyond int) give the
     * fallback. Negative numbers such as "-5" parse, and there is no range check here.
     */
    private static int number(EditText edit, int fallback) {
        try {
            return Integer.parseInt(edit.getText().toString().trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public void setListener(GpsWSListener listener) {
        this.listener = listener;
    }

    /**
     * Call this before show, so the fields start filled and a field emptied by the user falls back
     * to these values.
     */
    public void setData(int heightLimit, int radiusLimit, int returnHeightLimit) {
        heightValue = heightLimit;
        radiusValue = radiusLimit;
        returnValue = returnHeightLimit;
        height.setText(String.valueOf(heightLimit));
        radius.setText(String.valueOf(radiusLimit));
        returnHeight.setText(String.valueOf(returnHeightLimit));
    }

    /**
     * Only ticks the box; the value reaches the listener when OK is pressed.
     */
    public void setNerwer(boolean on) {
        newer.setChecked(on);
    }

    /**
     * True hides the light switch, but its listener stays attached.
     */
    public void setHuiyuan(boolean huiyuan) {
        light.setVisibility(huiyuan ? View.GONE : View.VISIBLE);
    }
}
