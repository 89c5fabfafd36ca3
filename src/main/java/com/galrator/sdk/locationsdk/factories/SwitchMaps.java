package com.galrator.sdk.locationsdk.factories;

import com.galrator.sdk.locationsdk.GlobalConfig;
import com.galrator.sdk.locationsdk.network.api.RequestType;

/**
 * Entries not set below stay 0 and reach the default branch of any switch using these arrays.
 */
public final class SwitchMaps {
  // Map each enum ordinal to its switch case index
  public static final int[] CONFIG_SOURCE_CASES = new int[GlobalConfig.Configuration.ConfigSource.values().length];
  public static final int[] ENDPOINT_TYPE_CASES;

  static {
    CONFIG_SOURCE_CASES[GlobalConfig.Configuration.ConfigSource.DEFAULT.ordinal()] = 1;
    CONFIG_SOURCE_CASES[GlobalConfig.Configuration.ConfigSource.VENDOR.ordinal()] = 2;
    // Sized from RequestType so every ordinal is a valid index; types added to the enum map to 0
    // until given a case.
    ENDPOINT_TYPE_CASES = new int[RequestType.values().length];
    ENDPOINT_TYPE_CASES[RequestType.DATA_POINTS.ordinal()] = 1;
    ENDPOINT_TYPE_CASES[RequestType.NEARBY_POI.ordinal()] = 2;
    ENDPOINT_TYPE_CASES[RequestType.TRIGGER.ordinal()] = 3;
  }
}
