/*
 * Stand-in for Google Maps' SupportMapFragment: a support Fragment (as the `map` fragment tag in a
 * layout) whose view is GoogleMap's placeholder. getMapAsync calls back on the main thread, after
 * the caller returns, as the real map does once it is ready.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return map.createView(inflater.getContext());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        map.dropView();
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        // Callable from any thread here; Google Maps requires the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
