/*
 * Asks whether to start follow mode on the shared dialog_message layout, with a fixed title and
 * message. Yes dismisses and reports true. No and back both cancel, and the cancel listener alone
 * reports false, so every way of closing reports exactly once.
 */
package com.dorrofen.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dorrofen.rxdrone.R;

/**
 * Explains follow mode before it starts; the listener gets true to start, false on cancel.
 */
public class MasterHelpDialog extends Dialog {

    public interface DeleteDialogListener {
        void on_delete_dialog_listener(boolean start);
    }

    public MasterHelpDialog(Activity activity, final DeleteDialogListener listener) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_message);
        ((TextView) findViewById(R.id.dialog_title)).setText(R.string.master_help_title);
        ((TextView) findViewById(R.id.dialog_message)).setText(R.string.master_help_message);
        findViewById(R.id.dialog_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses dismiss, not cancel, so the cancel listener does not follow the true with a
                // false.
                dismiss();
                if (listener != null) listener.on_delete_dialog_listener(true);
            }
        });
        findViewById(R.id.dialog_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Funnels into the cancel listener, so No behaves exactly like back.
                cancel();
            }
        });
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (listener != null) listener.on_delete_dialog_listener(false);
            }
        });
    }
}
