/*
 * Delivers metadata events to registered meta listeners, subject to the DAI ad break filtering
 * inherited from PlaylistAwareDispatcher.
 */
package com.longtailvideo.jwplayer.core.dispatch;

import com.longtailvideo.jwplayer.core.event.MetaEventType;
import com.longtailvideo.jwplayer.events.Event;
import com.longtailvideo.jwplayer.events.MetaEvent;
import com.longtailvideo.jwplayer.events.listeners.EventListener;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents.OnMetaListener;

import java.util.Set;

public final class MetaDispatcher extends PlaylistAwareDispatcher<MetaEventType> {

    public MetaDispatcher(PlaylistEventDispatcher playlistEventDispatcher, AdvertisingDispatcher advertisingDispatcher) {
        // The empty array means no type is allowed through during a DAI ad break: between an
        // IMA_DAI break start and its end, every META event is dropped.
        super(playlistEventDispatcher, advertisingDispatcher, new MetaEventType[]{});
    }

    @Override
    public final void handleEvent(MetaEventType eventType, Set<EventListener> listeners, Event event) {
        // The single case runs on into default, which only breaks; the event must be a MetaEvent
        // or the cast throws.
        switch (eventType) {
            case META:
                MetaEvent me = (MetaEvent) event;
                for (EventListener listener : listeners) {
                    ((OnMetaListener) listener).onMeta(me);
                }
            default:
                break;
        }
    }
}
