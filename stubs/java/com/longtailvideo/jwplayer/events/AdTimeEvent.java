package com.longtailvideo.jwplayer.events;

/* Stand-in for the video player library (not served by any registry): the AdTimeEvent event */
public class AdTimeEvent extends Event {
    private final double position;
    private final double duration;

    public AdTimeEvent(double position, double duration) {
        this.position = position;
        this.duration = duration;
    }

    public double getPosition() {
        return position;
    }

    public double getDuration() {
        return duration;
    }
}
