package com.dorrofen.dialog;

import android.app.Activity;
import android.view.View;

/**
 * A DeleteDialog that asks to confirm, or the question set with setTitle; setBackground(true)
 * gives it the red background of a warning.
 */
public class SureDialog extends DeleteDialog {

    public SureDialog(Activity activity, DeleteDialogListener listener, int position) {
        super(activity, listener, position);
        title.setText(com.dorrofen.rxdrone.R.string.sure_title);
        message.setVisibility(View.GONE);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setBackground(boolean warning) {
        findViewById(com.dorrofen.rxdrone.R.id.dialog_root).setBackgroundColor(warning ? 0xEEB71C1C : 0xEE263238);
    }
}
