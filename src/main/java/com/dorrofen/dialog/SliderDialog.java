/*
 * Uses a SeekBar as a slide-to-confirm control, where only the release counts and progress during
 * the drag is ignored. Releasing at the maximum dismisses the dialog and calls onYesClick.
 * Releasing earlier puts the bar back to 0. The No button and back both go through cancel, whose
 * listener calls onNoClick, and the dismiss on success does not trigger that listener.
 */
package com.dorrofen.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorrofen.rxdrone.R;

/**
 * Confirms an action (take-off, landing) by sliding: only a slide released at the end calls
 * onYesClick (with ""), a slide let go before it springs back. Cancel or back calls onNoClick.
 */
public class SliderDialog extends Dialog {
    private final SeekBar slider;

    public SliderDialog(Activity activity, final EditDialog.OnclickListener listener) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_slider);
        slider = findViewById(R.id.dialog_slider);
        slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the maximum counts; with a max of 100, letting go at 99 springs back.
                if (seekBar.getProgress() >= seekBar.getMax()) {
                    // Uses dismiss rather than cancel, so onNoClick is not called after
                    // onYesClick.
                    dismiss();
                    if (listener != null) listener.onYesClick("");
                } else {
                    // Forces a full slide each time, since a partial slide never confirms.
                    seekBar.setProgress(0);
                }
            }
        });
        findViewById(R.id.dialog_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (listener != null) listener.onNoClick();
            }
        });
    }

    /**
     * Sets the texts and icon inside the layout, not the window title, which FEATURE_NO_TITLE
     * removes.
     */
    public void setTitle(int titleId, int messageId, int detailId, int iconId) {
        ((TextView) findViewById(R.id.dialog_title)).setText(titleId);
        ((TextView) findViewById(R.id.dialog_message)).setText(messageId);
        ((TextView) findViewById(R.id.dialog_detail)).setText(detailId);
        ((ImageView) findViewById(R.id.dialog_icon)).setImageResource(iconId);
    }

    @Override
    public void show() {
        // After a successful slide the bar stays at its maximum, so a reused dialog would start
        // already full without this reset.
        slider.setProgress(0);
        super.show();
    }
}
