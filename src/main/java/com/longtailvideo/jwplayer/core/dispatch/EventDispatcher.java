/*
 * Keeps one listener set per event type and forwards each dispatched event to the subclass.
 * addListener and removeListener first check the listener against the interface its type declares,
 * then work on the set kept for that type. dispatch fetches that set and calls notifyListeners
 * only when it holds at least one listener.
 */
package com.longtailvideo.jwplayer.core.dispatch;

import com.longtailvideo.jwplayer.core.event.EventDescriptor;
import com.longtailvideo.jwplayer.events.Event;
import com.longtailvideo.jwplayer.events.listeners.EventListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public abstract class EventDispatcher<T extends Enum<T> & EventDescriptor> implements ListenerRegistry<T> {
    /**
     * Keyed by the enum ordinal of the event type; each set is created lazily, and once created it
     * stays in the map even after it empties.
     */
    public final Map<Integer, CopyOnWriteArraySet<EventListener>> listenersByType;

    public EventDispatcher() {
        listenersByType = new HashMap<Integer, CopyOnWriteArraySet<EventListener>>();
    }

    @Override
    public final boolean removeListener(T eventType, EventListener listener) {
        validateListener(eventType, listener);

        // Ordinals are unique within one enum, and each dispatcher handles a single enum type, so
        // ordinals never collide in this map.
        int typeAsInt = eventType.ordinal();
        ensureListenerSet(typeAsInt);
        // Removing a listener that was never added first creates an empty set for the type and
        // then returns false.
        return listenersByType.get(typeAsInt).remove(listener);
    }

    @Override
    public final boolean addListener(T eventType, EventListener listener) {
        validateListener(eventType, listener);

        int typeAsInt = eventType.ordinal();
        ensureListenerSet(typeAsInt);
        // Sets ignore duplicates, so adding the same listener twice returns false and it is still
        // called once per event.
        return listenersByType.get(typeAsInt).add(listener);
    }

    public final void ensureListenerSet(int typeAsInt) {
        if (listenersByType.get(typeAsInt) == null) {
            listenersByType.put(typeAsInt, new CopyOnWriteArraySet<EventListener>());
        }
    }

    public final void dispatch(T eventType, Event event) {
        Set<EventListener> listeners = listenersByType.get(eventType.ordinal());
        // An empty set can remain after removals; this check keeps subclasses from being called
        // with no listeners.
        if (listeners != null && listeners.size() != 0) {
            notifyListeners(eventType, listeners, event);
        }
    }

    public abstract void notifyListeners(T eventType, Set<EventListener> listeners, Event event);

    /**
     * Throws RuntimeException naming both classes when the listener does not implement the
     * listener interface of its type; a null listener fails isInstance, and building the message
     * then throws NullPointerException.
     */
    public static void validateListener(Enum eventType, EventListener listener) {
        Class listenerInterface = ((EventDescriptor)eventType).getListenerClass();

        if (!listenerInterface.isInstance(listener)) {
            throw new RuntimeException(listener.getClass().getSimpleName()
                    + " must implement the " + listenerInterface.getSimpleName() + " interface!");
        }
    }
}
