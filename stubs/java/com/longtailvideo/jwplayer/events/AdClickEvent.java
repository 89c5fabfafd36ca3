package com.longtailvideo.jwplayer.events;

import com.longtailvideo.jwplayer.media.ads.AdSource;

/* Stand-in for the video player library (not served by any registry): the AdClickEvent event */
public class AdClickEvent extends Event {
    private final String tag;
    private final AdSource client;

    public AdClickEvent(String tag, AdSource client) {
        this.tag = tag;
        this.client = client;
    }

    public String getTag() {
        return tag;
    }

    public AdSource getClient() {
        return client;
    }
}
