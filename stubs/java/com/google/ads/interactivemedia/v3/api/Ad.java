package com.google.ads.interactivemedia.v3.api;

/* Stand-in for the IMA ads SDK (not served by any registry; the ad service is not rebuilt): one ad as the ad service describes it */
public interface Ad {
    String getAdId();

    String getTitle();

    String getContentType();

    boolean isLinear();

    AdPodInfo getAdPodInfo();

    String getUniversalAdIdRegistry();

    String getUniversalAdIdValue();
}
