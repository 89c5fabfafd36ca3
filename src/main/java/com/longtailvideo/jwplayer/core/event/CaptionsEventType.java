/*
 * Describes the captions list and caption change events, each as a name string plus a listener
 * interface read back through EventDescriptor.
 */
package com.longtailvideo.jwplayer.core.event;

import com.longtailvideo.jwplayer.events.listeners.EventListener;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;

public enum CaptionsEventType implements EventDescriptor {
    CAPTIONS_LIST("captionsList", VideoPlayerEvents.OnCaptionsListListener.class),
    CAPTIONS_CHANGED("captionsChanged", VideoPlayerEvents.OnCaptionsChangedListener.class);

    public String eventName;
    public Class<? extends EventListener> listenerClass;

    /**
     * Runs once per constant when the enum class initialises; the shown code never reassigns
     * either field afterwards.
     */
    CaptionsEventType(String eventName, Class<? extends EventListener> listenerClass) {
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
