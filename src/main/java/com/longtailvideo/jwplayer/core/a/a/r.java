package com.longtailvideo.jwplayer.core.a.a;

import com.longtailvideo.jwplayer.events.Event;
import com.longtailvideo.jwplayer.events.ViewableEvent;
import com.longtailvideo.jwplayer.events.listeners.EventListener;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;

import java.util.Set;

public final class r extends h  implements com.longtailvideo.jwplayer.player.f.a {
    // Last reported viewability; null until it has been set once.
    public Boolean b = null;
    @Override
    public final void a(boolean viewable) {b = viewable;}

    @Override
    public final void e(Enum eventType, Set listeners, Event event) {
        com.longtailvideo.jwplayer.core.a.b.p type = (com.longtailvideo.jwplayer.core.a.b.p) eventType;
        switch (type) {
            case VIEWABLE:
                ViewableEvent viewableEvent = (ViewableEvent) event;
                // Only forwarded when the event agrees with the last reported viewability.
                if (b != null && viewableEvent.a() == b.booleanValue()) {
                    for (EventListener l : (Set<EventListener>) listeners) {
                        ((VideoPlayerEvents.OnViewableListener) l).onViewable(viewableEvent);
                    }
                }
                break;
        }
    }

}
