/* Stand-in for Google Maps for Android (play-services-maps is not served; a map renderer is not rebuilt). Keeps the map state that the app sets and reads, under the member names that the app calls (the short names are those of its callers), and draws nothing. */
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    LatLng position;
    BitmapDescriptor icon;
    String title;
    String snippet;
    boolean draggable;

    public MarkerOptions position(LatLng latLng) {
        position = latLng;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor descriptor) {
        icon = descriptor;
        return this;
    }

    public MarkerOptions title(String text) {
        title = text;
        return this;
    }

    public MarkerOptions snippet(String text) {
        snippet = text;
        return this;
    }

    public MarkerOptions draggable(boolean value) {
        draggable = value;
        return this;
    }

    /** Short names that the app's code also calls for position, icon, title, snippet and draggable. */
    public MarkerOptions i0(LatLng latLng) {
        return position(latLng);
    }

    public MarkerOptions e0(BitmapDescriptor descriptor) {
        return icon(descriptor);
    }

    public MarkerOptions k0(String text) {
        return title(text);
    }

    public MarkerOptions j0(String text) {
        return snippet(text);
    }

    public MarkerOptions a(boolean value) {
        return draggable(value);
    }
}
