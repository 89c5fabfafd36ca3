package com.longtailvideo.jwplayer.events;

import com.longtailvideo.jwplayer.media.ads.AdPosition;
import com.longtailvideo.jwplayer.media.ads.AdSource;

/* Stand-in for the video player library (not served by any registry): the AdBreakStartEvent; the single-letter accessors are the names the app calls */
public class AdBreakStartEvent extends Event {
    private final AdPosition adPosition;
    private final AdSource adSource;

    public AdBreakStartEvent(AdPosition adPosition, AdSource adSource) {
        this.adPosition = adPosition;
        this.adSource = adSource;
    }

    public AdPosition getAdPosition() {
        return adPosition;
    }

    public AdPosition a() {
        return adPosition;
    }

    public AdSource getAdSource() {
        return adSource;
    }

    public AdSource b() {
        return adSource;
    }
}
