/*
 * Groups the seek, seeked and time events as descriptors, each giving an event name and the
 * VideoPlayerEvents listener interface for it.
 */
package com.longtailvideo.jwplayer.core.event;

import com.longtailvideo.jwplayer.events.listeners.EventListener;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;

public enum SeekEventType implements EventDescriptor {
    SEEK("seek", VideoPlayerEvents.OnSeekListener.class),
    SEEKED("seeked", VideoPlayerEvents.OnSeekedListener.class),
    /**
     * TIME sits here alongside the seek events; its name is time and its listener is
     * OnTimeListener.
     */
    TIME("time", VideoPlayerEvents.OnTimeListener.class);

    public String eventName;
    public Class<? extends EventListener> listenerClass;

    SeekEventType(String eventName, Class<? extends EventListener> listenerClass) {
        this.eventName = eventName;
        this.listenerClass = listenerClass;
    }

    @Override
    public final String getEventName() {
        return eventName;
    }

    @Override
    public final Class<? extends EventListener> getListenerClass() {
        return listenerClass;
    }
}
