/*
 * Builds a new LocationFetcher from a Context and a FusedLocationProviderClient on every call,
 * with no caching or argument checks.
 */
package com.galrator.sdk.locationsdk.factories;

import android.content.Context;

import com.google.android.gms.location.FusedLocationProviderClient;

public final class LocationClientFactory {

  public static LocationFetcher create(Context logger, FusedLocationProviderClient client) {
    return new LocationFetcher(logger, client);
  }

}
