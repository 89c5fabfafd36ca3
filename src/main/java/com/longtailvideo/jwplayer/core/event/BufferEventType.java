/*
 * Single-constant descriptor that ties the bufferChange event name to its listener interface.
 */
package com.longtailvideo.jwplayer.core.event;

import com.longtailvideo.jwplayer.events.listeners.EventListener;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;

/**
 * Buffer event types
 */
public enum BufferEventType implements EventDescriptor {
    BUFFER_CHANGE("bufferChange", VideoPlayerEvents.OnBufferChangeListener.class);

    public String eventName;
    public Class<? extends EventListener> listenerClass;

    /**
     * The raw Class parameter reaches the bounded field by unchecked conversion, so the compiler
     * does not check the EventListener bound for arguments passed here.
     */
    BufferEventType(String eventName, Class listenerClass) {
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
