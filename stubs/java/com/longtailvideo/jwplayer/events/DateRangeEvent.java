package com.longtailvideo.jwplayer.events;

import java.util.Date;
import java.util.Map;

/* Stand-in for the video player library (not served by any registry): an #EXT-X-DATERANGE tag */
public class DateRangeEvent extends InPlaylistTimedMetadataEvent {
    private final Map<String, String> attributes;
    private final String id;
    private final Date startDate;
    private final double plannedDuration;

    public DateRangeEvent(Map<String, String> attributes, String metadata, double start, double end,
                          String id, Date startDate, double plannedDuration) {
        super(MetadataType.DATE_RANGE, metadata, start, end);
        this.attributes = attributes;
        this.id = id;
        this.startDate = startDate;
        this.plannedDuration = plannedDuration;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public String getId() {
        return id;
    }

    public Date getStartDate() {
        return startDate;
    }

    public double getPlannedDuration() {
        return plannedDuration;
    }
}
