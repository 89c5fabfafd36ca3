package com.longtailvideo.jwplayer.events;

/* Stand-in for the video player library (not served by any registry): the BufferChangeEvent event */
public class BufferChangeEvent extends Event {
    private final int bufferPercent;
    private final double position;
    private final double duration;

    public BufferChangeEvent(int bufferPercent, double position, double duration) {
        this.bufferPercent = bufferPercent;
        this.position = position;
        this.duration = duration;
    }

    public int getBufferPercent() {
        return bufferPercent;
    }

    public double getPosition() {
        return position;
    }

    public double getDuration() {
        return duration;
    }
}
