/*
 * Immutable description of a geofence that has been set: its center, its radius in meters and its
 * region type.
 */
package com.galrator.sdk.locationsdk.region;

import android.location.Location;

import androidx.annotation.Nullable;

import com.galrator.sdk.locationsdk.location.ImmutableLocation;

public class BlackoutRegionRequest {
  public final ImmutableLocation location;
  public final int radius;
  public final RegionType type;

  public BlackoutRegionRequest(ImmutableLocation location, int radius, RegionType type) {
    this.location = location;
    this.radius = radius;
    this.type = type;
  }

  public boolean isWithin(@Nullable Location location) {
    // False for a null location; the boundary counts as inside, so a point 50.0 meters from the
    // center of a 50-meter region is within.
    return location != null && location.distanceTo(this.location.copyLocation()) <= radius;
  }
}
