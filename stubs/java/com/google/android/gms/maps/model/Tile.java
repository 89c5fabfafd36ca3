/* Stand-in for Google Maps for Android (play-services-maps is not served; a map renderer is not rebuilt). Keeps the map state that the app sets and reads, under the member names that the app calls (the short names are those of its callers), and draws nothing. */
package com.google.android.gms.maps.model;

public final class Tile {
    public final int width;
    public final int height;
    public final byte[] data;

    public Tile(int width, int height, byte[] data) {
        this.width = width;
        this.height = height;
        this.data = data;
    }
}
