/*
 * Stand-in for Google Maps' MarkerOptions: what a marker is made from (position, icon, anchor).
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    private LatLng position;
    private BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    /** Where the icon is pinned to the position; the placeholder map does not draw it. */
    public MarkerOptions anchor(float u, float v) {
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    /** The icon's drawable resource id, or 0 for the default marker. */
    public int getIconResource() {
        return icon == null ? 0 : icon.resourceId;
    }
}
