/*
 * Abstract RelativeLayout base for banner ad views. It keeps the placement id and the
 * WeatherBugAdListener behind plain getters and setters. Subclasses handle parameters, sizing,
 * transitions, refresh and loading. AppNexusAdView calls setPlacementID, addParameter, setAdSize
 * and the transition setters on its banner before requesting a bid.
 */
package com.aws.android.ad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.appnexus.opensdk.transitionanimation.TransitionType;

/**
 * Base class for WeatherBug banner ad views.
 *
 */
public abstract class WeatherBugAdView extends RelativeLayout {

    public String placementId;
    /**
     * Its type combines the AppNexus, Nimbus, bid-request and controller callbacks, so a single
     * object receives the events from every source.
     */
    public WeatherBugAdListener adListener;

    public WeatherBugAdView(Context context) {
        super(context);
    }

    public WeatherBugAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeatherBugAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WeatherBugAdListener getAdListener() {
        return adListener;
    }

    public String getPlacementId() {
        return placementId;
    }

    /**
     * Simply replaces the listener; AppNexusAdView.destroy passes null to detach it.
     */
    public void setAdListener(WeatherBugAdListener weatherBugBannerAdListener) {
        adListener = weatherBugBannerAdListener;
    }

    public void setPlacementID(String placementId) {
        this.placementId = placementId;
    }

    /**
     * Does nothing in this base class.
     */
    public void setDeviceType(int deviceType) {
    }

    public abstract void addParameter(String key, String value);

    public abstract void removeParameter(String key);

    public abstract void setResizeAdToFitContainer(boolean resize);

    public abstract void setShouldServePSAs(boolean shouldServe);

    public abstract void setTransitionDuration(long duration);

    public abstract void setTransitionType(TransitionType transitionOutMoveinAnimation);

    public abstract void setAutoRefreshInterval(int interval);

    /**
     * Takes a site id to load; AppNexusAdView instead starts banners through requestBid.
     */
    public abstract void loadAd(String siteId);

    public abstract void setExpandsToFitScreenWidth(boolean shouldExpandToScreenWidth);

    /**
     * AppNexusAdView passes either the AdSize dimensions or the ad_width and ad_height integer
     * resources.
     */
    public  abstract void setAdSize(int width, int height);
}
