package com.google.ads.interactivemedia.v3.api;

/* Stand-in for the IMA ads SDK (not served by any registry; the ad service is not rebuilt): the position within the ad being played */
public interface AdProgressInfo {
    double getCurrentTime();

    double getDuration();
}
