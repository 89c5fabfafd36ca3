/*
 * Exposes one promise-based lookup to React Native JavaScript: given a placement id and an ad
 * provider, it finds the matching slot id in the ad config held by the WeatherBugAdManager
 * singleton and resolves with it as a JSON string. getName returns TAG, so JavaScript sees the
 * module under the class's simple name. Each failure case rejects with its own message.
 */
package com.aws.android.module;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.aws.android.ad.WeatherBugAdManager;
import com.aws.android.ad.config.AdConfig;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.google.gson.Gson;

public class WeatherBugAdModule extends ReactContextBaseJavaModule {

  private ReactApplicationContext reactContext;

  private static final String TAG = WeatherBugAdModule.class.getSimpleName();

  @Override
  @NonNull
  public String getName() {
    return TAG;
  }

  public WeatherBugAdModule(ReactApplicationContext context) {
    super(context);
    reactContext = context;
  }

  @ReactMethod
  public void getSlotId(ReadableMap readableMap, Promise promise) {
    // If no ad config is loaded yet, the promise is rejected.
    AdConfig data = WeatherBugAdManager.getInstance(reactContext).getAdConfig();
    if(data != null) {
      String placementId = "";
      String adProvider = "";
      if(readableMap.hasKey("placementId")){
        placementId = readableMap.getString("placementId");
      }
      if(readableMap.hasKey("adProvider")){
        adProvider = readableMap.getString("adProvider");
      }
      // Both keys must be present and non-empty. A missing key leaves "" and lands in the "Invalid
      // PlacementId" branch, even when only adProvider is absent.
      if(!TextUtils.isEmpty(placementId) && !TextUtils.isEmpty(adProvider))
      {
        AdConfig.AdsConfig.SlotId slotId = data.findSlotId(placementId, adProvider);
        if(slotId != null){
          // Gson turns the slot id object into a JSON string, so JavaScript receives text it must
          // parse, not a map.
          String slotIdJson = new Gson().toJson(slotId);
          // Every resolve and reject is guarded, so a null promise just makes the call do nothing.
          if(promise != null) {
            promise.resolve(slotIdJson);
          }
        } else {
          if(promise != null) {
            promise.reject(new Exception("SlotId Not Found"));
          }
        }
      } else {
        if(promise != null) {
          promise.reject(new Exception("Invalid PlacementId"));
        }
      }
    } else {
      if(promise != null) {
        promise.reject(new Exception("Ad Config Not Loaded"));
      }
    }

  }
}
