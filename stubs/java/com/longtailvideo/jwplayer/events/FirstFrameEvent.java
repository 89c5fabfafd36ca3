package com.longtailvideo.jwplayer.events;

/* Stand-in for the video player library (not served by any registry): the FirstFrameEvent; the single-letter accessors are the names the app calls */
public class FirstFrameEvent extends Event {
    private final int loadTime;

    public FirstFrameEvent(int loadTime) {
        this.loadTime = loadTime;
    }

    public int getLoadTime() {
        return loadTime;
    }

    public int a() {
        return loadTime;
    }
}
