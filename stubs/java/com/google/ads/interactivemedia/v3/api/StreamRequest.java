package com.google.ads.interactivemedia.v3.api;

/* Stand-in for the IMA ads SDK (not served by any registry; the ad service is not rebuilt): a request for a stream with inserted ads */
public class StreamRequest {
    public enum StreamFormat { HLS, DASH }

    private StreamFormat format = StreamFormat.HLS;
    private final String assetKey;
    private final String contentSourceId;
    private final String videoId;
    private final String apiKey;

    StreamRequest(String assetKey, String contentSourceId, String videoId, String apiKey) {
        this.assetKey = assetKey;
        this.contentSourceId = contentSourceId;
        this.videoId = videoId;
        this.apiKey = apiKey;
    }

    public String getAssetKey() {
        return assetKey;
    }

    public void setFormat(StreamFormat format) {
        this.format = format;
    }

    public StreamFormat getFormat() {
        return format;
    }
}
