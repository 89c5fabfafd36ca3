package com.longtailvideo.jwplayer.media.ads;

/* Stand-in for the video player library (not served by any registry): the advertising block of a player setup, naming its ad client */
public abstract class AdvertisingBase {
    private final AdSource client;
    private String skipText;
    private String skipMessage;
    private int skipOffset = -1;
    private AdRules rules;

    protected AdvertisingBase(AdSource client) {
        this.client = client;
    }

    public AdSource getClient() {
        return client;
    }

    public AdSource getAdSource() {
        return client;
    }

    public String getSkipText() {
        return skipText;
    }

    public String getSkipMessage() {
        return skipMessage;
    }

    public int getSkipOffset() {
        return skipOffset;
    }

    public AdRules getRules() {
        return rules;
    }

    public int h() {
        return skipOffset;
    }

    public void k(AdRules rules) {
        this.rules = rules;
    }

    public void l(int skipOffset) {
        this.skipOffset = skipOffset;
    }

    public void m(String skipText) {
        this.skipText = skipText;
    }

    public void a(String skipText) {
        m(skipText);
    }

    public void a(int skipOffset) {
        l(skipOffset);
    }

    public void b(String skipMessage) {
        this.skipMessage = skipMessage;
    }
}
