package com.aws.android.lib.event;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's event bus: receivers register, and every event is handed to each of them on the
 * main thread, in the order they registered (at once when raised on the main thread).
 */
public class EventGenerator {

    private static final EventGenerator INSTANCE = new EventGenerator();

    private final CopyOnWriteArrayList<EventReceiver> receivers = new CopyOnWriteArrayList<>();
    private Handler mainHandler;

    public static EventGenerator getGenerator() {
        return INSTANCE;
    }

    public static EventGenerator getInstance() {
        return INSTANCE;
    }

    public void addEventReceiver(EventReceiver receiver) {
        if (receiver != null) receivers.addIfAbsent(receiver);
    }

    public void removeEventReceiver(EventReceiver receiver) {
        receivers.remove(receiver);
    }

    public void addReceiver(EventReceiver receiver) {
        addEventReceiver(receiver);
    }

    public void removeReceiver(EventReceiver receiver) {
        removeEventReceiver(receiver);
    }

    public void register(EventReceiver receiver) {
        addEventReceiver(receiver);
    }

    public void unregister(EventReceiver receiver) {
        removeEventReceiver(receiver);
    }

    public void notifyReceivers(final Event event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event);
            return;
        }
        synchronized (this) {
            if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(new Runnable() {
            public void run() {
                deliver(event);
            }
        });
    }

    private void deliver(Event event) {
        for (EventReceiver receiver : receivers) {
            receiver.handleEvent(event);
        }
    }

    public void post(Event event) {
        notifyReceivers(event);
    }

    public void postEvent(Event event) {
        notifyReceivers(event);
    }

    public void generateEvent(Event event) {
        notifyReceivers(event);
    }

    public void notifyEvent(Event event) {
        notifyReceivers(event);
    }

    public void dispatchEvent(Event event) {
        notifyReceivers(event);
    }

    public void sendEvent(Event event) {
        notifyReceivers(event);
    }
}
