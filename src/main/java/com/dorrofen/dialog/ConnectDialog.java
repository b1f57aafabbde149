/*
 * Builds a one-button message in a fixed language. The strings are read from a context whose
 * copied configuration carries English or Chinese, so the device language does not matter and the
 * activity's own configuration is left unchanged.
 */
package com.dorrofen.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dorrofen.rxdrone.R;

import java.util.Locale;

/**
 * How to connect to the drone (type 1: the WIFI GPS drone, 2: the H5 drone), or that it is
 * connected, in English or Chinese.
 */
public class ConnectDialog extends Dialog {

    public ConnectDialog(Activity activity, boolean online, int droneType, boolean english) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_message);
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.setLocale(english ? Locale.ENGLISH : Locale.CHINESE);
        Context texts = activity.createConfigurationContext(config);
        // Any droneType other than 1 or 2 uses the generic name, which both messages take as their
        // format argument.
        String drone = texts.getString(droneType == 1 ? R.string.drone_wifi_gps
                : droneType == 2 ? R.string.drone_h5 : R.string.drone_any);
        ((TextView) findViewById(R.id.dialog_title)).setText(texts.getString(R.string.connect_title));
        ((TextView) findViewById(R.id.dialog_message)).setText(
                texts.getString(online ? R.string.connect_online : R.string.connect_steps, drone));
        // Only OK is shown, and it just dismisses; no result is reported to the caller.
        findViewById(R.id.dialog_no).setVisibility(View.GONE);
        TextView ok = findViewById(R.id.dialog_yes);
        ok.setText(texts.getString(R.string.dialog_ok));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
