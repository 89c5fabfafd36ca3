package com.longtailvideo.jwplayer.events;

import com.longtailvideo.jwplayer.media.ads.AdSource;

/* Stand-in for the video player library (not served by any registry): the AdBreakEndEvent event */
public class AdBreakEndEvent extends Event {
    private final AdSource adSource;

    public AdBreakEndEvent(AdSource adSource) {
        this.adSource = adSource;
    }

    public AdSource getAdSource() {
        return adSource;
    }
}
