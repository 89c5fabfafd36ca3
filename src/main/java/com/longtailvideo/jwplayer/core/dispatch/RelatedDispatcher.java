package com.longtailvideo.jwplayer.core.dispatch;

import com.longtailvideo.jwplayer.core.event.RelatedEventType;
import com.longtailvideo.jwplayer.events.Event;
import com.longtailvideo.jwplayer.events.RelatedCloseEvent;
import com.longtailvideo.jwplayer.events.RelatedOpenEvent;
import com.longtailvideo.jwplayer.events.RelatedPlayEvent;
import com.longtailvideo.jwplayer.events.listeners.EventListener;
import com.longtailvideo.jwplayer.events.listeners.RelatedPluginEvents;

import java.util.Set;

/**
 * Dispatches related-content plugin events; PLAY here is the related enum's constant, not the
 * playback PLAY in PlaybackDispatcher.
 */
public final class RelatedDispatcher extends EventDispatcher<RelatedEventType> {
    /**
     * The switch ignores any constant it does not list, so a new related event type reaches no
     * listener until a case is added.
     */
    @Override
    public final void notifyListeners(RelatedEventType eventType, Set<EventListener> listeners, Event event) {
        switch (eventType) {
            case OPEN:
                RelatedOpenEvent relatedOpenEvent = (RelatedOpenEvent) event;
                for (EventListener l : listeners) {
                    ((RelatedPluginEvents.OnRelatedOpenListener) l).onRelatedOpen(relatedOpenEvent);
                }
                break;
            case CLOSE:
                RelatedCloseEvent relatedCloseEvent = (RelatedCloseEvent) event;
                for (EventListener l : listeners) {
                    ((RelatedPluginEvents.OnRelatedCloseListener) l).onRelatedClose(relatedCloseEvent);
                }
                break;
            case PLAY:
                RelatedPlayEvent relatedPlayEvent = (RelatedPlayEvent) event;
                for (EventListener l : listeners) {
                    ((RelatedPluginEvents.OnRelatedPlayListener) l).onRelatedPlay(relatedPlayEvent);
                }
                break;
        }
    }
}
