package com.longtailvideo.jwplayer.events;

/* Stand-in for the video player library (not served by any registry): the SeekEvent; the single-letter accessors are the names the app calls */
public class SeekEvent extends Event {
    private final double offset;
    private final double position;

    public SeekEvent(double offset, double position) {
        this.offset = offset;
        this.position = position;
    }

    public double getOffset() {
        return offset;
    }

    public double a() {
        return offset;
    }

    public double getPosition() {
        return position;
    }

    public double b() {
        return position;
    }
}
