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
    private boolean controls = true;
    private boolean nextUpDisplay;
    private int nextUpOffset;
    private boolean preload;
    private int playlistIndex;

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

    public boolean getControls() {
        return controls;
    }

    public int getPlaylistIndex() {
        return playlistIndex;
    }

    public void t(int playlistIndex) {
        this.playlistIndex = playlistIndex;
    }

    public List<PlaylistItem> i() {
        return playlist;
    }

    /** Builds a setup; the single-letter members are the names the app calls. */
    public static class Builder {
        private final PlayerConfig config = new PlayerConfig();

        public Builder x(List<PlaylistItem> playlist) {
            config.playlist = playlist;
            return this;
        }

        public Builder b(AdvertisingBase advertising) {
            config.advertising = advertising;
            return this;
        }

        public Builder g(boolean controls) {
            config.controls = controls;
            return this;
        }

        public Builder c(boolean autostart) {
            config.autostart = autostart;
            return this;
        }

        public Builder r(boolean mute) {
            config.mute = mute;
            return this;
        }

        public Builder t(boolean nextUpDisplay) {
            config.nextUpDisplay = nextUpDisplay;
            return this;
        }

        public Builder u(int nextUpOffset) {
            config.nextUpOffset = nextUpOffset;
            return this;
        }

        public Builder y(boolean preload) {
            config.preload = preload;
            return this;
        }

        public Builder C(String stretching) {
            config.stretching = stretching;
            return this;
        }

        public PlayerConfig e() {
            return config;
        }
    }
}
