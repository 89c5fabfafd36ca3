package com.longtailvideo.jwplayer.media.ads.dai;

import com.longtailvideo.jwplayer.media.ads.AdSource;
import com.longtailvideo.jwplayer.media.ads.AdvertisingBase;

/* Stand-in for the video player library (not served by any registry): advertising through IMA dynamic ad insertion */
public class ImaDaiAdvertising extends AdvertisingBase {
    private final ImaDaiSettings settings;

    public ImaDaiAdvertising(ImaDaiSettings settings) {
        super(AdSource.IMA_DAI);
        this.settings = settings;
    }

    public ImaDaiSettings getImaDaiSettings() {
        return settings;
    }
}
