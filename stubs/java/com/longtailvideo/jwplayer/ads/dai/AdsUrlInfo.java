package com.longtailvideo.jwplayer.ads.dai;

/* Stand-in for the video player library (not served by any registry): the URL to play after a stream request, and whether it is the content stream */
public class AdsUrlInfo {
    public final String url;
    public final boolean useContentStream;

    public AdsUrlInfo(String url, boolean useContentStream) {
        this.url = url;
        this.useContentStream = useContentStream;
    }
}
