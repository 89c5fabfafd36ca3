package com.longtailvideo.jwplayer.configuration;

/* Stand-in for the video player library (not served by any registry): the logo shown over the player and where it links */
public class LogoConfig {
    private String imageUrl;
    private String linkUrl;

    public LogoConfig(String imageUrl, String linkUrl) {
        this.imageUrl = imageUrl;
        this.linkUrl = linkUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
