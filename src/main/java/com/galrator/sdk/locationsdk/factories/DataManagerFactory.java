package com.galrator.sdk.locationsdk.factories;

import android.content.Context;

import com.galrator.sdk.locationsdk.database.PermissionChecker2;
import com.galrator.sdk.locationsdk.models.DebugData;

/**
 * Static helper; every call creates a separate MotionTracker with no caching.
 */
public final class DataManagerFactory {

  public static MotionTracker create(
      Context context,
      DebugData debugData,
      PermissionChecker2 eventDispatcher) {
    return new MotionTracker(context, debugData, eventDispatcher);
  }

}
