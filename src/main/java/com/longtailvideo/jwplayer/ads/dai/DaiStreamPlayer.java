/*
 * Acts as the IMA VideoStreamPlayer for the player. It turns IMA's commands (load, pause, resume,
 * seek, ad-break start and end) into player calls, and passes ID3 TXXX frames and event messages
 * from the stream to IMA's callbacks. Content progress is reported only after a PLAY event since
 * the last playlist item change; the playing flag tracks that state. loadUrl is one-shot: it hands
 * the stream URL to the fallback listener once and then clears the listener.
 */
package com.longtailvideo.jwplayer.ads.dai;

import android.net.Uri;

import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.metadata.emsg.EventMessage;
import com.google.android.exoplayer2.metadata.id3.TextInformationFrame;
import com.longtailvideo.jwplayer.controls.FullscreenControls;
import com.longtailvideo.jwplayer.core.PlayerCore;
import com.longtailvideo.jwplayer.core.dispatch.ListenerRegistry;
import com.longtailvideo.jwplayer.core.event.PlaybackEventType;
import com.longtailvideo.jwplayer.core.event.PlaylistEventType;
import com.longtailvideo.jwplayer.events.PlayEvent;
import com.longtailvideo.jwplayer.events.PlaylistItemEvent;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.media.source.MediaUrlType;
import com.longtailvideo.jwplayer.player.PlayerApi;
import com.longtailvideo.jwplayer.player.PlayerEventBus;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.HashMap;
import java.util.List;

/**
 * A VideoStreamPlayer implementation that connects the player to the IMA SDK.
 */
public final class DaiStreamPlayer implements VideoStreamPlayer, MetadataOutput, VideoPlayerEvents.OnPlayListener, VideoPlayerEvents.OnPlaylistItemListener, FullscreenControls {

    /**
     * May be null; log() checks for that before each call.
     */
    public ImaDaiController.LogSink logger;
    /**
     * The same list object the factory passes in; IMA callbacks are added and removed here and
     * receive every timed-metadata text.
     */
    public List<VideoStreamPlayer.VideoStreamPlayerCallback> callbacks;
    public PlayerEventBus playerInstance;
    public PlayerCore corePlayer;
    /**
     * Set by outside code before IMA calls loadUrl; loadUrl clears it after one use.
     */
    public ImaDaiController.FallbackListener fallbackListener;
    /**
     * Reused as the output object for Timeline.getPeriod, so progress polling does not allocate a
     * new Period each time.
     */
    public Timeline.Period period = new Timeline.Period();
    /**
     * Replaced in loadUrl by the content type derived from the stream URL; getContentProgress uses
     * the value 2 to choose period-relative positions.
     */
    public int urlType = 3;
    /**
     * Set true on PLAY and false on each playlist item change; while false, getContentProgress
     * reports not ready.
     */
    public boolean playing = false;

    public DaiStreamPlayer(List<VideoStreamPlayerCallback> callbacks,
                    ImaDaiController.LogSink logger,
                    PlayerEventBus playerEventBus,
                    ListenerRegistry<PlaylistEventType> playlistEvents,
                    ListenerRegistry<PlaybackEventType> playbackEvents,
                    PlayerCore core) {
        this.logger = logger;
        this.callbacks = callbacks;
        this.corePlayer = core;
        this.logger = logger;
        this.playerInstance = playerEventBus;
        // Registers this object as player controls on the event bus.
        playerEventBus.addControls(this);
        // Listens for new playlist items to clear the playing flag, and for PLAY to set it.
        playlistEvents.addListener(PlaylistEventType.PLAYLIST_ITEM, this);
        playbackEvents.addListener(PlaybackEventType.PLAY, this);

    }

    @Override
    public final void attach(PlayerApi player) {
        // Makes this object receive the stream's timed metadata, which onMetadata then forwards to
        // IMA.
        player.addMetadataOutput(this);
    }

    public final void log(String msg) {
        if (this.logger != null) {
            this.logger.log(msg);
        }
    }

    @Override
    public final void addCallback(VideoStreamPlayer.VideoStreamPlayerCallback videoStreamPlayerCallback) {
        callbacks.add(videoStreamPlayerCallback);
    }

    @Override
    public final VideoProgressUpdate getContentProgress() {
        // Reports not ready when there is no player yet or no PLAY has happened since the current
        // item loaded.
        if (playerInstance.getPlayer() == null || !playing) {
            return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
        }
        // Default position from the player; replaced below when urlType is 2.
        long currentPosition = playerInstance.getPlayer().getCurrentPosition();
        if (urlType == 2) {
            PlayerApi player = playerInstance.getPlayer();

            // Position relative to the start of the current period
            long position = player.getCurrentPosition();
            Timeline timeline = player.getCurrentTimeline();
            // On an empty timeline the position is left unchanged. Example: position 95000 with
            // the current period starting at 60000 in the window gives 35000.
            if (!timeline.isEmpty()) {
                Timeline.Period period = timeline.getPeriod(player.getCurrentPeriodIndex(), this.period);
                position -= period.getPositionInWindowMs();
            }

            currentPosition = position;
        }
        // The duration always comes from the player, even when the position was made
        // period-relative.
        return new VideoProgressUpdate(
                currentPosition,
                playerInstance.getPlayer().getDuration());
    }

    public final int getVolume() {
        // Fixed value; the player volume is never read.
        return 100;
    }

    @Override
    public final void loadUrl(String url, List<HashMap<String, String>> subtitles) {
        // Only the first call after a fallback listener is set does anything; later calls find the
        // listener null and return.
        if (fallbackListener != null) {
            this.urlType = MediaUrlType.toContentType(MediaUrlType.fromUri(Uri.parse(url)));
            // Marked true here; the error path in ImaDaiController builds its AdsUrlInfo with
            // false.
            AdsUrlInfo info = new AdsUrlInfo(url, true);
            fallbackListener.onFallbackRequested(info);
            fallbackListener = null;
        }
    }

    @SuppressFBWarnings(value = "DM_DEFAULT_ENCODING", justification = "Code is copied directly from Google's example implementation")
    @Override
    public final void onMetadata(Metadata metadata) {
        // Only TXXX text frames and event messages are forwarded. Every callback gets each value,
        // in the order the entries appear.
        for (int i = 0; i < metadata.length(); i++) {
            Metadata.Entry entry = metadata.get(i);
            if (entry instanceof TextInformationFrame) {
                TextInformationFrame txxxFrame = (TextInformationFrame) entry;
                if ("TXXX".equals(txxxFrame.id)) {
                    for (VideoStreamPlayerCallback callback : callbacks) {
                        callback.onUserTextReceived(txxxFrame.value);
                    }
                }
            } else if (entry instanceof EventMessage) {
                EventMessage eventMessage = (EventMessage) entry;
                // The message bytes are decoded with the platform default charset.
                String stringValue = new String(eventMessage.messageData);
                for (VideoStreamPlayerCallback callback : callbacks) {
                    callback.onUserTextReceived(stringValue);
                }
            }
        }
    }

    @Override
    public final void onAdBreakEnded() {
        // Gives the user back the player controls that were disabled when the ad break started.
        corePlayer.setControlsEnabled(true);
        log("Ad Break Ended\n");
    }

    @Override
    public final void onAdBreakStarted() {
        // Disables player controls for the whole ad break, until onAdBreakEnded turns them back
        // on.
        corePlayer.setControlsEnabled(false);
        log("Ad Break Started\n");
    }

    @Override
    public final void onAdPeriodEnded() {
        log("Ad Period Ended\n");
    }

    @Override
    public final void onAdPeriodStarted() {
        log("Ad Period Started\n");
    }

    @Override
    public final void pause() {
        corePlayer.pause();
    }

    @Override
    public final void onPlay(PlayEvent playEvent) {
        playing = true;
    }

    @Override
    public final void removeCallback(VideoStreamPlayer.VideoStreamPlayerCallback videoStreamPlayerCallback) {
        callbacks.remove(videoStreamPlayerCallback);
    }

    @Override
    public final void resume() {
        corePlayer.play();
    }

    @Override
    public final void seek(long timeMs) {
        corePlayer.seek(timeMs);
        log("seek");
    }

    @Override
    public final void onPlaylistItemChanged(PlaylistItemEvent playlistItemEvent) {
        playing = false;
    }
}
