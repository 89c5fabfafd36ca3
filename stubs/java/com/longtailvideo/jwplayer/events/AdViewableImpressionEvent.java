package com.longtailvideo.jwplayer.events;

/* Stand-in for the video player library (not served by any registry): the AdViewableImpressionEvent */
public class AdViewableImpressionEvent extends Event {
    public AdViewableImpressionEvent() {
    }
}
