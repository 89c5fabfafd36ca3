package com.google.ads.interactivemedia.v3.api;

/* Stand-in for the IMA ads SDK (not served by any registry; the ad service is not rebuilt): an ad failure handed to error listeners */
public class AdErrorEvent {
    public interface AdErrorListener {
        void onAdError(AdErrorEvent adErrorEvent);
    }

    private final AdError error;

    public AdErrorEvent(AdError error) {
        this.error = error;
    }

    public AdError getError() {
        return error;
    }
}
