/* Stand-in for Google Maps for Android (play-services-maps is not served; a map renderer is not rebuilt). Keeps the map state that the app sets and reads, under the member names that the app calls (the short names are those of its callers), and draws nothing. */
package com.google.android.gms.maps.model;

public final class TileOverlayOptions {
    TileProvider tileProvider;

    public TileOverlayOptions tileProvider(TileProvider provider) {
        tileProvider = provider;
        return this;
    }

    /** Short name that the app's code also calls for tileProvider(TileProvider). */
    public TileOverlayOptions u(TileProvider provider) {
        return tileProvider(provider);
    }

    public TileProvider getTileProvider() {
        return tileProvider;
    }
}
