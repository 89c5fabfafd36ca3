package com.longtailvideo.jwplayer.core.a.a;

import com.longtailvideo.jwplayer.events.Event;
import com.longtailvideo.jwplayer.events.MuteEvent;
import com.longtailvideo.jwplayer.events.listeners.EventListener;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;

import java.util.Set;

/**
 * Single-case dispatcher for mute events; unknown constants are ignored.
 */
public final class s extends h {
    @Override
    public final void e(Enum eventType, Set listeners, Event event) {
        com.longtailvideo.jwplayer.core.a.b.q type = (com.longtailvideo.jwplayer.core.a.b.q) eventType;
        switch (type) {
            // Each listener is cast to OnMuteListener without a check before the callback.
            case MUTE:
                MuteEvent muteEvent = (MuteEvent) event;
                for (EventListener l : (Set<EventListener>) listeners) {
                    ((VideoPlayerEvents.OnMuteListener) l).onMute(muteEvent);
                }
                break;
        }
    }
}
