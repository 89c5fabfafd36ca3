/*
 * Holds the one fullscreen event descriptor, linking the name fullscreen to its listener
 * interface.
 */
package com.longtailvideo.jwplayer.core.event;

import com.longtailvideo.jwplayer.events.listeners.EventListener;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;

public enum FullscreenEventType implements EventDescriptor {
    FULLSCREEN("fullscreen", VideoPlayerEvents.OnFullscreenListener.class);

    public String eventName;
    public Class<? extends EventListener> listenerClass;

    /**
     * Takes a raw Class, so the EventListener bound on the field is not enforced at compile time
     * for this argument.
     */
    FullscreenEventType(String eventName, Class listenerClass) {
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
