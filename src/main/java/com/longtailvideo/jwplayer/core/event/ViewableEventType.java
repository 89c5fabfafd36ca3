/*
 * Single descriptor that links the viewable event name to its listener interface.
 */
package com.longtailvideo.jwplayer.core.event;

import com.longtailvideo.jwplayer.events.listeners.EventListener;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;

public enum ViewableEventType implements EventDescriptor {
    VIEWABLE("viewable", VideoPlayerEvents.OnViewableListener.class);

    public String eventName;
    public Class<? extends EventListener> listenerClass;

    /**
     * The raw Class argument is stored into the bounded field by unchecked conversion, so the
     * compiler does not verify the EventListener bound here.
     */
    ViewableEventType(String eventName, Class listenerClass) {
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
