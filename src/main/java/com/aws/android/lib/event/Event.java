package com.aws.android.lib.event;

/**
 * Something that happened, told to every registered EventReceiver. Subclasses tell the kinds
 * apart; the source is the object that raised it (may be null), the data what it carries (a
 * message's Bundle, an error text, the location concerned; null when it carries nothing).
 */
public class Event {

    private final Object source;
    private final Object data;

    public Event(Object source) {
        this(source, null);
    }

    public Event(Object source, Object data) {
        this.source = source;
        this.data = data;
    }

    public Object getSource() {
        return source;
    }

    public Object getData() {
        return data;
    }
}
