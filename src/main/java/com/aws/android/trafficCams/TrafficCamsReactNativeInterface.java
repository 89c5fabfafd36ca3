/*
 * Lists the screen actions a host activity must provide for traffic-cams JavaScript calls to reach
 * it.
 */
package com.aws.android.trafficCams;

public interface TrafficCamsReactNativeInterface {
    public void enableFullScreen(boolean enableFullScreen);
    public void expandVideo(boolean expand);
    public void refreshAd();
    public void hideAdView();
    public void unhideAdView();
    public void hideLocationBar();
    public void unhideLocationBar();
}
