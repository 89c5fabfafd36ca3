/*
 * Field-injection helper that sets the location fetcher a LocationUpdateReceiver holds,
 * overwriting any earlier value.
 */
package com.galrator.sdk.locationsdk.receiver;

import com.galrator.sdk.locationsdk.factories.LocationFetcher;

public final class LocationUpdateReceiverInjector {
    public static void injectDataStore(LocationUpdateReceiver locationUpdateReceiver, LocationFetcher locationHelper) {
        locationUpdateReceiver.locationHelper = locationHelper;
    }
}
