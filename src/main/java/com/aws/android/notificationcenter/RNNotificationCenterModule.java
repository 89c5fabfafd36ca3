/*
 * Exposes a native module named WBNotificationCenterVC to JavaScript. Its one bridge method
 * forwards the notification settings flag to the current activity.
 */
package com.aws.android.notificationcenter;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aws.android.lib.device.LogImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;

@ReactModule(name = RNNotificationCenterModule.NAME)
public class RNNotificationCenterModule extends ReactContextBaseJavaModule {
  public static final String NAME = "WBNotificationCenterVC";
  private static final String TAG = "RNNotificationCenterModule";

  public RNNotificationCenterModule(@Nullable ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  @NonNull
  public String getName() {
    return NAME;
  }

  /**
   * Runs on React Native's native modules thread, not the UI thread. If there is no current
   * activity, or it does not implement the interface, the call is only logged.
   */
  @ReactMethod
  public void updateFMLFromRN(boolean isNotificationSettingsSet) {
    LogImpl.getLog().d(TAG + " updateFMLFromRN called ");
    Activity activity = getCurrentActivity();
    if (activity instanceof NotificationCenterReactNativeInterface) {
      ((NotificationCenterReactNativeInterface) activity).updateFMLFromRN(isNotificationSettingsSet);
    }
  }
}
