// Stand-in for the Baidu map SDK's com.baidu.mapapi.SDKInitializer (an online map service that
// is not rebuilt here): keeps the application context and the coordinate type the app chose.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context sContext;
    private static CoordType sCoordType = CoordType.BD09LL;

    public static void initialize(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void setCoordType(CoordType coordType) {
        sCoordType = coordType;
    }
}
