package com.longtailvideo.jwplayer.events;

/* Stand-in for the video player library (not served by any registry): the AdStartedEvent; the single-letter accessors are the names the app calls */
public class AdStartedEvent extends Event {
    private final String creativeType;
    private final String tag;

    public AdStartedEvent(String creativeType, String tag) {
        this.creativeType = creativeType;
        this.tag = tag;
    }

    public String getCreativeType() {
        return creativeType;
    }

    public String a() {
        return creativeType;
    }

    public String getTag() {
        return tag;
    }

    public String b() {
        return tag;
    }
}
