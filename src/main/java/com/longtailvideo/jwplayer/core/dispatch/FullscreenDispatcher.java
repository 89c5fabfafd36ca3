package com.longtailvideo.jwplayer.core.dispatch;

import com.longtailvideo.jwplayer.core.event.FullscreenEventType;
import com.longtailvideo.jwplayer.events.Event;
import com.longtailvideo.jwplayer.events.FullscreenEvent;
import com.longtailvideo.jwplayer.events.listeners.EventListener;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;

import java.util.Set;

/**
 * Has one case only, so any other enum constant of its type is dropped without notice.
 */
public final class FullscreenDispatcher extends EventDispatcher<FullscreenEventType> {
    /**
     * Listeners must implement OnFullscreenListener, because each is cast unchecked.
     */
    @Override
    public final void notifyListeners(FullscreenEventType eventType, Set<EventListener> listeners, Event event) {
        switch (eventType) {
            case FULLSCREEN:
                FullscreenEvent fullscreenEvent = (FullscreenEvent) event;
                for (EventListener l : listeners) {
                    ((VideoPlayerEvents.OnFullscreenListener) l).onFullscreen(fullscreenEvent);
                }
                break;
        }
    }
}
