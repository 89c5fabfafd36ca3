package com.galrator.sdk.locationsdk.factories;

import android.content.Context;

import com.galrator.sdk.locationsdk.database.PermissionChecker2;
import com.galrator.sdk.locationsdk.models.DebugData;

/**
 * Static helper; every call creates a separate DataManager2 with no caching.
 */
public final class DataManagerFactory {

  public static DataManager2 create(
      Context context,
      DebugData debugData,
      PermissionChecker2 eventDispatcher) {
    return new DataManager2(context, debugData, eventDispatcher);
  }

}
