package com.aws.android.pollen;

/**
 * Calls from React Native are forwarded through these methods to the activity hosting the pollen
 * screen.
 */
public interface PollenReactNativeInterface {

    /**
     * enables / disables full screen mode
     * 
     * @param enable
     */
    void enableFullScreen(boolean enable);

    /**
     * hides the ad view for pollen
     */
    void hideAdView();

    /**
     * hides the location bar for pollen
     */
    void hideLocationBar();

    /**
     * refresh the ad view
     */
    void refreshAd();

    /**
     * unhides the ad view for pollen
     */
    void unhideAdView();

    /**
     * Unhides the location bar
     */
    void unhideLocationBar();
}
