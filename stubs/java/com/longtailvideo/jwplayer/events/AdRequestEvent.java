package com.longtailvideo.jwplayer.events;

import com.longtailvideo.jwplayer.media.ads.AdPosition;
import com.longtailvideo.jwplayer.media.ads.AdSource;

/* Stand-in for the video player library (not served by any registry): the AdRequestEvent; the single-letter accessors are the names the app calls */
public class AdRequestEvent extends Event {
    private final AdPosition adPosition;
    private final String offset;
    private final String tag;
    private final AdSource client;

    public AdRequestEvent(AdPosition adPosition, String offset, String tag, AdSource client) {
        this.adPosition = adPosition;
        this.offset = offset;
        this.tag = tag;
        this.client = client;
    }

    public AdPosition getAdPosition() {
        return adPosition;
    }

    public AdPosition a() {
        return adPosition;
    }

    public String getOffset() {
        return offset;
    }

    public String b() {
        return offset;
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
}
