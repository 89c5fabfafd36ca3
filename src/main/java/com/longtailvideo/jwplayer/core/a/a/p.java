package com.longtailvideo.jwplayer.core.a.a;

import com.longtailvideo.jwplayer.events.Event;
import com.longtailvideo.jwplayer.events.SeekEvent;
import com.longtailvideo.jwplayer.events.SeekedEvent;
import com.longtailvideo.jwplayer.events.TimeEvent;
import com.longtailvideo.jwplayer.events.listeners.EventListener;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;

import java.util.Set;

/**
 * Seek and time dispatcher; passes an empty special-type array, so no type here gets the
 * superclass's special handling.
 */
public final class p extends f {

    /**
     * The zero-length array means the superclass receives no special types, unlike k which passes
     * ERROR and WARNING.
     */
    public p(l playlistDispatcher, a advertisingDispatcher) {
        super(playlistDispatcher, advertisingDispatcher, new com.longtailvideo.jwplayer.core.a.b.n[0]);
    }

    @Override
    public final void g(Enum eventType, Set listeners, Event event) {
        com.longtailvideo.jwplayer.core.a.b.n type = (com.longtailvideo.jwplayer.core.a.b.n) eventType;
        switch (type) {
            case SEEK:
                SeekEvent seekEvent = (SeekEvent) event;
                for (EventListener l : (Set<EventListener>) listeners) {
                    ((VideoPlayerEvents.OnSeekListener) l).onSeek(seekEvent);
                }
                break;
            case SEEKED:
                SeekedEvent seekedEvent = (SeekedEvent) event;
                for (EventListener l : (Set<EventListener>) listeners) {
                    ((VideoPlayerEvents.OnSeekedListener) l).onSeeked(seekedEvent);
                }
                break;
            // TIME may fire often, and each event is cast and delivered to every listener in turn
            // with no throttling here.
            case TIME:
                TimeEvent timeEvent = (TimeEvent) event;
                for (EventListener l : (Set<EventListener>) listeners) {
                    ((VideoPlayerEvents.OnTimeListener) l).onTime(timeEvent);
                }
                break;
        }
    }
}
