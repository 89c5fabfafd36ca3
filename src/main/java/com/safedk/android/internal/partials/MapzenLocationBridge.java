/*
 * Gates location calls made for the package key "com.mapzen.android". Each static method takes the
 * receiver (a LocationManager, or the Location handed to a listener) as its first argument and
 * logs its own signature. It then asks LocationBridge.isLocationEnabled for that key, and only on
 * true does it forward to the real framework call. When the check fails, each method returns a
 * neutral value instead of throwing: an empty provider list, a null location, false, or no
 * registration at all. Access is reported through LocationBridge.monitorLocationAccess only for
 * delivered fixes and last-known lookups.
 */
package com.safedk.android.internal.partials;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class MapzenLocationBridge {

    /**
     * Only reports the provider of a delivered fix. It neither consults isLocationEnabled nor
     * forwards to any listener, so the fix is reported whether location is allowed or not.
     * location must be non-null, since getProvider is called on it twice.
     */
    public static void locationListenerOnLocationChanged(Location location) {
        Logger.d("MapzenLocation|SafeDK: Partial-Location> Lcom/safedk/android/internal/partials/MapzenLocationBridge;->locationListenerOnLocationChanged(Landroid/location/Location;)V");

        Logger.d("SafeDKLocation","onLocationChanged (regular): "+ location.getProvider());
        LocationBridge.monitorLocationAccess("com.mapzen.android",location.getProvider(),"onLocationChanged");
    }

    public static List<String> locationManagerGetAllProviders(LocationManager lm) {
        Logger.d("MapzenLocation|SafeDK: Partial-Location> Lcom/safedk/android/internal/partials/MapzenLocationBridge;->locationManagerGetAllProviders(Landroid/location/LocationManager;)Ljava/util/List;");

        if(LocationBridge.isLocationEnabled("com.mapzen.android")){
            return lm.getAllProviders();
        }else {
            // An empty list rather than null, so callers iterating the providers simply see none.
            return new ArrayList<String>();
        }
    }

    public static Location locationManagerGetLastKnownLocation(LocationManager lm, String provider) {
        Logger.d("MapzenLocation|SafeDK: Partial-Location> Lcom/safedk/android/internal/partials/MapzenLocationBridge;->locationManagerGetLastKnownLocation(Landroid/location/LocationManager;Ljava/lang/String;)Landroid/location/Location;");

        Location result = null;
        // The report is sent before the lookup, so an access is recorded even when the manager has
        // no cached fix and returns null. When disabled, null is returned with no report.
        if(LocationBridge.isLocationEnabled("com.mapzen.android")){
            LocationBridge.monitorLocationAccess("com.mapzen.android",provider,"getLastKnownLocation");
            result = lm.getLastKnownLocation(provider);
        }
        return result;
    }

    public static boolean locationManagerIsProviderEnabled(LocationManager lm, String provider) {
        Logger.d("MapzenLocation|SafeDK: Partial-Location> Lcom/safedk/android/internal/partials/MapzenLocationBridge;->locationManagerIsProviderEnabled(Landroid/location/LocationManager;Ljava/lang/String;)Z");

        if(LocationBridge.isLocationEnabled("com.mapzen.android")){
            return lm.isProviderEnabled(provider);
        }else {
            return false;
        }
    }

    public static void locationManagerRequestLocationUpdates(LocationManager lm, String provider, long minTime, float minDistance, LocationListener listener, Looper looper) {
        Logger.d("MapzenLocation|SafeDK: Partial-Location> Lcom/safedk/android/internal/partials/MapzenLocationBridge;->locationManagerRequestLocationUpdates(Landroid/location/LocationManager;Ljava/lang/String;JFLandroid/location/LocationListener;Landroid/os/Looper;)V");

        // When disabled, the listener is never registered and receives no callbacks, and nothing
        // signals the refusal to the caller.
        if(LocationBridge.isLocationEnabled("com.mapzen.android")){
            lm.requestLocationUpdates(provider, minTime, minDistance, listener, looper);
        }
    }

    public static void locationManagerRequestSingleUpdate(LocationManager lm, String provider, LocationListener listener, Looper looper){
        Logger.d("MapzenLocation|SafeDK: Partial-Location> Lcom/safedk/android/internal/partials/MapzenLocationBridge;->locationManagerRequestSingleUpdate(Landroid/location/LocationManager;Ljava/lang/String;Landroid/location/LocationListener;Landroid/os/Looper;)V");

        if(LocationBridge.isLocationEnabled("com.mapzen.android")){
            lm.requestSingleUpdate(provider, listener, looper);
        }
    }

}
