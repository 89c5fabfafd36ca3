/*
 * Adapts the WeatherBug banner view to the MediatedBannerAdView contract. requestAd builds a fresh
 * view at the asked size, wires in the targeting and a listener tied to the controller, starts the
 * load and returns the view at once. Lifecycle calls go to the view from the latest requestAd and
 * are ignored before the first one.
 */
package com.appnexus.opensdk.mediatedviews;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import com.appnexus.opensdk.MediatedBannerAdView;
import com.appnexus.opensdk.MediatedBannerAdViewController;
import com.appnexus.opensdk.TargetingParameters;

public class WeatherBugMediatedAdView implements MediatedBannerAdView {
    public static final String TAG = "WeatherBugMediatedAdView";
    public WeatherBugBaseAdView adView;
    public String adId;

    public WeatherBugMediatedAdView(String adId) {
        this.adId = adId;
    }

    @Override
    public void destroy() {
        // destroy and onDestroy do the same thing: both pass onDestroy to the current view.
        if (adView != null) {
            adView.onDestroy();
        }
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.onDestroy();
        }
    }

    @Override
    public void onPause() {
        if (adView != null)
            adView.onPause();
    }

    @Override
    public void onResume() {
        if (adView != null)
            adView.onResume();
    }

    @Override
    public View requestAd(MediatedBannerAdViewController controller, Activity activity, String parameter, String uid, int width, int height, TargetingParameters tp) {
        Log.d(TAG, TAG + "requestAd " + adId);
        // The listener reports back to the controller and is tagged with this class's simple name.
        WeatherBugBaseAdListener listener = new WeatherBugBaseAdListener(controller, this.getClass().getSimpleName());
        adView = new WeatherBugBaseAdView(activity, width, height);
        adView.setGravity(Gravity.CENTER);
        // Targeting is applied before loadAd, because the load reads the provider and placement
        // ids taken from it.
        adView.setTargetingParameters(tp);
        adView.setAdListener(listener);
        // The view is returned as soon as loading starts; the rendered ad or an error arrives
        // later through the listener.
        adView.loadAd();
        return adView;
    }
}
