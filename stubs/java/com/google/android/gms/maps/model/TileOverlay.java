/* Stand-in for Google Maps for Android (play-services-maps is not served; a map renderer is not rebuilt). Keeps the map state that the app sets and reads, under the member names that the app calls (the short names are those of its callers), and draws nothing. */
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class TileOverlay {
    private final GoogleMap map;
    private final TileProvider provider;
    private boolean visible = true;
    private int cacheClears;

    public TileOverlay(GoogleMap map, TileOverlayOptions options) {
        this.map = map;
        this.provider = options.tileProvider;
    }

    public TileProvider getTileProvider() {
        return provider;
    }

    public void clearTileCache() {
        cacheClears++;
    }

    public void remove() {
        map.removeTileOverlay(this);
    }

    public void setVisible(boolean value) {
        visible = value;
    }

    public boolean isVisible() {
        return visible;
    }

    /** Short names that the app's code also calls: clearTileCache, remove, setVisible. */
    public void a() {
        clearTileCache();
    }

    public void b() {
        remove();
    }

    public void c(boolean value) {
        setVisible(value);
    }
}
