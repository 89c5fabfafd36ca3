package com.google.ads.interactivemedia.v3.api;

/* Stand-in for the IMA ads SDK (not served by any registry; the ad service is not rebuilt): where an ad stands in its pod */
public interface AdPodInfo {
    int getAdPosition();

    int getTotalAds();

    double getTimeOffset();

    double getMaxDuration();
}
