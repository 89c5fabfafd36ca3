/*
 * A RelativeLayout that acts as the ad container and hands each call to a
 * WeatherBugAdDisplayManager built in the constructor at the requested size. loadAd passes this
 * view itself as the parent the ad is rendered into.
 */
package com.appnexus.opensdk.mediatedviews;

import android.content.Context;
import android.widget.RelativeLayout;

import com.appnexus.opensdk.TargetingParameters;
import com.appnexus.opensdk.mediatedviews.weatherbugads.WeatherBugAdDisplayManager;

public class WeatherBugBaseAdView extends RelativeLayout {
    public WeatherBugAdDisplayManager displayManager;

    public WeatherBugBaseAdView(Context context, int width, int height) {
        super(context);
        displayManager = WeatherBugAdDisplayManager.newInstance(context, width, height);
    }

    public void loadAd() {
        if (displayManager != null)
            displayManager.loadAd(this);
    }

    public void onDestroy() {
        if (displayManager != null)
            displayManager.onDestroy();
    }

    public void onPause() {
        if (displayManager != null)
            displayManager.onPause();
    }

    public void onResume() {
        if (displayManager != null)
            displayManager.onResume();
    }

    public void setAdListener(WeatherBugBaseAdListener listener) {
        displayManager.setAdListener(listener);
    }

    /**
     * Set this before loadAd, because it supplies the placement and provider ids that loadAd
     * depends on.
     */
    public void setTargetingParameters(TargetingParameters targetingParameters) {
        displayManager.setTargetingParameters(targetingParameters);
    }

}
