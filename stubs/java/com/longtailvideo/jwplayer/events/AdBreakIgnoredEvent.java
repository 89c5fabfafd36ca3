package com.longtailvideo.jwplayer.events;

/* Stand-in for the video player library (not served by any registry): the AdBreakIgnoredEvent */
public class AdBreakIgnoredEvent extends Event {
    public AdBreakIgnoredEvent() {
    }
}
