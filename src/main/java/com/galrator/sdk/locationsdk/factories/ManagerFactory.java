package com.galrator.sdk.locationsdk.factories;

import android.content.Context;

public final class ManagerFactory {

  /**
   * Creates a new LocationRepository per call.
   */
  public static LocationRepository create(
      Context settings,
      com.galrator.sdk.locationsdk.database.GeofenceRepository utils,
      LocationFetcher requestLocations) {
    return new LocationRepository(settings, utils, requestLocations);
  }

}
