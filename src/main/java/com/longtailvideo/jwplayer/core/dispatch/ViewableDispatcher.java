package com.longtailvideo.jwplayer.core.dispatch;

import com.longtailvideo.jwplayer.core.event.ViewableEventType;
import com.longtailvideo.jwplayer.events.Event;
import com.longtailvideo.jwplayer.events.ViewableEvent;
import com.longtailvideo.jwplayer.events.listeners.EventListener;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;

import java.util.Set;

public final class ViewableDispatcher extends EventDispatcher<ViewableEventType> {
    // Last reported viewability; null until it has been set once.
    public Boolean lastViewable = null;
    public final void setViewable(boolean viewable) {lastViewable = viewable;}

    @Override
    public final void notifyListeners(ViewableEventType eventType, Set<EventListener> listeners, Event event) {
        switch (eventType) {
            case VIEWABLE:
                ViewableEvent viewableEvent = (ViewableEvent) event;
                // Only forwarded when the event agrees with the last reported viewability.
                if (lastViewable != null && viewableEvent.a() == lastViewable.booleanValue()) {
                    for (EventListener l : listeners) {
                        ((VideoPlayerEvents.OnViewableListener) l).onViewable(viewableEvent);
                    }
                }
                break;
        }
    }

}
