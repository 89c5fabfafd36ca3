package com.longtailvideo.jwplayer.core.playback;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.metadata.emsg.EventMessage;
import com.longtailvideo.jwplayer.callbacks.CaptionControls;
import com.longtailvideo.jwplayer.core.PlayerCore;
import com.longtailvideo.jwplayer.core.media.source.MediaSourceFactory;
import com.longtailvideo.jwplayer.metadata.hls.EventMessageDispatcher;
import com.longtailvideo.jwplayer.player.PlayerApi;

import java.util.ArrayList;
import java.util.List;

/* Stand-in for the video player library (not served by any registry): passes the media engine's event messages on to their listeners */
public class EventForwarder implements CaptionControls, MetadataOutput {
    private final PlayerApi player;
    private final PlayerCore core;
    private final EventMessageDispatcher messages;
    private final String providerId;

    public EventForwarder(PlayerApi player, PlayerCore core, MediaSourceFactory factory, EventMessageDispatcher messages, String providerId) {
        this.player = player;
        this.core = core;
        this.messages = messages;
        this.providerId = providerId;
    }

    @Override
    public void onMetadata(Metadata metadata) {
        List<EventMessage> list = new ArrayList<>();
        for (int i = 0; i < metadata.length(); i++) {
            if (metadata.get(i) instanceof EventMessage) {
                list.add((EventMessage) metadata.get(i));
            }
        }
        if (!list.isEmpty() && messages != null) {
            messages.dispatchEventMessages(list);
        }
    }

    @Override
    public void onStateChanged(boolean playWhenReady, int state) {
    }

    @Override
    public void onPlayerError(Exception e) {
    }

    @Override
    public void onRenderedFirstFrame() {
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
    }
}
