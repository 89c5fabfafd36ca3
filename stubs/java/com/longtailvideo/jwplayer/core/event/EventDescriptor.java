package com.longtailvideo.jwplayer.core.event;

import com.longtailvideo.jwplayer.events.listeners.EventListener;

/* Stand-in for the video player library (not served by any registry): an event type, its name and the listener interface that receives it */
public interface EventDescriptor {
    String getEventName();

    Class<? extends EventListener> getListenerClass();
}
