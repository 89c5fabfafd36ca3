package com.longtailvideo.jwplayer.core.dispatch;

import com.longtailvideo.jwplayer.core.event.SeekEventType;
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
public final class SeekEventDispatcher extends PlaylistAwareDispatcher<SeekEventType> {

    /**
     * The zero-length array means the superclass receives no special types, unlike PlaybackDispatcher which passes
     * ERROR and WARNING.
     */
    public SeekEventDispatcher(PlaylistEventDispatcher playlistDispatcher, AdvertisingDispatcher advertisingDispatcher) {
        super(playlistDispatcher, advertisingDispatcher, new SeekEventType[0]);
    }

    @Override
    public final void handleEvent(SeekEventType eventType, Set<EventListener> listeners, Event event) {
        switch (eventType) {
            case SEEK:
                SeekEvent seekEvent = (SeekEvent) event;
                for (EventListener l : listeners) {
                    ((VideoPlayerEvents.OnSeekListener) l).onSeek(seekEvent);
                }
                break;
            case SEEKED:
                SeekedEvent seekedEvent = (SeekedEvent) event;
                for (EventListener l : listeners) {
                    ((VideoPlayerEvents.OnSeekedListener) l).onSeeked(seekedEvent);
                }
                break;
            // TIME may fire often, and each event is cast and delivered to every listener in turn
            // with no throttling here.
            case TIME:
                TimeEvent timeEvent = (TimeEvent) event;
                for (EventListener l : listeners) {
                    ((VideoPlayerEvents.OnTimeListener) l).onTime(timeEvent);
                }
                break;
        }
    }
}
