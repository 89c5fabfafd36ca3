package com.google.ads.interactivemedia.v3.api;

import java.util.List;

/* Stand-in for the IMA ads SDK (not served by any registry; the ad service is not rebuilt): plays the ads of one response */
public interface AdsManager {
    void init();

    void start();

    void pause();

    void resume();

    void destroy();

    List<Float> getAdCuePoints();

    void addAdEventListener(AdEvent.AdEventListener listener);

    void removeAdEventListener(AdEvent.AdEventListener listener);

    void addAdErrorListener(AdErrorEvent.AdErrorListener listener);

    void removeAdErrorListener(AdErrorEvent.AdErrorListener listener);
}
