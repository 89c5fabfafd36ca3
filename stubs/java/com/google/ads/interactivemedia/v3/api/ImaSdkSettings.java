package com.google.ads.interactivemedia.v3.api;

/* Stand-in for the IMA ads SDK (not served by any registry; the ad service is not rebuilt): SDK settings that the player names itself in */
public class ImaSdkSettings {
    private String playerType;

    public void setPlayerType(String playerType) {
        this.playerType = playerType;
    }

    public String getPlayerType() {
        return playerType;
    }
}
