/*
 * Stand-in for Google Maps' com.google.android.gms.maps.model.Marker: an icon at a position on a
 * GoogleMap, drawn in z-index order.
 */
package com.google.android.gms.maps.model;

public final class Marker {
    /** Told when a marker changes or is removed; the GoogleMap that holds it. */
    public interface Owner {
        void changed(Marker marker, boolean removed);
    }

    private final String id;
    private final Owner owner;
    private final MarkerOptions options;

    public Marker(String id, MarkerOptions options, Owner owner) {
        this.id = id;
        this.options = options;
        this.owner = owner;
    }

    public String getId() {
        return id;
    }

    public float getZIndex() {
        return options.zIndex;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public void setPosition(LatLng position) {
        options.position = position;
        owner.changed(this, false);
    }

    public BitmapDescriptor getIcon() {
        return options.icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        options.icon = icon;
        owner.changed(this, false);
    }

    public float getAnchorU() {
        return options.anchorU;
    }

    public float getAnchorV() {
        return options.anchorV;
    }

    public void remove() {
        owner.changed(this, true);
    }
}
