/*
 * Pairs the two audio-track event names with their listener interfaces from VideoPlayerEvents, and
 * exposes both through the EventDescriptor getters.
 */
package com.longtailvideo.jwplayer.core.event;

import com.longtailvideo.jwplayer.events.listeners.EventListener;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;

public enum AudioTrackEventType implements EventDescriptor {
    AUDIO_TRACKS("audioTracks", VideoPlayerEvents.OnAudioTracksListener.class),
    AUDIO_TRACK_CHANGED("audioTrackChanged", VideoPlayerEvents.OnAudioTrackChangedListener.class);

    public String eventName;
    public Class<? extends EventListener> listenerClass;

    AudioTrackEventType(String eventName, Class<? extends EventListener> listenerClass) {
        this.eventName = eventName;
        this.listenerClass = listenerClass;
    }

    /**
     * Returns the stored name unchanged, for example audioTracks for AUDIO_TRACKS; final keeps any
     * constant body from replacing it.
     */
    @Override
    public final String getEventName() {
        return eventName;
    }

    @Override
    public final Class<? extends EventListener> getListenerClass() {
        return listenerClass;
    }
}
