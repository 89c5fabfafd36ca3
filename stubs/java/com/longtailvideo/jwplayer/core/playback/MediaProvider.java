package com.longtailvideo.jwplayer.core.playback;

/* Stand-in for the video player library (not served by any registry): a media provider that the web player drives through its JavaScript bridge */
public interface MediaProvider {
    int getBufferPercentage();

    float getCurrentPositionJS();

    float getDurationJS();

    float getPositionJS();

    int getTickInterval();

    String getProviderId();

    String getWebTickData();

    String getAudioTracks();

    String getQualityLevels();

    int getCurrentAudioTrack();

    boolean isAudioFile();

    boolean supports(String mediaSource);

    void load(String providerId, String sourceUrl, String sourceType, String title, String queryParamsJson,
              boolean live, float startPosition, boolean autoStart, float playbackRate);

    void play();

    void pause();

    void stop();

    void mute(boolean mute);

    boolean setFullscreen(boolean fullscreen);

    void setPlaybackRate(float playbackRate);

    void setProviderId(String providerId);

    void seek(float position);

    void setSubtitlesTrack(int index);

    void setCurrentAudioTrack(int index);

    void setCurrentQuality(int index);
}
