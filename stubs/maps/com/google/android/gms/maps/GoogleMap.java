/*
 * Stand-in for Google Maps' GoogleMap (the map renderer is not available here). It keeps what the
 * app sets (markers, camera, map type, listeners) and shows it in a plain placeholder view: a line
 * with the map type and camera, one tappable line per marker (a tap goes to the marker-click
 * listener) and a "My location" button while the UI settings enable it.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GoogleMap {

    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    private static final String[] TYPE_NAMES = {"None", "Normal", "Satellite", "Terrain", "Hybrid"};
    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    private final UiSettings uiSettings = new UiSettings(this);
    private final Map<Marker, MarkerOptions> markers = new LinkedHashMap<>();
    private int mapType = MAP_TYPE_NORMAL;
    private LatLng cameraTarget = new LatLng(0, 0);
    private float cameraZoom = MIN_ZOOM;
    private OnMarkerClickListener markerClickListener;
    private OnMyLocationButtonClickListener myLocationButtonClickListener;
    private LinearLayout view;

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapType(int type) {
        mapType = type;
        show();
    }

    public int getMapType() {
        return mapType;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.put(marker, options);
        show();
        return marker;
    }

    /** The markers on the map, oldest first. */
    public List<Marker> getMarkers() {
        // The Maps SDK's GoogleMap has no such method.
        return Collections.unmodifiableList(new ArrayList<>(markers.keySet()));
    }

    public void clear() {
        markers.clear();
        show();
    }

    /** Moves the camera at once; the zoom is clamped to what the map supports. */
    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.target;
        cameraZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, update.zoom));
        show();
    }

    /**
     * The Maps SDK gives the target through getCameraPosition, not through this method.
     */
    public LatLng getCameraTarget() {
        return cameraTarget;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        myLocationButtonClickListener = listener;
    }

    /** The placeholder, made by SupportMapFragment for its view. */
    View createView(Context context) {
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.rgb(0xE6, 0xEE, 0xDD));
        show();
        return view;
    }

    void dropView() {
        view = null;
    }

    /** Redraws the placeholder from the current state. */
    void show() {
        if (view == null) {
            return;
        }
        view.removeAllViews();
        Context context = view.getContext();
        String type = mapType >= 0 && mapType < TYPE_NAMES.length ? TYPE_NAMES[mapType] : "Unknown";
        addLine(context, "Map (" + type + "), centred on " + cameraTarget + " at zoom " + (int) cameraZoom, 0);
        for (final Map.Entry<Marker, MarkerOptions> entry : markers.entrySet()) {
            TextView line = addLine(context, "Marker at " + entry.getKey().getPosition(),
                    entry.getValue().getIconResource());
            line.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (markerClickListener != null) {
                        // The listener's result is ignored; in the Maps SDK, false also moves the
                        // camera to the marker and opens its info window.
                        markerClickListener.onMarkerClick(entry.getKey());
                    }
                }
            });
        }
        // Shown whenever this setting is on; the Maps SDK also needs the my-location layer
        // enabled.
        if (uiSettings.myLocationButtonEnabled) {
            Button button = new Button(context);
            button.setText("My location");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (myLocationButtonClickListener != null) {
                        // The result is ignored and the camera stays put; in the Maps SDK, false
                        // centres the camera on the device's location.
                        myLocationButtonClickListener.onMyLocationButtonClick();
                    }
                }
            });
            view.addView(button);
        }
    }

    private TextView addLine(Context context, String text, int icon) {
        TextView line = new TextView(context);
        line.setText(text);
        line.setTextColor(Color.rgb(0x21, 0x21, 0x21));
        line.setTextSize(16);
        line.setPadding(24, 16, 24, 16);
        line.setGravity(Gravity.CENTER_VERTICAL);
        line.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        line.setCompoundDrawablePadding(12);
        view.addView(line);
        return line;
    }
}
