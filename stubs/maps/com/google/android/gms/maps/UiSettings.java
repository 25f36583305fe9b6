/*
 * Stand-in for Google Maps' UiSettings: the map's controls. The placeholder map shows a
 * "My location" button while that one is enabled; the others change nothing here.
 */
package com.google.android.gms.maps;

public final class UiSettings {

    private final GoogleMap map;
    boolean myLocationButtonEnabled;

    UiSettings(GoogleMap map) {
        this.map = map;
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setZoomGesturesEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
        map.show();
    }
}
