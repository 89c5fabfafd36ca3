package com.longtailvideo.jwplayer.events;

import com.google.android.exoplayer2.metadata.emsg.EventMessage;
import java.util.List;

/* Stand-in for the video player library (not served by any registry): the EventMessageMetadataEvent */
public class EventMessageMetadataEvent extends Event {
    private final List<EventMessage> eventMessages;

    public EventMessageMetadataEvent(List<EventMessage> eventMessages) {
        this.eventMessages = eventMessages;
    }

    public List<EventMessage> getEventMessages() {
        return eventMessages;
    }
}
