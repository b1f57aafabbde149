/*
 * Formats one status byte into the message of the shared dialog_message layout. It first shows the
 * unsigned value, then one line per bit from bit 0 up, each marked on or off. Only the OK button
 * is kept.
 */
package com.dorrofen.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dorrofen.rxdrone.R;

/**
 * Shows the GPS status byte the drone reports, bit by bit.
 */
public class GpsStateDialog extends Dialog {

    public GpsStateDialog(Activity activity, byte state) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_message);
        ((TextView) findViewById(R.id.dialog_title)).setText(R.string.gps_state_title);
        // The mask shows the byte as unsigned, so a byte of -128 appears as 128.
        StringBuilder text = new StringBuilder(activity.getString(R.string.gps_state_value, state & 0xFF));
        // The shift works on the sign-extended int, but bits 0 to 7 are unchanged by that. For
        // example, 0x05 gives bits 0 and 2 on and the rest off.
        for (int bit = 0; bit < 8; bit++) {
            text.append('\n').append(activity.getString(R.string.gps_state_bit, bit,
                    activity.getString(((state >> bit) & 1) == 1 ? R.string.state_on : R.string.state_off)));
        }
        ((TextView) findViewById(R.id.dialog_message)).setText(text);
        // A status view needs no second answer, so only OK remains.
        findViewById(R.id.dialog_no).setVisibility(View.GONE);
        findViewById(R.id.dialog_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
