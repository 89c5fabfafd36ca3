package com.longtailvideo.jwplayer.events;

/* Stand-in for the video player library (not served by any registry): the SeekedEvent */
public class SeekedEvent extends Event {
    private final double position;

    public SeekedEvent(double position) {
        this.position = position;
    }

    public double getPosition() {
        return position;
    }
}
