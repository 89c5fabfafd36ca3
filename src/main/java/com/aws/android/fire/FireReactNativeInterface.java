package com.aws.android.fire;

import android.view.View;

/**
 * This interface must be implemented by the activity that the fire react native component
 * is going to be placed in.
 *
 * It lets the fire react native component control the view, the advertising banner and the
 * location bar:
 *
 * 1. hide and unhide advertising, refresh the ad
 * 2. hide and unhide location bar
 * 3. enable fullScreen
 * 4. closeFire
 *
 */
public interface FireReactNativeInterface {

    /**
     * Remove the ad at the bottom from the screen.
     */
    void hideAdView();

    /**
     * Make the ad at the bottom visible on the screen.
     */
    void unhideAdView();

    /**
     * Get the root view for doing a screenshot.
     *
     * @return The root view.
     */
    View getScreenshotRootView();

    /**
     * Close this activity.
     */
    void closeFire();

    /**
     * Hide the location bar.
     */

    void hideLocationBar();

    /**
     * Unhide the location bar.
     */

    void unhideLocationBar();

    /**
     * Enable or disable the full screen.
     *
     * @param fullScreenEnabled true if full screen is enabled.
     */

    void enableFullScreen(boolean fullScreenEnabled);

    /**
     * Request a refresh of the ad.
     */

    void refreshAd();
}
