package com.longtailvideo.jwplayer.core.a.a;

import com.longtailvideo.jwplayer.events.Event;
import com.longtailvideo.jwplayer.events.SharingClickEvent;
import com.longtailvideo.jwplayer.events.SharingCloseEvent;
import com.longtailvideo.jwplayer.events.SharingOpenEvent;
import com.longtailvideo.jwplayer.events.listeners.EventListener;
import com.longtailvideo.jwplayer.events.listeners.SharingPluginEvents;

import java.util.Set;

/**
 * Dispatches sharing plugin events; the cases mirror the OPEN and CLOSE structure of n, plus
 * CLICK.
 */
public final class q extends h {
    /**
     * A failing listener throws out of the loop, so listeners after it in set order miss that
     * event.
     */
    @Override
    public final void e(Enum eventType, Set listeners, Event event) {
        com.longtailvideo.jwplayer.core.a.b.o type = (com.longtailvideo.jwplayer.core.a.b.o) eventType;
        switch (type) {
            case OPEN:
                SharingOpenEvent sharingOpenEvent = (SharingOpenEvent) event;
                for (EventListener l : (Set<EventListener>) listeners) {
                    ((SharingPluginEvents.OnSharingOpenListener) l).onSharingOpen(sharingOpenEvent);
                }
                break;
            case CLOSE:
                SharingCloseEvent sharingCloseEvent = (SharingCloseEvent) event;
                for (EventListener l : (Set<EventListener>) listeners) {
                    ((SharingPluginEvents.OnSharingCloseListener) l).onSharingClose(sharingCloseEvent);
                }
                break;
            case CLICK:
                SharingClickEvent sharingClickEvent = (SharingClickEvent) event;
                for (EventListener l : (Set<EventListener>) listeners) {
                    ((SharingPluginEvents.OnSharingClickListener) l).onSharingClick(sharingClickEvent);
                }
                break;
        }
    }
}
