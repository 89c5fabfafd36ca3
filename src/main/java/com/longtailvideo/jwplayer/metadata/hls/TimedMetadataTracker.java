/*
 * Turns the in-playlist metadata of an HLS media playlist into player messages timed to playback
 * positions, and hands each event to listeners when playback reaches it. On each timeline change
 * it cancels the previous messages and reparses the playlist tags. If player has been set, it then
 * sends one message per event with this tracker as the target. Each delivered event is compared
 * with the last one, so a repeat is not announced twice in a row, and a seek clears that memory.
 */
package com.longtailvideo.jwplayer.metadata.hls;

import android.os.Handler;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlayerMessage;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.hls.HlsManifest;
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;
import com.longtailvideo.jwplayer.core.dispatch.SeekEventDispatcher;
import com.longtailvideo.jwplayer.core.event.SeekEventType;
import com.longtailvideo.jwplayer.events.DateRangeEvent;
import com.longtailvideo.jwplayer.events.InPlaylistTimedMetadataEvent;
import com.longtailvideo.jwplayer.events.ProgramDateTimeEvent;
import com.longtailvideo.jwplayer.events.SeekedEvent;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents.OnInPlaylistTimedMetadataListener;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents.OnSeekedListener;
import com.longtailvideo.jwplayer.media.TimelineListener;
import com.longtailvideo.jwplayer.metadata.hls.parse.HlsMetadataParser;
import com.longtailvideo.jwplayer.player.ExoPlayerEngine;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class TimedMetadataTracker implements PlayerMessage.Target, OnSeekedListener, TimelineListener {
    /**
     * Last event passed to listeners; null at start and after each seek.
     */
    public InPlaylistTimedMetadataEvent currentEvent;
    public List<InPlaylistTimedMetadataEvent> events = new ArrayList<>();
    public Set<OnInPlaylistTimedMetadataListener> listeners = new CopyOnWriteArraySet<>();
    @Nullable
    public ExoPlayerEngine player;
    /**
     * Messages sent for the current timeline, kept so they can be cancelled when it changes.
     */
    public List<PlayerMessage> pendingMessages = new ArrayList<>();
    public long startTimeSec;

    public TimedMetadataTracker(SeekEventDispatcher seekEventDispatcher) {
        // Registering here means a tracker receives SEEKED events from construction on.
        seekEventDispatcher.addListener(SeekEventType.SEEKED, this);
    }

    public final void cancelPendingMessages() {
        Iterator it = this.pendingMessages.iterator();
        while (it.hasNext()) {
            ((PlayerMessage) it.next()).cancel();
        }
        this.pendingMessages.clear();
    }

    @Override
    public final void onTimelineChanged(Timeline timeline, @Nullable Object manifest) {
        // Old messages are cancelled even when the new manifest is not HLS, so a previous
        // playlist's events cannot fire on new content.
        cancelPendingMessages();
        if (manifest instanceof HlsManifest) {
            HlsMediaPlaylist hlsMediaPlaylist = ((HlsManifest) manifest).mediaPlaylist;
            // startTimeUs is in microseconds, so dividing by 1000 yields milliseconds, stored in
            // startTimeSec.
            this.startTimeSec = hlsMediaPlaylist.startTimeUs / 1000;
            // The event list is replaced even when player is null; only the scheduling below
            // depends on it.
            List<InPlaylistTimedMetadataEvent> metadataEvents = this.events = HlsMetadataParser.parseMetadata(hlsMediaPlaylist.tags);
            if (this.player != null) {
                Iterator it = metadataEvents.iterator();
                long positionMs;
                // Schedule one player message per metadata event at its playback position
                while (it.hasNext()) {
                    InPlaylistTimedMetadataEvent inPlaylistTimedMetadataEvent = (InPlaylistTimedMetadataEvent) it.next();
                    double startSec;
                    boolean isProgramDateTime = inPlaylistTimedMetadataEvent.getMetadataType() == InPlaylistTimedMetadataEvent.MetadataType.PROGRAM_DATE_TIME;
                    boolean isDateRange = inPlaylistTimedMetadataEvent.getMetadataType() == InPlaylistTimedMetadataEvent.MetadataType.DATE_RANGE;
                    if (isProgramDateTime) {
                        // Position is the program date as epoch milliseconds minus startTimeSec.
                        positionMs = ((ProgramDateTimeEvent) inPlaylistTimedMetadataEvent).getProgramDateTime().getTime() - this.startTimeSec;
                    } else if (isDateRange) {
                        DateRangeEvent dateRangeEvent = (DateRangeEvent) inPlaylistTimedMetadataEvent;
                        Date startDate = dateRangeEvent.getStartDate();
                        if (startDate != null) {
                            // A date range with a start date uses the same subtraction; a null
                            // start date, left by an unparseable START-DATE, falls back to the
                            // start offset in seconds.
                            positionMs = startDate.getTime() - this.startTimeSec;
                        } else {
                            startSec = dateRangeEvent.getStart();
                            positionMs = (long) (startSec * 1000.0d);
                        }
                    } else {
                        startSec = inPlaylistTimedMetadataEvent.getStart();
                        // Offsets in seconds are scaled to milliseconds and truncated, e.g. 12.5 s
                        // becomes 12500.
                        positionMs = (long) (startSec * 1000.0d);
                    }
                    PlayerMessage message = this.player.exoPlayer.createMessage(this);
                    message.setPosition(positionMs);
                    // Messages stay after delivery, so playback passing the position again, as
                    // after a seek back, fires them again.
                    message.setDeleteAfterDelivery(false);
                    // The handler uses the calling thread's Looper, so handleMessage runs on the
                    // thread that processed the timeline change.
                    message.setHandler(new Handler());
                    message.setPayload(inPlaylistTimedMetadataEvent);
                    message.send();
                    this.pendingMessages.add(message);
                }
            }
        }
    }

    @Override
    public final void handleMessage(int messageType, @Nullable Object payload) throws ExoPlaybackException {
        // A payload equal to currentEvent is ignored, which stops a retained message from
        // repeating the event it just announced.
        if ((payload instanceof InPlaylistTimedMetadataEvent) && !payload.equals(this.currentEvent)) {
            this.currentEvent = (InPlaylistTimedMetadataEvent) payload;
            for (OnInPlaylistTimedMetadataListener listener : this.listeners) {
                listener.onInPlaylistTimedMetadata(this.currentEvent);
            }
        }
    }

    @Override
    public final void onSeeked(SeekedEvent seekedEvent) {
        this.currentEvent = null;
    }
}
