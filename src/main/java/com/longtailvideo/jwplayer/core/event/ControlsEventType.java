/*
 * Maps three control-related event names, covering controls, display clicks and control bar
 * visibility, to their VideoPlayerEvents listener interfaces.
 */
package com.longtailvideo.jwplayer.core.event;

import com.longtailvideo.jwplayer.events.listeners.EventListener;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;

public enum ControlsEventType implements EventDescriptor {
    CONTROLS("controls", VideoPlayerEvents.OnControlsListener.class),
    DISPLAY_CLICK("displayClick", VideoPlayerEvents.OnDisplayClickListener.class),
    /**
     * The name strings are camel case and differ from the constant names, so CONTROLBAR_VISIBILITY
     * is reported as controlbarVisibility; read getEventName rather than name() to get the string.
     */
    CONTROLBAR_VISIBILITY("controlbarVisibility", VideoPlayerEvents.OnControlBarVisibilityListener.class);

    public String eventName;
    public Class<? extends EventListener> listenerClass;

    ControlsEventType(String eventName, Class<? extends EventListener> listenerClass) {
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
