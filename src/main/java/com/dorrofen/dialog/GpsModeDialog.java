package com.dorrofen.dialog;

import android.app.Activity;

import com.dorrofen.rxdrone.R;

/**
 * Offers the flight modes (0 attitude, 1 optical flow, 2 GPS); the last choice stays marked until
 * resetState. A choice goes to on_gps_dialog_listener(choice, type); cancel closes without one.
 */
public class GpsModeDialog extends ChoiceDialog {
    private static final int[] MODES = {R.string.gps_mode_attitude, R.string.gps_mode_optical, R.string.gps_mode_gps};
    private final GpsCaliDialog.GpsDialogListener listener;
    private final int type;
    private int chosen = -1;

    public GpsModeDialog(Activity activity, GpsCaliDialog.GpsDialogListener listener, int type) {
        super(activity);
        this.listener = listener;
        this.type = type;
        title.setText(R.string.gps_mode_title);
    }

    public void resetState() {
        chosen = -1;
    }

    @Override
    public void show() {
        clearChoices();
        for (int i = 0; i < MODES.length; i++) {
            addChoice(getContext().getString(MODES[i]), i, i == chosen);
        }
        super.show();
    }

    @Override
    protected void onChoice(int which) {
        chosen = which;
        dismiss();
        if (listener != null) listener.on_gps_dialog_listener(which, type);
    }
}
