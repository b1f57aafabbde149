/*
 * Wraps the edit layout in a number prompt. Callers set texts, a default value, a length limit and
 * an optional range, and setOnclickListener supplies the button labels and the listener that
 * receives the result. The range is checked only when yes is pressed, so typed or preset text
 * beyond it stays in the field until then.
 */
package com.dorrofen.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrofen.rxdrone.R;

/**
 * Asks for a number. Yes hands the text to onYesClick (an empty entry too, which the callers
 * replace by their default); a number outside setRange is refused with a hint and the dialog stays
 * open. No or back calls onNoClick.
 */
public class EditDialog extends Dialog {

    public interface OnclickListener {
        void onNoClick();

        void onYesClick(String text);
    }

    private final TextView title, message;
    private final EditText edit;
    private final Button yes, no;
    private OnclickListener listener;
    private boolean ranged;
    private long min, max;

    public EditDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_edit);
        title = findViewById(R.id.dialog_title);
        message = findViewById(R.id.dialog_message);
        edit = findViewById(R.id.dialog_edit);
        yes = findViewById(R.id.dialog_yes);
        no = findViewById(R.id.dialog_no);
        yes.setText(R.string.dialog_ok);
        no.setText(R.string.dialog_cancel);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = edit.getText().toString().trim();
                // Example with setRange(1, 500): "600" and "abc" are refused, since text that is
                // not a whole number fails parsing, while "250" and an empty box pass. Without
                // setRange, any text passes.
                if (ranged && !text.isEmpty() && !inRange(text)) {
                    // min and max came in as ints, so the casts lose nothing.
                    edit.setError(getContext().getString(R.string.edit_out_of_range, (int) min, (int) max));
                    return;
                }
                // dismiss does not fire the cancel listener, so onNoClick is not called after yes.
                dismiss();
                if (listener != null) listener.onYesClick(text);
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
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

    private boolean inRange(String text) {
        try {
            long value = Long.parseLong(text);
            return value >= min && value <= max;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Replaces the labels set in the constructor. Until this is called, yes and no close the
     * dialog without any callback.
     */
    public void setOnclickListener(String noText, String yesText, OnclickListener listener) {
        no.setText(noText);
        yes.setText(yesText);
        this.listener = listener;
    }

    /**
     * This is an overload taking String, so a String argument sets the layout's title view rather
     * than the window title removed above.
     */
    public void setTitle(String text) {
        title.setText(text);
    }

    public void setMessage(String text) {
        message.setText(text);
    }

    public void setMessageVisibility(boolean visible) {
        message.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setDefaultNum(String text) {
        edit.setText(text);
        // Puts the cursor after the default text so typing extends it.
        edit.setSelection(edit.getText().length());
    }

    public void setMaxLength(int length) {
        // Replaces any filters the field already has.
        edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    public void setRange(int min, int max) {
        ranged = true;
        this.min = min;
        this.max = max;
    }
}
