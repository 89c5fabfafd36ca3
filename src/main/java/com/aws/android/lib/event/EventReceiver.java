package com.aws.android.lib.event;

/**
 * Receives the events that EventGenerator hands on.
 */
public interface EventReceiver {

    void handleEvent(Event event);
}
