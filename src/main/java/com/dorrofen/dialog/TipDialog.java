/*
 * Shows one tip from R.array.tips on the shared dialog_message layout, with a "don't show again"
 * checkbox and a single OK button. canShow is static, so it is shared by every instance and lasts
 * only for the process; this class only ever clears it and never reads it.
 */
package com.dorrofen.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dorrofen.rxdrone.R;

/**
 * Shows one of the flight tips; ticking "don't show again" clears canShow for the rest of the run.
 */
public class TipDialog extends Dialog {
    public static boolean canShow = true;

    private final TextView message;

    public TipDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_message);
        ((TextView) findViewById(R.id.dialog_title)).setText(R.string.tip_title);
        message = findViewById(R.id.dialog_message);
        final CheckBox notAgain = findViewById(R.id.dialog_check);
        notAgain.setVisibility(View.VISIBLE);
        findViewById(R.id.dialog_no).setVisibility(View.GONE);
        findViewById(R.id.dialog_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox is read only on OK; closing with back skips this, so canShow stays
                // true.
                if (notAgain.isChecked()) canShow = false;
                dismiss();
            }
        });
        // Starts on tip 0 so the message is never blank before showTip is called.
        showTip(0);
    }

    public void showTip(int index) {
        String[] tips = getContext().getResources().getStringArray(R.array.tips);
        // Clamps the index into the array. With ten tips, -3 shows tip 0 and 99 shows tip 9.
        message.setText(tips[Math.max(0, Math.min(tips.length - 1, index))]);
    }
}
