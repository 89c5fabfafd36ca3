package com.longtailvideo.jwplayer.events;

/* Stand-in for the video player library (not served by any registry): the TimeEvent; the single-letter accessors are the names the app calls */
public class TimeEvent extends Event {
    private final double duration;
    private final double position;

    public TimeEvent(double duration, double position) {
        this.duration = duration;
        this.position = position;
    }

    public double getDuration() {
        return duration;
    }

    public double a() {
        return duration;
    }

    public double getPosition() {
        return position;
    }

    public double b() {
        return position;
    }
}
