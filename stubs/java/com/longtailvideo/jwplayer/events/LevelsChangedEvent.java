package com.longtailvideo.jwplayer.events;

/* Stand-in for the video player library (not served by any registry): the LevelsChangedEvent; the single-letter accessors are the names the app calls */
public class LevelsChangedEvent extends Event {
    private final int currentQuality;

    public LevelsChangedEvent(int currentQuality) {
        this.currentQuality = currentQuality;
    }

    public int getCurrentQuality() {
        return currentQuality;
    }

    public int a() {
        return currentQuality;
    }
}
