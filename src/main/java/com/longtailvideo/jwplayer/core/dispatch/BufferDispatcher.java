/*
 * Delivers buffer change events to every registered buffer listener after casting the event to
 * BufferChangeEvent.
 */
package com.longtailvideo.jwplayer.core.dispatch;

import com.longtailvideo.jwplayer.core.event.BufferEventType;
import com.longtailvideo.jwplayer.events.BufferChangeEvent;
import com.longtailvideo.jwplayer.events.Event;
import com.longtailvideo.jwplayer.events.listeners.EventListener;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents.OnBufferChangeListener;

import java.util.Set;

public final class BufferDispatcher extends EventDispatcher<BufferEventType> {
    @Override
    public final void notifyListeners(BufferEventType eventType, Set<EventListener> listeners, Event event) {
        // The event must be a BufferChangeEvent or the cast throws before any listener runs; a
        // type other than BUFFER_CHANGE reaches no listener.
        switch (eventType) {
            case BUFFER_CHANGE:
                BufferChangeEvent bce = (BufferChangeEvent) event;
                for (EventListener listener : listeners) {
                    ((OnBufferChangeListener) listener).onBufferChange(bce);
                }
            default:
                break;
        }
    }
}
