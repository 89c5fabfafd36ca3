/*
 * Supplies user locations to a LocationEngine by driving a LOST LostApiClient and its fused
 * location API. The constructor builds the client with this object registered as its connection
 * callback. activate connects, and onConnected and onLocationChanged fan events out to the
 * inherited locationListeners. requestLocationUpdates builds a LocationRequest from the inherited
 * interval, fastestInterval, smallestDisplacement and priority settings and sends it only while
 * connected. Every LOST call goes through a static safedk_ wrapper that logs it, returns a
 * fallback when com.mapzen.android is disabled, and otherwise times the single call.
 */
package com.mapbox.mapboxsdk.location;

import android.content.Context;
import android.location.Location;

import com.mapbox.services.android.telemetry.location.LocationEngine;
import com.mapbox.services.android.telemetry.location.LocationEngineListener;
import com.mapzen.android.lost.api.FusedLocationProviderApi;
import com.mapzen.android.lost.api.LocationListener;
import com.mapzen.android.lost.api.LocationRequest;
import com.mapzen.android.lost.api.LocationServices;
import com.mapzen.android.lost.api.LostApiClient;
import com.mapzen.android.lost.api.PendingResult;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

/**
 * Using LostApi to handle the connection and update of user locations
 */
@Deprecated
public class LocationSource extends LocationEngine implements LocationListener, LostApiClient.ConnectionCallbacks {

  private Context context;
  private LostApiClient lostApiClient;

  public LocationSource(Context context) {
    // Holding the application context keeps the client tied to a context that outlives the one
    // passed in.
    this.context = context.getApplicationContext();
    // Read inside out: new Builder(context), then addConnectionCallbacks(this), then build(). If
    // the SDK is disabled each wrapper returns null, lostApiClient stays null, and the null checks
    // in every method turn the engine into a no-op.
    lostApiClient = safedk_LostApiClient$Builder_a_8768e47c5a5eedb97f6e143cc440773a(
      safedk_LostApiClient$Builder_a_05176724c5990f849b6abd1ab666d7e8(
        safedk_LostApiClient$Builder_init_4465d996807d293b92359f06f51b5f86(this.context), this));
  }

  /**
   * Leaves context and lostApiClient null, so activate does nothing and getLastLocation and
   * isConnected report null and false.
   */
  public LocationSource() {
    // Empty constructor
  }

  /**
   * Starts a connection, or replays the connected notice if one already exists.
   */
  private void connect() {
    if (lostApiClient != null) {
      // An already connected client gets no new callback from LOST, so listeners are told directly
      // here. Otherwise connect() is issued and LOST later calls onConnected on this object.
      if (safedk_LostApiClient_c_7005a676bc4168110f3c881f22b413c6(lostApiClient)) {
        onConnected();
      } else {
        safedk_LostApiClient_a_a7c2375bf436518691370d5fab4c1122(lostApiClient);
      }
    }
  }

  /**
   * All safedk_ wrappers follow the same steps: log the call, return a fallback (null, false,
   * nothing, or an empty object) when com.mapzen.android is disabled, else bracket the one LOST
   * call with startMeasure and stopMeasure. This one removes location updates and returns null
   * without calling LOST when disabled.
   */
  public static PendingResult safedk_FusedLocationProviderApi_a_2a1b6a4f743f4d52e08b317ea0e7de04(FusedLocationProviderApi api,
      LostApiClient client, LocationListener listener) {
    Logger.d("Mapzen|SafeDK: Call> Lcom/mapzen/android/lost/api/FusedLocationProviderApi;->a(Lcom/mapzen/android/lost/api/LostApiClient;Lcom/mapzen/android/lost/api/LocationListener;)Lcom/mapzen/android/lost/api/PendingResult;");
    if (!DexBridge.isSDKEnabled("com.mapzen.android")) {
      return null;
    }
    StartTimeStats instance = StartTimeStats.getInstance();
    instance.startMeasure("com.mapzen.android",
      "Lcom/mapzen/android/lost/api/FusedLocationProviderApi;->a(Lcom/mapzen/android/lost/api/LostApiClient;Lcom/mapzen/android/lost/api/LocationListener;)Lcom/mapzen/android/lost/api/PendingResult;");
    PendingResult result = api.removeLocationUpdates(client, listener);
    instance.stopMeasure("Lcom/mapzen/android/lost/api/FusedLocationProviderApi;->a(Lcom/mapzen/android/lost/api/LostApiClient;Lcom/mapzen/android/lost/api/LocationListener;)Lcom/mapzen/android/lost/api/PendingResult;");
    return result;
  }

  /**
   * Fetches the last known location. A disabled SDK yields an empty Location from DexBridge
   * instead of null, though getLastLocation reaches this only after the connected check, which
   * already reports false while disabled.
   */
  public static Location safedk_FusedLocationProviderApi_a_96193f1ffaa32de715daee9069c26766(FusedLocationProviderApi api,
      LostApiClient client) {
    Logger.d("Mapzen|SafeDK: Call> Lcom/mapzen/android/lost/api/FusedLocationProviderApi;->a(Lcom/mapzen/android/lost/api/LostApiClient;)Landroid/location/Location;");
    if (!DexBridge.isSDKEnabled("com.mapzen.android")) {
      return (Location) DexBridge.generateEmptyObject("Landroid/location/Location;");
    }
    StartTimeStats instance = StartTimeStats.getInstance();
    instance.startMeasure("com.mapzen.android",
      "Lcom/mapzen/android/lost/api/FusedLocationProviderApi;->a(Lcom/mapzen/android/lost/api/LostApiClient;)Landroid/location/Location;");
    Location location = api.getLastLocation(client);
    instance.stopMeasure("Lcom/mapzen/android/lost/api/FusedLocationProviderApi;->a(Lcom/mapzen/android/lost/api/LostApiClient;)Landroid/location/Location;");
    return location;
  }

  /**
   * Registers for updates with the given request. Passing this as the listener is what routes new
   * fixes into onLocationChanged.
   */
  public static PendingResult safedk_FusedLocationProviderApi_a_e79bf564a93bc9740a21df8d07f351a7(FusedLocationProviderApi api,
      LostApiClient client, LocationRequest request, LocationListener listener) {
    Logger.d("Mapzen|SafeDK: Call> Lcom/mapzen/android/lost/api/FusedLocationProviderApi;->a(Lcom/mapzen/android/lost/api/LostApiClient;Lcom/mapzen/android/lost/api/LocationRequest;Lcom/mapzen/android/lost/api/LocationListener;)Lcom/mapzen/android/lost/api/PendingResult;");
    if (!DexBridge.isSDKEnabled("com.mapzen.android")) {
      return null;
    }
    StartTimeStats instance = StartTimeStats.getInstance();
    instance.startMeasure("com.mapzen.android",
      "Lcom/mapzen/android/lost/api/FusedLocationProviderApi;->a(Lcom/mapzen/android/lost/api/LostApiClient;Lcom/mapzen/android/lost/api/LocationRequest;Lcom/mapzen/android/lost/api/LocationListener;)Lcom/mapzen/android/lost/api/PendingResult;");
    PendingResult result = api.requestLocationUpdates(client, request, listener);
    instance.stopMeasure("Lcom/mapzen/android/lost/api/FusedLocationProviderApi;->a(Lcom/mapzen/android/lost/api/LostApiClient;Lcom/mapzen/android/lost/api/LocationRequest;Lcom/mapzen/android/lost/api/LocationListener;)Lcom/mapzen/android/lost/api/PendingResult;");
    return result;
  }

  /**
   * Creates a fresh request. It is null when disabled, which the setter wrappers below tolerate
   * because they check the flag before touching the request.
   */
  public static LocationRequest safedk_LocationRequest_a_0bce6abc7909785bc909bf25b5e847e5() {
    Logger.d("Mapzen|SafeDK: Call> Lcom/mapzen/android/lost/api/LocationRequest;->a()Lcom/mapzen/android/lost/api/LocationRequest;");
    if (!DexBridge.isSDKEnabled("com.mapzen.android")) {
      return null;
    }
    StartTimeStats instance = StartTimeStats.getInstance();
    instance.startMeasure("com.mapzen.android",
      "Lcom/mapzen/android/lost/api/LocationRequest;->a()Lcom/mapzen/android/lost/api/LocationRequest;");
    LocationRequest request = LocationRequest.create();
    instance.stopMeasure("Lcom/mapzen/android/lost/api/LocationRequest;->a()Lcom/mapzen/android/lost/api/LocationRequest;");
    return request;
  }

  /**
   * Sets the priority. Callers ignore the returned request and rely on the setter changing the
   * request they passed.
   */
  public static LocationRequest safedk_LocationRequest_a_3f1f47052f6dbed2e8de84ce5c7b20db(LocationRequest request,
      int priority) {
    Logger.d("Mapzen|SafeDK: Call> Lcom/mapzen/android/lost/api/LocationRequest;->a(I)Lcom/mapzen/android/lost/api/LocationRequest;");
    if (!DexBridge.isSDKEnabled("com.mapzen.android")) {
      return null;
    }
    StartTimeStats instance = StartTimeStats.getInstance();
    instance.startMeasure("com.mapzen.android",
      "Lcom/mapzen/android/lost/api/LocationRequest;->a(I)Lcom/mapzen/android/lost/api/LocationRequest;");
    LocationRequest result = request.setPriority(priority);
    instance.stopMeasure("Lcom/mapzen/android/lost/api/LocationRequest;->a(I)Lcom/mapzen/android/lost/api/LocationRequest;");
    return result;
  }

  /**
   * Sets the smallest displacement between updates on the given request.
   */
  public static LocationRequest safedk_LocationRequest_a_72f8451a85a10a15f6f4351db51aba83(LocationRequest request,
      float displacement) {
    Logger.d("Mapzen|SafeDK: Call> Lcom/mapzen/android/lost/api/LocationRequest;->a(F)Lcom/mapzen/android/lost/api/LocationRequest;");
    if (!DexBridge.isSDKEnabled("com.mapzen.android")) {
      return null;
    }
    StartTimeStats instance = StartTimeStats.getInstance();
    instance.startMeasure("com.mapzen.android",
      "Lcom/mapzen/android/lost/api/LocationRequest;->a(F)Lcom/mapzen/android/lost/api/LocationRequest;");
    LocationRequest result = request.setSmallestDisplacement(displacement);
    instance.stopMeasure("Lcom/mapzen/android/lost/api/LocationRequest;->a(F)Lcom/mapzen/android/lost/api/LocationRequest;");
    return result;
  }

  /**
   * Sets the update interval in milliseconds.
   */
  public static LocationRequest safedk_LocationRequest_a_d6ae4cc97605a4df484f3d577f3a8290(LocationRequest request,
      long millis) {
    Logger.d("Mapzen|SafeDK: Call> Lcom/mapzen/android/lost/api/LocationRequest;->a(J)Lcom/mapzen/android/lost/api/LocationRequest;");
    if (!DexBridge.isSDKEnabled("com.mapzen.android")) {
      return null;
    }
    StartTimeStats instance = StartTimeStats.getInstance();
    instance.startMeasure("com.mapzen.android",
      "Lcom/mapzen/android/lost/api/LocationRequest;->a(J)Lcom/mapzen/android/lost/api/LocationRequest;");
    LocationRequest result = request.setInterval(millis);
    instance.stopMeasure("Lcom/mapzen/android/lost/api/LocationRequest;->a(J)Lcom/mapzen/android/lost/api/LocationRequest;");
    return result;
  }

  /**
   * Sets the fastest interval in milliseconds.
   */
  public static LocationRequest safedk_LocationRequest_b_3ca59d0fe826e915363981da279ca541(LocationRequest request,
      long millis) {
    Logger.d("Mapzen|SafeDK: Call> Lcom/mapzen/android/lost/api/LocationRequest;->b(J)Lcom/mapzen/android/lost/api/LocationRequest;");
    if (!DexBridge.isSDKEnabled("com.mapzen.android")) {
      return null;
    }
    StartTimeStats instance = StartTimeStats.getInstance();
    instance.startMeasure("com.mapzen.android",
      "Lcom/mapzen/android/lost/api/LocationRequest;->b(J)Lcom/mapzen/android/lost/api/LocationRequest;");
    LocationRequest result = request.setFastestInterval(millis);
    instance.stopMeasure("Lcom/mapzen/android/lost/api/LocationRequest;->b(J)Lcom/mapzen/android/lost/api/LocationRequest;");
    return result;
  }

  /**
   * Registers connection callbacks on the builder and returns the builder for chaining.
   */
  public static LostApiClient.Builder safedk_LostApiClient$Builder_a_05176724c5990f849b6abd1ab666d7e8(LostApiClient.Builder builder,
      LostApiClient.ConnectionCallbacks callbacks) {
    Logger.d("Mapzen|SafeDK: Call> Lcom/mapzen/android/lost/api/LostApiClient$Builder;->a(Lcom/mapzen/android/lost/api/LostApiClient$ConnectionCallbacks;)Lcom/mapzen/android/lost/api/LostApiClient$Builder;");
    if (!DexBridge.isSDKEnabled("com.mapzen.android")) {
      return null;
    }
    StartTimeStats instance = StartTimeStats.getInstance();
    instance.startMeasure("com.mapzen.android",
      "Lcom/mapzen/android/lost/api/LostApiClient$Builder;->a(Lcom/mapzen/android/lost/api/LostApiClient$ConnectionCallbacks;)Lcom/mapzen/android/lost/api/LostApiClient$Builder;");
    LostApiClient.Builder result = builder.addConnectionCallbacks(callbacks);
    instance.stopMeasure("Lcom/mapzen/android/lost/api/LostApiClient$Builder;->a(Lcom/mapzen/android/lost/api/LostApiClient$ConnectionCallbacks;)Lcom/mapzen/android/lost/api/LostApiClient$Builder;");
    return result;
  }

  /**
   * Builds the client from the configured builder.
   */
  public static LostApiClient safedk_LostApiClient$Builder_a_8768e47c5a5eedb97f6e143cc440773a(LostApiClient.Builder builder) {
    Logger.d("Mapzen|SafeDK: Call> Lcom/mapzen/android/lost/api/LostApiClient$Builder;->a()Lcom/mapzen/android/lost/api/LostApiClient;");
    if (!DexBridge.isSDKEnabled("com.mapzen.android")) {
      return null;
    }
    StartTimeStats instance = StartTimeStats.getInstance();
    instance.startMeasure("com.mapzen.android",
      "Lcom/mapzen/android/lost/api/LostApiClient$Builder;->a()Lcom/mapzen/android/lost/api/LostApiClient;");
    LostApiClient client = builder.build();
    instance.stopMeasure("Lcom/mapzen/android/lost/api/LostApiClient$Builder;->a()Lcom/mapzen/android/lost/api/LostApiClient;");
    return client;
  }

  /**
   * Creates a builder for the given context.
   */
  public static LostApiClient.Builder safedk_LostApiClient$Builder_init_4465d996807d293b92359f06f51b5f86(Context context) {
    Logger.d("Mapzen|SafeDK: Call> Lcom/mapzen/android/lost/api/LostApiClient$Builder;-><init>(Landroid/content/Context;)V");
    if (!DexBridge.isSDKEnabled("com.mapzen.android")) {
      return null;
    }
    StartTimeStats instance = StartTimeStats.getInstance();
    instance.startMeasure("com.mapzen.android",
      "Lcom/mapzen/android/lost/api/LostApiClient$Builder;-><init>(Landroid/content/Context;)V");
    LostApiClient.Builder builder = new LostApiClient.Builder(context);
    instance.stopMeasure("Lcom/mapzen/android/lost/api/LostApiClient$Builder;-><init>(Landroid/content/Context;)V");
    return builder;
  }

  /**
   * Starts connecting. When disabled it returns without calling LOST, so no onConnected follows.
   */
  public static void safedk_LostApiClient_a_a7c2375bf436518691370d5fab4c1122(LostApiClient client) {
    Logger.d("Mapzen|SafeDK: Call> Lcom/mapzen/android/lost/api/LostApiClient;->a()V");
    if (!DexBridge.isSDKEnabled("com.mapzen.android")) {
      return;
    }
    StartTimeStats instance = StartTimeStats.getInstance();
    instance.startMeasure("com.mapzen.android", "Lcom/mapzen/android/lost/api/LostApiClient;->a()V");
    client.connect();
    instance.stopMeasure("Lcom/mapzen/android/lost/api/LostApiClient;->a()V");
  }

  /**
   * Disconnects the client.
   */
  public static void safedk_LostApiClient_b_99c25e65e4449fedab76ede42be55067(LostApiClient client) {
    Logger.d("Mapzen|SafeDK: Call> Lcom/mapzen/android/lost/api/LostApiClient;->b()V");
    if (!DexBridge.isSDKEnabled("com.mapzen.android")) {
      return;
    }
    StartTimeStats instance = StartTimeStats.getInstance();
    instance.startMeasure("com.mapzen.android", "Lcom/mapzen/android/lost/api/LostApiClient;->b()V");
    client.disconnect();
    instance.stopMeasure("Lcom/mapzen/android/lost/api/LostApiClient;->b()V");
  }

  /**
   * Reports false while disabled, so every caller's "client present and connected" check fails and
   * its LOST work is skipped.
   */
  public static boolean safedk_LostApiClient_c_7005a676bc4168110f3c881f22b413c6(LostApiClient client) {
    Logger.d("Mapzen|SafeDK: Call> Lcom/mapzen/android/lost/api/LostApiClient;->c()Z");
    if (!DexBridge.isSDKEnabled("com.mapzen.android")) {
      return false;
    }
    StartTimeStats instance = StartTimeStats.getInstance();
    instance.startMeasure("com.mapzen.android", "Lcom/mapzen/android/lost/api/LostApiClient;->c()Z");
    boolean connected = client.isConnected();
    instance.stopMeasure("Lcom/mapzen/android/lost/api/LostApiClient;->c()Z");
    return connected;
  }

  /**
   * Reads the static LocationServices.FusedLocationApi that the fused-location wrappers take as
   * their first argument.
   */
  public static FusedLocationProviderApi safedk_getSField_FusedLocationProviderApi_a_ded3e7357db4a64738aa9f16779986e1() {
    Logger.d("Mapzen|SafeDK: SField> Lcom/mapzen/android/lost/api/LocationServices;->a:Lcom/mapzen/android/lost/api/FusedLocationProviderApi;");
    if (!DexBridge.isSDKEnabled("com.mapzen.android")) {
      return null;
    }
    StartTimeStats instance = StartTimeStats.getInstance();
    instance.startMeasure("com.mapzen.android",
      "Lcom/mapzen/android/lost/api/LocationServices;->a:Lcom/mapzen/android/lost/api/FusedLocationProviderApi;");
    FusedLocationProviderApi api = LocationServices.FusedLocationApi;
    instance.stopMeasure("Lcom/mapzen/android/lost/api/LocationServices;->a:Lcom/mapzen/android/lost/api/FusedLocationProviderApi;");
    return api;
  }

  @Override
  public void activate() {
    // Connecting is the whole activation. Listener notice arrives through onConnected.
    connect();
  }

  @Override
  public void deactivate() {
    // Disconnects only a present and connected client; otherwise nothing happens.
    if (lostApiClient != null && safedk_LostApiClient_c_7005a676bc4168110f3c881f22b413c6(lostApiClient)) {
      safedk_LostApiClient_b_99c25e65e4449fedab76ede42be55067(lostApiClient);
    }
  }

  @Override
  public Location getLastLocation() {
    // Returns null when the client is missing or not connected, rather than asking LOST.
    if (lostApiClient != null && safedk_LostApiClient_c_7005a676bc4168110f3c881f22b413c6(lostApiClient)) {
      return safedk_FusedLocationProviderApi_a_96193f1ffaa32de715daee9069c26766(
        safedk_getSField_FusedLocationProviderApi_a_ded3e7357db4a64738aa9f16779986e1(), lostApiClient);
    }

    return null;
  }

  @Override
  public boolean isConnected() {
    // Uses the same connected test that guards the other operations.
    return lostApiClient != null && safedk_LostApiClient_c_7005a676bc4168110f3c881f22b413c6(lostApiClient);
  }

  @Override
  public Type obtainType() {
    // Identifies this engine as the LOST-backed type.
    return Type.LOST;
  }

  @Override
  public void onConnected() {
    // Reached both from the LOST callback and from connect() when already connected, so listeners
    // see one notice per activate call in either case.
    for (LocationEngineListener listener : locationListeners) {
      listener.onConnected();
    }
  }

  /**
   * Listeners are not told about a suspension.
   */
  @Override
  public void onConnectionSuspended() {
  }

  @Override
  public void onLocationChanged(Location location) {
    // Passes each fix to every registered listener in list order.
    for (LocationEngineListener listener : locationListeners) {
      listener.onLocationChanged(location);
    }
  }

  @Override
  public void removeLocationUpdates() {
    // Passes this so the same listener registered in requestLocationUpdates is removed. Nothing
    // happens when not connected.
    if (lostApiClient != null && safedk_LostApiClient_c_7005a676bc4168110f3c881f22b413c6(lostApiClient)) {
      safedk_FusedLocationProviderApi_a_2a1b6a4f743f4d52e08b317ea0e7de04(
        safedk_getSField_FusedLocationProviderApi_a_ded3e7357db4a64738aa9f16779986e1(), lostApiClient, this);
    }
  }

  @Override
  public void requestLocationUpdates() {
    // The request is built whether or not the client is connected, and is simply dropped when it
    // is not, so calls made before onConnected are not queued.
    LocationRequest request = safedk_LocationRequest_a_0bce6abc7909785bc909bf25b5e847e5();

    // Settings left null are skipped, so the request keeps the values create() gave it.
    if (interval != null) {
      // The value goes through intValue() and is widened to the long millis parameter, for example
      // 1000 becoming 1000L.
      safedk_LocationRequest_a_d6ae4cc97605a4df484f3d577f3a8290(request, interval.intValue());
    }

    if (fastestInterval != null) {
      safedk_LocationRequest_b_3ca59d0fe826e915363981da279ca541(request, fastestInterval.intValue());
    }

    if (smallestDisplacement != null) {
      // smallestDisplacement is unboxed to the float parameter.
      safedk_LocationRequest_a_72f8451a85a10a15f6f4351db51aba83(request, smallestDisplacement);
    }

    // Map the engine priority onto the LOST request priority values
    if (priority == 0) {
      // For example, priority 2 reaches the third branch and sets 102. A priority outside 0 to 3
      // matches no branch and leaves the priority from create().
      safedk_LocationRequest_a_3f1f47052f6dbed2e8de84ce5c7b20db(request, 105);
    } else if (priority == 1) {
      safedk_LocationRequest_a_3f1f47052f6dbed2e8de84ce5c7b20db(request, 104);
    } else if (priority == 2) {
      safedk_LocationRequest_a_3f1f47052f6dbed2e8de84ce5c7b20db(request, 102);
    } else if (priority == 3) {
      safedk_LocationRequest_a_3f1f47052f6dbed2e8de84ce5c7b20db(request, 100);
    }

    // Sends the request only over a live connection, with this as the update listener.
    if (lostApiClient != null && safedk_LostApiClient_c_7005a676bc4168110f3c881f22b413c6(lostApiClient)) {
      safedk_FusedLocationProviderApi_a_e79bf564a93bc9740a21df8d07f351a7(
        safedk_getSField_FusedLocationProviderApi_a_ded3e7357db4a64738aa9f16779986e1(), lostApiClient, request, this);
    }
  }
}
