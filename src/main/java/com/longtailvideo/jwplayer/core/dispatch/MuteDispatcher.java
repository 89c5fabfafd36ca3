package com.longtailvideo.jwplayer.core.dispatch;

import com.longtailvideo.jwplayer.core.event.MuteEventType;
import com.longtailvideo.jwplayer.events.Event;
import com.longtailvideo.jwplayer.events.MuteEvent;
import com.longtailvideo.jwplayer.events.listeners.EventListener;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;

import java.util.Set;

/**
 * Single-case dispatcher for mute events; unknown constants are ignored.
 */
public final class MuteDispatcher extends EventDispatcher<MuteEventType> {
    @Override
    public final void notifyListeners(MuteEventType eventType, Set<EventListener> listeners, Event event) {
        switch (eventType) {
            // Each listener is cast to OnMuteListener without a check before the callback.
            case MUTE:
                MuteEvent muteEvent = (MuteEvent) event;
                for (EventListener l : listeners) {
                    ((VideoPlayerEvents.OnMuteListener) l).onMute(muteEvent);
                }
                break;
        }
    }
}
