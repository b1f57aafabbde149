/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapPoi: a point of interest on the map.
 * The plain map view holds no map data, so it reports no such taps.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapPoi {
    private final LatLng position;

    public MapPoi(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }
}
