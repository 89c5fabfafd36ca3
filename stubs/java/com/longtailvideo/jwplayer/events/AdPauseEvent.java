package com.longtailvideo.jwplayer.events;

import com.longtailvideo.jwplayer.core.PlayerState;

/* Stand-in for the video player library (not served by any registry): the AdPauseEvent; the single-letter accessors are the names the app calls */
public class AdPauseEvent extends Event {
    private final String creativeType;
    private final PlayerState newState;
    private final PlayerState oldState;
    private final String tag;

    public AdPauseEvent(String creativeType, PlayerState newState, PlayerState oldState, String tag) {
        this.creativeType = creativeType;
        this.newState = newState;
        this.oldState = oldState;
        this.tag = tag;
    }

    public String getCreativeType() {
        return creativeType;
    }

    public String a() {
        return creativeType;
    }

    public PlayerState getNewState() {
        return newState;
    }

    public PlayerState b() {
        return newState;
    }

    public PlayerState getOldState() {
        return oldState;
    }

    public PlayerState c() {
        return oldState;
    }

    public String getTag() {
        return tag;
    }
}
