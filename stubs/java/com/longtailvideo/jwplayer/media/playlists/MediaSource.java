package com.longtailvideo.jwplayer.media.playlists;

import org.json.JSONException;
import org.json.JSONObject;

/* Stand-in for the video player library (not served by any registry): one rendition of a playlist item: file, label and type The single-letter members are the names the app calls. */
public class MediaSource {
    private boolean defaultQuality;

    private String file;
    private String label;
    private MediaType type;

    public MediaSource() {
    }

    public static MediaSource parseJson(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        MediaSource source = new MediaSource();
        source.file = object.optString("file", null);
        source.label = object.optString("label", null);
        String type = object.optString("type", null);
        if (type == null && source.file != null && source.file.lastIndexOf('.') > 0) {
            type = source.file.substring(source.file.lastIndexOf('.') + 1);
        }
        source.type = MediaType.fromString(type);
        return source;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public MediaType getType() {
        return type;
    }

    public void setType(MediaType type) {
        this.type = type;
    }

    public boolean isDefault() {
        return defaultQuality;
    }

    public void h(boolean isDefault) {
        defaultQuality = isDefault;
    }

    public void i(String file) {
        setFile(file);
    }

    public void j(String label) {
        setLabel(label);
    }

    public String c() {
        return file;
    }

    /** Builds a source: b sets the label, a(String) the file, a() builds. */
    public static class Builder {
        private final MediaSource source = new MediaSource();

        public Builder a(String file) {
            source.setFile(file);
            return this;
        }

        public Builder b(String label) {
            source.setLabel(label);
            return this;
        }

        public MediaSource a() {
            return source;
        }
    }
}
