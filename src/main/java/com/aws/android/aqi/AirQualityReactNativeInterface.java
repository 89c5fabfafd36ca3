package com.aws.android.aqi;

/**
 * Implemented by activities whose ad view and location bar are controlled
 * from the React Native side.
 */
public interface AirQualityReactNativeInterface {

    /**
     * Enable or disable full screen mode
     */
    void enableFullScreen(boolean fullScreen);

    /**
     * Hide the ad view
     */
    void hideAdView();

    /**
     * Hide the location bar in the supporting tab container
     */
    void hideLocationBar();

    /**
     * Refresh the ad
     */
    void refreshAd();

    /**
     * Unhide the ad view
     */
    void unhideAdView();

    /**
     * Unhide the location bar in the supporting tab container
     */
    void unhideLocationBar();
}
