package com.longtailvideo.jwplayer.events;

import com.longtailvideo.jwplayer.media.ads.AdSource;

/* Stand-in for the video player library (not served by any registry): the AdTimeEvent; the single-letter accessors are the names the app calls */
public class AdTimeEvent extends Event {
    private final AdSource client;
    private final String creativeType;
    private final double duration;
    private final double position;
    private final int sequence;
    private final String tag;

    public AdTimeEvent(AdSource client, String creativeType, double duration, double position, int sequence, String tag) {
        this.client = client;
        this.creativeType = creativeType;
        this.duration = duration;
        this.position = position;
        this.sequence = sequence;
        this.tag = tag;
    }

    public AdSource getClient() {
        return client;
    }

    public AdSource a() {
        return client;
    }

    public String getCreativeType() {
        return creativeType;
    }

    public String b() {
        return creativeType;
    }

    public double getDuration() {
        return duration;
    }

    public double c() {
        return duration;
    }

    public double getPosition() {
        return position;
    }

    public double d() {
        return position;
    }

    public int getSequence() {
        return sequence;
    }

    public int e() {
        return sequence;
    }

    public String getTag() {
        return tag;
    }

    public String f() {
        return tag;
    }
}
