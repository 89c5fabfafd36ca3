package com.longtailvideo.jwplayer.events;

/* Stand-in for the video player library (not served by any registry): the PlaybackRateChangedEvent; the single-letter accessors are the names the app calls */
public class PlaybackRateChangedEvent extends Event {
    private final double playbackRate;

    public PlaybackRateChangedEvent(double playbackRate) {
        this.playbackRate = playbackRate;
    }

    public double a() {
        return playbackRate;
    }
}
