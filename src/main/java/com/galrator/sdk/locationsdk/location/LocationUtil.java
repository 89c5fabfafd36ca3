/*
 * Classifies a location fix as stationary, walking or moving fast, tests whether its time is
 * recent, and reads the battery level. Each motion check trusts a supplied activity type and, only
 * when it is null, compares the fix's speed with the provisioning thresholds.
 */
package com.galrator.sdk.locationsdk.location;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.BatteryManager;

import androidx.annotation.Nullable;

import com.google.android.gms.location.DetectedActivity;
import com.galrator.sdk.locationsdk.provisioning.ProvisioningData;

import java.util.Calendar;

public class LocationUtil {

  // Without a detected activity, the location's speed decides.
  public static boolean isStationary(
      Location location,
      @Nullable Integer activityType,
      ProvisioningData provisioningData) {
    // A known activity overrides speed, and only STILL counts as stationary.
    if (activityType != null) {
      return activityType == DetectedActivity.STILL;
    } else if (location.hasSpeed() && location.getSpeed() > provisioningData.getMinDisplacement()) {
      return false;
    }
    // A fix without speed is also stationary; with a min displacement of 5, speed 5 is stationary
    // and 5.1 is not.
    return true;
  }

  public static boolean isMovingFast(
      Location location,
      @Nullable Integer activityType,
      ProvisioningData provisioningData) {
    if (activityType != null) {
      return activityType == DetectedActivity.IN_VEHICLE
          || activityType == DetectedActivity.ON_BICYCLE;
    } else {
      // This bound is inclusive, unlike in isWalking: with a max speed of 20, speed 20 is fast and
      // not walking.
      return location.hasSpeed() && location.getSpeed() >= provisioningData.getMaxSpeed();
    }
  }

  public static boolean isWalking(
      Location location,
      @Nullable Integer activityType,
      ProvisioningData provisioningData) {
    if (activityType != null) {
      return activityType == DetectedActivity.ON_FOOT
          || activityType == DetectedActivity.WALKING
          || activityType == DetectedActivity.RUNNING;
    } else {
      return location.hasSpeed() && location.getSpeed() > provisioningData.getMinDisplacement()
          && location.getSpeed() < provisioningData.getMaxSpeed();
    }
  }

  public static boolean isFreshLocation(
      Location location,
      ProvisioningData provisioningData) {
    // The gap is absolute, so future timestamps count too; with a 60000 ms timeout, a fix 30 s old
    // is fresh.
    return Math.abs(
        location.getTime() - Calendar.getInstance().getTimeInMillis()
    ) <= provisioningData.getTimeoutMillis();
  }

  public static int getBatteryLevel(Context context) {
    // A null receiver only reads the sticky battery broadcast, and the result is -1 when none
    // exists.
    Intent intent = context.registerReceiver(null,
        new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    return intent != null ? intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) : -1;
  }
}
