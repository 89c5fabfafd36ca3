package com.longtailvideo.jwplayer.media.ads;

/* Stand-in for the video player library (not served by any registry): the ad clients a schedule can name */
public enum AdSource {
    VAST("vast"), IMA("googima"), IMA_DAI("dai"), FW("freewheel");

    private final String name;

    AdSource(String name) {
        this.name = name;
    }

    public static AdSource fromString(String client) {
        for (AdSource source : values()) {
            if (source.name.equalsIgnoreCase(client) || source.name().equalsIgnoreCase(client)) {
                return source;
            }
        }
        return VAST;
    }

    @Override
    public String toString() {
        return name;
    }
}
