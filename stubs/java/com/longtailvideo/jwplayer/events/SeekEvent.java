package com.longtailvideo.jwplayer.events;

/* Stand-in for the video player library (not served by any registry): the SeekEvent event */
public class SeekEvent extends Event {
    private final double position;
    private final double offset;

    public SeekEvent(double position, double offset) {
        this.position = position;
        this.offset = offset;
    }

    public double getPosition() {
        return position;
    }

    public double getOffset() {
        return offset;
    }
}
