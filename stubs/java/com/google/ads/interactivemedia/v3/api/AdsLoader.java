package com.google.ads.interactivemedia.v3.api;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/* Stand-in for the IMA ads SDK (not served by any registry; the ad service is not rebuilt): requests ads. No ad service is reachable here, so every request is answered with a FAILED_TO_REQUEST_ADS error to the error listeners, and the player goes on with its content */
public class AdsLoader {
    public interface AdsLoadedListener {
        void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent);
    }

    private final List<AdErrorEvent.AdErrorListener> errorListeners = new CopyOnWriteArrayList<>();
    private final List<AdsLoadedListener> loadedListeners = new CopyOnWriteArrayList<>();

    AdsLoader() {
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.add(listener);
    }

    public void removeAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.remove(listener);
    }

    public void addAdsLoadedListener(AdsLoadedListener listener) {
        loadedListeners.add(listener);
    }

    public void removeAdsLoadedListener(AdsLoadedListener listener) {
        loadedListeners.remove(listener);
    }

    public void requestAds(AdsRequest request) {
        fail("no ad service for " + request.getAdTagUrl());
    }

    public String requestStream(StreamRequest request) {
        fail("no ad service for stream " + request.getAssetKey());
        return null;
    }

    private void fail(String message) {
        AdErrorEvent event = new AdErrorEvent(new AdError(AdError.AdErrorCode.FAILED_TO_REQUEST_ADS, message));
        for (AdErrorEvent.AdErrorListener listener : errorListeners) {
            listener.onAdError(event);
        }
    }

    public void contentComplete() {
    }
}
