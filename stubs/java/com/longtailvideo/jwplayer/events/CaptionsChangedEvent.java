package com.longtailvideo.jwplayer.events;

/* Stand-in for the video player library (not served by any registry): the CaptionsChangedEvent event */
public class CaptionsChangedEvent extends Event {
    private final int currentTrack;

    public CaptionsChangedEvent(int currentTrack) {
        this.currentTrack = currentTrack;
    }

    public int getCurrentTrack() {
        return currentTrack;
    }
}
