package com.google.ads.interactivemedia.v3.api.player;

/* Stand-in for the IMA ads SDK (not served by any registry; the ad service is not rebuilt): tells the SDK where the content is */
public interface ContentProgressProvider {
    VideoProgressUpdate getContentProgress();
}
