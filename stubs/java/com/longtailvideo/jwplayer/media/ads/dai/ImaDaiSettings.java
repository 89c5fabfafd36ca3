package com.longtailvideo.jwplayer.media.ads.dai;

/* Stand-in for the video player library (not served by any registry): the stream that an IMA dynamic ad insertion request names (a live asset or a VOD source) */
public class ImaDaiSettings {
    public enum StreamType { HLS, DASH }

    private final String assetKey;
    private final String contentSourceId;
    private final String videoId;
    private final String apiKey;
    private final StreamType streamType;

    public ImaDaiSettings(String assetKey, String contentSourceId, String videoId, String apiKey, StreamType streamType) {
        this.assetKey = assetKey;
        this.contentSourceId = contentSourceId;
        this.videoId = videoId;
        this.apiKey = apiKey;
        this.streamType = streamType;
    }

    public String getAssetKey() {
        return assetKey;
    }

    public String getContentSourceId() {
        return contentSourceId;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getApiKey() {
        return apiKey;
    }

    public StreamType getStreamType() {
        return streamType;
    }
}
