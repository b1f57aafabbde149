package com.dorrofen.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import com.dorrofen.rxdrone.R;

/**
 * The flight screen's function menu (R.array.func_names, 0 calibration ... 18 fish-eye view).
 * The rear camera, picture-in-picture, gimbal and fish-eye items show only where the device has
 * them; the running function and the headless, flip and VR modes that are on are marked; the
 * speed item names the speed level. A choice goes to on_gps_dialog_listener(index, type), cancel
 * to on_gps_dialog_listener(-1, type).
 */
public class GpsFuncDialog_ extends ChoiceDialog {
    static final int CAMERA = 1, FLIP = 2, PIP = 3, VR = 4, SPEED = 5, HEADLESS = 10, PTZ = 16, FISH_EYE = 18;

    private final GpsCaliDialog.GpsDialogListener listener;
    private final int type;
    private boolean fishEye, rearExit, ptzExit, pipExit, noHead, rev, vr;
    private int speed;

    public GpsFuncDialog_(Activity activity, final GpsCaliDialog.GpsDialogListener listener, final int type) {
        super(activity);
        this.listener = listener;
        this.type = type;
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) listener.on_gps_dialog_listener(-1, type);
            }
        });
    }

    public void setFishEye(boolean on) {
        fishEye = on;
    }

    public void setRearExit(boolean exists) {
        rearExit = exists;
    }

    public void setPtzExit(boolean exists) {
        ptzExit = exists;
    }

    public void setPIPExit(boolean exists) {
        pipExit = exists;
    }

    public void setNoHeadMode(boolean on) {
        noHead = on;
    }

    public void setRevMode(boolean on) {
        rev = on;
    }

    public void setVRMode(boolean on) {
        vr = on;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void show(boolean online, int current) {
        clearChoices();
        title.setText(online ? getContext().getString(R.string.func_title)
                : getContext().getString(R.string.func_title) + " (" + getContext().getString(R.string.func_offline) + ")");
        String[] names = getContext().getResources().getStringArray(R.array.func_names);
        String[] speeds = getContext().getResources().getStringArray(R.array.speed_names);
        for (int i = 0; i < names.length; i++) {
            if ((i == CAMERA && !rearExit) || (i == PIP && !pipExit) || (i == PTZ && !ptzExit) || (i == FISH_EYE && !fishEye)) {
                continue;
            }
            String label = i == SPEED ? names[i] + ": " + speeds[Math.max(0, Math.min(speeds.length - 1, speed))] : names[i];
            boolean marked = i == current || (i == HEADLESS && noHead) || (i == FLIP && rev) || (i == VR && vr);
            addChoice(label, i, marked);
        }
        show();
    }

    @Override
    protected void onChoice(int which) {
        dismiss();
        if (listener != null) listener.on_gps_dialog_listener(which, type);
    }
}
