/* Stand-in for Google Maps for Android (play-services-maps is not served; a map renderer is not rebuilt). Keeps the map state that the app sets and reads, under the member names that the app calls (the short names are those of its callers), and draws nothing. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public final class VisibleRegion {
    public final LatLngBounds latLngBounds;
    /** Short name that the app's code also reads for latLngBounds. */
    public final LatLngBounds e;

    VisibleRegion(LatLngBounds bounds) {
        this.latLngBounds = bounds;
        this.e = bounds;
    }
}
