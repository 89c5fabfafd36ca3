/*
 * Thin wrapper around LocationManager that asks the GPS provider to send updates to one
 * PendingIntent and later removes them with that same intent.
 */
package com.selrator.sensor.location;

import static com.selrator.coreEngine.http.Logger2.logWithTag;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.location.LocationManager;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresPermission;

public class LocationFetcher {

    private final LocationManager locationManager;
    public final Context context;
    private final PendingIntent intent;
    private final long interval;
    private final float minDistance;

    public LocationFetcher(@NonNull Context ctx, PendingIntent intent, long interval, float minDistance) {
        this.context = ctx;
        this.intent = intent;
        this.interval = interval;
        this.minDistance = minDistance;
        locationManager = (LocationManager)ctx.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The interval is the minimum time in milliseconds and minDistance the minimum distance in
     * meters between updates. Callers must hold the location permissions first.
     */
    @RequiresPermission(allOf = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.
            permission.ACCESS_COARSE_LOCATION})
    public void startUpdates() {
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, interval, minDistance, intent);
    }

    public void stopUpdates() {
        logWithTag("GPS_L_PVR", "stopLocationFetch");
        // Removal uses the PendingIntent passed at construction, so it removes exactly the request
        // made by startUpdates.
        locationManager.removeUpdates(intent);
    }
}
