/*
 * Describes the mute event as a name plus a listener interface, read through EventDescriptor.
 */
package com.longtailvideo.jwplayer.core.event;

import com.longtailvideo.jwplayer.events.listeners.EventListener;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;

public enum MuteEventType implements EventDescriptor {
    MUTE("mute", VideoPlayerEvents.OnMuteListener.class);

    public String eventName;
    public Class<? extends EventListener> listenerClass;

    /**
     * With a raw Class parameter, the bound on listenerClass goes unchecked for arguments passed
     * through this constructor.
     */
    MuteEventType(String eventName, Class listenerClass) {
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
