package com.longtailvideo.jwplayer.events;

import java.util.Map;

/* Stand-in for the video player library (not served by any registry): the MetaEvent; the single-letter accessors are the names the app calls */
public class MetaEvent extends Event {
    private final Map<String, String> metadata;

    public MetaEvent(Map<String, String> metadata) {
        this.metadata = metadata;
    }

    public Map<String, String> getMetadata() {
        return metadata;
    }

    public Map<String, String> a() {
        return metadata;
    }
}
