/*
 * Single descriptor that pairs the meta event name with its VideoPlayerEvents listener interface.
 */
package com.longtailvideo.jwplayer.core.event;

import com.longtailvideo.jwplayer.events.listeners.EventListener;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;

/**
 * Meta event types
 */
public enum MetaEventType implements EventDescriptor {
    META("meta", VideoPlayerEvents.OnMetaListener.class);

    public String eventName;
    public Class<? extends EventListener> listenerClass;

    /**
     * Receives a raw Class that is stored into the bounded field through unchecked conversion, so
     * the bound goes unchecked for the argument given on the META line.
     */
    MetaEventType(String eventName, Class listenerClass) {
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
