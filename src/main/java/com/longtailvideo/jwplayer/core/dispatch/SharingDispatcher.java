package com.longtailvideo.jwplayer.core.dispatch;

import com.longtailvideo.jwplayer.core.event.SharingEventType;
import com.longtailvideo.jwplayer.events.Event;
import com.longtailvideo.jwplayer.events.SharingClickEvent;
import com.longtailvideo.jwplayer.events.SharingCloseEvent;
import com.longtailvideo.jwplayer.events.SharingOpenEvent;
import com.longtailvideo.jwplayer.events.listeners.EventListener;
import com.longtailvideo.jwplayer.events.listeners.SharingPluginEvents;

import java.util.Set;

/**
 * Dispatches sharing plugin events; the cases mirror the OPEN and CLOSE structure of
 * RelatedDispatcher, plus CLICK.
 */
public final class SharingDispatcher extends EventDispatcher<SharingEventType> {
    /**
     * A failing listener throws out of the loop, so listeners after it in set order miss that
     * event.
     */
    @Override
    public final void notifyListeners(SharingEventType eventType, Set<EventListener> listeners, Event event) {
        switch (eventType) {
            case OPEN:
                SharingOpenEvent sharingOpenEvent = (SharingOpenEvent) event;
                for (EventListener l : listeners) {
                    ((SharingPluginEvents.OnSharingOpenListener) l).onSharingOpen(sharingOpenEvent);
                }
                break;
            case CLOSE:
                SharingCloseEvent sharingCloseEvent = (SharingCloseEvent) event;
                for (EventListener l : listeners) {
                    ((SharingPluginEvents.OnSharingCloseListener) l).onSharingClose(sharingCloseEvent);
                }
                break;
            case CLICK:
                SharingClickEvent sharingClickEvent = (SharingClickEvent) event;
                for (EventListener l : listeners) {
                    ((SharingPluginEvents.OnSharingClickListener) l).onSharingClick(sharingClickEvent);
                }
                break;
        }
    }
}
