package com.longtailvideo.jwplayer.events;

/* Stand-in for the video player library (not served by any registry): a timed metadata tag read from an HLS playlist */
public abstract class InPlaylistTimedMetadataEvent extends Event {
    public enum MetadataType { DATE_RANGE, PROGRAM_DATE_TIME }

    private final MetadataType metadataType;
    private final String metadata;
    private final double start;
    private final double end;

    protected InPlaylistTimedMetadataEvent(MetadataType metadataType, String metadata, double start, double end) {
        this.metadataType = metadataType;
        this.metadata = metadata;
        this.start = start;
        this.end = end;
    }

    public MetadataType getMetadataType() {
        return metadataType;
    }

    public String getMetadata() {
        return metadata;
    }

    public double getStart() {
        return start;
    }

    public double getEnd() {
        return end;
    }
}
