package com.google.ads.interactivemedia.v3.api;

import java.util.Map;

/* Stand-in for the IMA ads SDK (not served by any registry; the ad service is not rebuilt): an ad lifecycle event */
public interface AdEvent {
    enum AdEventType {
        LOADED, STARTED, PAUSED, RESUMED, COMPLETED, SKIPPED, CLICKED, LOG, AD_PROGRESS, AD_BREAK_STARTED,
        AD_BREAK_ENDED, CONTENT_PAUSE_REQUESTED, CONTENT_RESUME_REQUESTED, ALL_ADS_COMPLETED, CUEPOINTS_CHANGED
    }

    interface AdEventListener {
        void onAdEvent(AdEvent adEvent);
    }

    Ad getAd();

    AdEventType getType();

    Map<String, String> getAdData();
}
