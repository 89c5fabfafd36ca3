/*
 * Registers the ad module with React Native. It supplies no view managers and builds one
 * WeatherBugAdModule for each application context it is given.
 */
package com.aws.android.module;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class WeatherBugAdPackage implements ReactPackage {

  @NonNull
  @Override
  public List<ViewManager> createViewManagers(
    @NonNull ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }

  @NonNull
  @Override
  public List<NativeModule> createNativeModules(
    @NonNull ReactApplicationContext reactContext) {
    // The module gets the package's context, which it later passes to
    // WeatherBugAdManager.getInstance.
    return Arrays.asList(new NativeModule[]{new WeatherBugAdModule(reactContext)});
  }
}
