/*
 * Exposes five React Native calls under WBWeekendWeekDayViewController, each forwarding to the
 * matching WeekendWeekdayReactNativeInterface method of the current activity to refresh, hide or
 * show the ad and location bar. Each call logs at debug level and then does nothing unless the
 * current activity implements that interface. Calls made with no activity, or while another screen
 * is in front, are therefore dropped.
 */
package com.aws.android.wewd;

import android.app.Activity;

import com.aws.android.lib.device.LogImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class WeekendWeekdayViewController extends ReactContextBaseJavaModule {
  private static final String TAG = WeekendWeekdayViewController.class.getSimpleName();

  public WeekendWeekdayViewController(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    // JavaScript looks this module up by this name, so changing it cuts off the calls from that
    // side.
    return "WBWeekendWeekDayViewController";
  }

  @ReactMethod
  public void hideAdView() {
    LogImpl.getLog().debug(TAG + " hideAdView called");
    Activity activity = getCurrentActivity();
    // instanceof is false for null, which also covers the case where there is no current activity.
    if (activity instanceof WeekendWeekdayReactNativeInterface) {
      ((WeekendWeekdayReactNativeInterface)activity).hideAdView();
    }
  }

  @ReactMethod
  public void hideLocationBar() {
    LogImpl.getLog().debug(TAG + " hideLocationBar called");
    Activity activity = getCurrentActivity();
    if (activity instanceof WeekendWeekdayReactNativeInterface) {
      ((WeekendWeekdayReactNativeInterface)activity).hideLocationBar();
    }
  }

  @ReactMethod
  public void refreshAd() {
    LogImpl.getLog().debug(TAG + " refreshAd called");
    Activity activity = getCurrentActivity();
    if (activity instanceof WeekendWeekdayReactNativeInterface) {
      ((WeekendWeekdayReactNativeInterface)activity).refreshAd();
    }
  }

  @ReactMethod
  public void unhideAdView() {
    LogImpl.getLog().debug(TAG + " unhideAdView called");
    Activity activity = getCurrentActivity();
    if (activity instanceof WeekendWeekdayReactNativeInterface) {
      ((WeekendWeekdayReactNativeInterface)activity).unhideAdView();
    }
  }

  @ReactMethod
  public void unhideLocationBar() {
    LogImpl.getLog().debug(TAG + " unhideLocationBar called");
    Activity activity = getCurrentActivity();
    if (activity instanceof WeekendWeekdayReactNativeInterface) {
      ((WeekendWeekdayReactNativeInterface)activity).unhideLocationBar();
    }
  }

}
