package com.longtailvideo.jwplayer.media.playlists;

/* Stand-in for the video player library (not served by any registry): the container types a media source may name */
public enum MediaType {
    MP4, HLS, DASH, AAC, MP3, WEBM;

    public static MediaType fromString(String type) {
        if (type == null) {
            return null;
        }
        String t = type.toUpperCase(java.util.Locale.US);
        if (t.equals("M3U8")) {
            return HLS;
        }
        if (t.equals("MPD")) {
            return DASH;
        }
        for (MediaType mediaType : values()) {
            if (mediaType.name().equals(t)) {
                return mediaType;
            }
        }
        return null;
    }
}
