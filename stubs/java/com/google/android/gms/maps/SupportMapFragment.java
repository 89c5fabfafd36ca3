/* Stand-in for Google Maps for Android (play-services-maps is not served; a map renderer is not rebuilt). Keeps the map state that the app sets and reads, under the member names that the app calls (the short names are those of its callers), and draws nothing. */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/** Holds one map; its view is an empty frame of the map's size. */
public class SupportMapFragment extends Fragment {
    private GoogleMap map;
    private View mapView;

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    /** Short name that the app's code also calls for newInstance(). */
    public static SupportMapFragment o() {
        return newInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapView = new FrameLayout(inflater.getContext());
        return mapView;
    }

    /** Hands the map to the callback; the map is made on first use. */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (map == null) {
            map = new GoogleMap(this);
        }
        callback.onMapReady(map);
    }

    /** Short name that the app's code also calls for getMapAsync(OnMapReadyCallback). */
    public void n(OnMapReadyCallback callback) {
        getMapAsync(callback);
    }

    int mapWidth() {
        return mapView != null && mapView.getWidth() > 0 ? mapView.getWidth() : 1080;
    }

    int mapHeight() {
        return mapView != null && mapView.getHeight() > 0 ? mapView.getHeight() : 1920;
    }
}
