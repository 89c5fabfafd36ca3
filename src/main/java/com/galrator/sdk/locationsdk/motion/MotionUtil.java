/*
 * Turns activity-transition events and codes into display labels and validity checks; null or
 * unrecognised input yields an empty string or false rather than an exception.
 */
package com.galrator.sdk.locationsdk.motion;

import androidx.annotation.Nullable;

import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.DetectedActivity;

public class MotionUtil {

  public static String getTransitionType(@Nullable ActivityTransitionEvent event) {
    if (event == null) {
      return "";
    }
    // A null event and an unknown code both give an empty string.
    switch (event.getTransitionType()) {
      case ActivityTransition.ACTIVITY_TRANSITION_ENTER:
        return "Enter";
      case ActivityTransition.ACTIVITY_TRANSITION_EXIT:
        return "Exit";
      default:
        return "";
    }
  }

  public static boolean isValidTransition(@Nullable Integer transitionType) {
    return transitionType != null
        && (transitionType == ActivityTransition.ACTIVITY_TRANSITION_EXIT
            || transitionType == ActivityTransition.ACTIVITY_TRANSITION_ENTER);
  }

  public static String getActivityName(@Nullable ActivityTransitionEvent event) {
    if (event == null) {
      return "";
    }
    // ON_FOOT, WALKING and RUNNING all map to the same label, so a change from walking to running
    // reads as On Foot to On Foot. Types that MotionProvider does not request, such as TILTING or
    // UNKNOWN, give an empty string.
    switch (event.getActivityType()) {
      case DetectedActivity.IN_VEHICLE:
        return "Driving";
      case DetectedActivity.ON_BICYCLE:
        return "Cycling";
      case DetectedActivity.ON_FOOT:
        return "On Foot";
      case DetectedActivity.STILL:
        return "Stationary";
      case DetectedActivity.WALKING:
        return "On Foot";
      case DetectedActivity.RUNNING:
        return "On Foot";
      default:
        return "";
    }
  }
}
