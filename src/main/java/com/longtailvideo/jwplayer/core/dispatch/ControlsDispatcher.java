/*
 * Delivers control events, display clicks and control bar visibility changes. For each type the
 * event is cast once to its concrete class, and the matching callback runs on every listener in
 * the set that dispatch passes in.
 */
package com.longtailvideo.jwplayer.core.dispatch;

import com.longtailvideo.jwplayer.core.event.ControlsEventType;
import com.longtailvideo.jwplayer.events.ControlBarVisibilityEvent;
import com.longtailvideo.jwplayer.events.ControlsEvent;
import com.longtailvideo.jwplayer.events.DisplayClickEvent;
import com.longtailvideo.jwplayer.events.Event;
import com.longtailvideo.jwplayer.events.listeners.EventListener;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents.OnControlBarVisibilityListener;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents.OnControlsListener;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents.OnDisplayClickListener;

import java.util.Set;

public final class ControlsDispatcher extends EventDispatcher<ControlsEventType> {
    @Override
    public final void notifyListeners(ControlsEventType eventType, Set<EventListener> listeners, Event event) {
        // The three cases are independent: the first two end in break and the last runs into
        // default, which only breaks, so one event never reaches listeners of another type.
        switch (eventType) {
            case CONTROLS:
                ControlsEvent ce = (ControlsEvent) event;
                for (EventListener listener : listeners) {
                    ((OnControlsListener) listener).onControls(ce);
                }
                break;
            case DISPLAY_CLICK:
                DisplayClickEvent dce = (DisplayClickEvent) event;
                for (EventListener listener : listeners) {
                    ((OnDisplayClickListener) listener).onDisplayClick(dce);
                }
                break;
            // Listeners here were checked at registration to implement
            // OnControlBarVisibilityListener, so this listener cast holds; the event cast depends
            // on the caller passing a ControlBarVisibilityEvent.
            case CONTROLBAR_VISIBILITY:
                ControlBarVisibilityEvent cbve = (ControlBarVisibilityEvent) event;
                for (EventListener listener : listeners) {
                    ((OnControlBarVisibilityListener) listener).onControlBarVisibility(cbve);
                }
            default:
                break;
        }
    }
}
