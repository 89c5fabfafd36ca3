package com.longtailvideo.jwplayer.core.media.source;

import com.longtailvideo.jwplayer.player.TrackSelector;

/* Stand-in for the video player library (not served by any registry): loads media sources and keeps the track selector of the loaded one */
public class MediaSourceLoader {
    public TrackSelector trackSelector;
}
