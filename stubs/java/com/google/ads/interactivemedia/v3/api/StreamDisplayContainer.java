package com.google.ads.interactivemedia.v3.api;

import android.view.View;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer;

import java.util.ArrayList;
import java.util.List;

/* Stand-in for the IMA ads SDK (not served by any registry; the ad service is not rebuilt): the view and the stream player of an inserted-ads stream */
public class StreamDisplayContainer {
    private VideoStreamPlayer videoStreamPlayer;
    private ViewGroup adContainer;
    private final List<View> overlays = new ArrayList<>();

    public void setVideoStreamPlayer(VideoStreamPlayer player) {
        this.videoStreamPlayer = player;
    }

    public VideoStreamPlayer getVideoStreamPlayer() {
        return videoStreamPlayer;
    }

    public void setAdContainer(ViewGroup container) {
        this.adContainer = container;
    }

    public void registerVideoControlsOverlay(View view) {
        overlays.add(view);
    }
}
