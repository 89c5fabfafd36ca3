package com.longtailvideo.jwplayer.player.format;

import com.google.android.exoplayer2.Format;

/* Stand-in for the video player library (not served by any registry): decides which track formats the player offers */
public interface FormatFilter {
    boolean accept(Format format);

    default boolean isSupported(Format format) {
        return accept(format);
    }
}
