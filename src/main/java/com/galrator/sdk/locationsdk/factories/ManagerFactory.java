/*
 * Builds a factories-package GeofenceRepository from a Context, the database-package
 * GeofenceRepository and a LocationFetcher.
 */
package com.galrator.sdk.locationsdk.factories;

import android.content.Context;

public final class ManagerFactory {

  /**
   * Creates a new GeofenceRepository per call.
   */
  public static GeofenceRepository create(
      Context settings,
      com.galrator.sdk.locationsdk.database.GeofenceRepository utils,
      LocationFetcher requestLocations) {
    return new GeofenceRepository(settings, utils, requestLocations);
  }

}
