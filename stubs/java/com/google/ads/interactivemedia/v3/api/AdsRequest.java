package com.google.ads.interactivemedia.v3.api;

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;

/* Stand-in for the IMA ads SDK (not served by any registry; the ad service is not rebuilt): a request for the ads of one ad tag */
public class AdsRequest {
    private String adTagUrl;
    private ContentProgressProvider contentProgressProvider;
    private boolean adWillPlayMuted;

    public String getAdTagUrl() {
        return adTagUrl;
    }

    public void setAdTagUrl(String adTagUrl) {
        this.adTagUrl = adTagUrl;
    }

    public void setContentProgressProvider(ContentProgressProvider provider) {
        this.contentProgressProvider = provider;
    }

    public ContentProgressProvider getContentProgressProvider() {
        return contentProgressProvider;
    }

    public void setAdWillPlayMuted(boolean muted) {
        this.adWillPlayMuted = muted;
    }
}
