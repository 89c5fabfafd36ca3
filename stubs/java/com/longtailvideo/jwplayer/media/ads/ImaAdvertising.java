package com.longtailvideo.jwplayer.media.ads;

import java.util.List;

/* Stand-in for the video player library (not served by any registry): an ad schedule played through the IMA client */
public class ImaAdvertising extends Advertising {
    public ImaAdvertising(List<AdBreak> schedule) {
        super(AdSource.IMA, schedule);
    }
}
