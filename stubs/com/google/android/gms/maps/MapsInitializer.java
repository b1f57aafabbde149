/*
 * Stand-in for Google Maps' com.google.android.gms.maps.MapsInitializer: the plain map needs no
 * set-up before icons are made.
 */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    public static void initialize(Context context) {
    }
}
