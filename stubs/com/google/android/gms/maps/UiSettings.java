/*
 * Stand-in for Google Maps' com.google.android.gms.maps.UiSettings. The plain map view has taps
 * and dragging only: the scroll setting is kept; it has no buttons, compass, zoom, tilt or
 * rotation for the other settings to change.
 */
package com.google.android.gms.maps;

public final class UiSettings {
    boolean scrollEnabled = true;

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    public void setAllGesturesEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setZoomGesturesEnabled(boolean enabled) {
    }

    public void setTiltGesturesEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }
}
