/*
 * Lists the screen actions that the React bridge may ask the hosting activity to perform: ad
 * refresh and visibility, full screen, location bar visibility and video expansion.
 */
package com.aws.android.weatherCams;

public interface WeatherCamsReactNativeInterface {
    void refreshAd();
    void enableFullScreen(boolean enabled);
    void hideAdView();
    void unhideAdView();
    void hideLocationBar();
    void unhideLocationBar();
    void expandVideo(boolean enabled);
}
