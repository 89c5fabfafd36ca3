/*
 * Static helper that builds a new DataPointsHelper from five collaborators on every call, passing
 * them to the constructor in the order received.
 */
package com.galrator.sdk.locationsdk.factories;

import android.content.Context;

import com.galrator.sdk.locationsdk.database.GeofenceRepository;
import com.galrator.sdk.locationsdk.models.DebugData;
import com.galrator.sdk.locationsdk.models.DeviceInfoModel;

public final class GeoManagerFactory {

  /**
   * No argument is checked here, so a null reaches the DataPointsHelper constructor unchanged.
   */
  public static DataPointsHelper create(
      Context logger,
      GeofenceRepository storage,
      DeviceInfoModel deviceInfo,
      DebugData debugData,
      LocationFetcher locationClient) {
    return new DataPointsHelper(logger, storage, deviceInfo, debugData, locationClient);
  }

}
