package com.longtailvideo.jwplayer.events;

/* Stand-in for the video player library (not served by any registry): the ViewableEvent; the single-letter accessors are the names the app calls */
public class ViewableEvent extends Event {
    private final boolean viewable;

    public ViewableEvent(boolean viewable) {
        this.viewable = viewable;
    }

    public boolean a() {
        return viewable;
    }
}
