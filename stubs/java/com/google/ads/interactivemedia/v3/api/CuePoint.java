package com.google.ads.interactivemedia.v3.api;

/* Stand-in for the IMA ads SDK (not served by any registry; the ad service is not rebuilt): an ad break's place in an inserted stream */
public interface CuePoint {
    double getStartTime();

    boolean isPlayed();
}
