package com.longtailvideo.jwplayer.core.dispatch;

import com.longtailvideo.jwplayer.core.event.LevelsEventType;
import com.longtailvideo.jwplayer.events.Event;
import com.longtailvideo.jwplayer.events.LevelsChangedEvent;
import com.longtailvideo.jwplayer.events.LevelsEvent;
import com.longtailvideo.jwplayer.events.VisualQualityEvent;
import com.longtailvideo.jwplayer.events.listeners.EventListener;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;

import java.util.Set;

/**
 * Dispatches quality-level events to their listeners without filtering or reordering.
 */
public final class LevelsDispatcher extends EventDispatcher<LevelsEventType> {
    /**
     * The enum passed in must be a LevelsEventType; any other enum fails the cast before the
     * switch.
     */
    @Override
    public final void notifyListeners(LevelsEventType eventType, Set<EventListener> listeners, Event event) {
        switch (eventType) {
            case LEVELS:
                LevelsEvent levelsEvent = (LevelsEvent) event;
                for (EventListener l : listeners) {
                    ((VideoPlayerEvents.OnLevelsListener) l).onLevels(levelsEvent);
                }
                break;
            // Listeners registered for LEVELS_CHANGED must implement OnLevelsChangedListener or
            // the cast throws mid-loop, skipping the remaining listeners.
            case LEVELS_CHANGED:
                LevelsChangedEvent levelsChangedEvent = (LevelsChangedEvent) event;
                for (EventListener l : listeners) {
                    ((VideoPlayerEvents.OnLevelsChangedListener) l).onLevelsChanged(levelsChangedEvent);
                }
                break;
            case VISUAL_QUALITY:
                VisualQualityEvent visualQualityEvent = (VisualQualityEvent) event;
                for (EventListener l : listeners) {
                    ((VideoPlayerEvents.OnVisualQualityListener) l).onVisualQuality(visualQualityEvent);
                }
                break;
        }
    }
}
