package com.longtailvideo.jwplayer.core.a.a;

import com.longtailvideo.jwplayer.events.Event;
import com.longtailvideo.jwplayer.events.FullscreenEvent;
import com.longtailvideo.jwplayer.events.listeners.EventListener;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;

import java.util.Set;

/**
 * Has one case only, so any other enum constant of its type is dropped without notice.
 */
public final class o extends h {
    /**
     * Listeners must implement OnFullscreenListener, because each is cast unchecked.
     */
    @Override
    public final void e(Enum eventType, Set listeners, Event event) {
        com.longtailvideo.jwplayer.core.a.b.m type = (com.longtailvideo.jwplayer.core.a.b.m) eventType;
        switch (type) {
            case FULLSCREEN:
                FullscreenEvent fullscreenEvent = (FullscreenEvent) event;
                for (EventListener l : (Set<EventListener>) listeners) {
                    ((VideoPlayerEvents.OnFullscreenListener) l).onFullscreen(fullscreenEvent);
                }
                break;
        }
    }
}
