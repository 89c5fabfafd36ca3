/* Stand-in for Google Maps for Android (play-services-maps is not served; a map renderer is not rebuilt). Keeps the map state that the app sets and reads, under the member names that the app calls (the short names are those of its callers), and draws nothing. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(latLng, Float.NaN);
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(null, zoom);
    }

    /** Short names that the app's code also calls: newLatLng, newLatLngZoom, zoomTo. */
    public static CameraUpdate a(LatLng latLng) {
        return newLatLng(latLng);
    }

    public static CameraUpdate b(LatLng latLng, float zoom) {
        return newLatLngZoom(latLng, zoom);
    }

    public static CameraUpdate c(float zoom) {
        return zoomTo(zoom);
    }
}
