package com.longtailvideo.jwplayer.events;

/* Stand-in for the video player library (not served by any registry): the RelatedOpenEvent; the single-letter accessors are the names the app calls */
public class RelatedOpenEvent extends Event {
    private final String method;
    private final String url;

    public RelatedOpenEvent(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    public String a() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public String b() {
        return url;
    }
}
