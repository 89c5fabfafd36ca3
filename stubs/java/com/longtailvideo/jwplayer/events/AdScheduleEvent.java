package com.longtailvideo.jwplayer.events;

import com.longtailvideo.jwplayer.media.ads.AdSource;

/* Stand-in for the video player library (not served by any registry): the AdScheduleEvent; the single-letter accessors are the names the app calls */
public class AdScheduleEvent extends Event {
    private final AdSource client;
    private final String tag;

    public AdScheduleEvent(AdSource client, String tag) {
        this.client = client;
        this.tag = tag;
    }

    public AdSource getClient() {
        return client;
    }

    public AdSource a() {
        return client;
    }

    public String getTag() {
        return tag;
    }

    public String b() {
        return tag;
    }
}
