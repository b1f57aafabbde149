/*
 * A DialogFragment whose text can be set before its view exists. setNotifyContent only stores the
 * text, onCreateView applies it, and updateNotifyContent also pushes it into the view once there
 * is one. Cancelling reaches onCancelDialog after the base handling, but a plain dismiss does not.
 */
package com.dorrofen.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrofen.rxdrone.R;
import com.fh.util.ToastUtils;

/**
 * A spinner with what is being waited for. Cancelling it calls OnWaitingDialog.onCancelDialog.
 */
public class WaitingDialog extends DialogFragment {

    public interface OnWaitingDialog {
        void onCancelDialog();
    }

    private String content;
    private TextView message;
    private OnWaitingDialog onWaitingDialog;

    public void setNotifyContent(String content) {
        this.content = content;
    }

    public void updateNotifyContent(String content) {
        this.content = content;
        // message stays null until onCreateView runs, and the stored content is applied then.
        if (message != null) message.setText(content);
    }

    public void setOnWaitingDialog(OnWaitingDialog listener) {
        onWaitingDialog = listener;
    }

    public boolean isShowing() {
        // False before the fragment has created its dialog and after it has been destroyed, since
        // getDialog is null at those times.
        return getDialog() != null && getDialog().isShowing();
    }

    public void showToastShort(String text) {
        ToastUtils.show(text);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_waiting, container, false);
        message = view.findViewById(R.id.dialog_message);
        // An empty string falls back to the default text in the same way null does.
        message.setText(content == null || content.isEmpty() ? getString(R.string.waiting) : content);
        return view;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Runs only for a cancel, such as back, so a dismiss from code does not call the listener.
        if (onWaitingDialog != null) onWaitingDialog.onCancelDialog();
    }
}
