package com.google.ads.interactivemedia.v3.api;

import java.util.List;

/* Stand-in for the IMA ads SDK (not served by any registry; the ad service is not rebuilt): plays the ads of an inserted-ads stream */
public interface StreamManager {
    void init();

    void destroy();

    List<CuePoint> getCuePoints();

    CuePoint getPreviousCuePointForStreamTime(double streamTime);

    Ad getCurrentAd();

    AdProgressInfo getAdProgressInfo();

    void addAdEventListener(AdEvent.AdEventListener listener);

    void addAdErrorListener(AdErrorEvent.AdErrorListener listener);
}
