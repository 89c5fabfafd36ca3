package com.longtailvideo.jwplayer.media.source;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.util.Util;

/* Stand-in for the video player library (not served by any registry): the streaming formats of a media URL, numbered as ExoPlayer's content types */
public enum MediaUrlType {
    DASH(C.CONTENT_TYPE_DASH, "dash"), SMOOTH(C.CONTENT_TYPE_SS, "ss"), HLS(C.CONTENT_TYPE_HLS, "hls"), OTHER(C.CONTENT_TYPE_OTHER, "mp4");

    private final int contentType;
    private final String typeString;

    MediaUrlType(int contentType, String typeString) {
        this.contentType = contentType;
        this.typeString = typeString;
    }

    public static int parse(String sourceType) {
        if (sourceType != null) {
            String type = sourceType.toLowerCase(java.util.Locale.US);
            if (type.equals("hls") || type.equals("m3u8")) {
                return C.CONTENT_TYPE_HLS;
            }
            if (type.equals("dash") || type.equals("mpd")) {
                return C.CONTENT_TYPE_DASH;
            }
            if (type.equals("ss") || type.equals("ism") || type.equals("smooth")) {
                return C.CONTENT_TYPE_SS;
            }
        }
        return C.CONTENT_TYPE_OTHER;
    }

    public static String toTypeString(int contentType) {
        for (MediaUrlType type : values()) {
            if (type.contentType == contentType) {
                return type.typeString;
            }
        }
        return OTHER.typeString;
    }

    public static MediaUrlType fromUri(Uri uri) {
        int contentType = Util.inferContentType(uri);
        for (MediaUrlType type : values()) {
            if (type.contentType == contentType) {
                return type;
            }
        }
        return OTHER;
    }

    public static int toContentType(MediaUrlType type) {
        return type.contentType;
    }
}
