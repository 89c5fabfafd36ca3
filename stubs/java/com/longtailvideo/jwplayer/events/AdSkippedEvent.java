package com.longtailvideo.jwplayer.events;

import com.longtailvideo.jwplayer.media.ads.AdSource;

/* Stand-in for the video player library (not served by any registry): the AdSkippedEvent; the single-letter accessors are the names the app calls */
public class AdSkippedEvent extends Event {
    private final AdSource client;
    private final String creativeType;
    private final String tag;

    public AdSkippedEvent(AdSource client, String creativeType, String tag) {
        this.client = client;
        this.creativeType = creativeType;
        this.tag = tag;
    }

    public AdSource getClient() {
        return client;
    }

    public AdSource a() {
        return client;
    }

    public String getCreativeType() {
        return creativeType;
    }

    public String b() {
        return creativeType;
    }

    public String getTag() {
        return tag;
    }

    public String c() {
        return tag;
    }
}
