package com.longtailvideo.jwplayer.events;

/* Stand-in for the video player library (not served by any registry): the AudioTrackChangedEvent; the single-letter accessors are the names the app calls */
public class AudioTrackChangedEvent extends Event {
    private final int currentTrack;

    public AudioTrackChangedEvent(int currentTrack) {
        this.currentTrack = currentTrack;
    }

    public int getCurrentTrack() {
        return currentTrack;
    }

    public int a() {
        return currentTrack;
    }
}
