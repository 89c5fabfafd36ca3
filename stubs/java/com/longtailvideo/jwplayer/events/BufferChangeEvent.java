package com.longtailvideo.jwplayer.events;

/* Stand-in for the video player library (not served by any registry): the BufferChangeEvent; the single-letter accessors are the names the app calls */
public class BufferChangeEvent extends Event {
    private final int bufferPercent;
    private final double duration;
    private final double position;

    public BufferChangeEvent(int bufferPercent, double duration, double position) {
        this.bufferPercent = bufferPercent;
        this.duration = duration;
        this.position = position;
    }

    public int getBufferPercent() {
        return bufferPercent;
    }

    public int a() {
        return bufferPercent;
    }

    public double getDuration() {
        return duration;
    }

    public double b() {
        return duration;
    }

    public double getPosition() {
        return position;
    }

    public double c() {
        return position;
    }
}
