/*
 * Delivers audio track list and audio track change events by casting each event to its concrete
 * class and calling the matching callback on every listener in the set that dispatch passes in.
 */
package com.longtailvideo.jwplayer.core.dispatch;

import com.longtailvideo.jwplayer.core.event.AudioTrackEventType;
import com.longtailvideo.jwplayer.events.AudioTrackChangedEvent;
import com.longtailvideo.jwplayer.events.AudioTracksEvent;
import com.longtailvideo.jwplayer.events.Event;
import com.longtailvideo.jwplayer.events.listeners.EventListener;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents.OnAudioTrackChangedListener;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents.OnAudioTracksListener;

import java.util.Set;

public final class AudioTrackDispatcher extends EventDispatcher<AudioTrackEventType> {
    @Override
    public final void notifyListeners(AudioTrackEventType eventType, Set<EventListener> listeners, Event event) {
        // AUDIO_TRACK_CHANGED is the last case and runs on into default, which only breaks, so
        // each event still reaches only the listeners of its own type.
        switch (eventType) {
            case AUDIO_TRACKS:
                AudioTracksEvent ate = (AudioTracksEvent) event;
                for (EventListener listener : listeners) {
                    ((OnAudioTracksListener) listener).onAudioTracks(ate);
                }
                break;
            case AUDIO_TRACK_CHANGED:
                AudioTrackChangedEvent atce = (AudioTrackChangedEvent) event;
                for (EventListener listener : listeners) {
                    ((OnAudioTrackChangedListener) listener).onAudioTrackChanged(atce);
                }
            default:
                break;
        }
    }
}
