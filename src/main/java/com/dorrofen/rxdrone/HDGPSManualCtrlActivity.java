package com.dorrofen.rxdrone;

import android.os.Bundle;
import android.widget.LinearLayout;

/**
 * The flight screen of the HD camera link without the fish-eye lens: the HDIJK screen, bound by
 * its own view binder, which leaves out the fish-eye modes (linear_eye is looked up here).
 */
public class HDGPSManualCtrlActivity extends HDIJKGPSManualCtrlActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        linear_eye = (LinearLayout) findViewById(R.id.linear_eye);
    }
}
