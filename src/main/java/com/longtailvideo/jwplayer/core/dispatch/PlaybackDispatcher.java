package com.longtailvideo.jwplayer.core.dispatch;

import com.longtailvideo.jwplayer.core.event.PlaybackEventType;
import com.longtailvideo.jwplayer.events.BufferEvent;
import com.longtailvideo.jwplayer.events.CompleteEvent;
import com.longtailvideo.jwplayer.events.ErrorEvent;
import com.longtailvideo.jwplayer.events.Event;
import com.longtailvideo.jwplayer.events.FirstFrameEvent;
import com.longtailvideo.jwplayer.events.IdleEvent;
import com.longtailvideo.jwplayer.events.PauseEvent;
import com.longtailvideo.jwplayer.events.PlayEvent;
import com.longtailvideo.jwplayer.events.PlaybackRateChangedEvent;
import com.longtailvideo.jwplayer.events.WarningEvent;
import com.longtailvideo.jwplayer.events.listeners.EventListener;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;

import java.util.Set;

/**
 * Dispatches playback events to only the appropriate listeners.
 *
 * ERROR and WARNING are handed to the superclass as special types.
 */
public final class PlaybackDispatcher extends PlaylistAwareDispatcher<PlaybackEventType> {

    /**
     * The ERROR and WARNING types passed to the superclass are the only types this dispatcher
     * marks as special; other playback types get no such treatment.
     */
    public PlaybackDispatcher(PlaylistEventDispatcher playlistDispatcher, AdvertisingDispatcher advertisingDispatcher) {
        super(playlistDispatcher, advertisingDispatcher,
                new PlaybackEventType[]{PlaybackEventType.ERROR,
                        PlaybackEventType.WARNING});
    }

    /**
     * Each case casts the event and every listener to the type matching the enum constant, so a
     * mismatched event or listener fails with ClassCastException at dispatch time.
     */
    @Override
    public final void handleEvent(PlaybackEventType eventType, Set<EventListener> listeners, Event event) {
        switch (eventType) {
            case PLAY:
                PlayEvent playEvent = (PlayEvent) event;
                // An empty listener set makes this loop a no-op; the event is still cast first.
                for (EventListener l : listeners) {
                    ((VideoPlayerEvents.OnPlayListener) l).onPlay(playEvent);
                }
                break;
            case PAUSE:
                PauseEvent pauseEvent = (PauseEvent) event;
                for (EventListener l : listeners) {
                    ((VideoPlayerEvents.OnPauseListener) l).onPause(pauseEvent);
                }
                break;
            case BUFFER:
                BufferEvent bufferEvent = (BufferEvent) event;
                for (EventListener l : listeners) {
                    ((VideoPlayerEvents.OnBufferListener) l).onBuffer(bufferEvent);
                }
                break;
            case IDLE:
                IdleEvent idleEvent = (IdleEvent) event;
                for (EventListener l : listeners) {
                    ((VideoPlayerEvents.OnIdleListener) l).onIdle(idleEvent);
                }
                break;
            case COMPLETE:
                CompleteEvent completeEvent = (CompleteEvent) event;
                for (EventListener l : listeners) {
                    ((VideoPlayerEvents.OnCompleteListener) l).onComplete(completeEvent);
                }
                break;
            case FIRST_FRAME:
                FirstFrameEvent firstFrameEvent = (FirstFrameEvent) event;
                for (EventListener l : listeners) {
                    ((VideoPlayerEvents.OnFirstFrameListener) l).onFirstFrame(firstFrameEvent);
                }
                break;
            case ERROR:
                ErrorEvent errorEvent = (ErrorEvent) event;
                for (EventListener l : listeners) {
                    ((VideoPlayerEvents.OnErrorListener) l).onError(errorEvent);
                }
                break;
            case WARNING:
                WarningEvent warningEvent = (WarningEvent) event;
                for (EventListener l : listeners) {
                    ((VideoPlayerEvents.OnWarningListener) l).onWarning(warningEvent);
                }
                break;
            // The rate arrives as a double but listeners take a float, so precision beyond float
            // is dropped before delivery.
            case PLAYBACK_RATE_CHANGED:
                // Only the rate is read from the event; listeners never receive the
                // PlaybackRateChangedEvent object itself.
                double rate = ((PlaybackRateChangedEvent) event).a();
                for (EventListener l : listeners) {
                    ((VideoPlayerEvents.OnPlaybackRateChangedListener) l).onPlaybackRateChanged((float) rate);
                }
                break;
        }
    }
}
