package com.galrator.sdk.locationsdk.region;

/**
 * POI: When POI is found inside blackout region, create POI type blackout region
 * BLACKOUT: When POI is not found inside blackout region, create normal blackout region
 */
public enum RegionType {
  POI,
  BLACKOUT
}
