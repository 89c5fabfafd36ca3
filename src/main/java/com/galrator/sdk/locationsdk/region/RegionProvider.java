/*
 * Wraps the Play services geofencing client so that each new region replaces the previous one:
 * replaceRegion removes the earlier geofence through the shared PendingIntent and adds the new one
 * once removal succeeds. All geofences use one lazily created PendingIntent aimed at
 * BlackOutRegionReceiver, and regionId records that a region was added. Location permission is
 * checked in replaceRegion and removeRegion, not in addRegion.
 */
package com.galrator.sdk.locationsdk.region;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.galrator.sdk.locationsdk.Utilities;
import com.galrator.sdk.locationsdk.utils.Logger;

public class RegionProvider {
  private static final String TAG = "GTRegionProvider";

  private Context context;
  private GeofencingClient geofencingClient;
  private String regionId;
  /**
   * Created on first add and reused, since removeGeofences with this intent removes every geofence
   * registered with it.
   */
  private PendingIntent pendingIntent;

  public RegionProvider(Context context) {
    this.context = context.getApplicationContext();
    geofencingClient = LocationServices.a(this.context);
  }

  private GeofencingRequest buildRequest(Geofence geofence) {
    GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
    // INITIAL_TRIGGER_ENTER makes an enter event fire at once if the device is already inside the
    // new region.
    builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);
    builder.addGeofence(geofence);
    return builder.build();
  }

  private PendingIntent getPendingIntent() {
    if (pendingIntent != null) return pendingIntent;
    Intent intent = new Intent(this.context, BlackOutRegionReceiver.class);
    pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    return pendingIntent;
  }

  @SuppressLint("MissingPermission")
  private Task<Void> addRegion(double latitude, double longitude, int radius, long timeStamp) {
    Geofence geofence = buildGeofence(latitude, longitude, radius, timeStamp);
    GeofencingRequest request = buildRequest(geofence);

    // No permission check here; replaceRegion checks before calling.
    return geofencingClient.addGeofences(request, getPendingIntent())
      .addOnCompleteListener(new OnCompleteListener<Void>() {
        @Override
        public void onComplete(@NonNull Task<Void> task) {
          if (task.b()) {
            Logger.d(TAG, "setting blackout region, succeeded");
          } else {
            Logger.d(TAG, "setting blackout region, failed: " + task.e());
          }
        }
      });
  }

  private Geofence buildGeofence(double latitude, double longitude, int radius, long timeStamp) {
    // The id embeds the timestamp, e.g. 42 gives black_out_42, and setting it marks for
    // replaceRegion that a region now exists.
    regionId = "black_out_" + timeStamp;

    // Circular region around the given point with the radius in meters, expiring after one day so
    // a stale region clears itself.
    return new Geofence.Builder()
      .setRequestId(regionId)
      .setCircularRegion(latitude, longitude, radius)
      .a(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
      .b(30000)
      .setExpirationDuration(DateUtils.DAY_IN_MILLIS)
      .build();
  }

  protected Task<Void> removeRegion() {
    // Returns null when permission is missing or no region was ever added in this instance, since
    // only addRegion creates the intent.
    if (Utilities.hasLocationPermission(context) && Utilities.allNotNull(pendingIntent)) {
      return geofencingClient.removeGeofences(pendingIntent)
        .addOnCompleteListener(new OnCompleteListener<Void>() {
          @Override
          public void onComplete(@NonNull Task<Void> task) {
            if (task.b()) {
              Logger.d(TAG, "removing all blackout regions, succeeded");
            } else {
              Logger.d(TAG, "removing blackout region, failed: " + task.e());
            }
          }
        });
    }
    return null;
  }

  @SuppressLint("MissingPermission")
  @Nullable
  protected Task<Void> replaceRegion(final double latitude, final double longitude, final int radius,
                            final long timeStamp) {
    if (Utilities.hasLocationPermission(context)) {
      // A region was added before, so it is removed first and the new one is added only if removal
      // succeeds; callers receive the removal task.
      if (Utilities.allNotNull(regionId)) {
        Logger.d(TAG, "removing previous region: " + regionId);
        Task<Void> task = removeRegion();
        if (task != null) {
          task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
              addRegion(latitude, longitude, radius, timeStamp);
            }
          });
        }
        return task;
      } else {
        Logger.d(TAG, "no previous region found");
        return addRegion(latitude, longitude, radius, timeStamp);
      }
    }
    // Without permission nothing changes and null is returned.
    return null;
  }
}
