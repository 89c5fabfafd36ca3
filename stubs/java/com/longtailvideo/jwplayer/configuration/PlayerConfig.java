package com.longtailvideo.jwplayer.configuration;

import com.longtailvideo.jwplayer.media.ads.AdvertisingBase;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.List;

/* Stand-in for the video player library (not served by any registry): a player's setup: its playlist, advertising and display options */
public class PlayerConfig {
    private String url;
    private List<PlaylistItem> playlist;
    private AdvertisingBase advertising;
    private LogoConfig logoConfig;
    private boolean mute;
    private boolean autostart;
    private String stretching = "uniform";

    public PlayerConfig() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<PlaylistItem> getPlaylist() {
        return playlist;
    }

    public void setPlaylist(List<PlaylistItem> playlist) {
        this.playlist = playlist;
    }

    public AdvertisingBase getAdvertising() {
        return advertising;
    }

    public void setAdvertising(AdvertisingBase advertising) {
        this.advertising = advertising;
    }

    public boolean hasAdvertising() {
        return advertising != null;
    }

    public LogoConfig getLogoConfig() {
        return logoConfig;
    }

    public boolean getMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public boolean getAutostart() {
        return autostart;
    }

    public void setAutostart(boolean autostart) {
        this.autostart = autostart;
    }

    public String getStretching() {
        return stretching;
    }

    public boolean hasDrm() {
        return false;
    }

    public boolean useTextureView() {
        return false;
    }

    public boolean isRefreshAfterAdEnabled() {
        return false;
    }

    public boolean isRefreshOnReadyEnabled() {
        return false;
    }
}
