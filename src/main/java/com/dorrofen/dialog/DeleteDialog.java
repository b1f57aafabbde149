/*
 * Shows a yes/no message whose answer reaches the one listener by two paths. OK dismisses and
 * reports confirmation, while No and the back key both end in cancel, which the OnCancelListener
 * reports. Because dismiss does not fire the cancel listener, each closing reports once. A null
 * listener is allowed.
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
 * Asks to confirm a deletion (or, through SureDialog, another action). The listener gets
 * (cancel, sure, confirmed, position): (false, true, true, position) on OK and
 * (true, false, false, position) on cancel or back.
 */
public class DeleteDialog extends Dialog {

    public interface DeleteDialogListener {
        void on_delete_dialog_listener(boolean cancel, boolean sure, boolean confirmed, int position);
    }

    /**
     * Left open to subclasses, which replace the delete texts set below.
     */
    protected final TextView title, message;

    public DeleteDialog(Activity activity, final DeleteDialogListener listener, final int position) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_message);
        title = findViewById(R.id.dialog_title);
        message = findViewById(R.id.dialog_message);
        title.setText(R.string.delete_title);
        message.setText(R.string.delete_message);
        findViewById(R.id.dialog_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) listener.on_delete_dialog_listener(false, true, true, position);
            }
        });
        findViewById(R.id.dialog_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls cancel rather than dismiss, so this button goes through the same report as
                // the back key.
                cancel();
            }
        });
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (listener != null) listener.on_delete_dialog_listener(true, false, false, position);
            }
        });
    }
}
