/*
 * Exposes the Mapbox access token stored in preferences to React Native JavaScript as a constant
 * of a native module named MapboxConfigManager.
 */
package com.aws.android.mapbox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.module.annotations.ReactModule;

import java.util.HashMap;
import java.util.Map;

@ReactModule(name = RNMapboxConfigModule.NAME)
public class RNMapboxConfigModule extends ReactContextBaseJavaModule {
  /**
   * JavaScript looks the module up by this name; both getName and the ReactModule annotation read
   * it, so they stay in step.
   */
  public static final String NAME = "MapboxConfigManager";
  private static final String ACCESS_TOKEN = "accessToken";

  public RNMapboxConfigModule(@Nullable ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public Map<String, Object> getConstants() {
    final Map<String, Object> constants = new HashMap<>();
    // The token is read from preferences when the constants are built and reaches JavaScript under
    // the key accessToken.
    constants.put(ACCESS_TOKEN, PreferencesManager.getInstance().getMapboxAccessToken());
    return constants;
  }

  @Override
  @NonNull
  public String getName() {
    return NAME;
  }
}
