package com.longtailvideo.jwplayer.media.ads;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/* Stand-in for the video player library (not served by any registry): one ad break of a schedule: its offset ("pre", "post", seconds, a timecode or a percentage) and its ad tags */
public class AdBreak {
    private final String offset;
    private final List<String> tag;
    private final AdSource source;
    private final AdType adType;
    private final Map<String, String> customParams;

    public AdBreak(String offset, List<String> tag, AdSource source, AdType adType, Map<String, String> customParams) {
        this.offset = offset;
        this.tag = tag != null ? tag : new ArrayList<>();
        this.source = source;
        this.adType = adType;
        this.customParams = customParams;
    }

    public String getOffset() {
        return offset;
    }

    public List<String> getTag() {
        return tag;
    }

    public AdSource getSource() {
        return source;
    }

    public AdSource getAdSource() {
        return source;
    }

    public AdType getAdType() {
        return adType;
    }

    public Map<String, String> getCustomParams() {
        return customParams;
    }

    /** Builds an ad break; the single-letter members are the names the app calls. */
    public static class Builder {
        private String offset = "pre";
        private List<String> tags = new ArrayList<>();
        private AdSource source = AdSource.IMA;
        private AdType adType = AdType.LINEAR;
        private Map<String, String> customParams;

        public Builder a(AdType type) {
            adType = type;
            return this;
        }

        public Builder b(AdType type) {
            return a(type);
        }

        public Builder a(String offset) {
            this.offset = offset;
            return this;
        }

        public Builder i(String offset) {
            return a(offset);
        }

        public Builder a(String[] tags) {
            this.tags = new ArrayList<>(Arrays.asList(tags));
            return this;
        }

        public Builder l(String tag) {
            this.tags = new ArrayList<>(Arrays.asList(tag));
            return this;
        }

        public Builder k(List<String> tags) {
            this.tags = new ArrayList<>(tags);
            return this;
        }

        public AdBreak a() {
            return new AdBreak(offset, tags, source, adType, customParams);
        }

        public AdBreak d() {
            return a();
        }
    }
}
