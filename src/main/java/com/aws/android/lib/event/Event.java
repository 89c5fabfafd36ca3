package com.aws.android.lib.event;

/**
 * Something that happened, told to every registered EventReceiver. Subclasses tell the kinds
 * apart; the source is the object that raised it (may be null).
 */
public class Event {

    private final Object source;

    public Event(Object source) {
        this.source = source;
    }

    public Object getSource() {
        return source;
    }
}
