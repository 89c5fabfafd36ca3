/* Stand-in for Google Maps for Android (play-services-maps is not served; a map renderer is not rebuilt). Keeps the map state that the app sets and reads, under the member names that the app calls (the short names are those of its callers), and draws nothing. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/** The visible area for the camera and the map's size in pixels, in the Web Mercator tile scale (256 px tiles). */
public final class Projection {
    private final CameraPosition camera;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    public VisibleRegion getVisibleRegion() {
        double worldPx = 256 * Math.pow(2, camera.zoom);
        double cx = (camera.target.longitude + 180) / 360 * worldPx;
        double sin = Math.sin(Math.toRadians(camera.target.latitude));
        double cy = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldPx;
        LatLng sw = toLatLng(cx - width / 2.0, cy + height / 2.0, worldPx);
        LatLng ne = toLatLng(cx + width / 2.0, cy - height / 2.0, worldPx);
        return new VisibleRegion(new LatLngBounds(sw, ne));
    }

    private static LatLng toLatLng(double x, double y, double worldPx) {
        double lon = x / worldPx * 360 - 180;
        double n = Math.PI - 2 * Math.PI * y / worldPx;
        double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(lat, Math.max(-180, Math.min(179.999999, lon)));
    }

    /** Short name that the app's code also calls for getVisibleRegion(). */
    public VisibleRegion a() {
        return getVisibleRegion();
    }
}
