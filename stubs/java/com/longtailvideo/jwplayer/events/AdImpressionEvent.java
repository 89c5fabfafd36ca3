package com.longtailvideo.jwplayer.events;

import com.longtailvideo.jwplayer.media.ads.AdPosition;
import com.longtailvideo.jwplayer.media.ads.AdSource;

/* Stand-in for the video player library (not served by any registry): the AdImpressionEvent; the single-letter accessors are the names the app calls */
public class AdImpressionEvent extends Event {
    private final AdPosition adPosition;
    private final String adSystem;
    private final String adTitle;
    private final String clickThroughUrl;
    private final AdSource client;
    private final String creativeType;
    private final String linear;
    private final Object mediaFile;
    private final String tag;
    private final String vastVersion;
    private final Object vmapInfo;
    private final String adId;
    private final String universalAdIdRegistry;
    private final String universalAdIdValue;
    private final String creativeId;

    public AdImpressionEvent(AdPosition adPosition, String adSystem, String adTitle, String clickThroughUrl, AdSource client, String creativeType, String linear, Object mediaFile, String tag, String vastVersion, Object vmapInfo, String adId, String universalAdIdRegistry, String universalAdIdValue, String creativeId) {
        this.adPosition = adPosition;
        this.adSystem = adSystem;
        this.adTitle = adTitle;
        this.clickThroughUrl = clickThroughUrl;
        this.client = client;
        this.creativeType = creativeType;
        this.linear = linear;
        this.mediaFile = mediaFile;
        this.tag = tag;
        this.vastVersion = vastVersion;
        this.vmapInfo = vmapInfo;
        this.adId = adId;
        this.universalAdIdRegistry = universalAdIdRegistry;
        this.universalAdIdValue = universalAdIdValue;
        this.creativeId = creativeId;
    }

    public AdPosition getAdPosition() {
        return adPosition;
    }

    public AdPosition a() {
        return adPosition;
    }

    public String getAdSystem() {
        return adSystem;
    }

    public String b() {
        return adSystem;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public String c() {
        return adTitle;
    }

    public String getClickThroughUrl() {
        return clickThroughUrl;
    }

    public String d() {
        return clickThroughUrl;
    }

    public AdSource getClient() {
        return client;
    }

    public AdSource e() {
        return client;
    }

    public String getCreativeType() {
        return creativeType;
    }

    public String f() {
        return creativeType;
    }

    public String getLinear() {
        return linear;
    }

    public String g() {
        return linear;
    }

    public Object getMediaFile() {
        return mediaFile;
    }

    public Object h() {
        return mediaFile;
    }

    public String getTag() {
        return tag;
    }

    public String i() {
        return tag;
    }

    public String getVastVersion() {
        return vastVersion;
    }

    public String j() {
        return vastVersion;
    }

    public Object getVmapInfo() {
        return vmapInfo;
    }

    public Object k() {
        return vmapInfo;
    }

    public String getAdId() {
        return adId;
    }

    public String getUniversalAdIdRegistry() {
        return universalAdIdRegistry;
    }

    public String m() {
        return universalAdIdRegistry;
    }

    public String getUniversalAdIdValue() {
        return universalAdIdValue;
    }

    public String n() {
        return universalAdIdValue;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public String o() {
        return creativeId;
    }
}
