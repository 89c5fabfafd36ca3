package com.longtailvideo.jwplayer.listeners;

import com.google.android.exoplayer2.Timeline;

/* Stand-in for the video player library (not served by any registry): the playback controller's name for a timeline listener; joined to the media engine's one */
public interface TimelineListener extends com.longtailvideo.jwplayer.media.TimelineListener {
    void updateTimeline(Timeline timeline, Object manifest);

    @Override
    default void onTimelineChanged(Timeline timeline, Object manifest) {
        updateTimeline(timeline, manifest);
    }
}
