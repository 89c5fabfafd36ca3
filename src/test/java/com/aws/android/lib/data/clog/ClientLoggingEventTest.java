package com.aws.android.lib.data.clog;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The parameters of a client logging event: a unique key holds one value, a non-unique key many. */
public class ClientLoggingEventTest {

    @Test
    public void uniqueParameterReplacesItsKeyWhileNonUniqueOnesAccumulate() {
        RNClogEvent event = new RNClogEvent();
        event.addNewEventParameter(new ClientLoggingEvent.Data("card", "radar"));
        event.addNewEventParameter(new ClientLoggingEvent.NonUniqueData("tag", "a"));
        event.addNewEventParameter(new ClientLoggingEvent.NonUniqueData("tag", "b"));
        event.addNewEventParameter(new ClientLoggingEvent.Data("card", "alerts"));

        List<String> entries = new ArrayList<>();
        for (ClientLoggingEvent.Data entry : event.getData()) {
            entries.add(entry.getKey() + "=" + entry.getValue());
        }
        assertEquals("[tag=a, tag=b, card=alerts]", entries.toString());
    }
}
