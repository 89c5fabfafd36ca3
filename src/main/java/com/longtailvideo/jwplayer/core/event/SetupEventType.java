/*
 * Describes the two setup outcomes, ready and setupError, as event names paired with listener
 * interfaces exposed through EventDescriptor.
 */
package com.longtailvideo.jwplayer.core.event;

import com.longtailvideo.jwplayer.events.listeners.EventListener;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;

/**
 * Setup event types
 */
public enum SetupEventType implements EventDescriptor {
    READY("ready", VideoPlayerEvents.OnReadyListener.class),
    SETUP_ERROR("setupError", VideoPlayerEvents.OnSetupErrorListener.class);

    public String eventName;
    public Class<? extends EventListener> listenerClass;

    SetupEventType(String eventName, Class<? extends EventListener> listenerClass) {
        this.eventName = eventName;
        this.listenerClass = listenerClass;
    }

    /**
     * Final getter that returns the stored name, for example setupError for SETUP_ERROR, so the
     * string differs from the constant's name().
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
