package com.longtailvideo.jwplayer.events;

import com.longtailvideo.jwplayer.media.captions.Caption;
import java.util.List;

/* Stand-in for the video player library (not served by any registry): the CaptionsListEvent */
public class CaptionsListEvent extends Event {
    private final List<Caption> tracks;
    private final int currentTrack;

    public CaptionsListEvent(List<Caption> tracks, int currentTrack) {
        this.tracks = tracks;
        this.currentTrack = currentTrack;
    }

    public List<Caption> getTracks() {
        return tracks;
    }

    public int getCurrentTrack() {
        return currentTrack;
    }
}
