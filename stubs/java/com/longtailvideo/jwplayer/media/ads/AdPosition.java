package com.longtailvideo.jwplayer.media.ads;

/* Stand-in for the video player library (not served by any registry): where an ad break stands in the content */
public enum AdPosition {
    PRE, MID, POST, UNKNOWN;

    @Override
    public String toString() {
        return name().toLowerCase(java.util.Locale.US);
    }
}
