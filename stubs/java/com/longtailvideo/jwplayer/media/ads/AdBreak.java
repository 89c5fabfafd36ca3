package com.longtailvideo.jwplayer.media.ads;

import java.util.ArrayList;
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
}
