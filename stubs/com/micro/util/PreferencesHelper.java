/*
 * Stand-in for the com.micro utility library's PreferencesHelper (not served by any registry):
 * the one SharedPreferences file that the library keeps for the app.
 */
package com.micro.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesHelper {
    private static final String FILE = "micro_preferences";

    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }
}
