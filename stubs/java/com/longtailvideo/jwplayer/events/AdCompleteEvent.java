package com.longtailvideo.jwplayer.events;

import com.longtailvideo.jwplayer.media.ads.AdSource;

/* Stand-in for the video player library (not served by any registry): the AdCompleteEvent; the single-letter accessors are the names the app calls */
public class AdCompleteEvent extends Event {
    private final String tag;
    private final AdSource client;
    private final String creativeType;

    public AdCompleteEvent(String tag, AdSource client, String creativeType) {
        this.tag = tag;
        this.client = client;
        this.creativeType = creativeType;
    }

    public String getTag() {
        return tag;
    }

    public String c() {
        return tag;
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
}
