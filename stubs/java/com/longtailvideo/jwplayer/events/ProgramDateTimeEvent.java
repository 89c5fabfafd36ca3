package com.longtailvideo.jwplayer.events;

import java.util.Date;

/* Stand-in for the video player library (not served by any registry): an #EXT-X-PROGRAM-DATE-TIME tag */
public class ProgramDateTimeEvent extends InPlaylistTimedMetadataEvent {
    private final Date programDateTime;

    public ProgramDateTimeEvent(String metadata, double start, double end, Date programDateTime) {
        super(MetadataType.PROGRAM_DATE_TIME, metadata, start, end);
        this.programDateTime = programDateTime;
    }

    public Date getProgramDateTime() {
        return programDateTime;
    }
}
