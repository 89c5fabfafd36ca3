package com.longtailvideo.jwplayer.media.ads;

/* Stand-in for the video player library (not served by any registry): the advertising block of a player setup, naming its ad client */
public abstract class AdvertisingBase {
    private final AdSource client;

    protected AdvertisingBase(AdSource client) {
        this.client = client;
    }

    public AdSource getClient() {
        return client;
    }

    public AdSource getAdSource() {
        return client;
    }
}
