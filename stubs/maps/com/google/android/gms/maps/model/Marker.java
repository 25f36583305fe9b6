/*
 * Stand-in for Google Maps' Marker: a marker on the map, with the tag the app attaches to it.
 */
package com.google.android.gms.maps.model;

public final class Marker {

    private final MarkerOptions options;
    private Object tag;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
