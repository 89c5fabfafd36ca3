package com.google.ads.interactivemedia.v3.api.player;

/* Stand-in for the IMA ads SDK (not served by any registry; the ad service is not rebuilt): the media file of one ad */
public class AdMediaInfo {
    private final String url;

    public AdMediaInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
