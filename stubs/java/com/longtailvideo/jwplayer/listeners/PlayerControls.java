package com.longtailvideo.jwplayer.listeners;

import com.google.android.exoplayer2.PlaybackParameters;
import com.longtailvideo.jwplayer.events.TimeEvent;

/* Stand-in for the video player library (not served by any registry): what the media engine reports back to the playback controller */
public interface PlayerControls {
    void applyPlaybackParameters(PlaybackParameters parameters);

    void hideAds();

    TimeEvent getTimeEvent();

    void selectMatchingQuality(int selectedQuality, int rawFormatId, int width, float bitrate);
}
