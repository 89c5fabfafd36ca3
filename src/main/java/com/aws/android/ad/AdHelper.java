package com.aws.android.ad;

import com.appnexus.opensdk.AdSize;

/**
 * Listener base that an ad view reports to for one screen (AdFactory.createHelper makes the
 * network's own one). The hosting fragment drives it through start/stop and onPause/onResume.
 */
public abstract class AdHelper {

    /** Set while a request of the view is in flight; cleared on every result. */
    public boolean isAdRequested = false;

    /** Set while the network loads an ad; cleared on load, failure or pause. */
    public boolean isLoadingAd = false;

    /** The size requested last, or null for the default size of the resources. */
    public AdSize adSize;

    /** The placement of the last request. */
    public String placementId;

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void start() {
        onStart();
    }

    public void stop() {
        isAdRequested = false;
        onStop();
    }

    public abstract void onStart();

    public abstract void onPause();

    public abstract void onResume();

    public abstract void onStop();
}
