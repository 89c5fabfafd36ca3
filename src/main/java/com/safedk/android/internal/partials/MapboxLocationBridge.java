/*
 * Static wrappers for location calls made on behalf of the package "com.mapbox.mapboxsdk",
 * covering both LocationManager and the Play services fused provider. Each request wrapper first
 * asks LocationBridge.isLocationEnabled. When location is disabled, reads return null and
 * registrations are skipped. The last-location reads report access through
 * LocationBridge.monitorLocationAccess before reading, while the two onLocationChanged hooks
 * report delivered fixes without any permission check.
 */
package com.safedk.android.internal.partials;

import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.safedk.android.utils.Logger;

public class MapboxLocationBridge {

	public static Location locationManagerGetLastKnownLocation(LocationManager lm,
			String provider) {
		Logger.d("MapboxLocation|SafeDK: Partial-Location> Lcom/safedk/android/internal/partials/MapboxLocationBridge;->locationManagerGetLastKnownLocation(Landroid/location/LocationManager;Ljava/lang/String;)Landroid/location/Location;");

		// Null is kept when access is disabled, matching the platform's result when no last
		// location is known.
		Location lastLocation = null;

		if (LocationBridge.isLocationEnabled("com.mapbox.mapboxsdk")) {
			// Access is reported before the read, so it counts even when the read then finds no
			// location.
			LocationBridge.monitorLocationAccess("com.mapbox.mapboxsdk",
					provider, "getLastKnownLocation");
			lastLocation = lm.getLastKnownLocation(provider);
		}

		return lastLocation;
	}

	public static void locationManagerRequestLocationUpdates(LocationManager lm,
			String provider, long minTime, float minDistance,
			android.location.LocationListener listener) {
		Logger.d("MapboxLocation|SafeDK: Partial-Location> Lcom/safedk/android/internal/partials/MapboxLocationBridge;->locationManagerRequestLocationUpdates(Landroid/location/LocationManager;Ljava/lang/String;JFLandroid/location/LocationListener;)V");

		// When disabled, the listener is silently not registered and never receives updates; no
		// access is reported at registration time.
		if (LocationBridge.isLocationEnabled("com.mapbox.mapboxsdk")) {
			lm.requestLocationUpdates(provider, minTime, minDistance, listener);
		}
	}

	/**
	 * Not gated; each delivered fix is reported under the provider name carried by the Location
	 * itself.
	 */
	public static void locationListenerOnLocationChanged(Location location) {
		Logger.d("MapboxLocation|SafeDK: Partial-Location> Lcom/safedk/android/internal/partials/MapboxLocationBridge;->locationListenerOnLocationChanged(Landroid/location/Location;)V");
		Logger.d("SafeDKLocation", "onLocationChanged (regular): " + location.getProvider());
		LocationBridge.monitorLocationAccess("com.mapbox.mapboxsdk", location.getProvider(), "onLocationChanged");
	}

	public static PendingResult<Status> gmsLocationRequestLocationUpdates(FusedLocationProviderApi api,
			GoogleApiClient client,
			LocationRequest request,
			LocationListener listener) {
		Logger.d("MapboxLocation|SafeDK: Partial-Location> Lcom/safedk/android/internal/partials/MapboxLocationBridge;->gmsLocationRequestLocationUpdates(Lcom/google/android/gms/location/FusedLocationProviderApi;Lcom/google/android/gms/common/api/GoogleApiClient;Lcom/google/android/gms/location/LocationRequest;Lcom/google/android/gms/location/LocationListener;)Lcom/google/android/gms/common/api/PendingResult;");

		// Location updates are requested through the fused API only when allowed.
		if (LocationBridge.isLocationEnabled("com.mapbox.mapboxsdk")) {
			return api.requestLocationUpdates(client, request, listener);
		}

		// A disabled call yields a null PendingResult instead of one carrying a failure Status.
		return null;
	}

	public static Location gmsLocationGetLastLocation(FusedLocationProviderApi api, GoogleApiClient client) {
		Logger.d("MapboxLocation|SafeDK: Partial-Location> Lcom/safedk/android/internal/partials/MapboxLocationBridge;->gmsLocationGetLastLocation(Lcom/google/android/gms/location/FusedLocationProviderApi;Lcom/google/android/gms/common/api/GoogleApiClient;)Landroid/location/Location;");

		Location lastLocation = null;
		if (LocationBridge.isLocationEnabled("com.mapbox.mapboxsdk")) {
			// The fused API takes no provider argument, so LocationManager.FUSED_PROVIDER is used
			// as the provider name in the report.
			LocationBridge.monitorLocationAccess("com.mapbox.mapboxsdk", LocationManager.FUSED_PROVIDER, "getLastLocation");
			lastLocation = api.getLastLocation(client);
		}

		return lastLocation;
	}

	public static void playLocationListenerOnLocationChanged(Location location) {
		Logger.d("MapboxLocation|SafeDK: Partial-Location> Lcom/safedk/android/internal/partials/MapboxLocationBridge;->playLocationListenerOnLocationChanged(Landroid/location/Location;)V");
		Logger.d("SafeDKLocation", "onLocationChanged (play services): fused");
		// Fixes delivered through Play services are always attributed to the fused provider,
		// regardless of their source.
		LocationBridge.monitorLocationAccess("com.mapbox.mapboxsdk", LocationManager.FUSED_PROVIDER, "onLocationChanged");
	}
}
