package com.longtailvideo.jwplayer.media.ads;

/* Stand-in for the video player library (not served by any registry): advertising given as one VMAP document that holds its own schedule */
public class VMAPAdvertising extends AdvertisingBase {
    private final String tag;

    public VMAPAdvertising(AdSource client, String tag) {
        super(client);
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
