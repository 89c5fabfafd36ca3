/* Stand-in for Google Maps for Android (play-services-maps is not served; a map renderer is not rebuilt). Keeps the map state that the app sets and reads, under the member names that the app calls (the short names are those of its callers), and draws nothing. */
package com.google.android.gms.maps;

/** The app implements it under either name; each default hands on to the other. */
public interface OnMapReadyCallback {
    default void onMapReady(GoogleMap googleMap) {
        a(googleMap);
    }

    default void a(GoogleMap googleMap) {
        onMapReady(googleMap);
    }
}
