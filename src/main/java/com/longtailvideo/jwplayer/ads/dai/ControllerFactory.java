/*
 * Builds the DAI ad setup for one player: a DaiStreamPlayer that bridges player events to IMA,
 * then an ImaDaiController that wraps it in an IMA stream display container. Both objects get the
 * same log sink, and the stream player starts with an empty callback list that IMA fills through
 * addCallback.
 */
package com.longtailvideo.jwplayer.ads.dai;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer;
import com.longtailvideo.jwplayer.ima.WebViewTracker;
import com.longtailvideo.jwplayer.core.PlayerCore;
import com.longtailvideo.jwplayer.core.dispatch.ListenerRegistry;
import com.longtailvideo.jwplayer.core.event.AdvertisingEventType;
import com.longtailvideo.jwplayer.core.event.PlaybackEventType;
import com.longtailvideo.jwplayer.core.event.PlaylistEventType;
import com.longtailvideo.jwplayer.core.event.SeekEventType;
import com.longtailvideo.jwplayer.media.ads.dai.ImaDaiSettings;
import com.longtailvideo.jwplayer.player.PlayerEventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Responsible for creating IMA DAI controller with a VideoStreamPlayer
 */
public final class ControllerFactory {

    /**
     * Log sink target that drops every message, so log output from both objects goes nowhere.
     */
    public static void discardLog(String message) {

    }

    /**
     * The stream player is built before the controller because the controller's constructor hands
     * it to the IMA display container and creates the AdsLoader right away.
     */
    public static ImaDaiController create (Context context,
                                           PlayerCore player,
                                           ListenerRegistry<PlaybackEventType> coreEvents,
                                           ListenerRegistry<AdvertisingEventType> adEvents,
                                           ListenerRegistry<PlaylistEventType> playlistEvents,
                                           ListenerRegistry<SeekEventType> seekEvents,
                                           ViewGroup adContainer,
                                           PlayerEventBus playerEventBus,
                                           ImaDaiSettings daiSettings,
                                           List<View> overlayViews) {

        ImaDaiController.LogSink logSink = ControllerFactory::discardLog;
        // Starts empty and is owned by the stream player from here on; IMA adds its callbacks to
        // it later.
        ArrayList<VideoStreamPlayer.VideoStreamPlayerCallback> callbacks = new ArrayList<>();

        DaiStreamPlayer streamPlayer = new DaiStreamPlayer(callbacks, logSink, playerEventBus, playlistEvents, coreEvents, player);

        // Watches adContainer; the controller installs it as the container's hierarchy-change
        // listener and removes its web view on release.
        WebViewTracker tracker = new WebViewTracker(adContainer);

        return new ImaDaiController(
                context, streamPlayer, logSink, player,
                coreEvents, adEvents, playlistEvents, seekEvents,
                adContainer, daiSettings, overlayViews, tracker);
    }
}
