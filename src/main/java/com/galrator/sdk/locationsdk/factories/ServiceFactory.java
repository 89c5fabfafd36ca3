/*
 * Builds a new ConfigRepository on each call from a Context and the database-package
 * GeofenceRepository, with nothing cached.
 */
package com.galrator.sdk.locationsdk.factories;

import android.content.Context;

public final class ServiceFactory {

  public static ConfigRepository create(
      Context settings,
      com.galrator.sdk.locationsdk.database.GeofenceRepository utils) {
    return new ConfigRepository(settings, utils);
  }
}
