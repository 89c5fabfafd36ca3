package com.longtailvideo.jwplayer.events;

/* Stand-in for the video player library (not served by any registry): the ReadyEvent; the single-letter accessors are the names the app calls */
public class ReadyEvent extends Event {
    private final int setupTime;

    public ReadyEvent(int setupTime) {
        this.setupTime = setupTime;
    }

    public int getSetupTime() {
        return setupTime;
    }

    public int a() {
        return setupTime;
    }
}
