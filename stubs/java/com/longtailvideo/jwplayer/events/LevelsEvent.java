package com.longtailvideo.jwplayer.events;

import com.longtailvideo.jwplayer.media.adaptive.QualityLevel;
import java.util.List;

/* Stand-in for the video player library (not served by any registry): the LevelsEvent event */
public class LevelsEvent extends Event {
    private final List<QualityLevel> levels;
    private final int currentQuality;

    public LevelsEvent(List<QualityLevel> levels, int currentQuality) {
        this.levels = levels;
        this.currentQuality = currentQuality;
    }

    public List<QualityLevel> getLevels() {
        return levels;
    }

    public int getCurrentQuality() {
        return currentQuality;
    }
}
