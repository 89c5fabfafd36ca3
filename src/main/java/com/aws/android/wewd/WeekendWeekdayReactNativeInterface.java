/*
 * Declares the ad and location-bar actions that WeekendWeekdayViewController forwards to its host
 * activity.
 */
package com.aws.android.wewd;

public interface WeekendWeekdayReactNativeInterface {
    void refreshAd();
    void hideAdView();
    void unhideAdView();
    void hideLocationBar();
    void unhideLocationBar();
}
