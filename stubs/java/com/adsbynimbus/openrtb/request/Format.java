// Stand-in for the Nimbus ad SDK (not served): the ad sizes that can be asked for.
package com.adsbynimbus.openrtb.request;

public enum Format {
    BANNER_320_50(320, 50), BANNER_300_50(300, 50), LETTERBOX(300, 250), LEADERBOARD(728, 90);

    public final int width;
    public final int height;

    Format(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
