package com.aws.android.hurricane;

import android.view.View;

/**
 * Operations a host activity implements so HurricaneViewController can forward closing, bar and
 * banner visibility, and ad reloads.
 */
public interface HurricaneReactNativeInterface {
    void closeHurricane();
    void enableFullScreen(boolean enable);
    View getScreenshotRootView();
    void hideLocationBar();
    void hideAdView();
    void refreshAd();
    void unhideLocationBar();
    void unhideAdView();
}
