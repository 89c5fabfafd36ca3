package com.longtailvideo.jwplayer.media.ads;

import java.util.List;

/* Stand-in for the video player library (not served by any registry): an ad schedule: a list of ad breaks played by one client */
public class Advertising extends AdvertisingBase {
    private final List<AdBreak> schedule;

    public Advertising(AdSource client, List<AdBreak> schedule) {
        super(client);
        this.schedule = schedule;
    }

    public List<AdBreak> getSchedule() {
        return schedule;
    }
}
