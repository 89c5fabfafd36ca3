package com.longtailvideo.jwplayer.events;

/* Stand-in for the video player library (not served by any registry): the RelatedPlayEvent; the single-letter accessors are the names the app calls */
public class RelatedPlayEvent extends Event {
    private final boolean autostart;
    private final int position;

    public RelatedPlayEvent(boolean autostart, int position) {
        this.autostart = autostart;
        this.position = position;
    }

    public boolean getAutostart() {
        return autostart;
    }

    public boolean a() {
        return autostart;
    }

    public int getPosition() {
        return position;
    }

    public int b() {
        return position;
    }
}
