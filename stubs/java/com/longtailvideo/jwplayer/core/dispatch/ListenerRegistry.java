package com.longtailvideo.jwplayer.core.dispatch;

import com.longtailvideo.jwplayer.core.event.EventDescriptor;
import com.longtailvideo.jwplayer.events.listeners.EventListener;

/* Stand-in for the video player library (not served by any registry): where listeners register for one family of event types */
public interface ListenerRegistry<T extends Enum<T> & EventDescriptor> {
    boolean addListener(T eventType, EventListener listener);

    boolean removeListener(T eventType, EventListener listener);
}
