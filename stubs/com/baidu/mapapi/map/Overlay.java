/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.Overlay: something drawn on a BaiduMap
 * (a Marker or a Polyline), which the map keeps in drawing order.
 */
package com.baidu.mapapi.map;

public abstract class Overlay {
    private static int sNextId;
    private final String id = "overlay" + (sNextId++);
    BaiduMap map;
    int zIndex;

    public String getId() {
        return id;
    }

    public int getZIndex() {
        return zIndex;
    }

    void changed() {
        if (map != null)
            map.redraw();
    }
}
