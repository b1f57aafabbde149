/*
 * Builds a yes/no dialog on the shared dialog_message layout and looks up its four views once, so
 * the setd* setters can replace the default texts at any time. Yes dismisses and reports true. No
 * and back both go through cancel, so the single cancel listener is the only place that reports
 * false, and each closing reports exactly once.
 */
package com.dorrofen.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dorrofen.rxdrone.R;

/**
 * A yes/no question, by default whether to open the location settings; the texts can be set.
 * The answer goes to on_dialog_listener: true for yes, false for no or back.
 */
public class GpsDialog extends Dialog {

    public interface DialogListener {
        void on_dialog_listener(boolean yes);
    }

    private final TextView title, message;
    private final Button yes, no;

    public GpsDialog(Activity activity, final DialogListener listener) {
        super(activity);
        // Must come before setContentView, because Android refuses window features once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_message);
        title = findViewById(R.id.dialog_title);
        message = findViewById(R.id.dialog_message);
        yes = findViewById(R.id.dialog_yes);
        no = findViewById(R.id.dialog_no);
        // These are only defaults; setdTitle and setdMessage overwrite them.
        title.setText(R.string.gps_off_title);
        message.setText(R.string.gps_off_message);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses dismiss rather than cancel so the cancel listener does not also report
                // false after the true.
                dismiss();
                if (listener != null) listener.on_dialog_listener(true);
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes into the cancel listener, so No and back give the same false answer.
                cancel();
            }
        });
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (listener != null) listener.on_dialog_listener(false);
            }
        });
    }

    public void setdTitle(int resId) {
        title.setText(resId);
    }

    public void setdMessage(int resId) {
        message.setText(resId);
    }

    public void setdPositiveButton(int resId) {
        yes.setText(resId);
    }

    public void setdNegativeButton(int resId) {
        no.setText(resId);
    }
}
