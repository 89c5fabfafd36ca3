package com.longtailvideo.jwplayer.ima;

import com.longtailvideo.jwplayer.media.ads.AdBreak;

/* Stand-in for the video player library (not served by any registry): keeps which ad breaks have played; the scheduler asks it under the names isAdBreakPlayed and onAdBreakStart */
public interface AdStateCallback {
    void addAdBreak(AdBreak adBreak);

    boolean containsAdBreak(AdBreak adBreak);

    default void onAdBreakStart(AdBreak adBreak) {
        addAdBreak(adBreak);
    }

    default boolean isAdBreakPlayed(AdBreak adBreak) {
        return containsAdBreak(adBreak);
    }
}
