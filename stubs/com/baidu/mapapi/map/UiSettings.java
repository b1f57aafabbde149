/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.UiSettings: whether the map view may be
 * dragged (the only gesture the plain map view has besides taps).
 */
package com.baidu.mapapi.map;

public final class UiSettings {
    boolean scrollEnabled = true;

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    public void setAllGesturesEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }
}
