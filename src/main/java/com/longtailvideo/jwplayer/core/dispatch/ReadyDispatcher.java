/*
 * Delivers setup events: READY goes to ready listeners and SETUP_ERROR to setup error listeners,
 * each after the event is cast to its concrete class.
 */
package com.longtailvideo.jwplayer.core.dispatch;

import com.longtailvideo.jwplayer.core.event.SetupEventType;
import com.longtailvideo.jwplayer.events.Event;
import com.longtailvideo.jwplayer.events.ReadyEvent;
import com.longtailvideo.jwplayer.events.SetupErrorEvent;
import com.longtailvideo.jwplayer.events.listeners.EventListener;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents.OnReadyListener;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents.OnSetupErrorListener;

import java.util.Set;

public final class ReadyDispatcher extends EventDispatcher<SetupEventType> {
    @Override
    public final void notifyListeners(SetupEventType eventType, Set<EventListener> listeners, Event event) {
        switch (eventType) {
            case READY:
                ReadyEvent re = (ReadyEvent) event;
                for (EventListener listener : listeners) {
                    ((OnReadyListener) listener).onReady(re);
                }
                break;
            // This last case runs on into default, which only breaks; the event must be a
            // SetupErrorEvent or the cast throws before any listener is called.
            case SETUP_ERROR:
                SetupErrorEvent see = (SetupErrorEvent) event;
                for (EventListener listener : listeners) {
                    ((OnSetupErrorListener) listener).onSetupError(see);
                }
            default:
                break;
        }
    }
}
