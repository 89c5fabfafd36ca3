package com.longtailvideo.jwplayer.events;

import com.longtailvideo.jwplayer.media.adaptive.QualityLevel;

/* Stand-in for the video player library (not served by any registry): the VisualQualityEvent */
public class VisualQualityEvent extends Event {
    public enum Reason { INITIAL, AUTO, API }

    private final QualityLevel qualityLevel;
    private final Reason reason;

    public VisualQualityEvent(QualityLevel qualityLevel, Reason reason) {
        this.qualityLevel = qualityLevel;
        this.reason = reason;
    }

    public QualityLevel getQualityLevel() {
        return qualityLevel;
    }

    public Reason getReason() {
        return reason;
    }
}
