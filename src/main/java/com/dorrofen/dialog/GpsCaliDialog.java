package com.dorrofen.dialog;

import android.app.Activity;

import com.dorrofen.rxdrone.R;

/**
 * Offers the sensor calibrations (show(): the first setValue of accelerometer, compass, gyroscope
 * and motor controllers) or the given choices (show(last, ...): those up to index last whose label
 * is not blank). A choice goes to on_gps_dialog_listener(index, state), state being the one set
 * with setState; cancel closes without a choice.
 */
public class GpsCaliDialog extends ChoiceDialog {

    public interface GpsDialogListener {
        void on_gps_dialog_listener(int which, int state);
    }

    private static final int[] CALIBRATIONS = {R.string.cali_acc, R.string.cali_mag, R.string.cali_gyro, R.string.cali_esc};
    private final GpsDialogListener listener;
    private int state;
    private int value = CALIBRATIONS.length;

    public GpsCaliDialog(Activity activity, GpsDialogListener listener, int state) {
        super(activity);
        this.listener = listener;
        this.state = state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /** The number of calibrations offered. */
    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public void show() {
        clearChoices();
        title.setText(R.string.cali_title);
        title.setVisibility(android.view.View.VISIBLE);
        for (int i = 0; i < Math.min(value, CALIBRATIONS.length); i++) {
            addChoice(getContext().getString(CALIBRATIONS[i]), i, i == state);
        }
        super.show();
    }

    public void show(int last, String... labels) {
        clearChoices();
        title.setVisibility(android.view.View.GONE);
        for (int i = 0; i < labels.length && i <= last; i++) {
            if (labels[i] != null && !labels[i].trim().isEmpty()) addChoice(labels[i], i, i == state);
        }
        super.show();
    }

    @Override
    protected void onChoice(int which) {
        dismiss();
        if (listener != null) listener.on_gps_dialog_listener(which, state);
    }
}
