package com.google.ads.interactivemedia.v3.api;

import android.view.View;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

import java.util.ArrayList;
import java.util.List;

/* Stand-in for the IMA ads SDK (not served by any registry; the ad service is not rebuilt): the view and the ad player that ads are shown in */
public class AdDisplayContainer {
    private final ViewGroup adContainer;
    private final VideoAdPlayer player;
    private final List<View> overlays = new ArrayList<>();

    AdDisplayContainer(ViewGroup adContainer, VideoAdPlayer player) {
        this.adContainer = adContainer;
        this.player = player;
    }

    public ViewGroup getAdContainer() {
        return adContainer;
    }

    public VideoAdPlayer getPlayer() {
        return player;
    }

    public void registerVideoControlsOverlay(View view) {
        overlays.add(view);
    }
}
