/* Stand-in for Google Maps for Android (play-services-maps is not served; a map renderer is not rebuilt). Keeps the map state that the app sets and reads, under the member names that the app calls (the short names are those of its callers), and draws nothing. */
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;
    /** Short names that the app's code also reads for latitude and longitude. */
    public final double a;
    public final double b;

    public LatLng(double latitude, double longitude) {
        this.latitude = Math.max(-90.0, Math.min(90.0, latitude));
        this.longitude = (longitude >= -180.0 && longitude < 180.0) ? longitude : ((longitude - 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
        this.a = this.latitude;
        this.b = this.longitude;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LatLng && ((LatLng) o).latitude == latitude && ((LatLng) o).longitude == longitude;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(latitude) * 31 + Double.hashCode(longitude);
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
