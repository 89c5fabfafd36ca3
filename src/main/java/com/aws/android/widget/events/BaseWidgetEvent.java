package com.aws.android.widget.events;

import com.aws.android.lib.data.clog.ClientLoggingEvent;

/**
 * BaseWidgetEvent extends the ClientLoggingEvent to add some additional data to
 * the formatter for all the Widgets in this app.
 */
public abstract class BaseWidgetEvent extends ClientLoggingEvent {

    /**
     * Adds a size field to the shared widget logging events.
     */
    public BaseWidgetEvent() {
       super();
    }

    /**
     * Appends another "size" data entry; calling twice adds two entries.
     */
    public void addSize(String size) {
        data.add(new ClientLoggingEvent.Data("size", size));
    }

}
