/*
 * Turns one location at a time into a geofence: a geofenceRequest location is stored and sent out
 * to ask for the nearest POI distance, and the Integer reply chooses the region's type and radius.
 * The geofence is then replaced through RegionProvider, and when its task succeeds a
 * BlackoutRegionRequest is posted. Provisioning data only supplies the POI-type radius, using
 * defaults until the first provisioning message arrives.
 */
package com.galrator.sdk.locationsdk.region;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.galrator.sdk.locationsdk.dispatcher.Callback;
import com.galrator.sdk.locationsdk.dispatcher.Component;
import com.galrator.sdk.locationsdk.location.ImmutableLocation;
import com.galrator.sdk.locationsdk.provisioning.ProvisioningData;
import com.galrator.sdk.locationsdk.utils.Logger;

/**
 * This RegionComponent is listening to \"geofenceRequest\" from other components, This component
 * will first send a \"nearestPoiDistanceRequest\" to the POI component, which should return the
 * distance between current geofence and the nearest POI from the list of POIs. Based on the
 * distance, request a geofence by using Android's Geofence API.
 */
public class RegionComponent extends Component {
  @NonNull
  private ProvisioningData provisioningData = new ProvisioningData();
  @Nullable
  private ImmutableLocation currentLocation = null;
  @Nullable
  private BlackoutRegionRequest pendingRequest = null;
  private Port nearestPoiPort;
  private Port blackoutPort;
  @NonNull private RegionProvider regionProvider;

  public RegionComponent(Context context) {
    super();
    setName("GTRegionComponent");
    Logger.d(getName(), "created " + getName());
    regionProvider = new RegionProvider(context);
    registerTopics();
    bindPorts();
  }

  private void createBlackoutRegion(double latitude, double longitude, int radius, long timeStamp) {
    Task<Void> task = regionProvider.replaceRegion(latitude, longitude, radius, timeStamp);
    // Cleared before the task completes, so a new geofence request is accepted while the region is
    // still being replaced, and a null task without permission still frees the component.
    currentLocation = null;
    // When a region already existed the returned task is the removal task, so in that case the
    // post below follows removal success rather than the addition of the new region.
    if (task != null) {
      task.addOnSuccessListener(new OnSuccessListener<Void>() {
        @Override
        public void onSuccess(Void aVoid) {
          blackoutPort.post(new BlackoutRegionRequest(pendingRequest.location, radius, pendingRequest.type));
          Logger.d(getName(), "region is created");
        }
      });
    }
  }


  private void registerTopics() {
    addInput("com.gt.sdk.topic.provisioningData", ProvisioningData.class, new Callback() {
      @Override
      public void onData(Object source, String topic, Object data) {
        Logger.d(getName(), "new provisioning file is received");
        provisioningData = (ProvisioningData) data;
      }
    });

    addInput("com.gt.sdk.topic.geofenceRequest", ImmutableLocation.class, new Callback() {
      @Override
      public void onData(Object source, String topic, Object data) {
        Logger.d(getName(), "Setting blackout region...");
        if (currentLocation == null) {
          currentLocation = (ImmutableLocation) data;
          requestNearestPoi();
        } else {
          Logger.w(getName(), "! There is already an existing region request received, discard all new requests");
        }
      }
    });

    addInput("com.gt.sdk.topic.nearestPoiDistanceResponse", Integer.class, new Callback() {
      @Override
      public void onData(Object source, String topic, Object data) {
        Integer distance = (Integer) data;
        // Replies arriving while no request is pending are ignored.
        if (currentLocation != null) {
          // Distance 0 means inside a POI, so the radius comes from provisioning, 50 by default;
          // otherwise the distance itself becomes the radius, e.g. 320 gives radius 320.
          if (distance == 0) {
            Logger.i(getName(), "! User is inside a POI, setting POI type region");
            pendingRequest = new BlackoutRegionRequest(
              new ImmutableLocation(currentLocation.copyLocation()), provisioningData.getPoiLimit(), RegionType.POI);
          } else {
            Logger.i(getName(), "! User is not inside a POI, setting BLACKOUT type region");
            pendingRequest = new BlackoutRegionRequest(
              new ImmutableLocation(currentLocation.copyLocation()), distance, RegionType.BLACKOUT);
          }

          Logger.i(getName(), "! requesting to set blackout region for " +
            "(" + currentLocation.getLatitude() + ", " + currentLocation.getLongitude() + ", " + pendingRequest.radius + ")");
          createBlackoutRegion(currentLocation.getLatitude(), currentLocation.getLongitude(), pendingRequest.radius, currentLocation.getTime());
        }
      }
    });
  }

  private void bindPorts() {
    nearestPoiPort = addOutput("com.gt.sdk.topic.nearestPoiDistanceRequest", ImmutableLocation.class);
    blackoutPort = addOutput("com.gt.sdk.topic.blackoutRegionRequest", BlackoutRegionRequest.class);

  }

  private void requestNearestPoi() {
    if (currentLocation != null) {
      nearestPoiPort.post(currentLocation);
    }
  }

  @Override
  public void onClose() {
    // Registered geofences are removed first; removeRegion does nothing if no region was added or
    // location permission is missing.
    regionProvider.removeRegion();
    super.onClose();
  }
}
