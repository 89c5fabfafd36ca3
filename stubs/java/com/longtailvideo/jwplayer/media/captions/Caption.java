package com.longtailvideo.jwplayer.media.captions;

/* Stand-in for the video player library (not served by any registry): a side-loaded caption track */
public class Caption {
    private String url;
    private String label;

    public Caption(String url, String label) {
        this.url = url;
        this.label = label;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLabel() {
        return label;
    }
}
