package com.google.ads.interactivemedia.v3.api;

/* Stand-in for the IMA ads SDK (not served by any registry; the ad service is not rebuilt): handed to loaded-listeners when an ad response has been read */
public interface AdsManagerLoadedEvent {
    AdsManager getAdsManager();

    StreamManager getStreamManager();
}
