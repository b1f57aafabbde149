package com.dorrofen.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrofen.rxdrone.R;

/**
 * A title over a list of choice buttons (the current one marked) and a cancel button; the base of
 * the dialogs that offer a list.
 */
abstract class ChoiceDialog extends Dialog {
    protected final TextView title;
    private final LinearLayout choices;

    ChoiceDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_choice);
        title = findViewById(R.id.dialog_title);
        choices = findViewById(R.id.dialog_choices);
        findViewById(R.id.dialog_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

    protected void clearChoices() {
        choices.removeAllViews();
    }

    /** Adds a choice; a click on it calls onChoice(which). */
    protected Button addChoice(String label, final int which, boolean current) {
        Button button = new Button(getContext());
        button.setText(label);
        button.setTextColor(Color.WHITE);
        button.setSelected(current);
        button.setBackgroundColor(current ? 0xFF26A69A : 0xFF455A64);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChoice(which);
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = 4;
        choices.addView(button, params);
        return button;
    }

    /** Adds a heading between groups of choices. */
    protected void addHeading(String text) {
        TextView heading = new TextView(getContext());
        heading.setText(text);
        heading.setTextColor(0xFFB0BEC5);
        choices.addView(heading);
    }

    protected abstract void onChoice(int which);
}
