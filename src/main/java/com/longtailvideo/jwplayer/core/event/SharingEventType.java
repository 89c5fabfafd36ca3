/*
 * Describes the sharing plugin's open, close and click events, each as a name paired with a
 * listener interface from SharingPluginEvents.
 */
package com.longtailvideo.jwplayer.core.event;

import com.longtailvideo.jwplayer.events.listeners.EventListener;
import com.longtailvideo.jwplayer.events.listeners.SharingPluginEvents;

public enum SharingEventType implements EventDescriptor {
    /**
     * The names open and close also belong to RelatedEventType constants with other listeners, so
     * a matching name alone does not identify the descriptor.
     */
    OPEN("open", SharingPluginEvents.OnSharingOpenListener.class),
    CLOSE("close", SharingPluginEvents.OnSharingCloseListener.class),
    CLICK("click", SharingPluginEvents.OnSharingClickListener.class);

    public String eventName;
    public Class<? extends EventListener> listenerClass;

    SharingEventType(String eventName, Class<? extends EventListener> listenerClass) {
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
