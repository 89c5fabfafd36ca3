/*
 * Describes the related-content plugin's open, close and play events, pairing each name with a
 * listener interface from RelatedPluginEvents.
 */
package com.longtailvideo.jwplayer.core.event;

import com.longtailvideo.jwplayer.events.listeners.EventListener;
import com.longtailvideo.jwplayer.events.listeners.RelatedPluginEvents;

public enum RelatedEventType implements EventDescriptor {
    /**
     * The names open, close and play recur in SharingEventType and PlaybackEventType, so only the
     * enum type or the listener class distinguishes these constants.
     */
    OPEN("open", RelatedPluginEvents.OnRelatedOpenListener.class),
    CLOSE("close", RelatedPluginEvents.OnRelatedCloseListener.class),
    PLAY("play", RelatedPluginEvents.OnRelatedPlayListener.class);

    public String eventName;
    public Class<? extends EventListener> listenerClass;

    RelatedEventType(String eventName, Class<? extends EventListener> listenerClass) {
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
