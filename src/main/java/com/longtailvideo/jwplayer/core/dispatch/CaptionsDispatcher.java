/*
 * Delivers caption list and caption change events, casting each event to the class for its type
 * and calling the matching callback on every listener registered for that type.
 */
package com.longtailvideo.jwplayer.core.dispatch;

import com.longtailvideo.jwplayer.core.event.CaptionsEventType;
import com.longtailvideo.jwplayer.events.CaptionsChangedEvent;
import com.longtailvideo.jwplayer.events.CaptionsListEvent;
import com.longtailvideo.jwplayer.events.Event;
import com.longtailvideo.jwplayer.events.listeners.EventListener;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents.OnCaptionsChangedListener;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents.OnCaptionsListListener;

import java.util.Set;

public final class CaptionsDispatcher extends EventDispatcher<CaptionsEventType> {
    @Override
    public final void notifyListeners(CaptionsEventType eventType, Set<EventListener> listeners, Event event) {
        switch (eventType) {
            case CAPTIONS_LIST:
                CaptionsListEvent cle = (CaptionsListEvent) event;
                for (EventListener listener : listeners) {
                    ((OnCaptionsListListener) listener).onCaptionsList(cle);
                }
                break;
            // This last case runs on into default, which only breaks; a CaptionsChangedEvent must
            // be passed for this type, or the cast throws before any listener is called.
            case CAPTIONS_CHANGED:
                CaptionsChangedEvent cce = (CaptionsChangedEvent) event;
                for (EventListener listener : listeners) {
                    ((OnCaptionsChangedListener) listener).onCaptionsChanged(cce);
                }
            default:
                break;
        }
    }
}
